/*
 * Holds one user token string, which starts as "N" until it is overwritten.
 */
package com.garmetro.ybjk.tv.bean;

public class QRBean {
    public String userToken = "N";
}
