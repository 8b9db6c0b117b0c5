/*
 * Connects the plugin's pay API (init, delete, pay, consume, queryPurchases) to the RuStore pay
 * SDK client. init asks the SDK whether purchases are available and sets the initialized flag; the
 * other four calls check that flag before doing anything. pay records a pending session (flag,
 * process id, timestamp) through SPUtil before it starts a purchase. Deep-link intents that reach
 * the activity through Core.ON_NEW_INTENT go to the SDK only while that session is valid. A
 * cancelled purchase that carries a purchase id is looked up again and can still be reported as a
 * success. Purchase objects are turned into string-keyed maps for the callers.
 */
package com.lorriria.nt.ability.plugin.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.lorriria.core.Callback;
import com.lorriria.core.Core;
import com.lorriria.core.Emitter;
import com.lorriria.nt.ability.PluginAdapter;
import com.lorriria.util.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ru.rustore.sdk.pay.RuStorePayClient;
import ru.rustore.sdk.pay.model.AcknowledgementState;
import ru.rustore.sdk.pay.model.BillingSubscription;
import ru.rustore.sdk.pay.model.DeveloperPayload;
import ru.rustore.sdk.pay.model.OrderId;
import ru.rustore.sdk.pay.model.PreferredPurchaseType;
import ru.rustore.sdk.pay.model.ProductId;
import ru.rustore.sdk.pay.model.ProductPurchase;
import ru.rustore.sdk.pay.model.ProductPurchaseParams;
import ru.rustore.sdk.pay.model.ProductPurchaseStatus;
import ru.rustore.sdk.pay.model.Purchase;
import ru.rustore.sdk.pay.model.PurchaseAvailabilityResult;
import ru.rustore.sdk.pay.model.PurchaseId;
import ru.rustore.sdk.pay.model.PurchaseStatus;
import ru.rustore.sdk.pay.model.RuStorePaymentException;
import ru.rustore.sdk.pay.model.SdkTheme;
import ru.rustore.sdk.pay.model.SubscriptionPurchase;
import ru.rustore.sdk.pay.model.SubscriptionPurchaseStatus;

/**
 * Adapter whose public methods take an Activity, an option object and a Callback, and always
 * report through that Callback from the SDK task listeners.
 */
public class PluginAdapter_pay_rustore extends PluginAdapter<Plugin_pay> {

    /**
     * Log tag used by every log line in this class.
     */
    private static final String TAG = "Plugin_rustore_pay";
    /**
     * SPUtil key for the boolean that says a purchase started by pay is still in progress.
     */
    private static final String SP_RUSTORE_PAY_PENDING = "rustore_pay_pending";
    /**
     * SPUtil key for the process id saved when the pending session began, so a deep link seen in a
     * different process can be ignored.
     */
    private static final String SP_RUSTORE_PAY_PID = "rustore_pay_pid";
    /**
     * SPUtil key for the wall-clock start time of the pending session, in milliseconds.
     */
    private static final String SP_RUSTORE_PAY_TS = "rustore_pay_ts";
    /**
     * Session lifetime: 30 * 60 * 1000 = 1,800,000 ms, that is 30 minutes, after which a returning
     * deep link is no longer forwarded.
     */
    private static final long PAY_PENDING_TTL_MS = 30 * 60 * 1000L;

    /**
     * Set only inside init's success listener: true for Available, false otherwise. A failed
     * availability task leaves the earlier value as it was.
     */
    private boolean initialized;

    /**
     * Records the SDK client class path, the adapter name and version, and registers the five API
     * names that match the public methods below.
     */
    public PluginAdapter_pay_rustore() {
        classPath2CheckEnabled = "ru.rustore.sdk.pay.RuStorePayClient";
        name = "rustore";
        version = "1.0.2";
        apiList.add("init");
        apiList.add("delete");
        apiList.add("pay");
        apiList.add("consume");
        apiList.add("queryPurchases");
    }

    /**
     * After the base init, listens for new intents so payment deep links that come back into the
     * app are routed to handlePayIntent.
     */
    @Override
    protected void onInit(Context context) {
        super.onInit(context);

        Core.emitter.on(Core.ON_NEW_INTENT, new Emitter.Listener<Core.Data_new_intent>() {
            @Override
            public void onEvent(String type, Core.Data_new_intent data, Emitter emitter) {
                handlePayIntent(data);
            }
        });
    }

