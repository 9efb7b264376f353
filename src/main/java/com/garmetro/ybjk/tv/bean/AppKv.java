/*
 * Holds one record made of a Long id, a string appKey and appVal pair and three Date fields, which
 * can be read through the public fields or the matching getters and setters. Constructors and
 * setters store the given references as they are, so a Date that the caller passes in and later
 * changes also changes this record.
 */
package com.garmetro.ybjk.tv.bean;

import java.util.Date;

public class AppKv {
    public Long id;
    public String appKey;
    public String appVal;
    public Date appExp;
    public Date appCdt;
    public Date appUdt;

    public AppKv() {
    }

    /**
     * Sets only id; every other field stays null until it is assigned.
     */
    public AppKv(Long id) {
        this.id = id;
    }

    public AppKv(Long id, String appKey, String appVal, Date appExp, Date appCdt, Date appUdt) {
        this.id = id;
        this.appKey = appKey;
        this.appVal = appVal;
        this.appExp = appExp;
        this.appCdt = appCdt;
        this.appUdt = appUdt;
    }

    public Date getAppCdt() {
        return appCdt;
    }

    public void setAppCdt(Date appCdt) {
        this.appCdt = appCdt;
    }

    public Date getAppExp() {
        return appExp;
    }

    public void setAppExp(Date appExp) {
        this.appExp = appExp;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public Date getAppUdt() {
        return appUdt;
    }

    public void setAppUdt(Date appUdt) {
        this.appUdt = appUdt;
    }

    public String getAppVal() {
        return appVal;
    }

    public void setAppVal(String appVal) {
        this.appVal = appVal;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
