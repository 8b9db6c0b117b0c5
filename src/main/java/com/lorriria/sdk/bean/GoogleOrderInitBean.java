package com.lorriria.sdk.bean;

/**
 * Body of the pending Google Play order report.
 */
public class GoogleOrderInitBean {
    private String channelId;
    private String version;

    public GoogleOrderInitBean(String channelId, String version) {
        this.channelId = channelId;
        this.version = version;
    }
}
