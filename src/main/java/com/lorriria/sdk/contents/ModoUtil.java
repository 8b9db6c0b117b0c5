package com.lorriria.sdk.contents;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorriria.driverlibrary.bean.ModoConfigBean;
import com.lorriria.driverlibrary.util.BestCDNUtil;
import com.lorriria.sdk.activity.ModoAuthActivity;
import com.lorriria.sdk.activity.ModoConversationWebviewActivity;
import com.lorriria.sdk.activity.ModoMainActivity;
import com.lorriria.sdk.activity.ScoreActivity;
import com.lorriria.sdk.bean.EvaluateBean;
import com.lorriria.sdk.bean.GooglePayModel;
import com.lorriria.sdk.bean.ModoBaseJson;
import com.lorriria.sdk.bean.ModoUserinfo;
import com.lorriria.sdk.bean.OrderBean;
import com.lorriria.sdk.bean.OrderInitModel;
import com.lorriria.sdk.bean.TokenCheckModel;
import com.lorriria.sdk.bean.UploadPayOrderModel;
import com.lorriria.sdk.googlePay.PurchaseBean;
import com.lorriria.sdk.http.ModoLoginHttp;
import com.lorriria.sdk.util.Md5Util;
import com.lorriria.sdk.util.Purchase;
import com.lorriria.sdk.util.SkuDetails;
import com.lorriria.util.SPUtil;
import com.pelvevik.pyy.mododriverlibrary.BuildConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The SDK's shared values: app id, channel id (clid), area and session token, read by every
 * request at the moment it is made.
 */
public class ModoUtil {
    private static String mAppid;
    private static int mClid;
    private static String mArea;
    private static String mToken;

    /**
     * Base URL of the SDK backend; it ends in "/" as Retrofit needs.
     */
    public static String getBaseUrl() {
        return mUseStandbyBaseUrl ? com.jaldetix.BuildConfig.SDK_URL + "/" : BuildConfig.SDK_URL;
    }

    /**
     * Base URL of the pack API, ending in "/": the CDN that last answered, else the built-in one.
     */
    public static String getBasePackUrl() {
        if (BestCDNUtil.CURRENT_USING_CDN != null && !BestCDNUtil.CURRENT_USING_CDN.isEmpty()) {
            return BestCDNUtil.CURRENT_USING_CDN + "/";
        }
        return ModoContents.BASE_PACK_URL;
    }

    public static String getAppid() {
        return mAppid;
    }

    public static void setAppId(String appid) {
        mAppid = appid;
    }

    public static int getClid() {
        return mClid;
    }

    public static void setClid(int clid) {
        mClid = clid;
    }

    public static String getmArea() {
        return mArea;
    }

    public static String getToken() {
        return mToken;
    }

    private static String mGoogleVersion;
    private static boolean mForceUpdate;
    private static boolean mIsLookUpdate;
    private static final Map<String, SkuDetails> mSkuDetails = new HashMap<>();

    /** The app version published on the store; null until the app config is read. */
    public static String getGoogleVersion() {
        return mGoogleVersion;
    }

    public static boolean isForceUpdate() {
        return mForceUpdate;
    }

    /** Whether the update prompt was already seen in this run. */
    public static boolean isIsLookUpdate() {
        return mIsLookUpdate;
    }

    public static void setIsLookUpdate(boolean isLookUpdate) {
        mIsLookUpdate = isLookUpdate;
    }

    /** The store details of a product, or null when they were not queried. */
    public static SkuDetails getSkuDetails(String sku) {
        return mSkuDetails.get(sku);
    }

    private static PurchaseForwarder mPurchaseForwarder;

    /**
     * Asks the host screen to query the store's purchases (EventBus what 38); its answer (what 39)
     * comes back to the personal center as one purchase each (what 3).
     */
    public static void queryInventoryAsync() {
        if (mPurchaseForwarder == null) {
            mPurchaseForwarder = new PurchaseForwarder();
            EventBus.getDefault().register(mPurchaseForwarder);
        }
        Message message = Message.obtain();
        message.what = 38;
        EventBus.getDefault().post(message);
    }

