/*
 * The forum request of the game: the forum app's store address and package name.
 */
package com.lorriria.driverlibrary.bean;

public class BombomBean {
    private String appUrl;
    private String packageName;

    public String getAppUrl() {
        return appUrl;
    }

    public String getPackageName() {
        return packageName;
    }
}
