/*
 * Shows the "evaluation" React Native screen while a bundle update runs, and closes it when the
 * React side sends "evaluationGo", telling the static callback first. On creation a two-minute
 * timer starts that sends a client log if the screen is still up. finish cancels that timer so no
 * log goes out after the screen closes.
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
 * React Native screen shown while the bundle is updated.
 */
public class ModoReactUpdateBundleActivity extends ModoReactBaseActivity {

    /**
     * Static, so it holds the callback from the latest open call.
     */
    private static UpdateBundleCallBack mUpdateBundleCallBack;
    private Runnable mRunnaleTimer;
    private Handler mHandler;


    public static void open(Context context, UpdateBundleCallBack updateBundleCallBack) {
        Intent intent = new Intent(context, ModoReactUpdateBundleActivity.class);
        mUpdateBundleCallBack = updateBundleCallBack;
        startActivity(context, intent);
    }


    @Override
    protected void onEvenMainThread(int type, Object data) {
        if (type == 17) {
            JsonObject jsonInfo = new JsonParser().parse(data.toString()).getAsJsonObject();
            String event = jsonInfo.get("event").getAsString();
            switch (event) {
                case "evaluationGo":
                    if (mUpdateBundleCallBack != null) {
                        mUpdateBundleCallBack.close();
                    }
                    finish();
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
                // No extra options are added; the React side gets the base launch bundle
                // unchanged.
                return getLanchBundle();
            }

            @Override
            protected ReactRootView createRootView() {
                return new RNGestureHandlerEnabledRootView(ModoReactUpdateBundleActivity.this);
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRunnaleTimer = new Runnable() {
            @Override
            public void run() {
                sendClientLog("RN Bundle Update more than 2 minutes");
            }
        };
        mHandler = new Handler();
        // 2 * 60 * 1000 = 120000 ms; the Handler uses the looper of the thread running onCreate,
        // which is the main thread.
        mHandler.postDelayed(mRunnaleTimer, 2 * 60 * 1000);
    }

    @Override
    public void finish() {
        super.finish();
        // Removing the callback stops the log from firing for a screen that is closing; if the
        // timer already ran, this has no effect.
        if (mHandler != null && mRunnaleTimer != null) {
            mHandler.removeCallbacks(mRunnaleTimer);
        }
    }

    @Override
    protected String getMainComponentName() {
        return "evaluation";
    }

    public interface UpdateBundleCallBack {
        void close();
    }

}
