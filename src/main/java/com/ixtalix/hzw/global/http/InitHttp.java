/*
 * Builds JSON request bodies that describe the app, the device and the language settings, then
 * posts them through BaseHttp. The init and report calls post to a single URL. The package-config
 * query first turns a list of base URLs into endpoint URLs. It then either tries a stored
 * preferred domain and falls back to racing the whole list on any failure, or races the list
 * straight away. Versions are sent in the fixed-width numeric form produced by getVersionNum.
 */
package com.ixtalix.hzw.global.http;

import android.content.Context;
import android.util.Log;

import com.lorriria.driverlibrary.util.BestCDNUtil;
import com.lorriria.driverlibrary.util.DeviceUtil;
import com.lorriria.driverlibrary.util.FirstStartUtil;
import com.lorriria.sdk.contents.ModoContents;
import com.lorriria.sdk.contents.ModoUtil;
import com.lorriria.sdk.util.PhoneUtils;

import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化任务相关接口
 */
public class InitHttp {
    private static final String TAG = "InitHttp";
    private static final boolean isRequestTypePost = true;

    public static void queryInitUrl(Context context,String sysLang, String deviceId, String lastTimeGameId,String userLanguage,BaseHttp.RequestCallback callback){

        JSONObject jsonObject = new JSONObject();
        // A JSONException skips the remaining fields, but the request is still sent with whatever
        // was set before it. fallback is null, so failures go straight to callback.
        try {
            jsonObject.put("packageName", "com.ixtalix.hzw.multilingual");
            jsonObject.put("version", getVersionNum());
            jsonObject.put("language", "zh");
            jsonObject.put("platform", "android");
            jsonObject.put("sysLanguage", sysLang);
            jsonObject.put("userLanguage", userLanguage);
            jsonObject.put("channelLanguage", "zh");
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("lastTimeGameId",lastTimeGameId);
            jsonObject.put("simCountryCode", PhoneUtils.getSimCountryIso(context));
            jsonObject.put("networkCountryCode",PhoneUtils.getNetworkCountryIso(context));

            JSONObject equipmentInfo = new JSONObject();
            equipmentInfo.put("equipmentModel", DeviceUtil.getPhoneModel());
            equipmentInfo.put("equipmentBrand", DeviceUtil.getPhoneBrand());
            equipmentInfo.put("deviceId", deviceId);
            equipmentInfo.put("os", "android");
            equipmentInfo.put("osVersion", DeviceUtil.getBuildVersion());
            equipmentInfo.put("cpuType",DeviceUtil.getDeviceCpu());
            equipmentInfo.put("ram",DeviceUtil.getDeviceRam(context));
            // Screen dimensions are sent as strings, not numbers.
            equipmentInfo.put("screenHeight",String.valueOf(DeviceUtil.deviceHeight(context)));
            equipmentInfo.put("screenWidth",String.valueOf(DeviceUtil.deviceWidth(context)));
            equipmentInfo.put("netWorkType",DeviceUtil.getDeviceNetworkType(context));

            jsonObject.put("equipmentInfo", equipmentInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A fixed endpoint: unlike queryPackageConfig, this call never uses cached or stored
        // domains.
        String urlObject = "https://api.sample-host.example/pack/init";
        BaseHttp.okhttpRequestPost(context, urlObject, RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString()),callback,null);
    }

    /**
     * 转换：版本号 1.2.3 转换为: 1 002 003
     */
    public static String getVersionNum () {
        // The split takes a regex, hence the escaped dot. Tracing "3.4.3": it becomes
        // ["3","4","3"], the major part is kept unpadded, and the other two are padded to "004"
        // and "003", giving "3004003". Any parts after the third are ignored.
        String[] parts = "3.4.3".split("\\.");
        return parts[0]+getVersionCode(parts[1])+getVersionCode(parts[2]);
    }
    // 左侧补0至三位
    private static String getVersionCode (String ver){
        // For example, "7" becomes "007" and "12" becomes "012". Strings of any other length,
        // including empty ones and those of four or more characters, are returned unchanged, so
        // the result is not always three digits.
        int len = ver.length();
        switch (len){
            case 2:
                ver = "0"+ ver;
                break;
            case 1:
                ver = "00"+ ver;
                break;
            default:
                break;
        }
        return ver;
    }

    /**
     * * 查询包配置
     * @param context
     * @param sysLang
     * @param deviceId
     * @param lastTimeGameId
     * @param userLanguage
     * @param session0
     * @param callback
     */
    public static void queryPackageConfig(Context context, String sysLang, String deviceId, String lastTimeGameId, String userLanguage, String session0, BaseHttp.RequestCallback callback){
        //拼接域名(先从CDN缓存中取出,没有就从ModoContents取) 和接口
        String connectApi = "/pack/queryPackageConfig";
        // The return value is discarded; only the list in BASE_PACK_URL_ARRAY is used below.
        ModoUtil.getBasePackUrl();
        List<String> listUrl = ModoContents.BASE_PACK_URL_ARRAY;

        //如果有CDN缓存则覆盖原URL
        if (!BestCDNUtil.getCDNListFromCache(context).isEmpty()){
            Log.d(TAG, "CDN缓存覆盖自带域名");
            listUrl = BestCDNUtil.getCDNListFromCache(context);

        }

        // Appends the endpoint path to each base URL without doubling the slash: a URL ending in
        // "/" gets "pack/queryPackageConfig", any other gets "/pack/queryPackageConfig". Entries
        // are replaced with set(), so the list must be mutable. The loop stops at the first entry
        // that already ends with the path, and entries after it are left as they are.
        for (int i=0; i<listUrl.size(); i++){
            if (!listUrl.get(i).endsWith(connectApi)){
                if (listUrl.get(i).endsWith("/")){
                    listUrl.set(i, listUrl.get(i)+connectApi.substring(1));
                }else {
                    listUrl.set(i, listUrl.get(i)+connectApi);
                }
            }else {
                break;
            }
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("packageName", context.getPackageName());
            jsonObject.put("language", "zh");
            jsonObject.put("platform", "android");
            jsonObject.put("sysLanguage", sysLang);
            jsonObject.put("userLanguage", userLanguage);
            jsonObject.put("simCountryCode",PhoneUtils.getSimCountryIso(context));
            jsonObject.put("networkCountryCode",PhoneUtils.getNetworkCountryIso(context));
            jsonObject.put("isp", PhoneUtils.getSimOperatorName(context));
            jsonObject.put("version", getVersionNum());
            jsonObject.put("storeCountryCode",PhoneUtils.getGooglePlayStoreCountry(context));
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("lastTimeGameId",lastTimeGameId);
            jsonObject.put("session0", session0);
            jsonObject.put("timeZone", DeviceUtil.getTimeZone());
            // The time of this call in milliseconds.
            jsonObject.put("appStartTime",System.currentTimeMillis());
            jsonObject.put("egretNativeSupportVersion", "2.0.1");
            jsonObject.put("is_first_start", FirstStartUtil.getFirstStart(context));

            JSONObject equipmentInfo = new JSONObject();
            equipmentInfo.put("equipmentModel", DeviceUtil.getPhoneModel());
            equipmentInfo.put("equipmentBrand", DeviceUtil.getPhoneBrand());
            equipmentInfo.put("os", "android");
            equipmentInfo.put("osVersion", DeviceUtil.getBuildVersion());
            equipmentInfo.put("cpuType", DeviceUtil.getDeviceCpu());
            equipmentInfo.put("ram", DeviceUtil.getDeviceRam(context));
            equipmentInfo.put("screenHeight",String.valueOf(DeviceUtil.deviceHeight(context)));
            equipmentInfo.put("screenWidth",String.valueOf(DeviceUtil.deviceWidth(context)));
            equipmentInfo.put("netWorkType",DeviceUtil.getDeviceNetworkType(context));
            jsonObject.put("equipmentInfo", equipmentInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());
        //优先使用存储的最优域名
        String bestDomain = BestCDNUtil.getBestCDNByFullDomain(context);
        if (bestDomain!=null){
            if (bestDomain.endsWith("/")){
                bestDomain = bestDomain+ connectApi.substring(1);
            }else {
                bestDomain = bestDomain + connectApi;
            }
            // This copy exists because listUrl may be reassigned above, and only effectively final
            // locals can be captured by the anonymous class.
            List<String> finalListUrl = listUrl;
            // failed() never calls this fallback's success. Its fail runs on any failure of the
            // single request, and callback gets no failure report from that request, so the caller
            // hears only the race's outcome.
            BaseHttp.okhttpRequestPost(context, bestDomain,body, callback, new BaseHttp.RequestCallback() {
                @Override
                public void success(String result) {
                }
                @Override
                public void fail(String msg) {
                    Log.e(TAG,"历史域名连接失败！重新并发请求");
                    // 使存储的最优域名过期，再重新发起请求
                    BestCDNUtil.setExpiredTime(context,-1L);
                    // 重新并发请求其他CDN路线
                    BaseHttp.okhttpRequestPostAsync(context, finalListUrl, body, callback);

                }
            });
        }else {
            //对cdnList 并发请求，最先成功响应的域名存为最优域名
            BaseHttp.okhttpRequestPostAsync(context, listUrl, body,callback);
        }
    }

    public static void reportEventObject(Context context, String event, String session0, Map<String, Object> eventValueMap,BaseHttp.RequestCallback callback){
        //拼接域名和接口
        String urlObject = ModoUtil.getBasePackUrl() + "pack/report";

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("packageName", "com.ixtalix.hzw.multilingual");
            jsonObject.put("session0", session0);
            jsonObject.put("event", event);
            // The event fields are added last, so a map key named "event", "session0" or
            // "packageName" overwrites the value set above.
            jsonObject = setMapValue(jsonObject,eventValueMap);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        BaseHttp.okhttpRequestPost(context, urlObject, RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString()),callback,null);
    }

    /**
     * Copies each entry into jsonObject in place and returns the same object. A JSONException
     * stops the copy partway, and entries already put are kept. A null map value removes the key
     * instead of storing null.
     */
    public static JSONObject setMapValue (JSONObject jsonObject,Map<String,Object> eventValueMap){
        try {
            for (String key : eventValueMap.keySet()) {
                jsonObject.put(key,eventValueMap.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
