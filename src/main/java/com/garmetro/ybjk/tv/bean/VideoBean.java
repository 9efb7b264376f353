/*
 * Describes a reply carrying a list of video entries: the outer object holds resume, result and
 * datetime strings and the data list, and each DataBean holds one entry's strings. Only DataBean
 * is Serializable, so single entries can be serialized, while writing the outer object with
 * ObjectOutputStream throws NotSerializableException.
 */
package com.garmetro.ybjk.tv.bean;

import java.io.Serializable;
import java.util.List;

public class VideoBean {

    public String resume;
    public String result;
    public String datetime;
    /**
     * data has no initializer and is null until it is set.
     */
    public List<DataBean> data;

    public String getResume() {
        return resume;
    }

    public void setResume(String resume) {
        this.resume = resume;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    /**
     * Returns the list as stored, possibly null or empty; changes made through it alter this
     * object's entries.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * A fixed serialVersionUID lets serialized entries still deserialize after fields are
         * added to DataBean.
         */
        public static final long serialVersionUID = -2022016879592244842L;
        /**
         * All values are strings, including ones that look numeric such as size, time, passrate
         * and playcount. Callers must parse them before arithmetic, and parsing can fail on empty
         * or null values.
         */
        public String bcode;
        public String img;
        public String limg;
        public String url;
        public String increase;
        public String size;
        public String code;
        public String time;
        /**
         * basetime sits beside time as a separate string; neither one is derived from the other
         * here.
         */
        public String basetime;
        public String passrate;
        public String playcount;
        public String title;
        public String subtitle;
        public String intro;
        public String commentId;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getLimg() {
            return limg;
        }

        public void setLimg(String limg) {
            this.limg = limg;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getIncrease() {
            return increase;
        }

        public void setIncrease(String increase) {
            this.increase = increase;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getBasetime() {
            return basetime;
        }

        public void setBasetime(String basetime) {
            this.basetime = basetime;
        }

        /**
         * The accessor is spelled getbCode, with a capital C, while the field is bcode; both
         * getbCode and setbCode read and write that one lowercase field.
         */
        public String getbCode() {
            return bcode;
        }

        public void setbCode(String bCode) {
            this.bcode = bCode;
        }

        public String getPlaycount() {
            return playcount;
        }

        public void setPlaycount(String playcount) {
            this.playcount = playcount;
        }

        public String getPassrate() {
            return passrate;
        }

        public void setPassrate(String passrate) {
            this.passrate = passrate;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public String getCommentId() {
            return commentId;
        }

        public void setCommentId(String commentId) {
            this.commentId = commentId;
        }
    }
}
