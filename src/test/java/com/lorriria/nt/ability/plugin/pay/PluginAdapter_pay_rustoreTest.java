/*
 * Drives the RuStore pay plugin the way JavaScript does. Each call posts a JSON message to
 * BridgeModule with a callId, the pay plugin name, an api and its param, and the reply is read as
 * the first event emitted afterwards on the React context under the RN channel's event name. setUp
 * starts a stub server, gives the app a signature, launches the new-flow screen and waits until it
 * registers a new RN channel. Tests swap the RuStorePayClient singleton for fakes: PaidStore
 * records purchase types and confirmations and holds the last purchase task open, and
 * RecordingIntents records deep links handed to the SDK. tearDown puts the default client back.
 * Replies carry code 0 with a data object on success, or a nonzero code with msg.
 */
package com.lorriria.nt.ability.plugin.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;

import com.facebook.react.bridge.ReactContext;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaldetix.MainApplication;
import com.jaldetix.newflow.NewFlowActivity;
import com.lorriria.nt.ability.JsWrapper;
import com.lorriria.nt.ability.communication.Channel;
import com.lorriria.nt.ability.communication.Channel_rn;
import com.lorriria.nt.module.base.BridgeModule;
import com.lorriria.util.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ru.rustore.sdk.core.tasks.Task;
import ru.rustore.sdk.pay.IntentInteractor;
import ru.rustore.sdk.pay.PurchaseInteractor;
import ru.rustore.sdk.pay.RuStorePayClient;
import ru.rustore.sdk.pay.model.AcknowledgementState;
import ru.rustore.sdk.pay.model.Currency;
import ru.rustore.sdk.pay.model.Description;
import ru.rustore.sdk.pay.model.DeveloperPayload;
import ru.rustore.sdk.pay.model.InvoiceId;
import ru.rustore.sdk.pay.model.PreferredPurchaseType;
import ru.rustore.sdk.pay.model.Price;
import ru.rustore.sdk.pay.model.ProductId;
import ru.rustore.sdk.pay.model.ProductPurchase;
import ru.rustore.sdk.pay.model.ProductPurchaseParams;
import ru.rustore.sdk.pay.model.ProductPurchaseResult;
import ru.rustore.sdk.pay.model.ProductPurchaseStatus;
import ru.rustore.sdk.pay.model.Purchase;
import ru.rustore.sdk.pay.model.PurchaseAvailabilityResult;
import ru.rustore.sdk.pay.model.PurchaseId;
import ru.rustore.sdk.pay.model.Quantity;
import ru.rustore.sdk.pay.model.RuStorePaymentException;
import ru.rustore.sdk.pay.model.SdkTheme;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PluginAdapter_pay_rustoreTest {

    /**
     * The client the SDK provides by default, captured once; tests that never swap clients run
     * against it, and tearDown restores it so one test's fake does not reach the next.
     */
    private static final RuStorePayClient UNPAID = RuStorePayClient.Companion.getInstance();

    /** A RuStore that has sold one paid product; it records what the adapter asks of it. */
    static class PaidStore extends PurchaseInteractor {
        final List<Object> calls = new ArrayList<>();
        /**
         * Holds only the latest purchase's task; a second purchase replaces it, so completing it
         * answers that later call.
         */
        Task<ProductPurchaseResult> pending;

        @Override
        public Task<ProductPurchaseResult> purchase(ProductPurchaseParams params, PreferredPurchaseType type, SdkTheme theme, Object extra) {
            // Records the preferred purchase type, so tests can see whether two-step or one-step
            // was chosen.
            calls.add(type);
            pending = new Task<>();
            return pending;
        }

        @Override
        public Task<Void> confirmTwoStepPurchase(PurchaseId purchaseId, DeveloperPayload payload) {
            // Recorded as purchaseId:payload, with the literal null when no payload was given.
            calls.add(purchaseId.getValue() + ":" + (payload == null ? null : payload.getValue()));
            return Task.success(null);
        }

        @Override
        public Task<Purchase> getPurchase(PurchaseId purchaseId) {
            // Any id looks up as a paid purchase with that id.
            return Task.success(paid(purchaseId.getValue()));
        }

        @Override
        public Task<List<Purchase>> getPurchases(Object productType, Object status, Object extra) {
            List<Purchase> list = new ArrayList<>();
            list.add(paid("p-1"));
            return Task.success(list);
        }
    }

    /**
     * Takes the place of the SDK's intent handling and keeps each deep link the adapter forwards,
     * in order.
     */
    static class RecordingIntents extends IntentInteractor {
        final List<Intent> proceeded = new ArrayList<>();

        @Override
        public void proceedIntent(Intent intent, SdkTheme theme) {
            proceeded.add(intent);
        }
    }

    /**
     * A price of 9900 in RUB is expected as the label 99 RUB, so the amount is in hundredths; the
     * 1000 ms date is the expected purchaseTime.
     */
    static ProductPurchase paid(String id) {
        return new ProductPurchase(new PurchaseId(id), new InvoiceId("inv-" + id), null, PreferredPurchaseType.TWO_STEP,
                ProductPurchaseStatus.PAID, new Description("gems"), new Date(1000L), new Price(9900), new Currency("RUB"),
                null, true, new ProductId("gems_100"), new Quantity(1), "CONSUMABLE", AcknowledgementState.PENDING);
    }

    private ActivityController<NewFlowActivity> screen;
    private Activity activity;
    private ReactContext js;
    private PaidStore store;
    private RecordingIntents intents;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        StubServer.reset();
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // An installed package is signed; the new-flow screen hashes the signatures.
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0a0b0c")};

        // The new-flow screen registers its RN channel once its query is answered.
        Channel before = JsWrapper.getInstance().channelMgr.get("rn");
        screen = Robolectric.buildActivity(NewFlowActivity.class, new Intent(app, NewFlowActivity.class)).setup();
        activity = screen.get();
        // Polls up to 500 times at 20 ms, about 10 seconds, idling the main looper each pass; it
        // compares references, so it stops once the channel object differs from the one seen
        // before launch, even if one was already registered.
        for (int i = 0; i < 500 && JsWrapper.getInstance().channelMgr.get("rn") == before; i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // The React context is read after the wait, so its event list is the one the RN channel
        // emits into.
        js = app.getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        store = new PaidStore();
        intents = new RecordingIntents();
    }

    @After
    public void tearDown() {
        RuStorePayClient.Companion.setInstance(UNPAID);
    }

    /**
     * The same recording fakes are reused on every call, so calls and proceeded accumulate within
     * a test.
     */
    private void usePaidStore() {
        RuStorePayClient.Companion.setInstance(new RuStorePayClient(store, intents));
    }

    private void useUnavailableStore() {
        // Only getPurchaseAvailability is overridden; it returns Unavailable with a cause whose
        // message the init reply is expected to carry.
        RuStorePayClient.Companion.setInstance(new RuStorePayClient(new PurchaseInteractor() {
            @Override
            public Task<PurchaseAvailabilityResult> getPurchaseAvailability() {
                return Task.success(new PurchaseAvailabilityResult.Unavailable(new IllegalStateException("RuStore not installed")));
            }
        }, intents));
    }

    /**
     * Incremented on every post, so each message has a new callId and a reply can be matched to
     * the latest post.
     */
    private int callId;

    /** JS posts the call to the bridge; the answer comes back to JS on the RN channel. */
    private JsonObject call(String api, String param) {
        // The reply must be emitted before post returns; the count taken beforehand is the index
        // it takes.
        int events = js.getEmittedEvents().size();
        post(api, param);
        return answer(events);
    }

    private void post(String api, String param) {
        // param is inserted as raw JSON text, so callers pass an object literal rather than a
        // quoted string.
        new BridgeModule().postMessage("{\"callId\":" + (++callId) + ",\"plugin\":\"pay\",\"api\":\"" + api + "\",\"param\":" + param + "}");
    }

    private JsonObject answer(int index) {
        assertTrue("no answer", js.getEmittedEvents().size() > index);
        ReactContext.JSEvent event = js.getEmittedEvents().get(index);
        // Every reply must come as the native-to-JS event; its data is a JSON string that is
        // parsed into an object.
        assertEquals(Channel_rn.EVENT_N2J, event.name);
        return JsonParser.parseString((String) event.data).getAsJsonObject();
    }

    private static int code(JsonObject answer) {
        return answer.get("code").getAsInt();
    }

    private static JsonObject data(JsonObject answer) {
        // When code is not 0 this fails with the whole reply as the message, before data is read.
        assertEquals(answer.toString(), 0, code(answer));
        return answer.getAsJsonObject("data");
    }

    private static String msg(JsonObject answer) {
        return answer.get("msg").getAsString();
    }

    @Test
    public void initReportsAvailability() {
        // With the default client, init succeeds and reports status 1.
        assertEquals(1, data(call("init", "{\"consoleApplicationId\":\"123\"}")).get("status").getAsInt());

        useUnavailableStore();
        JsonObject unavailable = call("init", "{}");
        // 10000 is the init failure code, and msg carries the cause's message.
        assertEquals(10000, code(unavailable));
        assertEquals("RuStore not installed", msg(unavailable));
    }

    @Test
    public void payNeedsInitAndProductAndEndsCancelledUnpaid() {
        // After a failed init, switching back to the default client does not re-initialise
        // anything, so the next pay reports that it was not initialised.
        useUnavailableStore();
        call("init", "{}");
        RuStorePayClient.Companion.setInstance(UNPAID);
        JsonObject before = call("pay", "{\"productId\":\"gems_100\"}");
        assertEquals(10000, code(before));
        assertEquals("rustore pay not initialized", msg(before));

        // After a successful init, a pay without productId fails validation.
        call("init", "{}");
        assertEquals("productId is required", msg(call("pay", "{}")));

        JsonObject cancelled = call("pay", "{\"productId\":\"gems_100\",\"orderInfo\":\"o-1\"}");
        // The default client ends the purchase as cancelled: code 1 with an empty msg object and
        // no purchase data.
        assertEquals(1, code(cancelled));
        assertEquals(0, cancelled.getAsJsonObject("msg").size());
    }

    @Test
    public void payUsesTwoStepForProductsAndOneStepForSubscriptions() {
        usePaidStore();
        call("init", "{}");
        int events = js.getEmittedEvents().size();
        // Both pays are posted without the first completing, so only the second purchase's task is
        // left in pending.
        post("pay", "{\"productId\":\"gems_100\"}");
        post("pay", "{\"productId\":\"vip\",\"productType\":\"SUBS\"}");
        assertEquals(PreferredPurchaseType.TWO_STEP, store.calls.get(0));
        assertEquals(PreferredPurchaseType.ONE_STEP, store.calls.get(1));

        // Completing that task answers only the second call; the first stays pending, so exactly
        // one new event appears and it carries the latest callId.
        store.pending.setResult(new ProductPurchaseResult(new PurchaseId("p-9"), new ProductId("vip"), new InvoiceId("i-9"), null, false));
        JsonObject paid = answer(events);
        assertEquals(callId, paid.get("callId").getAsInt());
        assertEquals("p-9", data(paid).getAsJsonObject("purchase").get("purchaseId").getAsString());
        assertEquals(events + 1, js.getEmittedEvents().size());
    }

    @Test
    public void cancelCarryingPaidPurchaseIsDeliveredAsSuccess() {
        usePaidStore();
        call("init", "{}");
        int events = js.getEmittedEvents().size();
        post("pay", "{\"productId\":\"gems_100\"}");
        // A cancellation that names a purchase id must become a success reply carrying that
        // purchase, typed PRODUCT, for the requested product.
        store.pending.setException(new RuStorePaymentException.ProductPurchaseCancelled(new PurchaseId("p-7")));
        JsonObject purchase = data(answer(events)).getAsJsonObject("purchase");
        assertEquals("p-7", purchase.get("purchaseId").getAsString());
        assertEquals("PRODUCT", purchase.get("type").getAsString());
        assertEquals("gems_100", purchase.get("productId").getAsString());
    }

    @Test
    public void consumeAndDeleteNeedAToken() {
        call("init", "{}");
        // Without a token, consume fails with 20000 and delete with 30000; for delete, an empty
        // token counts as missing.
        assertEquals(20000, code(call("consume", "{}")));
        assertEquals(30000, code(call("delete", "{\"purchaseToken\":\"\"}")));
        // Nothing is owned in the unpaid store.
        assertEquals(20000, code(call("consume", "{\"purchaseToken\":\"p-1\"}")));
        assertEquals(30000, code(call("delete", "{\"purchaseToken\":\"p-1\"}")));

        // Init is not repeated after switching to PaidStore, so the earlier init still counts.
        usePaidStore();
        // A string data field reaches confirmTwoStepPurchase as the developer payload.
        assertEquals(1, data(call("consume", "{\"purchaseToken\":\"p-1\",\"data\":\"role-7\"}")).get("status").getAsInt());
        // Non-string data is not passed on, so the payload is null, as the second recorded call
        // shows.
        assertEquals(0, code(call("consume", "{\"purchaseToken\":\"p-2\",\"data\":{\"a\":1}}")));
        assertEquals("p-1:role-7", store.calls.get(0));
        assertEquals("p-2:null", store.calls.get(1));
    }

    @Test
    public void queryPurchasesListsOwnedAndFailureGivesEmptyList() {
        call("init", "{}");
        // The default client owns nothing, so the list is empty under a success code.
        assertEquals(0, data(call("queryPurchases", "{}")).getAsJsonArray("purchases").size());

        usePaidStore();
        JsonArray owned = data(call("queryPurchases", "{}")).getAsJsonArray("purchases");
        assertEquals(1, owned.size());
        JsonObject first = owned.get(0).getAsJsonObject();
        assertEquals("p-1", first.get("purchaseId").getAsString());
        assertEquals(1000L, first.get("purchaseTime").getAsLong());
        assertEquals("99 RUB", first.get("amountLabel").getAsString());

        // A store whose purchase query fails must still give a success reply with an empty list
        // rather than an error.
        RuStorePayClient.Companion.setInstance(new RuStorePayClient(new PurchaseInteractor() {
            @Override
            public Task<List<Purchase>> getPurchases(Object productType, Object status, Object extra) {
                return Task.failure(new IllegalStateException("network"));
            }
        }, intents));
        assertEquals(0, data(call("queryPurchases", "{}")).getAsJsonArray("purchases").size());
    }

    private Intent payLink() {
        // A view intent on the pay SDK's custom scheme, as the system would deliver it after
        // paying.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("hzwmultilingualpay://pay?result=ok"));
    }

    /** The OS hands the link to the running new-flow screen. */
    private void deliver(Intent intent) {
        // newIntent sends the intent to the already running screen, as opening the link would.
        screen.newIntent(intent);
    }

    @Test
    public void payDeepLinkIsForwardedOnlyDuringThisProcessPaySession() {
        usePaidStore();
        call("init", "{}");
        Intent link = payLink();
        // No pay has been started yet, so the link must not reach the SDK, and the screen's intent
        // must be left without data.
        deliver(link);
        assertEquals(0, intents.proceeded.size());
        assertNull(activity.getIntent().getData());

        // Another scheme is not the pay SDK's.
        Intent other = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/pay"));
        // Set as the current intent first, so the assertion can show that delivering another
        // scheme leaves it untouched.
        activity.setIntent(other);
        deliver(other);
        assertEquals(other, activity.getIntent());

        // Starting a pay opens the session; the same link object is then forwarded, and again the
        // screen's intent is left without data.
        post("pay", "{\"productId\":\"gems_100\"}");
        deliver(link);
        assertEquals(1, intents.proceeded.size());
        assertSame(link, intents.proceeded.get(0));
        assertNull(activity.getIntent().getData());
    }

    @Test
    public void staleOrForeignPaySessionIsNotForwarded() {
        usePaidStore();
        call("init", "{}");
        post("pay", "{\"productId\":\"gems_100\"}");
        // Moves the saved session time back 31 minutes, older than the adapter accepts, so the
        // next link is dropped.
        SPUtil.getInstance(activity).putLong("rustore_pay_ts", System.currentTimeMillis() - 31 * 60 * 1000L);
        deliver(payLink());

        post("pay", "{\"productId\":\"gems_100\"}");
        // A session saved under another process id is foreign, so this link is dropped too;
        // neither delivery reaches the SDK.
        SPUtil.getInstance(activity).putInt("rustore_pay_pid", Process.myPid() + 1);
        deliver(payLink());
        assertEquals(0, intents.proceeded.size());
    }
}
