/*
 * Filled through setters only, with no constructor arguments or getters; a field left unset stays
 * null, or 0 for clid.
 */
package com.lorriria.sdk.bean;

/**
 * Body of the config and Google Play init requests.
 */
public class ConfigBean {
    private String appId;
    private String area;
    private String platform;
    private int clid;
    private String version;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * clid is an int, so an id held as text must be parsed before setting it.
     */
    public void setClid(int clid) {
        this.clid = clid;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
