/*
 * Holds one version name, fixed at construction, with no accessors.
 */
package com.lorriria.sdk.bean;

public class VersionBean {
    private String versionName;

    public VersionBean(String versionName) {
        this.versionName = versionName;
    }
}
