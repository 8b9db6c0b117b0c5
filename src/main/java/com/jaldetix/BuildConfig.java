package com.jaldetix;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.ixtalix.hzw.multilingual";
    public static final String BUILD_TYPE = "release";
    public static final String CHANNEL_PACKAGE_NAME = "";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "googleProd";
    public static final String FLAVOR_channel = "google";
    public static final String FLAVOR_env = "prod";
    public static final String GAME_ENV = "";
    public static final boolean IS_CUSTOM_FLOAT_ICON = true;
    public static final boolean IS_NEW_ARCHITECTURE_ENABLED = false;
    public static final String SDK_URL = "https://sdk-api.example";
    public static final int VERSION_CODE = 253;
    public static final String VERSION_NAME = "3.8.2";
    public static final Boolean OVERRIDE_SDK_URL = true;
}