    /**
     * Steps run in order: check for null input, match the deep-link scheme, validate the pending
     * session, then forward the intent to the SDK.
     */
    private void handlePayIntent(Core.Data_new_intent data) {
        if (data == null || data.intent == null || data.activity == null) {
            return;
        }
        if (!isRuStorePayDeepLink(data.activity, data.intent)) {
            return;
        }
        Log.i(TAG, "RuStore pay DeepLink: " + data.intent.getData());
        // Even when the session is invalid, the deep link is removed from the activity so later
        // getIntent calls don't see it again.
        if (!shouldProceedPayIntent(data.activity)) {
            Log.i(TAG, "skip proceedIntent: no active pay session in current process");
            clearPayIntent(data.activity);
            return;
        }
        // The intent is forwarded with the light theme, the same theme pay uses. On success the
        // session is kept because pay's own listeners clear it once the purchase task finishes.
        try {
            payClient().getIntentInteractor().proceedIntent(data.intent, SdkTheme.LIGHT);
            Log.i(TAG, "proceedIntent called");
            clearPayIntent(data.activity);
        } catch (Throwable e) {
            Log.i(TAG, "proceedIntent fail: " + e.getMessage());
            clearPayPending(data.activity);
            clearPayIntent(data.activity);
        }
    }

    private boolean isRuStorePayDeepLink(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }
        String action = intent.getAction();
        if (!Intent.ACTION_VIEW.equals(action)) {
            return false;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            return false;
        }
        String scheme = resolvePayScheme(context);
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }
        return scheme.equals(uri.getScheme());
    }

    /**
     * Reads the "sdk_pay_scheme_value" application meta-data. A String is used as it is, and an
     * Integer is treated as a string resource id. Any other type, a missing key or an exception
     * gives null.
     */
    private String resolvePayScheme(Context context) {
        if (context == null) {
            return null;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                context.getPackageName(),
                PackageManager.GET_META_DATA
            );
            if (applicationInfo.metaData == null || !applicationInfo.metaData.containsKey("sdk_pay_scheme_value")) {
                return null;
            }
            Object value = applicationInfo.metaData.get("sdk_pay_scheme_value");
            if (value instanceof String) {
                return (String) value;
            }
            if (value instanceof Integer) {
                return context.getString((int) value);
            }
        } catch (Throwable e) {
            Log.i(TAG, "resolvePayScheme fail: " + e.getMessage());
        }
        return null;
    }

    /**
     * Replaces the activity's current intent without starting anything. It uses the package's
     * launch intent, else the existing intent, else an empty Intent, each given SINGLE_TOP and
     * CLEAR_TOP flags.
     */
    private void clearPayIntent(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (launchIntent == null) {
            launchIntent = activity.getIntent();
            if (launchIntent == null) {
                launchIntent = new Intent();
            }
        }
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.setIntent(launchIntent);
    }

    /**
     * Written just before the SDK purchase call so that a deep link arriving mid-purchase passes
     * shouldProceedPayIntent.
     */
    private void markPayPending(Context context) {
        if (context == null) {
            return;
        }
        SPUtil.getInstance(context).putBoolean(SP_RUSTORE_PAY_PENDING, true);
        SPUtil.getInstance(context).putInt(SP_RUSTORE_PAY_PID, Process.myPid());
        SPUtil.getInstance(context).putLong(SP_RUSTORE_PAY_TS, System.currentTimeMillis());
        Log.i(TAG, "markPayPending pid=" + Process.myPid());
    }

    /**
     * Resets all three keys to the same values shouldProceedPayIntent treats as "no session":
     * false, pid 0 and timestamp 0.
     */
    private void clearPayPending(Context context) {
        if (context == null) {
            return;
        }
        SPUtil.getInstance(context).putBoolean(SP_RUSTORE_PAY_PENDING, false);
        SPUtil.getInstance(context).putInt(SP_RUSTORE_PAY_PID, 0);
        SPUtil.getInstance(context).putLong(SP_RUSTORE_PAY_TS, 0L);
        Log.i(TAG, "clearPayPending");
    }

    /**
     * Returns true only if the pending flag is set, the saved pid equals the current process and
     * the session is younger than the TTL. A failed pid or age check also clears the session.
     */
    private boolean shouldProceedPayIntent(Context context) {
        if (context == null) {
            return false;
        }
        SPUtil sp = SPUtil.getInstance(context);
        boolean pending = sp.getBoolean(SP_RUSTORE_PAY_PENDING, false);
        if (!pending) {
            return false;
        }
        int savedPid = sp.getInt(SP_RUSTORE_PAY_PID, 0);
        // A different pid means this process is not the one that called pay, for example after the
        // app process was recreated.
        if (savedPid != Process.myPid()) {
            Log.i(TAG, "skip proceedIntent: pay pid mismatch, saved=" + savedPid + ", current=" + Process.myPid());
            clearPayPending(context);
            return false;
        }
        long ts = sp.getLong(SP_RUSTORE_PAY_TS, 0L);
        // ts <= 0 catches a cleared session. As an example, with ts = T and now = T + 1,900,000,
        // the age is greater than 1,800,000, so the session is expired.
        if (ts <= 0 || System.currentTimeMillis() - ts > PAY_PENDING_TTL_MS) {
            Log.i(TAG, "skip proceedIntent: pay session expired");
            clearPayPending(context);
            return false;
        }
        return true;
    }

    /**
     * Adds the origin codes this class passes to getSubMsgCodeByOriginCode: 10000 for pay and init
     * errors, 20000 for consume, 30000 for delete, and 1 for a user cancel.
     */
    @Override
    protected void setDefaultMsg(Context context) {
        super.setDefaultMsg(context);
        mDefaultMsg.put(10000, "pay_err");
        mDefaultMsg.put(20000, "consume_err");
        mDefaultMsg.put(30000, "delete_err");
        mDefaultMsg.put(1, "pay_cancel");
    }

    /**
     * The option fields only cause log lines. The SDK reads its app id and scheme from the
     * manifest, so init just checks purchase availability.
     */
    public void init(Activity act, Plugin_pay.Opt_init opt, final Callback<Plugin_pay.Result_init> callback) {
        if (opt != null && (!TextUtils.isEmpty(opt.consoleApplicationId) || !TextUtils.isEmpty(opt.deeplinkScheme))) {
            Log.i(TAG, "Pay SDK 通过 AndroidManifest 配置 console_app_id_value 与 sdk_pay_scheme_value，init 入参仅作参考");
        }
        if (opt != null && opt.debugLogs) {
            Log.i(TAG, "Pay SDK 不支持 debugLogs 参数");
        }

        // The three result branches: Available marks the adapter ready and returns Result_init(1).
        // Unavailable fails with its cause message, or a default text when there is none. Any
        // other result fails with the default text.
        payClient().getPurchaseInteractor()
            .getPurchaseAvailability()
            .addOnSuccessListener(result -> {
                if (result instanceof PurchaseAvailabilityResult.Available) {
                    initialized = true;
                    callback.success(new Plugin_pay.Result_init(1));
                    return;
                }

                if (result instanceof PurchaseAvailabilityResult.Unavailable) {
                    initialized = false;
                    Throwable cause = ((PurchaseAvailabilityResult.Unavailable) result).getCause();
                    String message = cause != null ? cause.getMessage() : "purchase unavailable";
                    callback.fail(new Msg_pay(getSubMsgCodeByOriginCode(10000), message));
                    return;
                }

                initialized = false;
                callback.fail(new Msg_pay(getSubMsgCodeByOriginCode(10000), "purchase unavailable"));
            })
            .addOnFailureListener(error -> callback.fail(new Msg_pay(
                getSubMsgCodeByOriginCode(10000), error.getMessage()
            )));
    }

    /**
     * Cancels a two-step purchase, using purchaseToken as the SDK PurchaseId. An empty token fails
     * with the delete code before the SDK is called.
     */
    public void delete(Activity act, Plugin_pay.Opt_delete opt, final Callback<Plugin_pay.Result_delete> callback) {
        if (!checkInitialized(callback)) {
            return;
        }
        if (opt == null || TextUtils.isEmpty(opt.purchaseToken)) {
            callback.fail(new Msg_pay(getSubMsgCodeByOriginCode(30000), "purchaseToken is required"));
            return;
        }

        payClient().getPurchaseInteractor()
            .cancelTwoStepPurchase(new PurchaseId(opt.purchaseToken))
            .addOnSuccessListener(unit -> callback.success(new Plugin_pay.Result_delete(1)))
            .addOnFailureListener(error -> callback.fail(new Msg_pay(
                getSubMsgCodeByOriginCode(30000), error.getMessage()
            )));
    }

    /**
     * Requires initialization and a non-empty productId. On success the SDK result object is
     * passed straight into Result_pay.
     */
    public void pay(Activity act, Plugin_pay.Opt_pay opt, final Callback<Plugin_pay.Result_pay> callback) {
        if (!checkInitialized(callback)) {
            return;
        }
        if (opt == null || TextUtils.isEmpty(opt.productId)) {
            callback.fail(new Msg_pay(getSubMsgCodeByOriginCode(10000), "productId is required"));
            return;
        }

        // The pending session must exist before the purchase UI opens, because the returning deep
        // link is checked against it.
        markPayPending(act);
        ProductPurchaseParams purchaseParams = buildPurchaseParams(opt);
        // "subs" products use a one-step purchase. Everything else uses two-step, which consume or
        // delete later confirms or cancels.
        PreferredPurchaseType preferredPurchaseType = isSubscription(opt)
            ? PreferredPurchaseType.ONE_STEP
            : PreferredPurchaseType.TWO_STEP;

        payClient()
            .getPurchaseInteractor()
            .purchase(purchaseParams, preferredPurchaseType, SdkTheme.LIGHT, null)
            .addOnSuccessListener(result -> {
                clearPayPending(act);
                callback.success(new Plugin_pay.Result_pay(result));
            })
            .addOnFailureListener(error -> {
                Log.i(TAG, "rustore pay fail--> " + error.getMessage());
                // A cancel that still carries a purchase id may hide a completed payment, so it is
                // checked in recoverPurchaseIfNeeded. That method also clears the session, which
                // is why this branch returns early.
                if (error instanceof RuStorePaymentException.ProductPurchaseCancelled) {
                    RuStorePaymentException.ProductPurchaseCancelled cancelled = (RuStorePaymentException.ProductPurchaseCancelled) error;
                    if (cancelled.getPurchaseId() != null) {
                        recoverPurchaseIfNeeded(act, cancelled.getPurchaseId(), error, callback);
                        return;
                    }
                }
                // Every other failure ends the session here before being mapped to a failure
                // callback.
                clearPayPending(act);
                handlePayFailure(error, callback);
            });
    }

    /**
     * Confirms a two-step purchase identified by purchaseToken. opt.data is sent as the developer
     * payload only when it is a non-empty String; any other value sends none.
     */
    public void consume(Activity act, Plugin_pay.Opt_consume opt, final Callback<Plugin_pay.Result_consume> callback) {
        if (!checkInitialized(callback)) {
            return;
        }
        if (opt == null || TextUtils.isEmpty(opt.purchaseToken)) {
            callback.fail(new Msg_pay(getSubMsgCodeByOriginCode(20000), "purchaseToken is required"));
            return;
        }

        DeveloperPayload developerPayload = null;
        if (opt.data instanceof String && !TextUtils.isEmpty((String) opt.data)) {
            developerPayload = new DeveloperPayload((String) opt.data);
        }

        payClient()
            .getPurchaseInteractor()
            .confirmTwoStepPurchase(new PurchaseId(opt.purchaseToken), developerPayload)
            .addOnSuccessListener(unit -> {
                Log.i(TAG, "rustore pay consume suc");
                callback.success(new Plugin_pay.Result_consume(1));
            })
            .addOnFailureListener(error -> {
                Log.i(TAG, "rustore consume fail--> " + error.getMessage());
                callback.fail(new Msg_pay(getSubMsgCodeByOriginCode(20000), error.getMessage()));
            });
    }

    /**
     * getPurchases is called with all three filters null. A query failure is reported as a success
     * with an empty list, so callers cannot tell an error apart from having no purchases.
     */
    public void queryPurchases(Activity act, Plugin_pay.Opt_queryPurchases opt, final Callback<Plugin_pay.Result_queryPurchases> callback) {
        if (!checkInitialized(callback)) {
            return;
        }

        payClient()
            .getPurchaseInteractor()
            .getPurchases(null, null, null)
            .addOnSuccessListener(purchases -> callback.success(new Plugin_pay.Result_queryPurchases(toPurchaseList(purchases))))
            .addOnFailureListener(error -> callback.success(new Plugin_pay.Result_queryPurchases(new ArrayList<>())));
    }

    /**
     * Every SDK call in this class goes through the SDK's singleton client.
     */
    private RuStorePayClient payClient() {
        return RuStorePayClient.Companion.getInstance();
    }

    /**
     * Shared guard for the four operations after init. It fails the callback with the pay-error
     * code when init has not reported availability.
     */
    private boolean checkInitialized(Callback<?> callback) {
        if (!initialized) {
            if (callback != null) {
                callback.fail(new Msg_pay(getSubMsgCodeByOriginCode(10000), "rustore pay not initialized"));
            }
            return false;
        }
        return true;
    }

    /**
     * Sets only the product id and, when orderInfo is not empty, an order id. All other purchase
     * parameters are passed as null.
     */
    private ProductPurchaseParams buildPurchaseParams(Plugin_pay.Opt_pay opt) {
        OrderId orderId = TextUtils.isEmpty(opt.orderInfo) ? null : new OrderId(opt.orderInfo);
        return new ProductPurchaseParams(
            new ProductId(opt.productId),
            null,
            orderId,
            null,
            null,
            null
        );
    }

    /**
     * Case-insensitive check, so "subs" and "SUBS" count as subscriptions while any other value,
     * or null, does not.
     */
    private boolean isSubscription(Plugin_pay.Opt_pay opt) {
        return opt != null && "subs".equalsIgnoreCase(opt.productType);
    }

    /**
     * Looks up the purchase named in a cancel error. The session is cleared on both outcomes. A
     * purchase that shouldNotifyDelivery accepts is returned as a success map; anything else falls
     * back to the original cancel error.
     */
    private void recoverPurchaseIfNeeded(
        Activity act,
        PurchaseId purchaseId,
        Throwable error,
        Callback<Plugin_pay.Result_pay> callback
    ) {
        payClient()
            .getPurchaseInteractor()
            .getPurchase(purchaseId)
            .addOnSuccessListener(purchase -> {
                clearPayPending(act);
                if (shouldNotifyDelivery(purchase)) {
                    Log.i(TAG, "取消后发现已支付订单，按成功回调：" + purchaseId.getValue());
                    callback.success(new Plugin_pay.Result_pay(toPurchaseItem(purchase)));
                    return;
                }
                handlePayFailure(error, callback);
            })
            .addOnFailureListener(queryError -> {
                Log.i(TAG, "取消后查询购买失败：" + queryError.getMessage());
                clearPayPending(act);
                handlePayFailure(error, callback);
            });
    }

    /**
     * Decides whether a purchase should count as delivered after a cancel. Product purchases need
     * CONFIRMED or PAID and no acknowledgement yet. Subscription purchases need ACTIVE or PAUSED
     * and no acknowledgement. Billing subscriptions need only ACTIVE or PAUSED. Null or any other
     * type returns false.
     */
    private boolean shouldNotifyDelivery(Purchase purchase) {
        if (purchase == null) {
            return false;
        }
        PurchaseStatus status = purchase.getStatus();
        if (purchase instanceof ProductPurchase) {
            ProductPurchase productPurchase = (ProductPurchase) purchase;
            boolean paidLike = status == ProductPurchaseStatus.CONFIRMED || status == ProductPurchaseStatus.PAID;
            return paidLike && isUnacknowledged(productPurchase.getAcknowledgementState());
        }
        if (purchase instanceof SubscriptionPurchase) {
            SubscriptionPurchase subscriptionPurchase = (SubscriptionPurchase) purchase;
            boolean paidLike = status == SubscriptionPurchaseStatus.ACTIVE || status == SubscriptionPurchaseStatus.PAUSED;
            return paidLike && isUnacknowledged(subscriptionPurchase.getAcknowledgementState());
        }
        if (purchase instanceof BillingSubscription) {
            return status == SubscriptionPurchaseStatus.ACTIVE || status == SubscriptionPurchaseStatus.PAUSED;
        }
        return false;
    }

    /**
     * PENDING and UNKNOWN both count as not yet acknowledged.
     */
    private boolean isUnacknowledged(AcknowledgementState state) {
        return state == AcknowledgementState.PENDING || state == AcknowledgementState.UNKNOWN;
    }

    /**
     * A cancel maps to origin code 1, with the purchase id added when there is one. Any other
     * error maps to 10000, with "_error_code" set to the string "10000", the error message, and,
     * for ProductPurchaseException, whichever of the purchase, invoice and product ids are
     * present.
     */
    private void handlePayFailure(Throwable error, Callback<Plugin_pay.Result_pay> callback) {
        if (error instanceof RuStorePaymentException.ProductPurchaseCancelled) {
            RuStorePaymentException.ProductPurchaseCancelled cancelled = (RuStorePaymentException.ProductPurchaseCancelled) error;
            HashMap<String, Object> map = new HashMap<>();
            if (cancelled.getPurchaseId() != null) {
                map.put("purchaseId", cancelled.getPurchaseId().getValue());
            }
            callback.fail(new Msg_pay(getSubMsgCodeByOriginCode(1), map));
            return;
        }

        HashMap<String, Object> data = new HashMap<>();
        data.put("_error_code", "10000");
        data.put("_error_message", error.getMessage());

        if (error instanceof RuStorePaymentException.ProductPurchaseException) {
            RuStorePaymentException.ProductPurchaseException productError = (RuStorePaymentException.ProductPurchaseException) error;
            if (productError.getPurchaseId() != null) {
                data.put("purchaseId", productError.getPurchaseId().getValue());
            }
            if (productError.getInvoiceId() != null) {
                data.put("invoiceId", productError.getInvoiceId().getValue());
            }
            if (productError.getProductId() != null) {
                data.put("productId", productError.getProductId().getValue());
            }
        }
        callback.fail(new Msg_pay(getSubMsgCodeByOriginCode(10000), data));
    }

    /**
     * A null list gives an empty list, and null entries are skipped, so the result has no null
     * items.
     */
    private List<HashMap<String, Object>> toPurchaseList(List<? extends Purchase> purchases) {
        List<HashMap<String, Object>> result = new ArrayList<>();
        if (purchases == null) {
            return result;
        }
        for (Purchase purchase : purchases) {
            HashMap<String, Object> item = toPurchaseItem(purchase);
            if (item != null) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Fills the fields every Purchase has. Enum-like values are stored through String.valueOf, and
     * times through getTime(). Optional fields are added only when present. Subtype fields follow,
     * and BillingSubscription shares the "SUBSCRIPTION" type label with SubscriptionPurchase.
     */
    private HashMap<String, Object> toPurchaseItem(Purchase purchase) {
        if (purchase == null) {
            return null;
        }

        HashMap<String, Object> item = new HashMap<>();
        item.put("purchaseId", purchase.getPurchaseId().getValue());
        item.put("invoiceId", purchase.getInvoiceId().getValue());
        if (purchase.getOrderId() != null) {
            item.put("orderId", purchase.getOrderId().getValue());
        }
        item.put("purchaseType", String.valueOf(purchase.getPurchaseType()));
        item.put("status", String.valueOf(purchase.getStatus()));
        item.put("description", purchase.getDescription().getValue());
        if (purchase.getPurchaseTime() != null) {
            item.put("purchaseTime", purchase.getPurchaseTime().getTime());
        }
        item.put("amountLabel", purchase.getAmountLabel().getValue());
        item.put("price", purchase.getPrice().getValue());
        item.put("currency", purchase.getCurrency().getValue());
        if (purchase.getDeveloperPayload() != null) {
            item.put("developerPayload", purchase.getDeveloperPayload().getValue());
        }
        item.put("sandbox", purchase.getSandbox());

        // Only product purchases add quantity and productType. The method returns here so the
        // subscription branches below are not checked.
        if (purchase instanceof ProductPurchase) {
            ProductPurchase productPurchase = (ProductPurchase) purchase;
            item.put("type", "PRODUCT");
            item.put("productId", productPurchase.getProductId().getValue());
            item.put("quantity", productPurchase.getQuantity().getValue());
            item.put("productType", String.valueOf(productPurchase.getProductType()));
            return item;
        }

        // Subscription purchases add the expiration date when present and the grace-period flag.
        if (purchase instanceof SubscriptionPurchase) {
            SubscriptionPurchase subscriptionPurchase = (SubscriptionPurchase) purchase;
            item.put("type", "SUBSCRIPTION");
            item.put("productId", subscriptionPurchase.getProductId().getValue());
            if (subscriptionPurchase.getExpirationDate() != null) {
                item.put("expirationDate", subscriptionPurchase.getExpirationDate().getTime());
            }
            item.put("gracePeriodEnabled", subscriptionPurchase.getGracePeriodEnabled());
            return item;
        }

        // Billing subscriptions add the subscription token only when it is present. A Purchase of
        // any other subtype keeps just the common fields.
        if (purchase instanceof BillingSubscription) {
            BillingSubscription billingSubscription = (BillingSubscription) purchase;
            item.put("type", "SUBSCRIPTION");
            item.put("productId", billingSubscription.getProductId().getValue());
            if (billingSubscription.getSubscriptionToken() != null) {
                item.put("subscriptionToken", billingSubscription.getSubscriptionToken().getValue());
            }
        }
        return item;
    }
}
