/*
 * Describes a verification reply: ecode, resume, result and datetime at the top, and a DataBean
 * with string lists and a DeviceLimit. The fields have no initializers, so any object or list
 * reads as null until it is set.
 */
package com.garmetro.ybjk.tv.bean;

import java.util.List;

public class VipVerifyBean {

    /**
     * ecode is an int and reads 0 when never set, since primitives have no null state.
     */
    public int ecode;
    public String resume;
    public String result;
    /**
     * data stays null until it is set, so reading data.deviceLimit needs a null check at both
     * levels.
     */
    public DataBean data;
    public String datetime;

    public int getEcode() {
        return ecode;
    }

    public void setEcode(int ecode) {
        this.ecode = ecode;
    }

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    /**
     * Holds string lists and three Object-typed fields; the lists may be null, so check them
     * before iterating.
     */
    public static class DataBean {

        public List<String> videoAblum;
        /**
         * productInfo, productModelInfo and productExpire are typed Object, so callers must check
         * the runtime type with instanceof before casting; a wrong cast throws ClassCastException.
         */
        public Object productInfo;
        public DeviceLimit deviceLimit;
        public Object productModelInfo;
        public Object productExpire;
        public List<String> product;
        public List<String> examAblum;
        /**
         * deviceList is a separate list from deviceLimit, and nothing in this class keeps the two
         * in step.
         */
        public List<String> deviceList;

        public List<String> getVideoAblum() {
            return videoAblum;
        }

        public void setVideoAblum(List<String> videoAblum) {
            this.videoAblum = videoAblum;
        }

        public Object getProductInfo() {
            return productInfo;
        }

        public void setProductInfo(Object productInfo) {
            this.productInfo = productInfo;
        }

        public DeviceLimit getDeviceLimit() {
            return deviceLimit;
        }

        public void setDeviceLimit(DeviceLimit deviceLimit) {
            this.deviceLimit = deviceLimit;
        }

        public Object getProductModelInfo() {
            return productModelInfo;
        }

        public void setProductModelInfo(Object productModelInfo) {
            this.productModelInfo = productModelInfo;
        }

        public Object getProductExpire() {
            return productExpire;
        }

        public void setProductExpire(Object productExpire) {
            this.productExpire = productExpire;
        }

        public List<String> getProduct() {
            return product;
        }

        public void setProduct(List<String> product) {
            this.product = product;
        }

        public List<String> getExamAblum() {
            return examAblum;
        }

        public void setExamAblum(List<String> examAblum) {
            this.examAblum = examAblum;
        }

        public List<String> getDeviceList() {
            return deviceList;
        }

        public void setDeviceList(List<String> deviceList) {
            this.deviceList = deviceList;
        }

    }

    /**
     * Pairs a status string with a resume string; status is text, not a number or boolean, so it
     * is compared as a string.
     */
    public static class DeviceLimit {

        public String status;
        public String resume;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getResume() {
            return resume;
        }

        public void setResume(String resume) {
            this.resume = resume;
        }
    }

}
