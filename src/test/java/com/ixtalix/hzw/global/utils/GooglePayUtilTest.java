/*
 * Drives GooglePayUtil against a fake Play store, with StubServer as the backend. Each test swaps
 * BillingClient.factory so it builds a PaidClient holding the given purchases, and tearDown
 * restores the unpaid default. The test registers itself on the default EventBus so every posted
 * Message is queued, and next(what) runs the main looper until a message with that what arrives.
 * Purchases use JSON purchaseState 0 for paid and 4 for pending. The tests check which purchases
 * are verified through /googlePaySuccessRN, consumed, uploaded or listed, and how failures reach
 * the toast, the error listener and the settings screen.
 */
package com.ixtalix.hzw.global.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Message;
import android.provider.Settings;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorriria.sdk.googlePay.PurchaseBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GooglePayUtilTest {

    /**
     * Captured before any test swaps the factory, so tearDown can put it back and a PaidClient
     * factory cannot leak into later tests.
     */
    private static final BillingClient.Factory UNPAID = BillingClient.factory;

    /** A Play Store holding paid purchases; it records what is consumed. */
    public static class PaidClient extends BillingClient {
        public final List<Purchase> owned = new ArrayList<>();
        public final List<String> consumed = new ArrayList<>();
        /**
         * When set, the purchase flow reports this result with no purchases instead of buying.
         */
        public BillingResult flowResult;
        /**
         * Set by endConnection so tests can see that destroy ended the connection.
         */
        boolean ended;

        public PaidClient(Context context, PurchasesUpdatedListener listener) {
            super(context, listener);
        }

        @Override
        public void endConnection() {
            super.endConnection();
            ended = true;
        }

        @Override
        public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
            // Answers with details for the first requested product only, always priced $0.99.
            String id = params.getProductList().get(0).getProductId();
            l.onProductDetailsResponse(result(BillingResponseCode.OK, ""), Collections.singletonList(details(id)));
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            // The listener hears the forced result before the flow returns it, as a real failed
            // flow would report.
            if (flowResult != null) {
                listener.onPurchasesUpdated(flowResult, null);
                return flowResult;
            }
            Purchase bought = purchase("tok-new", params.getProductDetailsParamsList().get(0).getProductDetails().getProductId(),
                    params.getObfuscatedAccountId(), 0);
            listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), Collections.singletonList(bought));
            return result(BillingResponseCode.OK, "");
        }

        @Override
        public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
            // The token is recorded before answering OK, so tests can list exactly what was
            // consumed.
            consumed.add(params.getPurchaseToken());
            l.onConsumeResponse(result(BillingResponseCode.OK, ""), params.getPurchaseToken());
        }

        @Override
        public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
            // Hands out a copy of owned, in the order the purchases were added.
            l.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), new ArrayList<>(owned));
        }
    }

    /**
     * Builds a purchase from its JSON with orderId "GPA." plus the token and a fixed signature; a
     * parse failure becomes an AssertionError so callers need no checked exceptions.
     */
    public static Purchase purchase(String token, String productId, String ucOrderId, int state) {
        try {
            return new Purchase("{\"orderId\":\"GPA." + token + "\",\"productId\":\"" + productId + "\",\"purchaseTime\":1700000000000,"
                    + "\"purchaseState\":" + state + ",\"purchaseToken\":\"" + token + "\",\"obfuscatedAccountId\":\"" + ucOrderId + "\"}", "sig");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A one-time product whose formattedPrice, $0.99, is what the verify request must carry.
     */
    static ProductDetails details(String id) {
        try {
            return new ProductDetails("{\"productId\":\"" + id + "\",\"type\":\"inapp\",\"title\":\"Gems\","
                    + "\"oneTimePurchaseOfferDetails\":{\"formattedPrice\":\"$0.99\",\"priceAmountMicros\":990000,\"priceCurrencyCode\":\"USD\"}}");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Filled by the EventBus subscriber and drained by next().
     */
    private final BlockingQueue<Message> posted = new LinkedBlockingQueue<>();
    /**
     * Error listener calls recorded as code:msg.
     */
    private final List<String> errors = new ArrayList<>();
    private Activity activity;
    private PaidClient paid;

    /**
     * Receives every Message posted on the default bus while this test is registered.
     */
    @Subscribe
    public void onMessage(Message message) {
        posted.add(message);
    }

    @Before
    public void setUp() throws Exception {
        // Started and reset in every setUp, so routes and recorded requests belong to one test.
        StubServer.start();
        StubServer.reset();
        EventBus.getDefault().register(this);
        // A created and resumed activity, used to launch the billing flow and to start the
        // settings screen.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        BillingClient.factory = UNPAID;
    }

    private void usePaidStore(Purchase... owned) {
        // Every GooglePayUtil built afterwards gets a fresh PaidClient, and paid always points at
        // the latest one.
        BillingClient.factory = (context, listener) -> {
            paid = new PaidClient(context, listener);
            Collections.addAll(paid.owned, owned);
            return paid;
        };
    }

    private void backendAcceptsPurchases() {
        // Only verification is routed; without this route the rejected-purchase test shows that
        // the verify call is not accepted.
        StubServer.route("/googlePaySuccessRN", r -> StubServer.Answer.json("{\"status\":0,\"msg\":\"success\"}"));
    }

    private GooglePayUtil open() {
        // Every listener call is recorded, including success, which arrives as code 0.
        return new GooglePayUtil(activity, (code, msg) -> errors.add(code + ":" + msg));
    }

    /** The next message posted with this what; others (a purchase verified on connect) are skipped. */
    private Message next(int what) throws InterruptedException {
        // Up to 400 polls at 50 ms (about 20 s), idling the main looper each time so posted work
        // runs; messages with any other what are discarded.
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            Message m = posted.poll(50, TimeUnit.MILLISECONDS);
            if (m != null && m.what == what) {
                return m;
            }
        }
        throw new AssertionError("no message " + what);
    }

    private List<StubServer.Request> awaitRequests(String path) throws InterruptedException {
        // Waits up to 400 times 50 ms for the first request on the path, then returns whatever was
        // recorded.
        for (int i = 0; i < 400 && StubServer.requests(path).isEmpty(); i++) {
            Thread.sleep(50);
        }
        return StubServer.requests(path);
    }

    private JsonObject verified(int index) {
        // The purchase JSON is sent as a string inside the googlePay field, so it is parsed twice.
        String body = StubServer.requests("/googlePaySuccessRN").get(index).text();
        String googlePay = JsonParser.parseString(body).getAsJsonObject().get("googlePay").getAsString();
        return JsonParser.parseString(googlePay).getAsJsonObject();
    }

    @Test
    public void onConnectUnreportedPaidPurchasesAreVerifiedAndConsumed() throws Exception {
        backendAcceptsPurchases();
        // Of the owned purchases, only the paid one is verified and consumed on connect; the
        // pending one is left alone.
        usePaidStore(purchase("tok-old", "gems_100", "uc-0", 0), purchase("tok-pending", "gems_100", "uc-9", 4));
        open();
        next(9);
        assertEquals(1, StubServer.requests("/googlePaySuccessRN").size());
        assertEquals("tok-old", verified(0).get("purchaseToken").getAsString());
        assertEquals(Collections.singletonList("tok-old"), paid.consumed);
        // After a pause nothing more has been posted, so the pending purchase produced no message.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertNull(posted.poll());
    }

    @Test
    public void paidPurchaseIsDetailedVerifiedConsumedAndPosted() throws Exception {
        backendAcceptsPurchases();
        usePaidStore();
        GooglePayUtil util = open();
        util.querySkuDetailsAndPurchaseAsync("gems_100", "uc-1", "o-1");
        next(9);
        JsonObject sent = verified(0);
        assertEquals("tok-new", sent.get("purchaseToken").getAsString());
        assertEquals("$0.99", sent.get("price").getAsString());
        assertEquals("uc-1", sent.getAsJsonObject("accountIdentifiers").get("obfuscatedAccountId").getAsString());
        assertEquals(Collections.singletonList("tok-new"), paid.consumed);
        // Success goes through the error listener with code 0 and a fixed message.
        assertEquals(Collections.singletonList("0:充值成功"), errors);
    }

    @Test
    public void rejectedPurchaseSendsClientLogAndPosts16() throws Exception {
        // No verify route here, so the purchase is not accepted: nothing is consumed, 16 is
        // posted, and a client log is uploaded.
        usePaidStore();
        open().querySkuDetailsAndPurchaseAsync("gems_100", "uc-1", "o-1");
        next(16);
        assertTrue(paid.consumed.isEmpty());
        // The log body is URL-encoded, so it is decoded before searching it.
        String log = URLDecoder.decode(awaitRequests("/uploadClientLog").get(0).text(), "UTF-8");
        assertTrue(log, log.contains("msg = purchase not verified"));
    }

    @Test
    public void failedPurchaseShowsToastWithItsCode() throws Exception {
        // The unpaid store sells nothing.
        open().querySkuDetailsAndPurchaseAsync("gems_100", "uc-1", "o-1");
        // The default factory's store has no product, so code 4 reaches both the toast and the
        // error listener.
        assertEquals("Google Play payment failed(code=4)", ShadowToast.getTextOfLatestToast());
        assertEquals("4:product not found: gems_100", errors.get(0));

        usePaidStore();
        GooglePayUtil util = open();
        // Response code 6 from the flow shows in the toast as N6.
        paid.flowResult = BillingResult.newBuilder().setResponseCode(6).setDebugMessage("").build();
        util.querySkuDetailsAndPurchaseAsync("gems_100", "uc-1", "o-1");
        assertEquals("Google Play payment failed(code=N6)", ShadowToast.getTextOfLatestToast());

        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        // Once the Play Store package is installed, the same failure instead opens that package's
        // app details settings.
        Shadows.shadowOf(activity.getPackageManager()).installPackage(store);
        util.querySkuDetailsAndPurchaseAsync("gems_100", "uc-1", "o-1");
        Intent settings = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.android.vending", settings.getDataString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void queryAllPurchasesPostsTheList() throws Exception {
        // Both purchases are pending, and both are still listed, in store order.
        usePaidStore(purchase("tok-a", "gems_100", "uc-a", 4), purchase("tok-b", "gems_500", "uc-b", 4));
        GooglePayUtil util = open();
        util.queryAllPurchases();
        Message m = next(39);
        List<PurchaseBean> list = (List<PurchaseBean>) m.obj;
        assertEquals(2, list.size());
        assertEquals("gems_500", list.get(1).getSku());
    }

    @Test
    public void queryAllPurchaseListUploadsPaidOrders() throws Exception {
        backendAcceptsPurchases();
        // Only the paid purchase goes into orderList, and the first argument is sent as userId.
        usePaidStore(purchase("tok-a", "gems_100", "uc-a", 0), purchase("tok-b", "gems_500", "uc-b", 4));
        open().queryAllPurchaseList("com.ixtalix.hzw.multilingual", "unc-1", "device-1", "1700000000000");
        JsonObject body = JsonParser.parseString(awaitRequests("/uploadPayOrde").get(0).text()).getAsJsonObject();
        assertEquals("com.ixtalix.hzw.multilingual", body.get("userId").getAsString());
        assertEquals(1, body.getAsJsonArray("orderList").size());
        JsonObject order = body.getAsJsonArray("orderList").get(0).getAsJsonObject();
        assertEquals("tok-a", order.get("purchaseToken").getAsString());
        assertEquals("uc-a", order.get("ucOrderId").getAsString());
        // The paid order was also verified on connect.
        next(9);
    }

    @Test
    public void destroyEndsTheConnection() throws Exception {
        usePaidStore();
        GooglePayUtil util = open();
        // After destroy the connection has ended, and consuming posts 16 with the not-connected
        // message instead of reaching the store.
        util.destroy();
        assertTrue(paid.ended);
        util.consumeAllAsync(activity, false);
        Message m = next(16);
        assertEquals("billing client not connected", m.obj);
    }
}
