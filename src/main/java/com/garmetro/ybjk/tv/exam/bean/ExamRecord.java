/*
 * Holds one per-question record: string and boxed identifiers, the BaseDa, UserDa and UserDaTemp
 * strings, two Date fields, three int fields and a long TotalTime. It is a plain data holder with
 * public fields and matching getters and setters. Nothing is computed or validated, so callers own
 * every value and keep the values consistent.
 */
package com.garmetro.ybjk.tv.exam.bean;

import java.util.Date;

/**
 * The boxed Integer and Long fields may be null, while the int and long fields default to 0.
 */
public class ExamRecord {
    /**
     * id is boxed and stays null after the no-argument constructor.
     */
    public Long id;
    public Integer SQH;
    public String DriveType;
    public String TikuID;
    public Integer SortID;
    public String BaseID;
    public String BaseDa;
    public String UserDa;
    public String UserDaTemp;
    public Date DT;
    /**
     * No constructor sets the three int fields or TotalTime, so they read 0 until their setters
     * run.
     */
    public int RCC;
    public int RC;
    public int EC;
    public Date ServerTime;
    public long TotalTime;

    public String getBaseDa() {
        return BaseDa;
    }

    public String getBaseID() {
        return BaseID;
    }

    public Date getDT() {
        return DT;
    }

    public String getDriveType() {
        return DriveType;
    }

    public int getEC() {
        return EC;
    }

    public Long getId() {
        return id;
    }

    public int getRC() {
        return RC;
    }

    public int getRCC() {
        return RCC;
    }

    public Integer getSQH() {
        return SQH;
    }

    public Date getServerTime() {
        return ServerTime;
    }

    public Integer getSortID() {
        return SortID;
    }

    public String getTikuID() {
        return TikuID;
    }

    public long getTotalTime() {
        return TotalTime;
    }

    public String getUserDa() {
        return UserDa;
    }

    public String getUserDaTemp() {
        return UserDaTemp;
    }

    public void setBaseDa(String BaseDa) {
        this.BaseDa = BaseDa;
    }

    public void setBaseID(String BaseID) {
        this.BaseID = BaseID;
    }

    public void setDT(Date DT) {
        this.DT = DT;
    }

    public void setDriveType(String DriveType) {
        this.DriveType = DriveType;
    }

    public void setEC(int EC) {
        this.EC = EC;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setRC(int RC) {
        this.RC = RC;
    }

    public void setRCC(int RCC) {
        this.RCC = RCC;
    }

    public void setSQH(Integer SQH) {
        this.SQH = SQH;
    }

    public void setServerTime(Date ServerTime) {
        this.ServerTime = ServerTime;
    }

    public void setSortID(Integer SortID) {
        this.SortID = SortID;
    }

    public void setTikuID(String TikuID) {
        this.TikuID = TikuID;
    }

    public void setTotalTime(long TotalTime) {
        this.TotalTime = TotalTime;
    }

    public void setUserDa(String UserDa) {
        this.UserDa = UserDa;
    }

    public void setUserDaTemp(String UserDaTemp) {
        this.UserDaTemp = UserDaTemp;
    }

    /**
     * Sets only id; every other reference field stays null.
     */
    public ExamRecord(Long id) {
        this.id = id;
    }

    /**
     * Fills the first eight fields in parameter order. DT, UserDaTemp and ServerTime stay null,
     * and the int fields and TotalTime stay 0.
     */
    public ExamRecord(Long id, Integer SQH, String DriveType, String TikuID,
            Integer SortID, String BaseID, String BaseDa, String UserDa) {
        this.id = id;
        this.SQH = SQH;
        this.DriveType = DriveType;
        this.TikuID = TikuID;
        this.SortID = SortID;
        this.BaseID = BaseID;
        this.BaseDa = BaseDa;
        this.UserDa = UserDa;
    }

    /**
     * Leaves every field at its default: null for references and 0 for primitives.
     */
    public ExamRecord() {
    }
}
