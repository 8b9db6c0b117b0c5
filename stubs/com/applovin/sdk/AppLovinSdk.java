// Stand-in for the AppLovin SDK: initialising answers at once on the calling thread with a
// configuration whose consent-dialog state is unknown and whose country is the device's.
package com.applovin.sdk;

import android.content.Context;

import java.util.Locale;

public class AppLovinSdk {
    private static AppLovinSdk instance;
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private String mediationProvider;
    private final AppLovinSdkConfiguration configuration = new AppLovinSdkConfiguration() {
        @Override
        public ConsentDialogState getConsentDialogState() {
            return ConsentDialogState.UNKNOWN;
        }

        @Override
        public String getCountryCode() {
            return Locale.getDefault().getCountry();
        }
    };

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        // Unlike AppLovin, which initialises in the background, the listener runs at once on the
        // calling thread.
        listener.onSdkInitialized(getInstance(context).configuration);
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    public AppLovinSdkConfiguration getConfiguration() {
        return configuration;
    }
}
