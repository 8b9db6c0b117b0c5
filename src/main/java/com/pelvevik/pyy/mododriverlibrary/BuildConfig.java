package com.pelvevik.pyy.mododriverlibrary;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String LIBRARY_PACKAGE_NAME = "com.pelvevik.pyy.mododriverlibrary";
  public static final String SDK_URL = "https://api.sdk.example/";
  public static final String CUSTOM_URL = "https://service.sdk.example";
  public static final String GAME_URL = "https://game.sdk.example/";
  public static final String VERSION_NAME = "2.6.3";
  public static final int MODE = 0;
  public static final int DEBUG_MODE = 0;
  public static final boolean IS_DEBUG = false;
  public static final int BIMODE = 0;
}
