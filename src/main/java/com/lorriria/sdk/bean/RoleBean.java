package com.lorriria.sdk.bean;

/**
 * Body of the role report request; the role name travels beside it.
 */
public class RoleBean {
    private String channelId;
    private String token;
    private String version;
    private int serverId;
    private String categroy;
    private String platform;

    public RoleBean(String channelId, String token, String version, int serverId, String categroy, String platform) {
        this.channelId = channelId;
        this.token = token;
        this.version = version;
        this.serverId = serverId;
        this.categroy = categroy;
        this.platform = platform;
    }
}
