/*
 * Wraps the SDK's backend requests. Each public method combines its arguments with shared values
 * read from ModoUtil at call time (app id, clid, area, session token) and with the fixed platform
 * and version strings. It packs them as separate arguments, a request bean or a hand-built JSON
 * body, then enqueues the matching ModoLoginService call with the caller's Retrofit callback. All
 * methods share one lazily built Retrofit and service proxy held by the singleton. Calls are
 * asynchronous: each method returns at once, and results arrive only through the callback.
 */
package com.lorriria.sdk.http;

import android.content.Context;

import com.adjust.sdk.Adjust;
import com.ixtalix.hzw.global.http.BaseHttp;
import com.lorriria.driverlibrary.bean.AccountBean;
import com.lorriria.driverlibrary.bean.ModoConfigBean;
import com.lorriria.driverlibrary.util.CommonUtil;
import com.lorriria.sdk.activity.ModoMainActivity;
import com.lorriria.sdk.bean.AddRoleLoginBean;
import com.lorriria.sdk.bean.AdjustInfoBean;
import com.lorriria.sdk.bean.CommonBean;
import com.lorriria.sdk.bean.ConfigBean;
import com.lorriria.sdk.bean.DeviceBean;
import com.lorriria.sdk.bean.GoogleInitModel;
import com.lorriria.sdk.bean.GoogleOrderInitBean;
import com.lorriria.sdk.bean.GoogleOrderModel;
import com.lorriria.sdk.bean.GooglePayModel;
import com.lorriria.sdk.bean.GooglePayUploadOrderBean;
import com.lorriria.sdk.bean.GooglePlayBean;
import com.lorriria.sdk.bean.LoginAppIdBean;
import com.lorriria.sdk.bean.ModoBaseJson;
import com.lorriria.sdk.bean.ModoUserinfo;
import com.lorriria.sdk.bean.OrderBean;
import com.lorriria.sdk.bean.OrderInitBean;
import com.lorriria.sdk.bean.OrderInitModel;
import com.lorriria.sdk.bean.ReportEventBean;
import com.lorriria.sdk.bean.RoleBean;
import com.lorriria.sdk.bean.TokenCheckModel;
import com.lorriria.sdk.bean.UploadPayOrderModel;
import com.lorriria.sdk.bean.VersionBean;
import com.lorriria.sdk.contents.ModoUtil;
import com.lorriria.sdk.util.BASE64Encoder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Keeps no per-request state, so a value changed in ModoUtil is picked up by the next request
 * without rebuilding anything.
 */
public class ModoLoginHttp {

    /**
     * Platform value sent with almost every request; recordFbBind writes its own lowercase literal
     * instead of this constant.
     */
    public static final String mPlatform = "Android";
    /**
     * Built once from ModoUtil.getBaseUrl() and then reused, so a base URL change only takes
     * effect after setRetrofit or reSetRetrofit.
     */
    private Retrofit mRetrofit;
    /**
     * A Retrofit proxy keeps using the Retrofit it was created from, so this field must be cleared
     * whenever mRetrofit is replaced; reSetRetrofit clears both together.
     */
    private ModoLoginService mModoLoginService;

    /**
     * Private so every caller goes through getInstance and shares the cached Retrofit.
     */
    private ModoLoginHttp() {
    }

    private static ModoLoginHttp mInstance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ModoLoginHttp getInstance() {
        if (mInstance == null) {
            mInstance = new ModoLoginHttp();
        }
        return mInstance;
    }

    /**
     * The context is only used when the proxy is first built; later calls ignore it, so the OkHttp
     * client keeps whatever the first context configured.
     */
    private ModoLoginService getService(Context context) {
        if (mModoLoginService == null) {
            mModoLoginService = getRetrofit(context).create(ModoLoginService.class);
        }
        return mModoLoginService;

    }

    /**
     * Lazily builds against the current ModoUtil.getBaseUrl(); Retrofit rejects a base URL that
     * does not end in "/", so that value must keep its trailing slash.
     */
    private Retrofit getRetrofit(Context context) {
        if (mRetrofit == null) {
            mRetrofit = setRetrofit(context, ModoUtil.getBaseUrl());
        }
        return mRetrofit;
    }

