/*
 * Holds the user's profile, login and signing values as they arrive, with public fields and
 * matching getters but no setters, so reading goes through either path and writing only through
 * the fields.
 */
package com.lorriria.sdk.bean;

/**
 * The logged-in SDK user, as the login answers carry it.
 */
public class ModoUserinfo {
    public String openId;
    public String userId;
    public String userName;
    public String birthday;
    public String country;
    public String gender;
    public String registerTime;
    public String nickName;
    /**
     * headImage and headImgUrl are separate fields; nothing here copies one into the other.
     */
    public String headImage;
    public String updateTime;
    /**
     * userBind and appIdList are typed Object, so a reader must check the runtime type before
     * casting.
     */
    public Object userBind;
    public Object appIdList;
    public String userValue;
    public String unionId;
    public String loginType;
    public String platform;
    public String token;
    public String headImgUrl;
    public String signature;
    /**
     * Flags and times such as isNameAuth, registerTime and timestamp are Strings as well, so they
     * are parsed before being compared or computed with.
     */
    public String isNameAuth;
    public String timestamp;
    public String content;
    public String apiVersion;

    /**
     * Each getter returns its field unchanged, so a value assigned to the public field is what the
     * getter returns.
     */
    public String getOpenId() {
        return openId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCountry() {
        return country;
    }

    public String getGender() {
        return gender;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public Object getUserBind() {
        return userBind;
    }

    public Object getAppIdList() {
        return appIdList;
    }

    public String getUserValue() {
        return userValue;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getPlatform() {
        return platform;
    }

    public String getToken() {
        return token;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public String getSignature() {
        return signature;
    }

    public String getIsNameAuth() {
        return isNameAuth;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getContent() {
        return content;
    }

    public String getApiVersion() {
        return apiVersion;
    }
}
