/*
 * Holds one question and turns its raw text into display fields when it is constructed. Unless tx
 * is 1, the nine-argument constructor copies its inputs, splits tm into a stem and up to six
 * options, and HTML-escapes only the stem. With tx 1 the whole tm is escaped and the options stay
 * empty. The constructor also strips fixed substrings from tp and stores the result as either a
 * video name or an image name. Instances are Serializable, so they can travel in a Bundle, as the
 * pager adapter passes them.
 */
package com.garmetro.ybjk.tv.exam.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.math.BigDecimal;

public class ExamData implements Serializable {
    public String baseId;
    public int sortId;
    public int tx;
    public String da;
    public String tm;
    public String tp;
    public Integer easyRank;
    public String carType;
    public String subjectType;

    /**
     * Both are derived from tp by the constructor. It sets only one of the pair, chosen by whether
     * tp ends in .mp4.
     */
    public String imageFile;
    public String videoFile;
    /**
     * Options start as empty strings rather than null. Options missing from tm, and every option
     * of a question built with tx 1, read as an empty string.
     */
    public String optionA = "";
    public String optionB = "";
    public String optionC = "";
    public String optionD = "";
    public String optionE = "";
    public String optionF = "";
    /**
     * Neither constructor sets RC, EC, userDa or fen, so they keep their defaults until a setter
     * runs.
     */
    public int RC;
    public int EC;
    public String userDa;
    public BigDecimal fen;


    public ExamData() {
    }

    public ExamData(String baseId, int sortId, int tx, String da, String tm, String tp, String carType,
                    String subjectType, Integer easyRank) {
        this.baseId = baseId;
        this.sortId = sortId;
        this.tx = tx;
        this.da = da;
        this.tm = tm;
        this.tp = tp;
        this.carType = carType;
        this.subjectType = subjectType;
        this.easyRank = easyRank;
        // A null or empty tm skips all parsing, so the stem stays as given and every option stays
        // empty.
        if (!TextUtils.isEmpty(tm)) {
            if (tx == 1) {
                this.tm = this.tm.replace("<", "&lt;").replace(">", "&gt;");
            } else {
                // 去掉选项前缀后按 <br/> 拆分出题干和各选项
                String text = this.tm;
                // Each prefix is removed only where it directly follows <br/>, so an A、 inside the
                // stem text survives. For example, Q?<br/>A、x<br/>B、y becomes Q?<br/>x<br/>y,
                // which splits into stem Q?, optionA x and optionB y.
                text = text.replace("<br/>A、", "<br/>");
                text = text.replace("<br/>B、", "<br/>");
                text = text.replace("<br/>C、", "<br/>");
                text = text.replace("<br/>D、", "<br/>");
                text = text.replace("<br/>E、", "<br/>");
                text = text.replace("<br/>F、", "<br/>");
                // Escaping runs after the split. Doing it first would turn "<br/>" into
                // "&lt;br/&gt;" and nothing would split.
                String[] arrTm = text.split("<br/>");
                this.tm = arrTm[0];
                // Options are stored unescaped; only the stem gets the &lt; and &gt; replacement.
                if (!TextUtils.isEmpty(this.tm)) {
                    this.tm = this.tm.replace("<", "&lt;").replace(">", "&gt;");
                }
                if (arrTm.length > 1) {
                    this.optionA = arrTm[1];
                }
                if (arrTm.length > 2) {
                    this.optionB = arrTm[2];
                }
                if (arrTm.length > 3) {
                    this.optionC = arrTm[3];
                }
                if (arrTm.length > 4) {
                    this.optionD = arrTm[4];
                }
                if (arrTm.length > 5) {
                    this.optionE = arrTm[5];
                }
                // Pieces beyond the seventh are ignored.
                if (arrTm.length > 6) {
                    this.optionF = arrTm[6];
                }
            }
        }
        if (!TextUtils.isEmpty(this.tp)) {
            // Each replace rewrites every occurrence, not only a prefix. For example, t_tp5.jpg
            // becomes tp5.jpg after the t_ step and p5.jpg after the tp step. The rewritten value
            // also replaces the tp field itself.
            this.tp = this.tp.replace("aq_", "");
            this.tp = this.tp.replace("t_", "");
            this.tp = this.tp.replace("tp", "p");

            // Only the .mp4 suffix counts as video. Any other name, including one ending in .flv,
            // goes to imageFile.
            if (this.tp.endsWith(".mp4")) {
                this.videoFile = this.tp;
            } else {
                this.imageFile = this.tp;
            }
        }
    }

    public String getBaseId() {
        return baseId;
    }

    public void setBaseId(String baseId) {
        this.baseId = baseId;
    }

    public int getSortId() {
        return sortId;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    public int getTx() {
        return tx;
    }

    public void setTx(int tx) {
        this.tx = tx;
    }

    public String getDa() {
        return da;
    }

    public void setDa(String da) {
        this.da = da;
    }

    public String getTm() {
        return tm;
    }

    public void setTm(String tm) {
        this.tm = tm;
    }

    public String getTp() {
        return tp;
    }

    public void setTp(String tp) {
        this.tp = tp;
    }

    public String getImageFile() {
        return imageFile;
    }

    public void setImageFile(String imageFile) {
        this.imageFile = imageFile;
    }

    public String getVideoFile() {
        return videoFile;
    }

    public void setVideoFile(String videoFile) {
        this.videoFile = videoFile;
    }

    public String getOptionA() {
        return optionA;
    }

    public void setOptionA(String optionA) {
        this.optionA = optionA;
    }

    public String getOptionB() {
        return optionB;
    }

    public void setOptionB(String optionB) {
        this.optionB = optionB;
    }

    public String getOptionC() {
        return optionC;
    }

    public void setOptionC(String optionC) {
        this.optionC = optionC;
    }

    public String getOptionD() {
        return optionD;
    }

    public void setOptionD(String optionD) {
        this.optionD = optionD;
    }

    public String getOptionE() {
        return optionE;
    }

    public void setOptionE(String optionE) {
        this.optionE = optionE;
    }

    public String getOptionF() {
        return optionF;
    }

    public void setOptionF(String optionF) {
        this.optionF = optionF;
    }

    public int getRC() {
        return RC;
    }

    public void setRC(int RC) {
        this.RC = RC;
    }

    public int getEC() {
        return EC;
    }

    public void setEC(int EC) {
        this.EC = EC;
    }

    public String getUserDa() {
        return userDa;
    }

    public void setUserDa(String userDa) {
        this.userDa = userDa;
    }

    public Integer getEasyRank() {
        return easyRank;
    }

    public void setEasyRank(Integer easyRank) {
        this.easyRank = easyRank;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getSubjectType() {
        return subjectType;
    }

    public void setSubjectType(String subjectType) {
        this.subjectType = subjectType;
    }

    public BigDecimal getFen() {
        return fen;
    }

    public void setFen(BigDecimal fen) {
        this.fen = fen;
    }

}
