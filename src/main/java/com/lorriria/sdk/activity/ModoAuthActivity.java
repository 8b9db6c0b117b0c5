package com.lorriria.sdk.activity;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * React Native screen of the identity check (real-name authentication) of the logged-in user,
 * whose token and user id are its launch options. It answers with authSuccess or authFail; leaving
 * the screen without an answer counts as a failure.
 */
public class ModoAuthActivity extends ModoReactBaseActivity {

    /**
     * Set by open() and read by the new instance; each open() replaces it.
     */
    private static ModoAuthCallback mCallback;

    public static void open(Context context, String token, String userId, String type, ModoAuthCallback callback) {
        mCallback = callback;
        Intent intent = new Intent(context, ModoAuthActivity.class);
        intent.putExtra("token", token);
        intent.putExtra("userId", userId);
        intent.putExtra("type", type);
        startActivity(context, intent);
    }

    @Override
    protected void onEvenMainThread(int type, Object data) {
        if (type == 17) {
            JsonObject jsonInfo = new JsonParser().parse(data.toString()).getAsJsonObject();
            switch (jsonInfo.get("event").getAsString()) {
                case "authSuccess":
                    answer(true);
                    break;
                case "authFail":
                    answer(false);
                    break;
            }
        }
    }

    private void answer(boolean success) {
        ModoAuthCallback callback = mCallback;
        mCallback = null;
        if (callback != null) {
            if (success) {
                callback.authSuc();
            } else {
                callback.authFail();
            }
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        answer(false);
    }

    @Override
    protected String getMainComponentName() {
        return "auth";
    }

    public interface ModoAuthCallback {
        void authSuc();

        void authFail();
    }
}
