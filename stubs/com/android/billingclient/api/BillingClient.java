// Stand-in for Google Play Billing's BillingClient: there is no Play Store here, so no purchase is owned and every purchase flow ends unpaid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ERROR = 6;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    /** Makes the client that Builder.build() returns. */
    public interface Factory {
        BillingClient create(Context context, PurchasesUpdatedListener listener);
    }

    public static Factory factory = BillingClient::new;

    protected final Context context;
    protected final PurchasesUpdatedListener listener;
    private boolean ready;

    protected BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Unlike Play Billing, which binds its service in the background, the client is ready at
        // once and the listener runs on the calling thread.
        ready = true;
        stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
    }

    public void endConnection() {
        ready = false;
    }

    /** No product is on sale here. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        responseListener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), new ArrayList<>());
    }

    /** No payment can be made here: the flow ends without a purchase. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult billingResult = result(BillingResponseCode.BILLING_UNAVAILABLE, "Google Play billing is not available");
        // The purchases listener is called at once on the calling thread, with a null list.
        listener.onPurchasesUpdated(billingResult, null);
        return billingResult;
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        responseListener.onConsumeResponse(result(BillingResponseCode.ITEM_NOT_OWNED, "item not owned"), params.getPurchaseToken());
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), new ArrayList<>());
    }

    protected static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            // Unlike Play Billing, this does not check that a listener was set; the client comes
            // from the static factory.
            return factory.create(context, listener);
        }
    }
}
