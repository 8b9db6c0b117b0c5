/*
 * Shows the "strongUp" React Native update prompt unless the user has opted out for the current
 * version or already closed it. open decides whether to show the prompt and stores the caller's
 * object and result callback in static fields. The React side then answers through type 17
 * messages. Closing or opting out lets the caller continue and finishes the screen, while
 * "strongUpGo" posts the stored object onward and leaves the screen open.
 */
package com.lorriria.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import androidx.annotation.Nullable;

import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactRootView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorriria.sdk.contents.ModoUtil;
import com.lorriria.util.SPUtil;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

import org.greenrobot.eventbus.EventBus;

/**
 * React Native screen prompting for an app update.
 */
public class ModoReactUpdateActivity extends ModoReactBaseActivity {
    public static OnResult mOnResult;
    public static Object mObject;

	public static boolean open(Context context, Object o, OnResult onResult) {
        // Example: after the user picks noMoreUpdate at version 2.1, "2.1" is stored, so open
        // returns false while getGoogleVersion still returns "2.1" and shows the prompt again once
        // the version changes.
        String mustupdateVersion = SPUtil.getInstance(context).getString("noMoreUpdate");
        // Also returns false once updateClose has set ModoUtil's flag, for as long as that flag
        // stays set.
        if (mustupdateVersion.equals(ModoUtil.getGoogleVersion())||ModoUtil.isIsLookUpdate()){
            return false;
        }
        mObject = o;
        mOnResult = onResult;
        Intent intent = new Intent(context, ModoReactUpdateActivity.class);
        startActivity(context, intent);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onEvenMainThread(int type, Object obj) {
        if (type == 17) {
            JsonObject jsonInfo = new JsonParser().parse(obj.toString()).getAsJsonObject();
            String event = jsonInfo.get("event").getAsString();
            switch (event) {
                case "updateClose":
                    if (mOnResult != null)
                        mOnResult.chooseContinue();
                    ModoUtil.setIsLookUpdate(true);
                    finish();
                    break;
                case "noMoreUpdate":
                    SPUtil.getInstance(this).putString("noMoreUpdate", ModoUtil.getGoogleVersion());
                    if (mOnResult != null)
                        mOnResult.chooseContinue();
                    finish();
                    break;
                case "strongUpGo":
                    Message message = new Message();
                    // The object passed to open travels as the message object; the caller's
                    // callback is not invoked here.
                    message.what = 18;
                    message.obj = mObject;
                    EventBus.getDefault().post(message);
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
                // The version gets a "v" prefix, and the update type is "strong" when ModoUtil
                // reports a forced update, otherwise "weak".
                bundle.putString("version", "v" + ModoUtil.getGoogleVersion());
                bundle.putString("updateType", ModoUtil.isForceUpdate() ? "strong" : "weak");
                return bundle;
            }

            @Override
            protected ReactRootView createRootView() {
                return new RNGestureHandlerEnabledRootView(ModoReactUpdateActivity.this);
            }
        };
    }

    @Override
    protected String getMainComponentName() {
        return "strongUp";
    }

    public interface OnResult {
        void chooseContinue();
    }

}
