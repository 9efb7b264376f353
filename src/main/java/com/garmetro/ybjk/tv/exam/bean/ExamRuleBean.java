/*
 * Pairs four string fields with a nested RuleBean of seven int values. It is a plain holder with
 * public fields, getters and setters. Nothing is checked or derived: if rule is never assigned,
 * getRule() returns null, and any int that is not set reads 0.
 */
package com.garmetro.ybjk.tv.exam.bean;

public class ExamRuleBean {

    public String pca;
    /**
     * No constructor creates rule, so callers must null-check it before reading its values.
     */
    public RuleBean rule;
    public String sql;
    public String tk;
    public String cx;

    public String getCx() {
        return cx;
    }

    public String getPca() {
        return pca;
    }

    public RuleBean getRule() {
        return rule;
    }

    public String getSql() {
        return sql;
    }

    public String getTk() {
        return tk;
    }

    public void setCx(String cx) {
        this.cx = cx;
    }

    public void setPca(String pca) {
        this.pca = pca;
    }

    public void setRule(RuleBean rule) {
        this.rule = rule;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public void setTk(String tk) {
        this.tk = tk;
    }

    /**
     * Declared static so a RuleBean can be created on its own, without an enclosing ExamRuleBean
     * instance.
     */
    public static class RuleBean {

        /**
         * No relation among these values, such as pass against full or total, is enforced here.
         */
        public int full;
        public int pdt;
        public int xzt;
        public int dxt;
        public int total;
        public int pass;
        public int time;

        public int getDxt() {
            return dxt;
        }

        public int getFull() {
            return full;
        }

        public int getPass() {
            return pass;
        }

        public int getPdt() {
            return pdt;
        }

        public int getTime() {
            return time;
        }

        public int getTotal() {
            return total;
        }

        public int getXzt() {
            return xzt;
        }

        public void setDxt(int dxt) {
            this.dxt = dxt;
        }

        public void setFull(int full) {
            this.full = full;
        }

        public void setPass(int pass) {
            this.pass = pass;
        }

        public void setPdt(int pdt) {
            this.pdt = pdt;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public void setXzt(int xzt) {
            this.xzt = xzt;
        }
    }
}
