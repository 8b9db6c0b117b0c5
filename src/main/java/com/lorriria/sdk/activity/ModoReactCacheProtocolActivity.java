package com.lorriria.sdk.activity;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * React Native screen of the privacy (cache) protocol for a region ("EU", "California" or "").
 * The listener decides when the screen closes: it is handed this screen as the context.
 */
public class ModoReactCacheProtocolActivity extends ModoReactBaseActivity {

    /**
     * Set by open() and read by the new instance; each open() replaces it.
     */
    private static ModoRNCacheProtocolListener mListener;

    public static void open(Context context, String area, ModoRNCacheProtocolListener listener) {
        mListener = listener;
        Intent intent = new Intent(context, ModoReactCacheProtocolActivity.class);
        intent.putExtra("area", area);
        startActivity(context, intent);
    }

    /**
     * {"event": "cacheProtocolAgree", "agree": region, "ageFlag": bool} reports the choice;
     * {"event": "cacheProtocolClose"} closes the protocol without one.
     */
    @Override
    protected void onEvenMainThread(int type, Object data) {
        if (type == 17) {
            JsonObject jsonInfo = new JsonParser().parse(data.toString()).getAsJsonObject();
            switch (jsonInfo.get("event").getAsString()) {
                case "cacheProtocolAgree":
                    if (mListener == null) {
                        finish();
                        break;
                    }
                    String agree = jsonInfo.has("agree") ? jsonInfo.get("agree").getAsString() : "";
                    boolean ageFlag = jsonInfo.has("ageFlag") && jsonInfo.get("ageFlag").getAsBoolean();
                    mListener.callback(this, data, agree, ageFlag);
                    break;
                case "cacheProtocolClose":
                    if (mListener == null) {
                        finish();
                        break;
                    }
                    mListener.finish(this, data);
                    break;
            }
        }
    }

    @Override
    protected String getMainComponentName() {
        return "cacheProtocol";
    }

    public interface ModoRNCacheProtocolListener {
        void callback(Context context, Object object, String agree, boolean ageFlag);

        void finish(Context context, Object object);
    }
}
