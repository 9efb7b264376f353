package com.garmetro.ybjk.tv.bean;

/**
 * 强化练习题目列表：缓存的是 HttpResponse<String> 的 JSON，data 为逗号分隔的 BaseID。
 */
public class StrengthenBean {
    public String data;
    public String datetime;
    public String result;
    public String resume;

    public String getData() {
        return data;
    }
}
