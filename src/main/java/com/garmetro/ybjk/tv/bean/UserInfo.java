/*
 * Holds one user's profile as public string fields plus an int IntegralLevel, each with a plain
 * getter and setter. It is Serializable, so a whole profile can be written and read back as one
 * object. Many fields start as an empty string, a few start with set values, and the rest start as
 * null, so what a getter returns before any setter runs depends on the field.
 */
package com.garmetro.ybjk.tv.bean;

import java.io.Serializable;

public class UserInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps previously serialized UserInfo objects readable after fields
     * are added; changing it makes Java reject those older streams with InvalidClassException.
     */
    public static final long serialVersionUID = 5375513832732540421L;
    /**
     * MAN and WOMAN are static, so they are not written when an object is serialized. Compare them
     * with equals, not ==, since strings read from elsewhere are distinct objects.
     */
    public static final String MAN = "男";
    public static final String WOMAN = "女";

    public String getAddress() {
        return Address;
    }

    /**
     * Address is capitalized, so the lowercase parameter does not hide it and no this. is needed.
     * Setters whose parameter has the same spelling as the field, such as setIDCard, must keep
     * this. or they assign the parameter to itself.
     */
    public void setAddress(String address) {
        Address = address;
    }

    /**
     * Address through LastLoginIP, apart from BirthDay, have no initializer and read as null until
     * set, while BirthDay starts as an empty string.
     */
    public String Address;
    public String BirthDay = "";
    public String CreateDT;
    public String DriveType;
    public String EmailKEY;
    public String EmailVerifyCode;
    public String IDCard;
    public String IDType;
    public String IDVerify;
    public String LastLoginDT;
    public String LastLoginIP;

    /**
     * SQH starts as "0" rather than empty, unlike the fields after it, so an untouched object
     * reports "0" from getSQH.
     */
    public String SQH="0";
    public String UserName="";
    public String NickName="";
    public String RealName="";
    public String Photo="";
    public String Sex="";
    /**
     * Tel has no initializer and stays null until set, unlike MobileTel below, which starts empty.
     */
    public String Tel;

    public String getTel() {
        return Tel;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    public String MobileTel="";
    public String Email="";
    public String QQ="";
    public String SQHKEY="";
    /**
     * SQHTOKEN, UserCode and UserNameCP have no initializer and stay null until set, while SQHKEY
     * and UserNameKEY around them start empty.
     */
    public String SQHTOKEN;
    public String UserCode;
    public String UserNameCP;
    public String UserNameKEY="";
    public String EditionDT="";
    public String JXCode="";
    public String JXName="";
    public String PCA="";
    public String PCAURL="";
    public String PCAName="";
    public String StudyStep="";
    /**
     * IntegralLevel is an int, not a String like IntegralAmount and IntegralSum, and it starts at
     * -1 rather than Java's default 0.
     */
    public int IntegralLevel=-1;
    public String IntegralAmount="";
    public String IntegralSum="";
    public String DataFrom="";
    /**
     * MobileTelKEY and MobileTelVerifyCode start as null; userAppLinks starts empty.
     */
    public String MobileTelKEY;
    public String MobileTelVerifyCode;
    public String userAppLinks="";

    public String getJXName() {
        return JXName;
    }

    public void setJXName(String JXName) {
        this.JXName = JXName;
    }

    public String getStudyStep() {
        return StudyStep;
    }

    public void setStudyStep(String studyStep) {
        StudyStep = studyStep;
    }

    /**
     * VipClassExpire is a plain string starting empty, not a parsed date, so any comparison with a
     * time needs parsing by the caller.
     */
    public String VipClassExpire = "";

    public String getVipClassExpire() {
        return VipClassExpire;
    }

    public void setVipClassExpire(String vipClassExpire) {
        VipClassExpire = vipClassExpire;
    }

    public String getIntegralSum() {
        return IntegralSum;
    }

    public void setIntegralSum(String integralSum) {
        IntegralSum = integralSum;
    }

    public String getIntegralAmount() {
        return IntegralAmount;
    }

    public void setIntegralAmount(String integralAmount) {
        IntegralAmount = integralAmount;
    }

    /**
     * Returns -1 for an object whose level was never set.
     */
    public int getIntegralLevel() {
        return IntegralLevel;
    }

    public void setIntegralLevel(int integralLevel) {
        IntegralLevel = integralLevel;
    }

    public String getCreateDT() {
        return CreateDT;
    }

    public void setCreateDT(String createDT) {
        CreateDT = createDT;
    }

    public String getDataFrom() {
        return DataFrom;
    }

    public void setDataFrom(String dataFrom) {
        DataFrom = dataFrom;
    }

    public String getBirthDay() {
        return BirthDay;
    }

    public void setBirthDay(String birthDay) {
        BirthDay = birthDay;
    }

    public String getDriveType() {
        return DriveType;
    }

    public void setDriveType(String driveType) {
        DriveType = driveType;
    }

    public String getEmailKEY() {
        return EmailKEY;
    }

    public void setEmailKEY(String emailKEY) {
        EmailKEY = emailKEY;
    }

    public String getEmailVerifyCode() {
        return EmailVerifyCode;
    }

    public void setEmailVerifyCode(String emailVerifyCode) {
        EmailVerifyCode = emailVerifyCode;
    }

    public String getIDCard() {
        return IDCard;
    }

    public void setIDCard(String IDCard) {
        this.IDCard = IDCard;
    }

    public String getIDType() {
        return IDType;
    }

    public void setIDType(String IDType) {
        this.IDType = IDType;
    }

    public String getIDVerify() {
        return IDVerify;
    }

    public void setIDVerify(String IDVerify) {
        this.IDVerify = IDVerify;
    }

    public String getLastLoginDT() {
        return LastLoginDT;
    }

    public void setLastLoginDT(String lastLoginDT) {
        LastLoginDT = lastLoginDT;
    }

    public String getLastLoginIP() {
        return LastLoginIP;
    }

    public void setLastLoginIP(String lastLoginIP) {
        LastLoginIP = lastLoginIP;
    }

    /**
     * Returns "0" until it is set, not an empty string.
     */
    public String getSQH() {
        return SQH;
    }

    public void setSQH(String SQH) {
        this.SQH = SQH;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }

    /**
     * Empty until set; the MAN and WOMAN constants above are separate and are not assigned here.
     */
    public String getSex() {
        return Sex;
    }

    public void setSex(String sex) {
        Sex = sex;
    }

    public String getMobileTel() {
        return MobileTel;
    }

    public void setMobileTel(String mobileTel) {
        MobileTel = mobileTel;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getQQ() {
        return QQ;
    }

    public void setQQ(String QQ) {
        this.QQ = QQ;
    }

    public String getSQHKEY() {
        return SQHKEY;
    }

    public void setSQHKEY(String SQHKEY) {
        this.SQHKEY = SQHKEY;
    }

    public String getSQHTOKEN() {
        return SQHTOKEN;
    }

    public void setSQHTOKEN(String SQHTOKEN) {
        this.SQHTOKEN = SQHTOKEN;
    }

    public String getUserCode() {
        return UserCode;
    }

    public void setUserCode(String userCode) {
        UserCode = userCode;
    }

    public String getUserNameCP() {
        return UserNameCP;
    }

    public void setUserNameCP(String userNameCP) {
        UserNameCP = userNameCP;
    }

    public String getUserNameKEY() {
        return UserNameKEY;
    }

    public void setUserNameKEY(String userNameKEY) {
        UserNameKEY = userNameKEY;
    }

    public String getEditionDT() {
        return EditionDT;
    }

    public void setEditionDT(String editionDT) {
        EditionDT = editionDT;
    }

    public String getJXCode() {
        return JXCode;
    }

    public void setJXCode(String JXCode) {
        this.JXCode = JXCode;
    }

    public String getPCA() {
        return PCA;
    }

    public void setPCA(String PCA) {
        this.PCA = PCA;
    }

    public String getPCAURL() {
        return PCAURL;
    }

    public void setPCAURL(String PCAURL) {
        this.PCAURL = PCAURL;
    }

    public String getPCAName() {
        return PCAName;
    }

    public void setPCAName(String PCAName) {
        this.PCAName = PCAName;
    }

    public String getMobileTelKEY() {
        return MobileTelKEY;
    }

    public void setMobileTelKEY(String mobileTelKEY) {
        MobileTelKEY = mobileTelKEY;
    }

    public String getMobileTelVerifyCode() {
        return MobileTelVerifyCode;
    }

    public void setMobileTelVerifyCode(String mobileTelVerifyCode) {
        MobileTelVerifyCode = mobileTelVerifyCode;
    }

    public String getUserAppLinks() {
        return userAppLinks;
    }

    /**
     * The field starts with a lowercase letter, unlike the other fields, so this. is needed to
     * reach it.
     */
    public void setUserAppLinks(String userAppLinks) {
        this.userAppLinks = userAppLinks;
    }
}
