package com.lorriria.sdk.contents;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.lorriria.sdk.bean.GooglePayModel;
import com.lorriria.sdk.bean.OrderBean;
import com.lorriria.sdk.bean.UploadPayOrderModel;
import com.lorriria.sdk.googlePay.PurchaseBean;
import com.lorriria.sdk.http.ModoLoginHttp;

import com.lorriria.driverlibrary.util.BestCDNUtil;
import com.lorriria.sdk.util.SkuDetails;
import com.pelvevik.pyy.mododriverlibrary.BuildConfig;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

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
        return BuildConfig.SDK_URL;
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

    /** Asks the host screen to query the store's purchases (EventBus what 38). */
    public static void queryInventoryAsync() {
        Message message = Message.obtain();
        message.what = 38;
        EventBus.getDefault().post(message);
    }

    private static String mGameVersion;

    /** The game version from the package config; null until it is read. */
    public static String getGameVersion() {
        return mGameVersion;
    }

    public static void setGameVersion(String gameVersion) {
        mGameVersion = gameVersion;
    }

    /** Application context for the SDK requests; set by init. */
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
}
