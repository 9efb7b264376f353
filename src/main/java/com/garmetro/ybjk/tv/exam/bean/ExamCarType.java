/*
 * Four vehicle kinds, each with a code and a Chinese label. toString gives, for example, xc_小车 for
 * CAR. The field name holds the code, unlike name().
 */
package com.garmetro.ybjk.tv.exam.bean;

import java.io.Serializable;

/**
 * 车辆类型
 */
public enum ExamCarType implements Serializable {

    CAR("xc", "小车"),
    BUS("kc", "客车"),
    TRUCK("hc", "货车"),
    MOTOR("mtc", "摩托车");

    public final String name;
    public final String chineseName;

    ExamCarType(String name, String chineseName) {
        this.name = name;
        this.chineseName = chineseName;
    }

    @Override
    public String toString() {
        return name + "_" + chineseName;
    }
}
