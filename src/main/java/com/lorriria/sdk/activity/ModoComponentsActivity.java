package com.lorriria.sdk.activity;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * React Native screen that shows the component the game names in data (launch option "data"),
 * e.g. the authorised login; "flag" is handed on as given. The screen answers with
 * componentsSuccess (its "data" goes back to the caller) or componentsClose.
 */
public class ModoComponentsActivity extends ModoReactBaseActivity {

    /**
     * Set by open() and read by the new instance; each open() replaces it.
     */
    private static ModoEventCallback mCallback;

    public static void open(Context context, String data, ModoEventCallback callback, boolean flag) {
        mCallback = callback;
        Intent intent = new Intent(context, ModoComponentsActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("flag", flag);
        startActivity(context, intent);
    }

    @Override
    protected void onEvenMainThread(int type, Object data) {
        if (type == 17) {
            JsonObject jsonInfo = new JsonParser().parse(data.toString()).getAsJsonObject();
            switch (jsonInfo.get("event").getAsString()) {
                case "componentsSuccess":
                    JsonElement result = jsonInfo.get("data");
                    if (mCallback != null) {
                        mCallback.success(result == null || result.isJsonNull() ? null : result.toString());
                    }
                    finish();
                    break;
                case "componentsClose":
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
        return "components";
    }

    public interface ModoEventCallback {
        void success(Object message);

        void fail();
    }
}
