package com.lorriria.sdk.bean;

/**
 * Body of the Google Play purchase check: googlePay is the purchase as a JSON string.
 */
public class GooglePlayBean {
    private String googlePay;
    private String appId;
    private String token;
    private String version;

    public GooglePlayBean(String googlePay, String appId, String token, String version) {
        this.googlePay = googlePay;
        this.appId = appId;
        this.token = token;
        this.version = version;
    }
}
