/*
 * Wraps a billing manager for in-app purchases. Each successful purchase is reported to the game
 * backend and consumed only once the backend accepts it, and the outcome is posted as an
 * android.os.Message on the default EventBus. The constructor wires three listeners on one
 * GoogleBillingManager: on connect it handles leftover purchases, on purchase update it runs the
 * verify-then-consume path, and on a consume failure it shows a toast. The public query methods
 * forward to the manager while it exists, and destroy releases it.
 */
package com.ixtalix.hzw.global.utils;

import android.app.Activity;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.ixtalix.hzw.global.R;
import com.lorriria.driverlibrary.util.ToastUtil;
import com.lorriria.sdk.activity.ModoMainActivity;
import com.lorriria.sdk.bean.ModoBaseJson;
import com.lorriria.sdk.bean.OrderBean;
import com.lorriria.sdk.contents.ModoUtil;
import com.lorriria.sdk.googlePay.GoogleBillingManager;
import com.lorriria.sdk.googlePay.PurchaseBean;
import com.lorriria.sdk.http.ModoLoginHttp;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GooglePayUtil {

    private Activity mActivity;
    private GoogleBillingManager mGoogleBillingManager;


    /**
     * The callback is not stored in a field; the lambdas below capture it, so onError reaches this
     * caller for the life of the manager.
     */
    public GooglePayUtil(Activity activity, GooglePayCallBack googlePayCallBack) {
        this.mActivity = activity;
        initGooglePay(activity, googlePayCallBack);
    }

    private void initGooglePay(final Activity activity, GooglePayCallBack googlePayCallBack) {
        // 初始化  GoogleBillingManager
        mGoogleBillingManager = new GoogleBillingManager();
        //初始化
        mGoogleBillingManager.initialize(activity, billingResult -> {
            // Leftover purchases are handled only when the connection result is a success; a
            // failed setup is not retried here.
            if (mGoogleBillingManager.isBillResultSuccess(billingResult)) {//链接成功
                // 清除Sdk已消耗未上报的订单
                consumeAllAsync(activity, false);
            }
        });
        // GooglePlay付款完成
        mGoogleBillingManager.setPurchasesUpdatedListener((billingResult, list) -> {
            // A success code with a null or empty list falls to the else branch, where it is
            // reported as a payment failure with the result's own code.
            if (mGoogleBillingManager.isBillResultSuccess(billingResult) && list != null && list.size() > 0) {//付款成功
                for (Purchase purchase : list) {//一般一个
                    // GooglePlay获取商品详情
                    mGoogleBillingManager.querySkuDetailsAsync(GoogleBillingManager.getSku(purchase), (detailsResult, detailsList) -> {
                        ProductDetails skuDetails = null;
                        if (detailsList != null && detailsList.size() > 0) {
                            // Only the first returned product is used. If none comes back, the
                            // purchase is still converted, with null details.
                            skuDetails = detailsList.get(0);
                        }
                        // Google票据转PurchaseBean(付款成功的票据Purchase，商品详情SkuDetails)
                        PurchaseBean purchaseBean = mGoogleBillingManager.billPurchaseToBean(purchase, skuDetails);
                        // 校验Purchase，成功后消耗订单
                        ModoUtil.googlePayBillSuccess(purchaseBean, new ModoUtil.GooglePayBillCallback() {
                            @Override
                            public void success(PurchaseBean purch) {
                                // 消耗订单
                                mGoogleBillingManager.consumeAsync(purch);
                                Message message = Message.obtain();
                                // Code 9 follows a purchase the backend accepted, and the failed
                                // branch posts 16 instead.
                                message.what = 9;
                                EventBus.getDefault().post(message);
                            }

                            @Override
                            public void failed(String msg) {
                                // The failure report carries Build fields plus the backend message
                                // and goes out through sendClientLog, which appends the device id.
                                sendClientLog("googlePayBillSuccess 接口 failed : Build.FINGERPRINT = " + Build.FINGERPRINT
                                        + ",Build.MODEL=" + Build.MODEL
                                        + ",Build.SERIAL=" + Build.SERIAL
                                        + ",Build.MANUFACTURER=" + Build.MANUFACTURER
                                        + ",Build.BRAND=" + Build.BRAND
                                        + ",Build.DEVICE=" + Build.DEVICE
                                        + ",Build.PRODUCT=" + Build.PRODUCT
                                        + ",msg = " + msg);

                                Message message = Message.obtain();
                                message.what = 16;
                                EventBus.getDefault().post(message);
                            }
                        });
                        // This runs right after verification starts, before its result arrives,
                        // and uses code 0, so the caller gets it for each purchase whatever the
                        // backend later decides.
                        if (googlePayCallBack != null) {
                            googlePayCallBack.onError(0, "充值成功");
                        }
                    });
                }
            } else {
                // Response code 6 with an empty debug message opens the store settings when the
                // store app is installed. Otherwise the toast code gets an N prefix, as in
                // (code=N6), which sets it apart from the plain (code=6) toast shown when a debug
                // message is present.
                if (billingResult.getResponseCode() == 6 && TextUtils.isEmpty(billingResult.getDebugMessage())) {//失败时若已安装谷歌商店则跳转到谷歌商店设置
                    if (GoogleBillingManager.isInstallGoogleStore(activity)) {
                        GoogleBillingManager.openGoogleStoreSetting(activity);
                    } else {
                        ToastUtil.showMsg(activity, activity.getResources().getString(R.string.google_pay_fail) + "(code=N" + billingResult.getResponseCode() + ")");
                    }
                } else {
                    ToastUtil.showMsg(activity, activity.getResources().getString(R.string.google_pay_fail) + "(code=" + billingResult.getResponseCode() + ")");
                }
                // After the toast, the caller's onError gets the raw response code and the debug
                // message.
                if (billingResult != null && googlePayCallBack != null) {
                    googlePayCallBack.onError(billingResult.getResponseCode(), billingResult.getDebugMessage());
                }
            }
        });
        //消耗订单回调
        mGoogleBillingManager.setConsumeResponseListener((billingResult, purchaseToken) -> {
            // Only failed consumes are shown; a successful consume produces nothing here.
            if (!mGoogleBillingManager.isBillResultSuccess(billingResult)) {
                ToastUtil.showMsg(activity, "" + activity.getResources().getString(R.string.google_tip_pay) + "(code=" + billingResult.getResponseCode() + ")");
            }
        });
    }


    /**
     * 消耗所有未消耗的订单,并自动上报给统计接口
     */
    public void consumeAllAsync(final Activity activity, boolean isDebug) {
        // Returns quietly when the manager does not exist yet or no activity is given, because the
        // failure toast needs an activity.
        if (this.mGoogleBillingManager == null || activity == null) {
            return;
        }

        // Each purchase bean passed to this lambda goes through the same verify-then-consume path
        // as a new purchase. A rejection here shows the backend message as a toast instead of
        // uploading a client log.
        BillingResult billingResult = this.mGoogleBillingManager.consumeAllAsync(bean -> {
            //上报游戏后台接口封装
            ModoUtil.googlePayBillSuccess(bean, new ModoUtil.GooglePayBillCallback() {
                @Override
                public void success(PurchaseBean purch) {
                    // 消耗订单
                    mGoogleBillingManager.consumeAsync(purch);
                    Message message = Message.obtain();
                    message.what = 9;
                    EventBus.getDefault().post(message);
                }

                @Override
                public void failed(String msg) {
                    ToastUtil.showMsg(activity, msg);
                    Message message = Message.obtain();
                    message.what = 16;
                    EventBus.getDefault().post(message);
                }
            });
        }, isDebug);
        // A failure to start the pass is also posted as 16, with the debug message in obj. The
        // per-purchase failures carry no obj.
        if (!mGoogleBillingManager.isBillResultSuccess(billingResult)) {
            Message message = Message.obtain();
            message.what = 16;
            message.obj = billingResult.getDebugMessage();
            EventBus.getDefault().post(message);
        }
    }

    /**
     * 查询所有购买记录，并通过EventBus发送结果
     */
    public void queryAllPurchases() {
        if (mGoogleBillingManager != null) {
            // The manager's whole result goes into obj under code 39, unfiltered.
            this.mGoogleBillingManager.queryAllPurchases(uploaderGoogleSku -> {
                Message message = Message.obtain();
                message.what = 39;
                message.obj = uploaderGoogleSku;
                EventBus.getDefault().post(message);
            }, false);
        }
    }

    /**
     * 查询商品详情并发起购买
     */
    public void querySkuDetailsAndPurchaseAsync(final String skuType, final String purchaseTime, final String originalInfoId) {
        if (mGoogleBillingManager != null) {
            this.mGoogleBillingManager.querySkuDetailsAndPurchaseAsync(skuType, purchaseTime, originalInfoId);
        }
    }

    /**
     * 查询追回Google订单并上报
     */
    public void queryAllPurchaseList(String userId, String uncId, String serviceId, String roleId) {
        if (mGoogleBillingManager != null) {
            // Each returned purchase becomes an OrderBean with the six fields below, and the batch
            // is uploaded in one call. A null or empty result uploads nothing.
            this.mGoogleBillingManager.queryAllPurchaseList(uploaderGoogleSku -> {
                if (uploaderGoogleSku != null && uploaderGoogleSku.size() > 0) {
                    ArrayList<OrderBean> uploaderGoogleSkuNew = new ArrayList<>();
                    for (PurchaseBean bean : uploaderGoogleSku) {
                        OrderBean orderBean = new OrderBean();
                        orderBean.setPurchaseToken(bean.getPurchaseToken());//总后台需要
                        orderBean.setProductId(bean.getSku());//总后台需要
                        orderBean.setOrderId(bean.getOrderId());//总后台需要
                        // The account identifier attached at purchase time is sent as the uc order
                        // id, so every purchase must carry account identifiers for this mapping to
                        // run.
                        orderBean.setUcOrderId(bean.getAccountIdentifiers().getObfuscatedAccountId());//总后台需要
                        orderBean.setPurchaseTime(bean.getPurchaseTime());//总后台需要
                        orderBean.setOriginalJson(bean.getOriginalJson());//总后台需要
                        uploaderGoogleSkuNew.add(orderBean);
                    }
                    //上报给服务器
                    ModoUtil.uploadGooglePayOrder(userId, uncId, serviceId, roleId, uploaderGoogleSkuNew);
                }
            }, false);
        }
    }

    public void destroy() {
        if (this.mGoogleBillingManager != null) {
            this.mGoogleBillingManager.destroy();
        }
    }

    /**
     * Receives failures with the billing response code and debug message. It also receives code 0
     * with a success text once a purchase has been sent for verification.
     */
    public interface GooglePayCallBack {
        void onError(int code, String msg);
    }


    /**
     * 发送游戏客户端日志
     *
     * @param content 日志内容
     */
    protected void sendClientLog(final String content) {
        // The device id is read from the activity passed to the constructor and appended after the
        // content.
        String deviceId = ModoMainActivity.getDeviceId(mActivity);
        ModoLoginHttp.getInstance().uploadClientLog(mActivity, content + ", deviceId:" + deviceId, new Callback<ModoBaseJson>() {
            @Override
            public void onResponse(Call<ModoBaseJson> call, Response<ModoBaseJson> response) {
            }

            @Override
            public void onFailure(Call<ModoBaseJson> call, Throwable t) {
                if(null != t){
                    t.printStackTrace();
                }
            }
        });
    }
}
