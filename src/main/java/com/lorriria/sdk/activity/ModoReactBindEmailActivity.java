package com.lorriria.sdk.activity;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * React Native screen that binds an email address to the account ("bind") or removes it
 * ("cancleBind").
 */
public class ModoReactBindEmailActivity extends ModoReactBaseActivity {

    /**
     * Set by open() and read by the new instance; each open() replaces it.
     */
    private static ModoEventCallback mCallback;

    /**
     * The type and the flag reach the React screen as its launch options "type" and "flag".
     */
    public static void open(Context context, String type, ModoEventCallback callback, boolean flag) {
        mCallback = callback;
        Intent intent = new Intent(context, ModoReactBindEmailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("flag", flag);
        startActivity(context, intent);
    }

    @Override
    protected void onEvenMainThread(int type, Object data) {
        if (type == 17) {
            JsonObject jsonInfo = new JsonParser().parse(data.toString()).getAsJsonObject();
            switch (jsonInfo.get("event").getAsString()) {
                case "bindEmailSuccess":
                    JsonElement email = jsonInfo.get("email");
                    if (mCallback != null) {
                        mCallback.success(email == null || email.isJsonNull() ? "" : email.getAsString());
                    }
                    finish();
                    break;
                case "bindEmailClose":
                    if (mCallback != null) {
                        mCallback.fail();
                    }
                    finish();
                    break;
            }
        }
    }

    @Override
    protected String getMainComponentName() {
        return "bindEmail";
    }

    public interface ModoEventCallback {
        void success(String email);

        void fail();
    }
}
