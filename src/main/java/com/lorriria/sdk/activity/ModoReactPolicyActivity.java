/*
 * Shows the "agreement" React Native screen and reports the user's choice back through a static
 * callback set by open. Type 17 messages carry JSON whose "event" selects close, agree or reject.
 * Agree and reject also persist the choice as the "isAgreePolicy" flag, which the next launch
 * passes to the React side as its starting status. Each of the three handled events finishes the
 * screen.
 */
package com.lorriria.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactRootView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorriria.util.SPUtil;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

/**
 * React Native screen for the user agreement.
 */
public class ModoReactPolicyActivity extends ModoReactBaseActivity {

    /**
     * Static, so the callback from the latest open call is the one notified, even by an instance
     * started earlier.
     */
    private static PolicyActivity.PolicyCallBack mPolicyCallBack;

    public static void open(Context context, PolicyActivity.PolicyCallBack policyCallBack) {
        Intent intent = new Intent(context, ModoReactPolicyActivity.class);
        mPolicyCallBack = policyCallBack;
        startActivity(context, intent);
    }


    @Override
    protected void onEvenMainThread(int type, Object data) {
        if (type == 17) {
            JsonObject jsonInfo = new JsonParser().parse(data.toString()).getAsJsonObject();
            String event = jsonInfo.get("event").getAsString();
            switch (event) {
                case "agreementClose":
                    if (mPolicyCallBack != null) {
                        // Closing without a choice reports look(true) and leaves the stored flag
                        // unchanged.
                        mPolicyCallBack.look(true);
                    }
                    finish();
                    break;
                case "agreementAgree":
                    if (mPolicyCallBack != null) {
                        mPolicyCallBack.comfirm(true);
                    }
                    SPUtil.getInstance(this).putBoolean("isAgreePolicy", true);
                    finish();
                    break;
                case "agreementReject":
                    if (mPolicyCallBack != null) {
                        mPolicyCallBack.cancel(false);
                    }
                    // Reject stores false, so the next launch starts with status "reject".
                    SPUtil.getInstance(this).putBoolean("isAgreePolicy", false);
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
                Bundle bundle = getLanchBundle();
                boolean isAgreePolicy = SPUtil.getInstance(ModoReactPolicyActivity.this).getBoolean("isAgreePolicy");
                // The stored flag becomes a string for the React side: true gives "agree",
                // anything else "reject".
                bundle.putString("status", isAgreePolicy ? "agree" : "reject");
                return bundle;
            }

            @Override
            protected ReactRootView createRootView() {
                return new RNGestureHandlerEnabledRootView(ModoReactPolicyActivity.this);
            }
        };
    }

    @Override
    protected String getMainComponentName() {
        return "agreement";
    }
}
