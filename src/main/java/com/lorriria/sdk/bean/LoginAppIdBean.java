package com.lorriria.sdk.bean;

/**
 * Body of the login into one game with the SDK user's token.
 */
public class LoginAppIdBean {
    private String appId;
    private String token;
    private long modoId;
    private String sign;
    private String adid;
    private int areaCode;

    public LoginAppIdBean(String appId, String token, long modoId, String sign, String adid, int areaCode) {
        this.appId = appId;
        this.token = token;
        this.modoId = modoId;
        this.sign = sign;
        this.adid = adid;
        this.areaCode = areaCode;
    }
}