    /**
     * Replaces the cached Retrofit with one using Gson conversion and the shared OkHttp client.
     * mModoLoginService is left as it is, so an already built proxy still points at the old
     * instance until reSetRetrofit clears it.
     */
    public Retrofit setRetrofit(Context context, String baseUrl) {
        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                //GsonConverterFactory.create()：配置解析器（Gson解析）
                .addConverterFactory(GsonConverterFactory.create())
                .client(BaseHttp.getOkHttpClient(context))
                .build();
        return mRetrofit;
    }

    /**
     * After this, the next request rebuilds both objects from ModoUtil.getBaseUrl(), using the
     * context passed to that request.
     */
    public void reSetRetrofit() {
        mModoLoginService = null;
        mRetrofit = null;
    }


    //发送验证码
    public void sendSms(Context context, String phoneId, Callback<ModoBaseJson> callback) {
        // The app id comes from ModoUtil rather than from the caller, so it has to be set before
        // an SMS code is requested.
        getService(context).sendSms(mPlatform, "v3.4.3", phoneId, ModoUtil.getAppid()).enqueue(callback);
    }

    //手机号登录
    public void loginByPhone(Context context, String phone, String password, String smsCode, String areaCode, Callback<ModoBaseJson<ModoUserinfo>> callback) {
        // The area code is URL-encoded before sending, so "+86" goes out as "%2B86". UTF-8 is
        // always supported, so the catch is not expected to run; if it did, the raw value would be
        // sent.
        try {
            areaCode = URLEncoder.encode(areaCode, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        getService(context).loginByPhone(mPlatform, "v3.4.3", phone, password, smsCode, areaCode, ModoUtil.getClid()).enqueue(callback);
    }

    // 账号注册
    public void registerByAccount(Context context, String account, String password, String email, String channel, Callback<ModoBaseJson<ModoUserinfo>> callback) {
        // The password bytes (platform default charset) go through BASE64Encoder, and only that
        // result is sent. A null password throws before any request is made.
        BASE64Encoder encoder = new BASE64Encoder();
        String base64password = encoder.encode(password.getBytes());
        getService(context).registerByAccount(mPlatform, "v3.4.3", account, base64password, email, ModoUtil.getClid(), channel).enqueue(callback);
    }

    // 账号登陆
    public void loginByAccount(Context context, String account, String password, String email, String channel, Callback<ModoBaseJson<ModoUserinfo>> callback) {
        // Uses the same password encoding as registerByAccount, so the server receives both in the
        // same form.
        BASE64Encoder encoder = new BASE64Encoder();
        String base64password = encoder.encode(password.getBytes());
        getService(context).loginByAccount(mPlatform, "v3.4.3", account, base64password, email, ModoUtil.getClid(), channel).enqueue(callback);
    }

    // 匿名登陆
    public void anonymous(Context context, String channel, Callback<ModoBaseJson<ModoUserinfo>> callback) {
        // Anonymous login is keyed on the device id from ModoMainActivity rather than on any
        // caller-supplied credential.
        String deviceId = ModoMainActivity.getDeviceId(context);
        getService(context).anonymous(mPlatform, "v3.4.3", channel, ModoUtil.getClid(), deviceId).enqueue(callback);
    }

    //获取app配置
    public void queryConfig(Context context, String game_id, Callback<ModoConfigBean> callback) {
        // Area and clid are read from ModoUtil here, so they must be set before configuration is
        // queried.
        getService(context).queryConfig(mPlatform, game_id, "v3.4.3", ModoUtil.getmArea(), ModoUtil.getClid()).enqueue(callback);
    }

    //获取app配置RN
    public void queryConfigRN(Context context, String game_id, Callback<ModoConfigBean> callback) {
        // Carries the same values as queryConfig, but packed into one ConfigBean instead of
        // separate arguments.
        ConfigBean configBean = new ConfigBean();
        configBean.setAppId(game_id);
        configBean.setArea(ModoUtil.getmArea());
        configBean.setPlatform(mPlatform);
        configBean.setClid(ModoUtil.getClid());
        configBean.setVersion("v3.4.3");
        getService(context).queryConfigRN(configBean).enqueue(callback);
    }

    //游戏登录接口
    public void auth(Context context, String modoId, String modoToken, String appid, Callback<ModoBaseJson> callback) {
        // Unlike most calls, the app id here comes from the caller rather than from ModoUtil.
        getService(context).auth(mPlatform, "v3.4.3", modoId, modoToken, appid).enqueue(callback);
    }

    //微信登录行
    public void wxLogin(Context context, String code, String userName, String avatar, String openId, String userId, String extra, Callback<ModoBaseJson<ModoUserinfo>> callback) {
        getService(context).wxLogin(mPlatform, "v3.4.3", code, userName, avatar, openId, userId, extra, ModoUtil.getClid()).enqueue(callback);
    }

    //Facebook登录
    public void fbLogin(Context context, String appId, String nickName, String accessToken, String userId, Callback<ModoBaseJson<ModoUserinfo>> callback) {
        // Builds the JSON by hand. A JSONException is only logged, and the partly filled object is
        // still sent. Putting a null value removes the key, so a null nickName is left out rather
        // than sent as null.
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            json.put("appId", appId);
            json.put("clid", ModoUtil.getClid());
            json.put("nickName", nickName);
            json.put("platform", mPlatform);
            json.put("pkVersion", "v3.4.3");
            json.put("accessToken", accessToken);
            json.put("phoneModel", CommonUtil.getPhoneModel());
            json.put("osVersion", CommonUtil.getSystemVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent as a raw UTF-8 JSON body, so Gson conversion does not apply to this request.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json.toString());
        getService(context).fbLogin(body).enqueue(callback);
    }

    //Google登录
    public void googleLogin(Context context, String clid, String userId, String nickName, String accessToken, String extra, Callback<ModoBaseJson<ModoUserinfo>> callback) {
        // Both the caller's clid (first argument) and ModoUtil.getClid() (last argument) are
        // passed, and they may differ.
        getService(context).googleLogin(clid, mPlatform, "v3.4.3", userId, nickName, accessToken, extra, ModoUtil.getClid()).enqueue(callback);
    }

    //检测device id
    public void postDevice(Context context, String channelId, String token, int type, String deviceId, String deviceName, Callback<ModoBaseJson> callback) {
        getService(context).postDevice(channelId, mPlatform, "v3.4.3", token, type, deviceId, deviceName).enqueue(callback);
    }

    public void postDeviceRN(Context context, String channelId, String token, int type, String deviceId, String deviceName, Callback<ModoBaseJson> callback) {
        // The version string fills two constructor slots; the token travels as a separate argument
        // beside the bean, not inside it.
        DeviceBean deviceBean = new DeviceBean(channelId, mPlatform, "v3.4.3", "v3.4.3", type, deviceId, deviceName);
        getService(context).postDeviceRN(deviceBean, token).enqueue(callback);
    }

    //角色上报
    public void addRole(Context context, String channelId, String token, int serverId, String categroy, String roleName, Callback<ModoBaseJson> callback) {
        // Argument order differs from addRoleRN: token comes before the version string, and the
        // platform comes last.
        getService(context).addRole(channelId, token, "v3.4.3", serverId, categroy, roleName, mPlatform).enqueue(callback);
    }

    //角色上报RN
    public void addRoleRN(Context context, String channelId, String token, int serverId, String categroy, String roleName, Callback<ModoBaseJson> callback) {
        // The bean has no role name; roleName is passed separately to the service.
        RoleBean roleBean = new RoleBean(channelId, token, "v3.4.3", serverId, categroy, mPlatform);
        getService(context).addRoleRN(roleBean, roleName).enqueue(callback);
    }

    //设备激活上报
    public void deviceActive(Context context, String channelId, int type, String deviceId, Callback<ModoBaseJson> callback) {
        getService(context).deviceActive(channelId, mPlatform, "v3.4.3", type, deviceId).enqueue(callback);
    }

    //设备激活上报
    public void deviceActiveRN(Context context, String channelId, int type, String deviceId, Callback<ModoBaseJson> callback) {
        DeviceBean deviceBean;
        Call<ModoBaseJson> activeRN;
        // Adjust.getAttribution() is checked first. When attribution exists, the bean also carries
        // it and the system language. Otherwise the shorter constructor leaves both out. The token
        // always comes from ModoUtil, not from a parameter.
        if (Adjust.getAttribution() != null) {
            deviceBean = new DeviceBean(channelId, mPlatform, "v3.4.3", "v3.4.3", type, deviceId, null, Adjust.getAttribution(), CommonUtil.getSysLanguage(context));
            activeRN = getService(context).deviceActiveRN(deviceBean, ModoUtil.getToken());
        } else {
            deviceBean = new DeviceBean(channelId, mPlatform, "v3.4.3", "v3.4.3", type, deviceId, null);
            activeRN = getService(context).deviceActiveRN(deviceBean, ModoUtil.getToken());
        }
        // Both branches differ only in the bean, so the call is enqueued once here.
        activeRN.enqueue(callback);
    }

    //谷歌支付获取orderId
    public void googleInit(Context context, String appId, Callback<ModoBaseJson<GoogleInitModel>> callback) {
        getService(context).googleInit(appId, mPlatform).enqueue(callback);
    }

    //谷歌支付获取orderId,RN
    public void googleInitRN(Context context, String appId, Callback<ModoBaseJson<GoogleInitModel>> callback) {
        // Carries the same values as queryConfigRN, sent to the Google Play init endpoint instead.
        ConfigBean configBean = new ConfigBean();
        configBean.setAppId(appId);
        configBean.setArea(ModoUtil.getmArea());
        configBean.setPlatform(mPlatform);
        configBean.setClid(ModoUtil.getClid());
        configBean.setVersion("v3.4.3");
        getService(context).googleInitRN(configBean).enqueue(callback);
    }

    //谷歌支付验证
    public void googlePay(Context context, String token, String appId, String googlePay, Callback<GooglePayModel> callback) {
        // googlePay must already be a serialized JSON string; it is sent unchanged as the body.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), googlePay);
        getService(context).googlePaySuccess(token, appId, requestBody).enqueue(callback);
    }

    //谷歌支付验证,RN
    public void googlePayRN(Context context, String token, String appId, String googlePay, Callback<GooglePayModel> callback) {
        // The caller's token goes inside GooglePlayBean, while the ModoUtil session token is
        // passed beside it; the two may hold different values.
        GooglePlayBean googlePlayBean = new GooglePlayBean(googlePay, appId, token, "v3.4.3");
        getService(context).googlePaySuccessRN(googlePlayBean, ModoUtil.getToken()).enqueue(callback);
    }

    //谷歌支付上传订单信息
    public void uploadPayOrder(Context context, String receiptData, String userId, String appId, String serial, ArrayList<OrderBean> orderList, Callback<UploadPayOrderModel> callback) {
        // The order list goes into the bean together with the receipt, user, app id and serial;
        // the session token travels separately.
        GooglePayUploadOrderBean googlePayUploadOrderBean = new GooglePayUploadOrderBean(receiptData, userId, appId, serial, orderList);
        getService(context).uploadPayOrde(googlePayUploadOrderBean, ModoUtil.getToken()).enqueue(callback);
    }

    //通知订单成功
    public void paySuccess(Context context, String remindBody, Callback<GooglePayModel> callback) {
        // remindBody must already be a JSON string; no fields are added here.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), remindBody);
        getService(context).paySuccess(body).enqueue(callback);
    }

    //生成订单
    public void orderInit(Context context, String amount, String client, String currency, String game_id, String
            notify_url, Long productId, String Password, String out_order_no, String product_name, String product_desc, String
                                  product_period, int payType, String serial, Long serverId, String sign, String sign_type, String submit_time, String
                                  uid, String timeStamp, String token, Callback<OrderInitModel> callback) {
        // Forwards all twenty values in this exact order. Most are Strings, so swapping two would
        // still compile, and the order must match the service method's parameter list.
        getService(context).orderInit(amount, client, currency, game_id, notify_url, productId, Password, out_order_no, product_name, product_desc, product_period, payType, serial, serverId, sign, sign_type, submit_time, uid, timeStamp, token).enqueue(callback);
    }

    //生成订单RN
    public void orderInitRN(Context context, String amount, String currency, String serial, String uid, String product_desc, String clid, String game_id, String out_order_no, String notify_url, String token, String sign_type, int payType, String sign, Long productId, String product_name, String submit_time, String product_period, String appId, String roleId, String extra, Callback<OrderInitModel> callback) {
        // Every value except token goes into OrderInitBean in this method's parameter order; the
        // token travels separately.
        getService(context).orderInitRN(new OrderInitBean(amount, currency, serial, uid, product_desc, clid, game_id, out_order_no, notify_url, sign_type, payType, sign, productId, product_name, submit_time, product_period, appId, roleId, extra), token).enqueue(callback);
    }

    //谷歌支付信息上报，用来防止落单
    public void googleOrderInit(Context context, String categroy, String channelId, String token, Callback<GoogleOrderModel> callback) {
        getService(context).googleOrderInit(categroy, channelId, token).enqueue(callback);
    }

    //谷歌支付信息上报，用来防止落单,RN
    public void googleOrderInitRN(Context context, String categroy, String token, String channelId, Callback<GoogleOrderModel> callback) {
        // Token comes before channelId here, the reverse of googleOrderInit, so callers must not
        // swap them. Only channelId and the version go into the bean.
        getService(context).googleOrderInitRN(new GoogleOrderInitBean(channelId, "v3.4.3"), token).enqueue(callback);
    }

    //获取支付方式信息
    public void tokenCheck(Context context, String token, Integer countryCode, Callback<TokenCheckModel> callback) {
        // countryCode is a boxed Integer, so a null can be passed straight through to the service.
        getService(context).tokenCheck(token, ModoUtil.getAppid(), ModoUtil.getClid(), "v3.4.3", countryCode).enqueue(callback);
    }

    //获取支付方式信息
    public void tokenCheckRN(Context context, String token, Integer countryCode, Callback<TokenCheckModel> callback) {
        // Carries the same values as tokenCheck plus the platform string.
        getService(context).tokenCheckRN(token, mPlatform, ModoUtil.getAppid(), ModoUtil.getClid(),
                "v3.4.3", countryCode).enqueue(callback);
    }

    /**
     * The caller's token argument goes in as accessToken, while the SDK session token from
     * ModoUtil fills the token field.
     */
    public void fbBind(Context context, String token, String userId, Callback<ModoBaseJson> callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("facebookUserId", userId);
            json.put("appId", ModoUtil.getAppid());
            json.put("token", ModoUtil.getToken());
            json.put("accessToken", token);
            json.put("phoneModel", CommonUtil.getPhoneModel());
            json.put("osVersion", CommonUtil.getSystemVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json.toString());
        getService(context).fbBind(body).enqueue(callback);
    }

    /**
     * channelId fills thirdOpenId, the token argument fills result, and payType fills recordType;
     * the session token and app id come from ModoUtil.
     */
    public void recordFbBind(Context context, String thirdAppId, String channelId, String token, int payType, Callback<ModoBaseJson> callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("token", ModoUtil.getToken());
            json.put("appId", ModoUtil.getAppid());
            json.put("thirdAppId", thirdAppId);
            json.put("thirdOpenId", channelId);
            json.put("result", token);
            json.put("platform", "android");
            json.put("thirdPlatform", "Facebook");
            json.put("recordType", payType);
            json.put("phoneModel", CommonUtil.getPhoneModel());
            json.put("osVersion", CommonUtil.getSystemVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json.toString());
        getService(context).recordFbBind(body).enqueue(callback);
    }

    /**
     * The body holds only the app id and session token, both from ModoUtil, so the query depends
     * on login having already set them.
     */
    public void queryFbBind(Context context, Callback<ModoBaseJson> callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("appId", ModoUtil.getAppid());
            json.put("token", ModoUtil.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json.toString());
        getService(context).querryFbBind(body).enqueue(callback);
    }

    public void queryFbBindRN(Context context, Callback<ModoBaseJson> callback) {
        // Sends only the session token, with no JSON body built here.
        getService(context).querryFbBindRN(ModoUtil.getToken()).enqueue(callback);
    }

    public void getAccount(Context context, Callback<ModoBaseJson> callback) {
        // Sends a freshly built AccountBean; the account is identified by the session token.
        getService(context).getAccount(new AccountBean(), ModoUtil.getToken()).enqueue(callback);
    }

    public void addRoleLogin(Context context, String appId, String rolelevel, String serverId, String roleName, String roleid, String vipLevel, String rMB_VIP, String rMB_Gold, String adid, Callback<ModoBaseJson> callback) {
        // All role fields, levels included, are passed as Strings exactly as received.
        AddRoleLoginBean addRoleLoginBean = new AddRoleLoginBean(appId, rolelevel, serverId, roleName, roleid, vipLevel, rMB_VIP, rMB_Gold, adid);
        getService(context).addRoleLogin(addRoleLoginBean, ModoUtil.getToken()).enqueue(callback);
    }

    public void loginByAppId(Context context, String appId, String token, long modoId, String sign, String adid, String modoToken,
                             int areaCode, Callback<TokenCheckModel> callback) {
        // token goes inside the bean, while modoToken travels as the separate argument, so the two
        // must not be swapped.
        LoginAppIdBean loginAppIdBean = new LoginAppIdBean(appId, token, modoId, sign, adid, areaCode);
        getService(context).loginByAppId(loginAppIdBean, modoToken).enqueue(callback);
    }

    //日志上传
    public void uploadClientLog(Context context, String content, Callback<ModoBaseJson> callback) {
        getService(context).uploadClientLog(content).enqueue(callback);
    }

    //上传错误日志
    public void uploadLogcat(Context context, String remindBody, Callback<ModoBaseJson> callback) {
        getService(context).uploadLogcat(remindBody).enqueue(callback);
    }

    //版本号检查和消息通知
    public void queryMessageSwitch(Context context, String versionName, Callback<ModoBaseJson> callback) {
        // Only the version name is sent, wrapped in VersionBean.
        VersionBean versionBean = new VersionBean(versionName);
        getService(context).queryMessageSwitch(versionBean).enqueue(callback);
    }

    //queryAdjustInfo
    public void queryAdjustInfo(Context context, String appId, String network, String campaign, String adgroup, String creative,
                                String adid, String clientToken, Callback<ModoBaseJson> callback) {
        // Uses the caller's clientToken rather than the ModoUtil session token.
        AdjustInfoBean adjustInfoBean = new AdjustInfoBean(appId, network, campaign, adgroup, creative, adid);
        getService(context).queryAdjustInfo(adjustInfoBean, clientToken).enqueue(callback);
    }

    //事件上报
    public void commonReport(Context context, CommonBean commonBean, Callback<ModoBaseJson> callback) {
        getService(context).commonReport(commonBean).enqueue(callback);
    }

    //事件上报
    public void reportEvent(Context context, ReportEventBean reportEventBean, Callback<ModoBaseJson> callback) {
        // The flag becomes "1" only when the event key equals "network_request". Otherwise it is
        // "0". Because equals is called on the literal, a null event key gives "0" rather than
        // throwing.
        String flag = "0";
        String eventKey = "network_request";
        if (eventKey.equals(reportEventBean.getEvent_key())) {
            flag = "1"; //请求
        } else {
            flag = "0"; // 非请求
        }

        // The flag is sent beside the bean, so the endpoint can tell request events from others
        // without reading the event key itself.
        getService(context).reportEvent(reportEventBean, flag).enqueue(callback);
    }

    //事件上报
    public void reportEventToSdk(Context context, ReportEventBean reportEventBean, Callback<ModoBaseJson> callback) {
        // The bean is sent as it is, with no flag attached, unlike reportEvent.
        getService(context).reportEventToSdk(reportEventBean).enqueue(callback);
    }
}
