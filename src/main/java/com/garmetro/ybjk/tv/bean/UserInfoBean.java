/*
 * Wraps one reply as resume and result strings, an int ecode and a UserInfo data object.
 */
package com.garmetro.ybjk.tv.bean;

public class UserInfoBean {
    public static final long serialVersionUID = -6391291195350150574L;

    public String resume;
    public String result;
    public int ecode;
    public UserInfo data;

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

    public int getEcode() {
        return ecode;
    }

    public void setEcode(int ecode) {
        this.ecode = ecode;
    }

    /**
     * Returns null until data is set, so callers must check it before reading profile fields.
     */
    public UserInfo getData() {
        return data;
    }

    public void setData(UserInfo data) {
        this.data = data;
    }

}
