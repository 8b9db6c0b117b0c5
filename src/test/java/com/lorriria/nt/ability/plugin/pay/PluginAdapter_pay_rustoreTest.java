package com.lorriria.nt.ability.plugin.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Process;

import com.lorriria.core.Callback;
import com.lorriria.core.Core;
import com.lorriria.core.Msg;
import com.lorriria.nt.ability.PluginMgr;
import com.lorriria.util.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

@RunWith(RobolectricTestRunner.class)
public class PluginAdapter_pay_rustoreTest {

    private static final RuStorePayClient UNPAID = RuStorePayClient.Companion.getInstance();

    /** Results the JS side would get back: "ok" with the result, or "fail" with the message. */
    static class Reply extends Callback<Object> {
        Msg msg;
        Object result;
        int calls;

        @Override
        protected void onHandler(Msg msg, Object result) {
            this.msg = msg;
            this.result = result;
            calls++;
        }
    }

    /** A RuStore that has sold one paid product; it records what the adapter asks of it. */
    static class PaidStore extends PurchaseInteractor {
        final List<Object> calls = new ArrayList<>();
        Task<ProductPurchaseResult> pending;

        @Override
        public Task<ProductPurchaseResult> purchase(ProductPurchaseParams params, PreferredPurchaseType type, SdkTheme theme, Object extra) {
            calls.add(type);
            pending = new Task<>();
            return pending;
        }

        @Override
        public Task<Void> confirmTwoStepPurchase(PurchaseId purchaseId, DeveloperPayload payload) {
            calls.add(purchaseId.getValue() + ":" + (payload == null ? null : payload.getValue()));
            return Task.success(null);
        }

        @Override
        public Task<Purchase> getPurchase(PurchaseId purchaseId) {
            return Task.success(paid(purchaseId.getValue()));
        }

        @Override
        public Task<List<Purchase>> getPurchases(Object productType, Object status, Object extra) {
            List<Purchase> list = new ArrayList<>();
            list.add(paid("p-1"));
            return Task.success(list);
        }
    }

    static class RecordingIntents extends IntentInteractor {
        final List<Intent> proceeded = new ArrayList<>();

        @Override
        public void proceedIntent(Intent intent, SdkTheme theme) {
            proceeded.add(intent);
        }
    }

    static ProductPurchase paid(String id) {
        return new ProductPurchase(new PurchaseId(id), new InvoiceId("inv-" + id), null, PreferredPurchaseType.TWO_STEP,
                ProductPurchaseStatus.PAID, new Description("gems"), new Date(1000L), new Price(9900), new Currency("RUB"),
                null, true, new ProductId("gems_100"), new Quantity(1), "CONSUMABLE", AcknowledgementState.PENDING);
    }

