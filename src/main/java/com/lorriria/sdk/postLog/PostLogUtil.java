/*
 * 游戏错误日志上报：把错误和设备、加载诊断一起发到 SDK 的客户端日志接口。
 */
package com.lorriria.sdk.postLog;

import android.content.Context;

import com.lorriria.sdk.contents.ModoUtil;
import com.lorriria.sdk.http.ModoLoginHttp;

import org.json.JSONObject;

public class PostLogUtil {

    /**
     * Puts each argument under a key of the same name, and org.json drops a key whose value is
     * null, so a null error sends no error key at all; otherMessage goes as a string, so any bean
     * must be serialised first.
     */
    public static void postLog(Context context, String appId, String gameUrl, String platform, String networkType, String appVersion,
                               String osVersion, String language, String deviceName, String ram, String otherMessage,
                               String deviceId, String error) {
        try {
            JSONObject log = new JSONObject();
            log.put("appId", appId);
            log.put("gameUrl", gameUrl);
            log.put("platform", platform);
            log.put("networkType", networkType);
            log.put("appVersion", appVersion);
            log.put("osVersion", osVersion);
            log.put("language", language);
            log.put("deviceName", deviceName);
            log.put("ram", ram);
            log.put("otherMessage", otherMessage);
            log.put("deviceId", deviceId);
            log.put("error", error);
            // The JSON is flattened to one string before upload, with a result callback built by
            // ModoUtil.logOnly from the name uploadClientLog.
            ModoLoginHttp.getInstance().uploadClientLog(context, log.toString(), ModoUtil.logOnly("uploadClientLog"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
