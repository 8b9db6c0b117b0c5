/*
 * Wraps the Play Billing client for one activity. initialize builds the client and starts the
 * connection. The query, purchase and consume calls check isReady first, and when the client is
 * not connected they answer at once with a SERVICE_DISCONNECTED result or an empty list. Product
 * details fetched through querySkuDetailsAsync are cached by product id, and queryPurchases uses
 * that cache to fill the title and price of each PurchaseBean. Purchase and consume results go to
 * single listeners that are read when each result arrives, so they can be set or replaced after
 * initialize.
 */
package com.lorriria.sdk.googlePay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Google Play 结算：连接、查询商品、发起购买、消耗订单、查询已购订单。
 */
public class GoogleBillingManager {

    private static final String TAG = "GoogleBillingManager";
    private static final String GOOGLE_STORE_PACKAGE = "com.android.vending";

    /**
     * Null until initialize runs; isReady treats null as not connected.
     */
    private BillingClient mBillingClient;
    /**
     * The activity given to initialize; launchBillingFlow shows the store sheet over it.
     */
    private Activity mActivity;
    /**
     * Read inside the client's listener at delivery time rather than captured when the client is
     * built, so it can be changed later.
     */
    private PurchasesUpdatedListener mPurchasesUpdatedListener;
    private ConsumeResponseListener mConsumeResponseListener;
    /** 查询过的商品详情，按商品 id 保存 */
    private final Map<String, ProductDetails> mProductDetails = new HashMap<>();

    public interface OnConnectListener {
        void onConnect(BillingResult billingResult);
    }

    public interface OnPurchaseListener {
        void onPurchase(PurchaseBean bean);
    }

    public interface OnPurchaseListListener {
        void onPurchaseList(List<PurchaseBean> list);
    }

