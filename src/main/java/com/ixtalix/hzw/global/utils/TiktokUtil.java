/*
 * Static wrappers around the TikTok Business SDK. init configures the SDK and starts tracking, and
 * the track methods send install, launch or arbitrary named events. Every method catches Exception
 * and Error alike and only prints the stack trace, so an SDK failure never reaches the caller.
 */
package com.ixtalix.hzw.global.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.lorriria.driverlibrary.bean.TiktokBean;
import com.lorriria.driverlibrary.util.FirstStartUtil;
import com.tiktok.TikTokBusinessSdk;
import com.tiktok.appevents.base.EventName;
import com.tiktok.appevents.base.TTBaseEvent;

public class TiktokUtil {

    /**
     * 初始化tiktok
     */
    public static void init(Context application) {
        try {
            Log.d("tiktok", "init start");
            // The config gets the application context rather than the one passed in, so passing an
            // Activity does not keep that Activity in the config.
            TikTokBusinessSdk.TTConfig config = new TikTokBusinessSdk.TTConfig(application.getApplicationContext())
                    .setAppId("com.ixtalix.hzw.multilingual")//Bundle ID or Package Name
                    .setTTAppId("YOUR_TIKTOK_APP_ID");//tiktok 创建的应用ID
            TikTokBusinessSdk.initializeSdk(config);
            TikTokBusinessSdk.startTrack();
            Log.d("tiktok", "init end");
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * 安装游戏事件
     */
    public static void trackInstall(Context context) {
        try {
            Log.d("tiktok", "trackInstall start");
            //判断是否第一次打开，如果是才打点
            if (FirstStartUtil.getFirstStart(context)) {
                Log.d("tiktok", "trackInstalling");
                TikTokBusinessSdk.trackTTEvent(TTBaseEvent.newBuilder(EventName.INSTALL_APP.toString()).build());
            }
            Log.d("tiktok", "trackInstall end");
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    public static void trackLaunch() {
        try {
            Log.d("tiktok", "trackLaunch start");
            TikTokBusinessSdk.trackTTEvent(TTBaseEvent.newBuilder(EventName.LAUNCH_APP.toString()).build());
            Log.d("tiktok", "trackLaunch end");
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * 事件
     *
     * @param tiktokBean 事件名与属性
     */
    public static void sdk2Tiktok(TiktokBean tiktokBean) {
        try {
            Log.d("tiktok", "sdk2Tiktok start" + new Gson().toJson(tiktokBean));
            //将data中的字符串键值作为事件属性
            TTBaseEvent.Builder builder = TTBaseEvent.newBuilder(tiktokBean.event);
            // Only a LinkedTreeMap payload, the map type Gson builds for JSON objects, becomes
            // event properties; any other data type sends the event with no properties. For
            // example, data {"level": 3.0} adds the property level=3.0, while a plain string
            // payload is dropped.
            if (tiktokBean.data instanceof LinkedTreeMap) {
                for (Object key : ((LinkedTreeMap) tiktokBean.data).keySet()) {
                    // Keys that are not strings are skipped, and values are passed through
                    // unchanged, nested maps included.
                    if (key instanceof String) {
                        Object value = ((LinkedTreeMap) tiktokBean.data).get(key);
                        builder.addProperty((String) key, value);
                        Log.d("tiktok", "sdk2Tiktoking:" + key + "," + value);
                    }
                }
                TikTokBusinessSdk.trackTTEvent(builder.build());
            }else{
                TikTokBusinessSdk.trackTTEvent(builder.build());
            }
            Log.d("tiktok", "sdk2Tiktok end");
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
