/*
 * Holds six strings and a list of ImageBean url/tp pairs, all starting empty rather than null, so
 * reads need no null check until a field is overwritten.
 */
package com.garmetro.ybjk.tv.bean;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class HotUpdateData {
    public String version = "";
    public String note = "";
    public String type = "";
    public String sql = "";
    public String upgrade = "";
    public String operate = "";
    public ArrayList<ImageBean> img = new ArrayList<>();

    @Keep
    public static class ImageBean {
        public String url = "";
        public String tp = "";
    }
}