    private Activity activity;
    private PaidStore store;
    private RecordingIntents intents;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The launcher screen that a handled pay link is replaced with.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = activity.getPackageName();
        launcher.activityInfo.name = "com.ixtalix.hzw.global.MainActivity";
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(activity.getPackageName());
        Shadows.shadowOf(activity.getPackageManager()).addResolveInfoForIntent(main, launcher);
        PluginMgr.getInstance().init(activity.getApplication(), true, () -> "device-1");
        store = new PaidStore();
        intents = new RecordingIntents();
    }

    @After
    public void tearDown() {
        RuStorePayClient.Companion.setInstance(UNPAID);
    }

    private void usePaidStore() {
        RuStorePayClient.Companion.setInstance(new RuStorePayClient(store, intents));
    }

    private void useUnavailableStore() {
        RuStorePayClient.Companion.setInstance(new RuStorePayClient(new PurchaseInteractor() {
            @Override
            public Task<PurchaseAvailabilityResult> getPurchaseAvailability() {
                return Task.success(new PurchaseAvailabilityResult.Unavailable(new IllegalStateException("RuStore not installed")));
            }
        }, intents));
    }

    private Reply call(String api, String opt) {
        Reply reply = new Reply();
        PluginMgr.getInstance().call(activity, "pay", api, opt, reply);
        return reply;
    }

    @Test
    public void initReportsAvailability() {
        Reply ok = call("init", "{\"consoleApplicationId\":\"123\"}");
        assertNull(ok.msg);
        assertEquals(1, ((Plugin_pay.Result_init) ok.result).status);

        useUnavailableStore();
        Reply unavailable = call("init", "{}");
        assertEquals(10000, unavailable.msg.code);
        assertEquals("RuStore not installed", unavailable.msg.data);
    }

    @Test
    public void payNeedsInitAndProductAndEndsCancelledUnpaid() {
        useUnavailableStore();
        call("init", "{}");
        RuStorePayClient.Companion.setInstance(UNPAID);
        Reply before = call("pay", "{\"productId\":\"gems_100\"}");
        assertEquals(10000, before.msg.code);
        assertEquals("rustore pay not initialized", before.msg.data);

        call("init", "{}");
        Reply noProduct = call("pay", "{}");
        assertEquals("productId is required", noProduct.msg.data);

        Reply cancelled = call("pay", "{\"productId\":\"gems_100\",\"orderInfo\":\"o-1\"}");
        assertEquals(1, cancelled.msg.code);
        assertEquals(new HashMap<String, Object>(), cancelled.msg.data);
    }

    @Test
    public void payUsesTwoStepForProductsAndOneStepForSubscriptions() {
        usePaidStore();
        call("init", "{}");
        Reply product = call("pay", "{\"productId\":\"gems_100\"}");
        Reply subscription = call("pay", "{\"productId\":\"vip\",\"productType\":\"SUBS\"}");
        assertEquals(PreferredPurchaseType.TWO_STEP, store.calls.get(0));
        assertEquals(PreferredPurchaseType.ONE_STEP, store.calls.get(1));

        store.pending.setResult(new ProductPurchaseResult(new PurchaseId("p-9"), new ProductId("vip"), new InvoiceId("i-9"), null, false));
        assertEquals(0, product.calls);
        assertEquals("p-9", ((Plugin_pay.Result_pay) subscription.result).purchase.get("purchaseId"));
    }

    @Test
    public void cancelCarryingPaidPurchaseIsDeliveredAsSuccess() {
        usePaidStore();
        call("init", "{}");
        Reply reply = call("pay", "{\"productId\":\"gems_100\"}");
        store.pending.setException(new RuStorePaymentException.ProductPurchaseCancelled(new PurchaseId("p-7")));
        assertNull(reply.msg);
        Map<String, Object> purchase = ((Plugin_pay.Result_pay) reply.result).purchase;
        assertEquals("p-7", purchase.get("purchaseId"));
        assertEquals("PRODUCT", purchase.get("type"));
        assertEquals("gems_100", purchase.get("productId"));
    }

    @Test
    public void consumeAndDeleteNeedAToken() {
        call("init", "{}");
        assertEquals(20000, call("consume", "{}").msg.code);
        assertEquals(30000, call("delete", "{\"purchaseToken\":\"\"}").msg.code);
        // Nothing is owned in the unpaid store.
        Reply notOwned = call("consume", "{\"purchaseToken\":\"p-1\"}");
        assertEquals(20000, notOwned.msg.code);
        assertEquals(30000, call("delete", "{\"purchaseToken\":\"p-1\"}").msg.code);

        usePaidStore();
        Reply consumed = call("consume", "{\"purchaseToken\":\"p-1\",\"data\":\"role-7\"}");
        assertEquals(1, ((Plugin_pay.Result_consume) consumed.result).status);
        Reply noPayload = call("consume", "{\"purchaseToken\":\"p-2\",\"data\":{\"a\":1}}");
        assertNull(noPayload.msg);
        assertEquals("p-1:role-7", store.calls.get(0));
        assertEquals("p-2:null", store.calls.get(1));
    }

    @Test
    public void queryPurchasesListsOwnedAndFailureGivesEmptyList() {
        call("init", "{}");
        assertEquals(0, ((Plugin_pay.Result_queryPurchases) call("queryPurchases", "{}").result).purchases.size());

        usePaidStore();
        List<HashMap<String, Object>> owned = ((Plugin_pay.Result_queryPurchases) call("queryPurchases", "{}").result).purchases;
        assertEquals(1, owned.size());
        assertEquals("p-1", owned.get(0).get("purchaseId"));
        assertEquals(1000L, owned.get(0).get("purchaseTime"));
        assertEquals("99 RUB", owned.get(0).get("amountLabel"));

        RuStorePayClient.Companion.setInstance(new RuStorePayClient(new PurchaseInteractor() {
            @Override
            public Task<List<Purchase>> getPurchases(Object productType, Object status, Object extra) {
                return Task.failure(new IllegalStateException("network"));
            }
        }, intents));
        Reply failed = call("queryPurchases", "{}");
        assertNull(failed.msg);
        assertEquals(0, ((Plugin_pay.Result_queryPurchases) failed.result).purchases.size());
    }

    private Intent payLink() {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("hzwmultilingualpay://pay?result=ok"));
    }

    @Test
    public void payDeepLinkIsForwardedOnlyDuringThisProcessPaySession() {
        usePaidStore();
        call("init", "{}");
        Intent link = payLink();
        activity.setIntent(link);
        Core.onNewIntent(activity, link);
        assertEquals(0, intents.proceeded.size());
        assertNull(activity.getIntent().getData());

        // Another scheme is not the pay SDK's.
        Intent other = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/pay"));
        activity.setIntent(other);
        Core.onNewIntent(activity, other);
        assertEquals(other, activity.getIntent());

        call("pay", "{\"productId\":\"gems_100\"}");
        activity.setIntent(link);
        Core.onNewIntent(activity, link);
        assertEquals(1, intents.proceeded.size());
        assertTrue(intents.proceeded.get(0) == link);
        assertNull(activity.getIntent().getData());
    }

    @Test
    public void staleOrForeignPaySessionIsNotForwarded() {
        usePaidStore();
        call("init", "{}");
        call("pay", "{\"productId\":\"gems_100\"}");
        SPUtil.getInstance(activity).putLong("rustore_pay_ts", System.currentTimeMillis() - 31 * 60 * 1000L);
        Core.onNewIntent(activity, payLink());

        call("pay", "{\"productId\":\"gems_100\"}");
        SPUtil.getInstance(activity).putInt("rustore_pay_pid", Process.myPid() + 1);
        Core.onNewIntent(activity, payLink());
        assertEquals(0, intents.proceeded.size());
    }
}
