/*
 * Drives the personal-center React screen the way its JS side would. open() starts the screen with
 * a callback that counts close() calls and keeps the last phone JSON. Each test then sends JS
 * events with js() or posts EventBus messages with post(). It checks the result in three places:
 * the activity's finishing state, the messages gathered by posted(what), and the maps the screen
 * emitted to JS, read through sentToJs(). The purchase tests post Purchase objects with what 3 and
 * check that JS only hears of them after a failOrder event.
 */
package com.lorriria.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.facebook.react.bridge.ReadableMap;
import com.google.gson.JsonObject;
import com.lorriria.sdk.R;
import com.lorriria.sdk.callback.OpenCenterCallback;
import com.lorriria.sdk.util.Purchase;
import com.lorriria.tencent.wxapi.WXEntryActivity;
import com.lorriria.util.SPUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.StandInWXAPI;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.util.List;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ModoReactPersonInfoActivityTest extends ReactScreenTest {

    /**
     * Counts calls to the callback's close(); it stays 0 while the screen is only finishing and
     * rises once the screen is destroyed.
     */
    private int closed;
    /**
     * Last JsonObject handed to updatePhoneNum; null until JS sends that event.
     */
    private JsonObject phone;

    /**
     * Opens the screen from the application context and returns the activity created from the
     * intent it started; started() first destroys any earlier screen that is already finishing.
     */
    private ModoReactPersonInfoActivity open() {
        ModoReactPersonInfoActivity.open(app, new OpenCenterCallback() {
            @Override
            public void close() {
                closed++;
            }

            @Override
            public void updatePhoneNum(JsonObject jsonObject) {
                phone = jsonObject;
            }
        });
        return started(ModoReactPersonInfoActivity.class);
    }

    @Test
    public void opensWithTheStoredTokenAndTellsTheCallerWhenClosed() {
        // The token launch option is taken from the JSON stored under local_user, here tk-1.
        SPUtil.getInstance(app).putString("local_user", "{\"token\":\"tk-1\"}");
        ModoReactPersonInfoActivity activity = open();
        assertEquals("personalCenter", rootView(activity).getJSModuleName());
        assertEquals("tk-1", launchOptions(activity).getString("token"));

        // personalCenterClose only finishes the activity, so closed is still 0; the close()
        // callback fires on destruction, and destroyScreens() takes it to 1.
        js("personalCenterClose");
        assertTrue(activity.isFinishing());
        assertEquals(0, closed);
        destroyScreens();
        assertEquals(1, closed);
    }

    @Test
    public void aBoundPhoneNumberGoesToTheCaller() {
        open();
        // The extra members are spliced into the event JSON, giving
        // {"event":"updatePhoneNum","phone":"+86 138"}, and the callback receives a JsonObject
        // whose phone member holds the number.
        js("updatePhoneNum", "\"phone\":\"+86 138\"");
        assertEquals("+86 138", phone.get("phone").getAsString());
    }

    @Test
    public void tapOutsideTheReactContentCloses() {
        // With nothing stored under local_user there is no token key at all. Clicking the React
        // root view's parent, which lies outside the React content, finishes the screen.
        ModoReactPersonInfoActivity activity = open();
        assertFalse(launchOptions(activity).containsKey("token"));
        ((ViewGroup) rootView(activity).getParent()).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logoutMarksTheAccountSwitchAndAsksTheHostToRestart() {
        ModoReactPersonInfoActivity activity = open();
        js("logout");
        // logout stores the string "1" under isSwitchAccount, finishes the screen and posts
        // exactly one message with what 6.
        assertEquals("1", SPUtil.getInstance(app).getString("isSwitchAccount"));
        assertTrue(activity.isFinishing());
        assertEquals(1, posted(6).size());
    }

    @Test
    public void failedPurchaseIsReportedOnceAndRedeliveredOnRequest() throws Exception {
        open();
        // The original JSON carries orderId GPA.1, productId gem_60 and purchaseTime 1700000000000
        // ms, which the failOrder map below is built from.
        Purchase purchase = new Purchase("inapp", "{\"orderId\":\"GPA.1\",\"productId\":\"gem_60\",\"purchaseTime\":1700000000000}", "sig");
        // Before failOrder a purchase is not reported.
        post(3, purchase);
        assertTrue(sentToJs().isEmpty());

        // failOrder posts one message with what 38, and from then on what 3 purchases are
        // forwarded to JS.
        js("failOrder");
        assertEquals(1, posted(38).size());
        // The same purchase is posted again, then a new Purchase built from the same JSON and
        // signature; together they yield a single failOrder event.
        post(3, purchase);
        post(3, new Purchase("inapp", purchase.getOriginalJson(), "sig"));
        List<ReadableMap> sent = sentToJs();
        assertEquals(1, sent.size());
        assertEquals("failOrder", sent.get(0).getString("event"));
        // The event's data array holds one map per order: orderId becomes cp_order_id,
        // purchaseTime becomes timestamp and productId becomes order_name.
        ReadableMap order = sent.get(0).getArray("data").getMap(0);
        assertEquals("GPA.1", order.getString("cp_order_id"));
        // The timestamp reaches JS as a double, so 1700000000000 ms is compared as 1.7e12 with
        // zero tolerance.
        assertEquals(1700000000000d, order.getDouble("timestamp"), 0);
        assertEquals("gem_60", order.getString("order_name"));
        // No product details were loaded for gem_60, and the map has no currency key; in
        // ModoUtilTest a product with known details does get one.
        assertFalse(order.hasKey("currency"));

        // Redelivery asks the host screen to check and consume the purchase.
        js("orderRedelivery");
        // orderRedelivery posts the held purchase with what 37, identified here by its signature
        // "sig". It emits nothing new, so JS still holds one event.
        assertEquals("sig", ((Purchase) posted(37).get(0)).getSignature());
        assertEquals(1, sentToJs().size());
    }

    @Test
    public void redeliveryResultsGoToJs() {
        ModoReactPersonInfoActivity activity = open();
        // Messages with what 9 and what 16 each become an orderRedelivery event, in posting order:
        // the first has status success, the second has the bill_fail string as its status.
        post(9, null);
        post(16, null);
        List<ReadableMap> sent = sentToJs();
        assertEquals("orderRedelivery", sent.get(0).getString("event"));
        assertEquals("success", sent.get(0).getString("status"));
        assertEquals(activity.getString(R.string.bill_fail), sent.get(1).getString("status"));
    }

    @Test
    public void clearCacheEmptiesTheCacheAndReportsIt() throws Exception {
        open();
        // The file sits in a subdirectory of the cache dir. clearCache must remove that
        // subdirectory but leave the cache dir itself in place.
        File cached = new File(app.getCacheDir(), "bundle/a.js");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        js("clearCache");
        assertFalse(cached.getParentFile().exists());
        assertTrue(app.getCacheDir().exists());
        ReadableMap sent = sentToJs().get(0);
        assertEquals("clearCache", sent.getString("event"));
        assertEquals("success", sent.getString("status"));
    }

    @Test
    public void wechatBindReportsTheWechatAnswer() throws Exception {
        // StubServer records the user-info request checked below; it and StandInWXAPI are reset
        // first so earlier requests and the install flag do not carry over.
        StubServer.start();
        StubServer.reset();
        StandInWXAPI.reset();
        open();
        // While WeChat counts as not installed, wechatBind fails at once with data wx_not_install.
        js("wechatBind");
        ReadableMap notInstalled = sentToJs().get(0);
        assertEquals("wechatBind", notInstalled.getString("event"));
        assertEquals("fail", notInstalled.getString("status"));
        assertEquals("wx_not_install", notInstalled.getString("data"));

        // Once installed, wechatBind starts an auth request; the reply intent carrying code
        // auth-code-7 is then delivered to WXEntryActivity, and the next started-activity intent
        // is discarded so it cannot reach later checks.
        StandInWXAPI.setInstalled(true);
        js("wechatBind");
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "auth-code-7";
        Intent answer = StandInWXAPI.reply(app, resp);
        Shadows.shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(WXEntryActivity.class, new Intent(answer).setClass(app, WXEntryActivity.class)).create();
        // The bind completes asynchronously, so the loop sleeps and drains the main looper until a
        // second event appears, for at most 200 rounds of 50 ms, about 10 seconds.
        for (int i = 0; i < 200 && sentToJs().size() < 2; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        ReadableMap bound = sentToJs().get(1);
        assertEquals("wechatBind", bound.getString("event"));
        assertEquals("success", bound.getString("status"));
        // The openId in the success data must equal the openid sent to /sns/userinfo.
        assertEquals(StubServer.requests("/sns/userinfo").get(0).json().get("openid").getAsString(),
                new JSONObject(bound.getString("data")).getString("openId"));
        // Resetting again leaves WeChat reported as not installed for later tests.
        StandInWXAPI.reset();
    }

    @Test
    public void customerServiceOpensTheAddressJsSends() {
        open();
        // The event's url member becomes the URL extra of the conversation web view started next.
        js("showCustomerService", "\"url\":\"https://cs.sdk.example/chat?id=1\"");
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(ModoConversationWebviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://cs.sdk.example/chat?id=1", next.getStringExtra(ModoConversationWebviewActivity.URL));
    }

    @Test
    public void openWithDataPassesItToTheScreen() {
        // The three-argument open takes no callback here; assertSame shows the data launch option
        // is the very String passed in.
        ModoReactPersonInfoActivity.open(app, "recharge", null);
        assertSame("recharge", launchOptions(started(ModoReactPersonInfoActivity.class)).getString("data"));
    }
}