    /**
     * Posts each store purchase of a what-39 list as a what-3 purchase and keeps the price of its
     * product, when known, for getSkuDetails.
     */
    public static class PurchaseForwarder {
        @Subscribe
        public void onEvent(Message message) {
            if (message.what != 39 || !(message.obj instanceof List)) {
                return;
            }
            for (Object item : (List<?>) message.obj) {
                PurchaseBean bean = (PurchaseBean) item;
                try {
                    if (bean.getPrice() != null) {
                        JSONObject details = new JSONObject().put("productId", bean.getSku()).put("price", bean.getPrice())
                                .put("price_currency_code", bean.getPriceCurrencyCode()).put("title", bean.getTitle());
                        mSkuDetails.put(bean.getSku(), new SkuDetails(details.toString()));
                    }
                    Message purchase = Message.obtain();
                    purchase.what = 3;
                    purchase.obj = new Purchase("inapp", bean.getOriginalJson(), bean.getSignature());
                    EventBus.getDefault().post(purchase);
                } catch (JSONException e) {
                    Log.i("ModoUtil", "purchase not readable: " + e.getMessage());
                }
            }
        }
    }

    private static String mGameVersion;

    /** The game version from the package config; null until it is read. */
    public static String getGameVersion() {
        return mGameVersion;
    }

    public static void setGameVersion(String gameVersion) {
        mGameVersion = gameVersion;
    }

    /** Application context for the SDK requests; ModoUtil.init sets it. */
    private static Context mContext;

    /**
     * Result of the backend's check of a Google Play purchase.
     */
    public interface GooglePayBillCallback {
        void success(PurchaseBean purch);

        void failed(String msg);
    }

    /**
     * Sends the purchase to the SDK backend for verification; only a verified purchase may be
     * consumed, so success is called for status 0 alone. The callback runs on the main thread.
     */
    public static void googlePayBillSuccess(final PurchaseBean purchaseBean, final GooglePayBillCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        ModoLoginHttp.getInstance().googlePayRN(mContext, getToken(), getAppid(), new Gson().toJson(purchaseBean), new Callback<GooglePayModel>() {
            @Override
            public void onResponse(Call<GooglePayModel> call, Response<GooglePayModel> response) {
                GooglePayModel body = response.body();
                if (body != null && body.getStatus() == 0) {
                    main.post(() -> callback.success(purchaseBean));
                } else {
                    String msg = body != null ? body.getMsg() : "http " + response.code();
                    main.post(() -> callback.failed(msg));
                }
            }

            @Override
            public void onFailure(Call<GooglePayModel> call, Throwable t) {
                main.post(() -> callback.failed(t.getMessage()));
            }
        });
    }

    /**
     * Uploads the store's paid orders so that the backend can deliver any it has missed.
     */
    public static void uploadGooglePayOrder(String userId, String uncId, String serviceId, String roleId, ArrayList<OrderBean> orders) {
        ModoLoginHttp.getInstance().uploadPayOrder(mContext, uncId, userId, getAppid(), roleId, orders, new Callback<UploadPayOrderModel>() {
            @Override
            public void onResponse(Call<UploadPayOrderModel> call, Response<UploadPayOrderModel> response) {
                Log.i("ModoUtil", "uploadGooglePayOrder " + orders.size() + " orders from " + serviceId + ": " + response.code());
            }

            @Override
            public void onFailure(Call<UploadPayOrderModel> call, Throwable t) {
                Log.i("ModoUtil", "uploadGooglePayOrder fail: " + t.getMessage());
            }
        });
    }

