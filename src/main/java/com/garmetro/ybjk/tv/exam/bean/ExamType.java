/*
 * Six practice and exam modes, each carrying only a Chinese label. toString and the field name
 * return that label, while name() returns the constant name.
 */
package com.garmetro.ybjk.tv.exam.bean;

import java.io.Serializable;

public enum ExamType implements Serializable {
    EXAM_TYPE_SXLX("顺序练习"),
    EXAM_TYPE_MNKS("模拟考试"),
    EXAM_TYPE_ZXLX("专项练习"),
    EXAM_TYPE_QHLX("强化练习"),
    EXAM_TYPE_JJTK("精简题库"),
    EXAM_TYPE_SJLX("随机练习");

    public final String name;

    ExamType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
