package com.lorriria.sdk.activity;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * React Native screen asking the player to allow notifications.
 */
public class ModoReactPushAuthActivity extends ModoReactBaseActivity {

    /**
     * Set by open() and read by the new instance; each open() replaces it.
     */
    private static PushAuthListener mPushAuthListener;

    public static void open(Context context, PushAuthListener pushAuthListener) {
        mPushAuthListener = pushAuthListener;
        startActivity(context, new Intent(context, ModoReactPushAuthActivity.class));
    }

    /**
     * The screen answers with {"event": "pushAuth", "status": ...}; the status goes to the
     * listener and the screen closes.
     */
    @Override
    protected void onEvenMainThread(int type, Object data) {
        if (type == 17) {
            JsonObject jsonInfo = new JsonParser().parse(data.toString()).getAsJsonObject();
            if ("pushAuth".equals(jsonInfo.get("event").getAsString())) {
                JsonElement status = jsonInfo.get("status");
                if (mPushAuthListener != null) {
                    mPushAuthListener.onCallback(status == null || status.isJsonNull() ? "" : status.getAsString());
                }
                finish();
            }
        }
    }

    @Override
    protected String getMainComponentName() {
        return "pushAuth";
    }

    public interface PushAuthListener {
        void onCallback(String result);
    }
}
