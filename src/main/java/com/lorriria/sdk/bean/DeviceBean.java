/*
 * Built through one of two constructors; the longer one adds the Adjust attribution and the system
 * language on top of the shorter.
 */
package com.lorriria.sdk.bean;

import com.adjust.sdk.AdjustAttribution;

/**
 * Body of the device report and device activation requests.
 */
public class DeviceBean {
    private String channelId;
    private String platform;
    private String version;
    private String pkVersion;
    private int type;
    private String deviceId;
    private String deviceName;
    /**
     * Holds a reference to the Adjust SDK's AdjustAttribution object rather than copied fields.
     */
    private AdjustAttribution attribution;
    private String sysLanguage;

    /**
     * This constructor leaves attribution and sysLanguage null.
     */
    public DeviceBean(String channelId, String platform, String version, String pkVersion, int type, String deviceId, String deviceName) {
        this.channelId = channelId;
        this.platform = platform;
        this.version = version;
        this.pkVersion = pkVersion;
        this.type = type;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
    }

    public DeviceBean(String channelId, String platform, String version, String pkVersion, int type, String deviceId, String deviceName,
                      AdjustAttribution attribution, String sysLanguage) {
        // Chaining through this(...) keeps the seven shared fields set in one place.
        this(channelId, platform, version, pkVersion, type, deviceId, deviceName);
        this.attribution = attribution;
        this.sysLanguage = sysLanguage;
    }
}
