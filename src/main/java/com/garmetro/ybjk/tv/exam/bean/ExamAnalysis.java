/*
 * Plain holder for a text entry keyed by baseId with a Long id. The fields are public and also
 * reachable through getters and setters, and nothing is checked.
 */
package com.garmetro.ybjk.tv.exam.bean;

public class ExamAnalysis {
    public Long id;
    public String baseId;
    public String content;

    public String getBaseId() {
        return baseId;
    }

    public String getContent() {
        return content;
    }

    public Long getId() {
        return id;
    }

    public void setBaseId(String baseId) {
        this.baseId = baseId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public ExamAnalysis(Long id) {
        this.id = id;
    }

    /**
     * Sets all three fields. The one-argument form leaves baseId and content null.
     */
    public ExamAnalysis(Long id, String baseId, String content) {
        this.id = id;
        this.baseId = baseId;
        this.content = content;
    }

    public ExamAnalysis() {
    }
}