    private static boolean mUseStandbyBaseUrl;
    private static String mSession0 = UUID.randomUUID().toString();
    private static String mSdkLanguage;
    private static String mRnLang;
    private static String mUserAgreementUrl;
    private static String mUserInitAgreementUrl;
    private static String mCustomerUrl;
    private static String mQueryAppBean;
    private static Object mGameConfig;
    private static Integer mSdkclId;
    private static Integer mGameId;
    private static boolean mWeakUpdate;
    private static String mGameInfo;
    private static ModoMainActivity.ModoLoginCallback mSwitchCallback;

    public interface ModoInitCallback {
        void success(String msg);

        void failed(String msg);
    }

    public interface OrderInitCallback {
        void success(String productId, String modoOrderId, String orderId);

        void failed(String errMsg);
    }

    public interface AccountCallback {
        void onResult(int isGuide, String accountName);
    }

    public interface QueryBindCallback {
        void onResult(boolean isBind);
    }

    /** A callback for calls whose answer nobody waits for: only logged. */
    public static <T> Callback<T> logOnly(String what) {
        return new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                Log.i("ModoUtil", what + " " + response.code());
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                Log.e("ModoUtil", what + " fail " + t);
            }
        };
    }

    /** The session of one launch: every report of the launch carries it. */
    public static void resetSession0() {
        mSession0 = UUID.randomUUID().toString();
    }

    public static String getSession0() {
        return mSession0;
    }

    /** After the pack API failed, SDK requests go to the standby base URL. */
    public static void setUseStandbyBaseUrl() {
        if (!mUseStandbyBaseUrl) {
            mUseStandbyBaseUrl = true;
            ModoLoginHttp.getInstance().reSetRetrofit();
        }
    }

    public static void setSwitchCallback(ModoMainActivity.ModoLoginCallback callback) {
        mSwitchCallback = callback;
    }

    public static String getSdkLanguage() {
        return mSdkLanguage;
    }

    public static void setSdkLanguage(String sdkLanguage) {
        mSdkLanguage = sdkLanguage;
    }

    public static void setRnLang(String rnLang) {
        mRnLang = rnLang;
    }

    public static void setUserAgreementUrl(String url) {
        mUserAgreementUrl = url;
    }

    public static void setUserInitAgreementUrl(String url) {
        mUserInitAgreementUrl = url;
    }

    public static void setCustomerUrl(String customerUrl) {
        mCustomerUrl = customerUrl;
    }

    /**
     * The package config's answer: the store version and whether an update is forced or only
     * suggested come from data.appConfig (googleVersion, forceUpdate, weakUpdate).
     */
    public static void setAppConfig(String appConfig) {
        try {
            JSONObject config = new JSONObject(appConfig).getJSONObject("data").optJSONObject("appConfig");
            if (config != null) {
                mGoogleVersion = config.optString("googleVersion", null);
                mForceUpdate = config.optBoolean("forceUpdate");
                mWeakUpdate = config.optBoolean("weakUpdate");
            }
        } catch (JSONException e) {
            Log.e("ModoUtil", "app config " + e);
        }
    }

    public static boolean isWeakUpdate() {
        return mWeakUpdate;
    }

    public static void setQueryAppBean(String queryAppBean) {
        mQueryAppBean = queryAppBean;
    }

    public static void initGameConfig(Object officialConfig) {
        mGameConfig = officialConfig;
    }

    public static void setSdkclId(Integer clid) {
        mSdkclId = clid;
        mClid = clid;
    }

    public static void setGameId(Integer gameId) {
        mGameId = gameId;
    }

    public static void setmGameInfo(String gameInfo) {
        mGameInfo = gameInfo;
    }

    /** The device id the SDK reports. */
    public static String getDeviceId(Context context) {
        return ModoMainActivity.getDeviceId(context);
    }

    /** The push token of this device ("" before one was received). */
    public static String getDevice_token(Context context) {
        return SPUtil.getInstance(context).getString("device_token");
    }

    /**
     * Reads the app config of the game and takes its area; the answer's status 0 is a success.
     */
    public static void init(Context context, String gameId, int type, ModoInitCallback callback) {
        mContext = context.getApplicationContext();
        ModoLoginHttp.getInstance().queryConfig(mContext, gameId, new Callback<ModoConfigBean>() {
            @Override
            public void onResponse(Call<ModoConfigBean> call, Response<ModoConfigBean> response) {
                ModoConfigBean body = response.body();
                if (body != null && body.getStatus() == 0) {
                    callback.success(new Gson().toJson(body.getData()));
                } else {
                    callback.failed(body == null ? String.valueOf(response.code()) : body.getMsg());
                }
            }

            @Override
            public void onFailure(Call<ModoConfigBean> call, Throwable t) {
                callback.failed(t.toString());
            }
        });
    }

    /**
     * Logs the player into the game with the SDK token: the SDK checks the token (the answer
     * carries the game's user) and remembers the game's app id, channel and token.
     */
    public static void loginByAppId(Context context, String gameId, String platform, int clid, String version, String deviceId,
                                    String token, int areaCode, Callback<TokenCheckModel> callback) {
        mContext = context.getApplicationContext();
        mAppid = gameId;
        mClid = clid;
        mToken = token;
        ModoLoginHttp.getInstance().loginByAppId(mContext, gameId, token, clid, Md5Util.encrypt(gameId + platform + version + token),
                deviceId, token, areaCode, callback);
    }

    public static void postDeviceActive(String deviceId) {
        ModoLoginHttp.getInstance().deviceActive(mContext, String.valueOf(mClid), 1, deviceId, logOnly("deviceActive"));
    }

    /**
     * Sends the install attribution to the SDK, once Adjust has one.
     */
    public static void queryAdjustInfo(Context context, String openId, String gameId, String version, String googleId, String deviceId,
                                       String token, boolean webRechargeReportMobGame) {
        AdjustAttribution attribution = Adjust.getAttribution();
        if (attribution == null) {
            return;
        }
        ModoLoginHttp.getInstance().queryAdjustInfo(context, gameId, attribution.network, attribution.campaign, attribution.adgroup,
                attribution.creative, googleId, token, logOnly("queryAdjustInfo"));
    }

    public static void addRoleLogin(Context context, String deviceId, String userId, String roleName, String unionId, String roleServer,
                                    String loginType, String roleId, String appId, String cTime) {
        ModoLoginHttp.getInstance().addRoleLogin(context, appId == null ? mAppid : appId, null, roleServer, roleName, roleId,
                null, null, null, deviceId, logOnly("addRoleLogin"));
    }

    public static void addRole(String roleId, String createTime) {
        ModoLoginHttp.getInstance().addRole(mContext, String.valueOf(mClid), mToken, 0, createTime, roleId, logOnly("addRole"));
    }

    /**
     * Asks the SDK whether the account is a guest one (isGuide 0: guest, 1: no password yet, 2: a
     * full account) and its name.
     */
    public static void getAccount(Context context, AccountCallback callback) {
        ModoLoginHttp.getInstance().getAccount(context, new Callback<ModoBaseJson>() {
            @Override
            public void onResponse(Call<ModoBaseJson> call, Response<ModoBaseJson> response) {
                ModoBaseJson body = response.body();
                if (body != null && body.getStatus() == 0 && body.getData() != null) {
                    JsonObject data = new Gson().toJsonTree(body.getData()).getAsJsonObject();
                    callback.onResult(data.has("isGuide") ? data.get("isGuide").getAsInt() : -1,
                            data.has("accountName") ? data.get("accountName").getAsString() : "");
                }
            }

            @Override
            public void onFailure(Call<ModoBaseJson> call, Throwable t) {
                Log.e("ModoUtil", "getAccount fail " + t);
            }
        });
    }

    /** Whether the account has a Facebook bind ("bind" of the answer). */
    public static void queryBindRN(Context context, QueryBindCallback callback) {
        ModoLoginHttp.getInstance().queryFbBindRN(context, new Callback<ModoBaseJson>() {
            @Override
            public void onResponse(Call<ModoBaseJson> call, Response<ModoBaseJson> response) {
                ModoBaseJson body = response.body();
                boolean bound = false;
                if (body != null && body.getStatus() == 0 && body.getData() != null) {
                    JsonObject data = new Gson().toJsonTree(body.getData()).getAsJsonObject();
                    bound = data.has("bind") && data.get("bind").getAsBoolean();
                }
                callback.onResult(bound);
            }

            @Override
            public void onFailure(Call<ModoBaseJson> call, Throwable t) {
                callback.onResult(false);
            }
        });
    }

    public static void authen(Activity activity, ModoUserinfo userinfo, String type, ModoAuthActivity.ModoAuthCallback callback) {
        ModoAuthActivity.open(activity, userinfo == null ? mToken : userinfo.getToken(), userinfo == null ? null : userinfo.getUserId(),
                type, callback);
    }

    /**
     * Creates the order of a purchase of the game with the SDK; on success the store purchase can
     * start with the product and both order numbers (the SDK's and the game's).
     */
    public static void pay(Activity activity, Context context, String phoneVersion, String area, String roleId, String accountId,
                           String modoBillNo, String serialNumber, String currencyType, String channelNumber, String gameProductId,
                           String appName, String token, String version, String sdkArea, String platform, int clid, String deviceId,
                           String commonDeviceId, String googleId, String ip, String systemVersion, String phoneModel,
                           OrderInitCallback callback) {
        JsonObject extra = new JsonObject();
        extra.addProperty("area", area);
        extra.addProperty("sdkArea", sdkArea);
        extra.addProperty("channelNumber", channelNumber);
        extra.addProperty("phoneVersion", phoneVersion);
        extra.addProperty("version", version);
        extra.addProperty("platform", platform);
        extra.addProperty("deviceId", deviceId);
        extra.addProperty("commonDeviceId", commonDeviceId);
        extra.addProperty("googleId", googleId);
        extra.addProperty("ip", ip);
        extra.addProperty("systemVersion", systemVersion);
        extra.addProperty("phoneModel", phoneModel);
        String submitTime = String.valueOf(System.currentTimeMillis());
        ModoLoginHttp.getInstance().orderInitRN(context, null, currencyType, serialNumber, accountId, appName, String.valueOf(clid),
                mAppid, modoBillNo, null, token, "MD5", 1, Md5Util.encrypt(modoBillNo + gameProductId + submitTime), null,
                gameProductId, submitTime, null, mAppid, roleId, extra.toString(), new Callback<OrderInitModel>() {
                    @Override
                    public void onResponse(Call<OrderInitModel> call, Response<OrderInitModel> response) {
                        OrderInitModel body = response.body();
                        if (body != null && body.getStatus() == 0 && body.getData() != null) {
                            JsonObject data = new Gson().toJsonTree(body.getData()).getAsJsonObject();
                            activity.runOnUiThread(() -> callback.success(gameProductId,
                                    data.has("orderId") ? data.get("orderId").getAsString() : null, modoBillNo));
                        } else {
                            String msg = body == null ? "order " + response.code() : body.getMsg();
                            activity.runOnUiThread(() -> callback.failed(msg));
                        }
                    }

                    @Override
                    public void onFailure(Call<OrderInitModel> call, Throwable t) {
                        activity.runOnUiThread(() -> callback.failed(t.toString()));
                    }
                });
    }

    public static void rateNow(Context context, EvaluateBean bean, String appName) {
        ScoreActivity.open(context, bean, appName);
    }

    /** Opens the customer service page with the player's data (URL-encoded JSON). */
    public static void showConversation(Activity activity, String data) {
        if (!TextUtils.isEmpty(mCustomerUrl)) {
            ModoConversationWebviewActivity.open(activity, mCustomerUrl + "?data=" + data);
        }
    }
}
