/*
 * The logged-in user the game receives in the login answer; serialised with Gson, so the
 * field names are the JSON keys.
 */
package com.lorriria.driverlibrary.bean;

/**
 * Only setters exist, so a filled instance is useful only once serialised. Each setter stores its
 * argument unchanged, without trimming or checking.
 */
public class Userinfo {
    /**
     * Every field is a String, including the times, the name-auth flag and the id list. Callers
     * convert numbers or booleans to text before setting them, and the game receives them as JSON
     * strings.
     */
    private String userId;
    private String userDeviceId;
    private String userName;
    private String birthday;
    private String country;
    private String gender;
    private String registerTime;
    private String nickName;
    /**
     * headImage and headImgUrl are separate keys; setting one does not fill the other.
     */
    private String headImage;
    private String updateTime;
    private String userBind;
    /**
     * appIdList holds the whole list as one string, with any separator chosen by the caller.
     */
    private String appIdList;
    private String userValue;
    private String unionId;
    private String headImgUrl;
    private String signature;
    private String openId;
    private String isNameAuth;
    private String timestamp;
    private String token;
    private String platform;
    private String content;
    private String apiVersion;
    /**
     * A field left unset stays null and, with Gson's default settings, is dropped from the JSON,
     * so the game must treat a missing key as not provided.
     */
    private String appId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserDeviceId(String userDeviceId) {
        this.userDeviceId = userDeviceId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserBind(String userBind) {
        this.userBind = userBind;
    }

    public void setAppIdList(String appIdList) {
        this.appIdList = appIdList;
    }

    public void setUserValue(String userValue) {
        this.userValue = userValue;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setIsNameAuth(String isNameAuth) {
        this.isNameAuth = isNameAuth;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * The token passed here is written into the same JSON as every other field.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
