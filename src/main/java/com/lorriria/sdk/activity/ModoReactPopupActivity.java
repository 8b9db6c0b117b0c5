/*
 * Shows the "popup" React Native screen with a popup type chosen by the caller, and reports reload
 * or close requests through a callback. open stores both values in static fields, so a later open
 * replaces them for every instance. Type 17 messages with event "reload" or "popupClose" call the
 * callback and then close the screen.
 */
package com.lorriria.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactRootView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

/**
 * React Native popup screen.
 */
public class ModoReactPopupActivity extends ModoReactBaseActivity {

    private static PopupCallBack mPopupCallBack;
    /**
     * Read only when the launch options are built, so the React side sees the value from the most
     * recent open call.
     */
    private static String popupType;
    public static final String clearCache = "cache";

    public static void open(Context context, String type, PopupCallBack popupCallBack) {
        Intent intent = new Intent(context, ModoReactPopupActivity.class);
        popupType = type;
        mPopupCallBack = popupCallBack;
        context.startActivity(intent);
    }


    @Override
    protected void onEvenMainThread(int type, Object data) {
        if (type == 17) {
            JsonObject jsonInfo = new JsonParser().parse(data.toString()).getAsJsonObject();
            String event = jsonInfo.get("event").getAsString();
            switch (event) {
                case "reload":
                    mPopupCallBack.reload();
                    finish();
                    break;
                case "popupClose":
                    mPopupCallBack.close();
                    // The callback is told at once, but the screen finishes only after a 500 ms
                    // delay.
                    new Handler().postDelayed(() -> finish()
                            , 500);
                    break;
            }

        }
    }


    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName()) {
            @Nullable
            @Override
            protected Bundle getLaunchOptions() {
                Bundle bundle = getLanchBundle();
                bundle.putString("popupType", popupType);
                return bundle;
            }

            @Override
            protected ReactRootView createRootView() {
                return new RNGestureHandlerEnabledRootView(ModoReactPopupActivity.this);
            }
        };
    }

    @Override
    protected String getMainComponentName() {
        return "popup";
    }

    public interface PopupCallBack {
        void close();

        void reload();
    }

}
