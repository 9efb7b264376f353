/*
 * Four subjects, each with a code and a Chinese label. toString gives, for example, kmy_科目一 for
 * ONE. The field name holds the code, unlike the enum's name() method.
 */
package com.garmetro.ybjk.tv.exam.bean;

import java.io.Serializable;

/**
 * 科目
 */
public enum ExamSubjectType implements Serializable {

    ONE("kmy", "科目一"),
    TWO("km2", "科目二"),
    THREE("km3", "科目三"),
    FOUR("kms", "科目四");

    public final String name;
    public final String chineseName;

    ExamSubjectType(String name, String chineseName) {
        this.name = name;
        this.chineseName = chineseName;
    }

    @Override
    public String toString() {
        return name + "_" + chineseName;
    }
}
