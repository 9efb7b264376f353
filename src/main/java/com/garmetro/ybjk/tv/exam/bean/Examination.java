/*
 * Holds one exam's data: identifiers, the ExamDa and UserDa strings, begin and end dates, a mode,
 * a tag, a server time and a status. The two full constructors copy their arguments and also store
 * text copies of BeginDT and EndDT, made by AppUtils.formatDate with the pattern yyyy-MM-dd
 * HH:mm:ss. The shorter of the two leaves tag, ServerTime and Status at their defaults. Setters
 * assign single fields and derive nothing. The class is Serializable, so a whole exam can be
 * passed as one value.
 */
package com.garmetro.ybjk.tv.exam.bean;

import app.util.AppUtils;

import java.io.Serializable;
import java.util.Date;

public class Examination implements Serializable {
    /**
     * id, SQH and ExamPoint are primitives, so they default to 0 and cannot hold null.
     */
    public long id;
    public int SQH;
    public String DriveType;
    public String TikuID;
    public int ExamPoint;

    public String ExamID;

    public String SortID;
    public String ExamDa;
    public String UserDa;
    public Date BeginDT;
    public Date EndDT;
    public String Mode;

    /**
     * Text forms of BeginDT and EndDT, filled only by the full constructors. setBeginDT and
     * setEndDT leave these strings unchanged, so changing a date through a setter also needs the
     * matching DtValue setter to keep both in step.
     */
    public String beginDtValue;
    public String endDtValue;

    public Date ServerTime;

    public String tag;

    /**
     * Status is an int copied as given; no values are defined or checked here.
     */
    public int Status;

    public Date getBeginDT() {
        return BeginDT;
    }

    public String getBeginDtValue() {
        return beginDtValue;
    }

    public String getDriveType() {
        return DriveType;
    }

    public Date getEndDT() {
        return EndDT;
    }

    public String getEndDtValue() {
        return endDtValue;
    }

    public String getExamDa() {
        return ExamDa;
    }

    public String getExamID() {
        return ExamID;
    }

    public int getExamPoint() {
        return ExamPoint;
    }

    public long getId() {
        return id;
    }

    public String getMode() {
        return Mode;
    }

    public int getSQH() {
        return SQH;
    }

    public Date getServerTime() {
        return ServerTime;
    }

    public String getSortID() {
        return SortID;
    }

    public int getStatus() {
        return Status;
    }

    public String getTag() {
        return tag;
    }

    public String getTikuID() {
        return TikuID;
    }

    public String getUserDa() {
        return UserDa;
    }

    public void setBeginDT(Date beginDT) {
        this.BeginDT = beginDT;
    }

    public void setBeginDtValue(String beginDtValue) {
        this.beginDtValue = beginDtValue;
    }

    public void setDriveType(String driveType) {
        this.DriveType = driveType;
    }

    public void setEndDT(Date endDT) {
        this.EndDT = endDT;
    }

    public void setEndDtValue(String endDtValue) {
        this.endDtValue = endDtValue;
    }

    public void setExamDa(String ExamDa) {
        this.ExamDa = ExamDa;
    }

    public void setExamID(String ExamID) {
        this.ExamID = ExamID;
    }

    public void setExamPoint(int ExamPoint) {
        this.ExamPoint = ExamPoint;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMode(String Mode) {
        this.Mode = Mode;
    }

    public void setSQH(int SQH) {
        this.SQH = SQH;
    }

    public void setServerTime(Date ServerTime) {
        this.ServerTime = ServerTime;
    }

    public void setSortID(String SortID) {
        this.SortID = SortID;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTikuID(String TikuID) {
        this.TikuID = TikuID;
    }

    public void setUserDa(String UserDa) {
        this.UserDa = UserDa;
    }

    /**
     * The Long argument is unboxed into the primitive id, so it must not be null.
     */
    public Examination(Long id) {
        this.id = id;
    }

    /**
     * The Integer and Long arguments are unboxed into int and long fields, so id, SQH and
     * ExamPoint must be non-null.
     */
    public Examination(Long id, Integer SQH, String DriveType, String TikuID,
                       Integer ExamPoint, String ExamID, String SortID,
                       String ExamDa,
                       String UserDa, Date BeginDT, Date EndDT) {
        this.id = id;
        this.SQH = SQH;
        this.DriveType = DriveType;
        this.TikuID = TikuID;
        this.ExamPoint = ExamPoint;
        this.ExamID = ExamID;
        this.SortID = SortID;
        this.ExamDa = ExamDa;
        this.UserDa = UserDa;
        this.BeginDT = BeginDT;
        this.EndDT = EndDT;
        this.beginDtValue = AppUtils.formatDate(BeginDT, "yyyy-MM-dd HH:mm:ss");
        this.endDtValue = AppUtils.formatDate(EndDT, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * This is the eleven-argument form plus tag, ServerTime and Status. A field added to one
     * constructor should be added to the other as well.
     */
    public Examination(Long id, Integer SQH, String DriveType, String TikuID,
                       Integer ExamPoint, String ExamID, String SortID,
                       String ExamDa,
                       String UserDa, Date BeginDT, Date EndDT, String tag, Date ServerTime, int status) {
        this.id = id;
        this.SQH = SQH;
        this.DriveType = DriveType;
        this.TikuID = TikuID;
        this.ExamPoint = ExamPoint;
        this.ExamID = ExamID;
        this.SortID = SortID;
        this.ExamDa = ExamDa;
        this.UserDa = UserDa;
        this.BeginDT = BeginDT;
        this.EndDT = EndDT;
        this.tag = tag;
        this.Status = status;
        this.ServerTime = ServerTime;
        this.beginDtValue = AppUtils.formatDate(BeginDT, "yyyy-MM-dd HH:mm:ss");
        this.endDtValue = AppUtils.formatDate(EndDT, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Leaves all fields at their defaults, including null date strings.
     */
    public Examination() {
    }

}
