/*
 * The device part of ConversationBean.
 */
package com.lorriria.sdk.bean;

/**
 * Every field is a String with a setter but no getter; any field not set stays null.
 */
public class ExtraBean {
    /**
     * packageId and packageVersion describe the app package, kept apart from the phone's system
     * language and version below.
     */
    private String packageId;
    private String packageVersion;
    private String deviceId;
    private String deviceName;
    /**
     * Memory state and network type are strings too, so a caller turns numbers or enum values into
     * text before setting them.
     */
    private String memoryState;
    private String networkType;
    private String phoneSystemLang;
    private String phoneSystemVersion;

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setPackageVersion(String packageVersion) {
        this.packageVersion = packageVersion;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setMemoryState(String memoryState) {
        this.memoryState = memoryState;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setPhoneSystemLang(String phoneSystemLang) {
        this.phoneSystemLang = phoneSystemLang;
    }

    public void setPhoneSystemVersion(String phoneSystemVersion) {
        this.phoneSystemVersion = phoneSystemVersion;
    }
}