    public void initialize(Activity activity, OnConnectListener listener) {
        mActivity = activity;
        mBillingClient = BillingClient.newBuilder(activity)
                .setListener((billingResult, list) -> {
                    if (mPurchasesUpdatedListener != null) {
                        mPurchasesUpdatedListener.onPurchasesUpdated(billingResult, list);
                    }
                })
                .enablePendingPurchases()
                .build();
        // Connecting is asynchronous. onBillingServiceDisconnected only logs, so later calls fail
        // their isReady checks until initialize runs again.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.i(TAG, "billing setup: " + billingResult.getResponseCode());
                if (listener != null) {
                    listener.onConnect(billingResult);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.i(TAG, "billing service disconnected");
            }
        });
    }

    public boolean isBillResultSuccess(BillingResult billingResult) {
        return billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    public void setPurchasesUpdatedListener(PurchasesUpdatedListener listener) {
        mPurchasesUpdatedListener = listener;
    }

    public void setConsumeResponseListener(ConsumeResponseListener listener) {
        mConsumeResponseListener = listener;
    }

    /**
     * Returns the first product id of the purchase, or null when it has none. A purchase of
     * several products is reduced to its first.
     */
    public static String getSku(Purchase purchase) {
        List<String> products = purchase.getProducts();
        return products == null || products.isEmpty() ? null : products.get(0);
    }

    public void querySkuDetailsAsync(String sku, ProductDetailsResponseListener listener) {
        if (!isReady()) {
            // When not connected, the listener is called synchronously on the caller's thread, not
            // later on a billing callback.
            listener.onProductDetailsResponse(disconnected(), new ArrayList<>());
            return;
        }
        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(sku)
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(product))
                .build();
        mBillingClient.queryProductDetailsAsync(params, (billingResult, list) -> {
            if (list != null) {
                for (ProductDetails details : list) {
                    // Each id's entry is overwritten by the newest query, and billPurchaseToBean
                    // later reads these details.
                    mProductDetails.put(details.getProductId(), details);
                }
            }
            listener.onProductDetailsResponse(billingResult, list);
        });
    }

    /**
     * 查询商品详情后拉起支付。SDK 订单号记在 obfuscatedAccountId，游戏订单号记在 obfuscatedProfileId；
     * 查询失败或没有该商品时，结果交给付款回调。
     */
    public void querySkuDetailsAndPurchaseAsync(String sku, String ucOrderId, String orderId) {
        querySkuDetailsAsync(sku, (billingResult, list) -> {
            // No billing flow starts on failure or on an empty result. A failure code passes
            // through as it is. An OK answer with zero products is rewritten to ITEM_UNAVAILABLE
            // with "product not found: sku". Either way the purchase listener receives a non-OK
            // result and a null list.
            if (!isBillResultSuccess(billingResult) || list == null || list.isEmpty()) {
                if (isBillResultSuccess(billingResult)) {
                    billingResult = BillingResult.newBuilder()
                            .setResponseCode(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE)
                            .setDebugMessage("product not found: " + sku)
                            .build();
                }
                if (mPurchasesUpdatedListener != null) {
                    mPurchasesUpdatedListener.onPurchasesUpdated(billingResult, null);
                }
                return;
            }
            // Only one product id was queried, so the first detail is the one to buy.
            BillingFlowParams.ProductDetailsParams productParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(list.get(0))
                    .build();
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(Collections.singletonList(productParams))
                    .setObfuscatedAccountId(ucOrderId)
                    .setObfuscatedProfileId(orderId)
                    .build();
            // The launch result is only logged. The purchase itself arrives later through the
            // client listener set in initialize.
            BillingResult launchResult = mBillingClient.launchBillingFlow(mActivity, flowParams);
            Log.i(TAG, "launchBillingFlow: " + launchResult.getResponseCode() + " " + launchResult.getDebugMessage());
        });
    }

    public PurchaseBean billPurchaseToBean(Purchase purchase, ProductDetails details) {
        PurchaseBean bean = new PurchaseBean();
        bean.setOrderId(purchase.getOrderId());
        bean.setSku(getSku(purchase));
        bean.setPurchaseToken(purchase.getPurchaseToken());
        bean.setPurchaseTime(purchase.getPurchaseTime());
        bean.setOriginalJson(purchase.getOriginalJson());
        bean.setSignature(purchase.getSignature());
        bean.setAccountIdentifiers(purchase.getAccountIdentifiers());
        // Title, price and currency stay unset when the product was never queried or has no
        // one-time offer. ModoUtil.PurchaseForwarder skips caching details when the price is null.
        if (details != null && details.getOneTimePurchaseOfferDetails() != null) {
            bean.setTitle(details.getTitle());
            bean.setPrice(details.getOneTimePurchaseOfferDetails().getFormattedPrice());
            bean.setPriceCurrencyCode(details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
        }
        return bean;
    }

    /**
     * 消耗订单，结果交给消耗回调
     */
    public void consumeAsync(PurchaseBean bean) {
        // A null bean returns without any call to the consume listener.
        if (bean == null) {
            return;
        }
        // Forwards to mConsumeResponseListener as it is when the answer arrives; with no listener
        // set, the result is dropped.
        ConsumeResponseListener listener = (billingResult, token) -> {
            if (mConsumeResponseListener != null) {
                mConsumeResponseListener.onConsumeResponse(billingResult, token);
            }
        };
        if (!isReady()) {
            // When not connected, the consume listener still receives the purchase token, together
            // with SERVICE_DISCONNECTED.
            listener.onConsumeResponse(disconnected(), bean.getPurchaseToken());
            return;
        }
        mBillingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(bean.getPurchaseToken()).build(), listener);
    }

    public static boolean isInstallGoogleStore(Context context) {
        try {
            // The store counts as installed when the package manager finds its package; a missing
            // package throws and gives false.
            context.getPackageManager().getPackageInfo(GOOGLE_STORE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 打开谷歌商店的应用设置页
     */
    public static void openGoogleStoreSetting(Activity activity) {
        // Opens the system app-details page of the store package, where the store can be enabled
        // or its data cleared.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + GOOGLE_STORE_PACKAGE));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * 把已付款未消耗的订单逐个交给 listener；未连接时返回失败结果
     */
    public BillingResult consumeAllAsync(OnPurchaseListener listener, boolean isDebug) {
        // Nothing is consumed here. Each PURCHASED purchase is handed to listener one by one,
        // later and on the query callback, and listener decides whether to call consumeAsync. The
        // OK result only means the query was started.
        if (!isReady()) {
            return disconnected();
        }
        queryPurchases(list -> {
            for (PurchaseBean bean : list) {
                listener.onPurchase(bean);
            }
        }, true, isDebug);
        return BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
    }

    /**
     * 查询所有已持有的订单（含待付款的）
     */
    public void queryAllPurchases(OnPurchaseListListener listener, boolean isDebug) {
        // purchasedOnly false keeps pending purchases too.
        queryPurchases(listener, false, isDebug);
    }

    /**
     * 查询已付款的订单，用于追回上报
     */
    public void queryAllPurchaseList(OnPurchaseListListener listener, boolean isDebug) {
        queryPurchases(listener, true, isDebug);
    }

    /**
     * Shared by the purchase-list methods. purchasedOnly picks whether only PURCHASED states pass
     * the filter.
     */
    private void queryPurchases(OnPurchaseListListener listener, boolean purchasedOnly, boolean isDebug) {
        if (!isReady()) {
            // When not connected, the list is empty and is delivered synchronously, just as an
            // empty store answer would be.
            listener.onPurchaseList(new ArrayList<>());
            return;
        }
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
        mBillingClient.queryPurchasesAsync(params, (billingResult, purchases) -> {
            List<PurchaseBean> beans = new ArrayList<>();
            // A failed query also yields an empty list, so the listener cannot tell a failure
            // apart from having no purchases.
            if (isBillResultSuccess(billingResult) && purchases != null) {
                for (Purchase purchase : purchases) {
                    if (!purchasedOnly || purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        // Price details come from the cache, so only products queried earlier
                        // through this instance get title and price.
                        beans.add(billPurchaseToBean(purchase, mProductDetails.get(getSku(purchase))));
                    }
                }
            }
            // isDebug only adds a log line and changes nothing else.
            if (isDebug) {
                Log.d(TAG, "queryPurchases: " + billingResult.getResponseCode() + ", " + beans.size() + " purchases");
            }
            listener.onPurchaseList(beans);
        });
    }

    public void destroy() {
        if (mBillingClient != null) {
            // After endConnection the client reports not ready, so later calls take the
            // not-connected paths.
            mBillingClient.endConnection();
        }
    }

    private boolean isReady() {
        return mBillingClient != null && mBillingClient.isReady();
    }

    private static BillingResult disconnected() {
        return BillingResult.newBuilder()
                .setResponseCode(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)
                .setDebugMessage("billing client not connected")
                .build();
    }
}
