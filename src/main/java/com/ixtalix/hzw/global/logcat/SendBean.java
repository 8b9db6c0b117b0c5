/*
 * Gathers a crash report with device, app and network details, and serializes its public fields to
 * JSON with Gson in toString. The constructor fills the device and app fields from helper classes
 * at construction time, so the timestamp marks when the object was built.
 */
package com.ixtalix.hzw.global.logcat;

import android.content.Context;

import com.google.gson.Gson;
import com.lorriria.driverlibrary.util.CommonUtil;
import com.lorriria.driverlibrary.util.DeviceUtil;
import com.lorriria.sdk.contents.ModoUtil;

public class SendBean {
    public long timestamp;//时间戳
    public String userId;//userId
    public String appId;//appId
    public String deviceId;//设备唯一标识
    public String platform;//Android
    public String deviceName;//设备名称
    public String phoneSystemVersion;//手机系统版本
    public String phoneSystemLang;//手机系统语言
    public String packageVersion;//包版本
    public String gameVersion;//游戏版本号
    public String networkType;//当前网络类型
    public String gameUrl;//游戏地址
    public String memoryState;//应用内存
    public int type;//日志类型
    public String errorMsg;//崩溃信息

    /**
     * Marked transient so Gson leaves the serializer out of the JSON. It is created on the first
     * toString call and then reused.
     */
    private transient Gson mGson;

    public SendBean(Context context, String userId, String viewUrl, String errorMsg) {
        this.userId = userId;
        gameUrl = viewUrl;
        this.errorMsg = errorMsg;
        appId = ModoUtil.getAppid();
        platform = "Android";
        networkType = DeviceUtil.getDeviceNetworkType(context);
        packageVersion = "v3.1.4";
        phoneSystemVersion = DeviceUtil.getBuildVersion();
        phoneSystemLang = CommonUtil.getSysLanguage(context);
        deviceName = DeviceUtil.getPhoneBrandModel();
        memoryState = DeviceUtil.getDeviceRam(context);
        deviceId = DeviceUtil.getDeviceId(context);
        gameVersion = ModoUtil.getGameVersion();
        timestamp = System.currentTimeMillis();
        // Every report built here has type 1 and the fixed package version set above.
        type = 1;
    }

    @Override
    public String toString() {
        if(null == mGson){
            mGson = new Gson();
        }
        return mGson.toJson(this);
    }
}
