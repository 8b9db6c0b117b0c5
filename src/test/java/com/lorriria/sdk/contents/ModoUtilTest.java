/*
 * Joins the billing helper to the personal-center screen's failOrder flow. BillingClient.factory
 * is swapped for one that builds a GooglePayUtilTest.PaidClient owning two purchases.
 * GooglePayUtil loads product details for only one of them, and the screen then reports both to
 * JS, priced only where details were seen. The factory is static, so @After puts the earlier one
 * back.
 */
package com.lorriria.sdk.contents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.facebook.react.bridge.ReadableMap;
import com.ixtalix.hzw.global.utils.GooglePayUtil;
import com.ixtalix.hzw.global.utils.GooglePayUtilTest;
import com.lorriria.sdk.activity.ModoReactPersonInfoActivity;
import com.lorriria.sdk.activity.ReactScreenTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModoUtilTest extends ReactScreenTest {

    /**
     * The factory in place before any test changes it.
     */
    private static final BillingClient.Factory UNPAID = BillingClient.factory;

    @After
    public void storeUnpaid() {
        BillingClient.factory = UNPAID;
    }

    @Test
    public void failOrderShowsTheStoresPurchasesWithTheKnownPrice() {
        // The store holds two purchases still waiting for payment; only the first product's
        // details were seen in this session.
        BillingClient.factory = (context, listener) -> {
            // The client owns purchases with tokens tok-a and tok-b for gems_100 and gems_500.
            GooglePayUtilTest.PaidClient store = new GooglePayUtilTest.PaidClient(context, listener);
            store.owned.add(GooglePayUtilTest.purchase("tok-a", "gems_100", "uc-a", 4));
            store.owned.add(GooglePayUtilTest.purchase("tok-b", "gems_500", "uc-b", 4));
            // The purchase flow answers USER_CANCELED, so buying gems_100 adds no purchase but
            // leaves its details loaded.
            store.flowResult = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.USER_CANCELED).build();
            return store;
        };
        GooglePayUtil pay = new GooglePayUtil(host(), null);
        pay.querySkuDetailsAndPurchaseAsync("gems_100", "uc-1", "o-1");

        // The one-argument open, with no callback.
        ModoReactPersonInfoActivity.open(app);
        started(ModoReactPersonInfoActivity.class);
        js("failOrder");
        // The host screen answers what 38 with the store's purchases.
        assertEquals(38, (int) postedWhats().get(postedWhats().size() - 1));
        // Answers what 38 by hand. queryAllPurchases reads both owned purchases, and each becomes
        // its own failOrder event with a single-map data array.
        pay.queryAllPurchases();

        List<ReadableMap> sent = sentToJs();
        assertEquals(2, sent.size());
        ReadableMap known = sent.get(0).getArray("data").getMap(0);
        // The order id for token tok-a reads GPA.tok-a.
        assertEquals("GPA.tok-a", known.getString("cp_order_id"));
        // Currency USD, price $0.99 and name Gems come from the gems_100 details loaded earlier.
        assertEquals("USD", known.getString("currency"));
        assertEquals("$0.99", known.getString("order_amount"));
        assertEquals("Gems", known.getString("order_name"));
        ReadableMap unknown = sent.get(1).getArray("data").getMap(0);
        // For gems_500, with no details, the product id is used as order_name and currency is left
        // out.
        assertEquals("gems_500", unknown.getString("order_name"));
        assertFalse(unknown.hasKey("currency"));
    }
}
