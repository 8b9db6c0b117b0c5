package com.jaldetix;

import android.content.Context;

import com.facebook.soloader.SoLoader;

/**
 * Starts SoLoader, which loads React Native's native libraries.
 */
public final class SoLoaderHelper {
    public static final SoLoaderHelper INSTANCE = new SoLoaderHelper();

    private SoLoaderHelper() {
    }

    public void initSoLoader(Context context) {
        SoLoader.init(context, false);
    }
}
