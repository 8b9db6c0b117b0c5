package com.lorriria.sdk.activity;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonParser;

/**
 * React Native screen that shows an error and offers to reload the app or repair the game files.
 */
public class ModoReactErrorToastActivity extends ModoReactBaseActivity {

    /**
     * Set by open() and read by the new instance; each open() replaces it.
     */
    private static ReactErrorToastCallback mCallback;

    /**
     * @param explain          the error text shown
     * @param shortcutQuestion "1" offers the repair shortcut, "0" does not
     */
    public static void open(Context context, String explain, String shortcutQuestion, ReactErrorToastCallback callback) {
        mCallback = callback;
        Intent intent = new Intent(context, ModoReactErrorToastActivity.class);
        intent.putExtra("explain", explain);
        intent.putExtra("shortcutQuestion", shortcutQuestion);
        startActivity(context, intent);
    }

    @Override
    protected void onEvenMainThread(int type, Object data) {
        if (type == 17) {
            String event = new JsonParser().parse(data.toString()).getAsJsonObject().get("event").getAsString();
            switch (event) {
                case "reloadApp":
                    finish();
                    if (mCallback != null) {
                        mCallback.reloadApp();
                    }
                    break;
                case "repair":
                    finish();
                    if (mCallback != null) {
                        mCallback.repair();
                    }
                    break;
            }
        }
    }

    @Override
    protected String getMainComponentName() {
        return "errorToast";
    }

    public interface ReactErrorToastCallback {
        void reloadApp();

        void repair();
    }
}
