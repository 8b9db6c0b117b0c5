/*
 * Calls each ModoLoginHttp request against StubServer and checks both the parsed reply and what
 * went over the wire: body fields, query string and headers. Reply is the Retrofit callback each
 * call gets; body() blocks until it fires and turns a transport failure into an assertion error.
 * setUp resets StubServer, sets ModoUtil's private static fields by reflection, and rebuilds the
 * Retrofit client before any request. sent(path) asserts that exactly one request hit that path on
 * the expected host and returns its fields as JSON. Several tests chain calls, feeding a token or
 * user id from one reply into the next request.
 */
package com.lorriria.sdk.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorriria.driverlibrary.bean.ModoConfigBean;
import com.lorriria.sdk.bean.GoogleInitModel;
import com.lorriria.sdk.bean.GooglePayModel;
import com.lorriria.sdk.bean.ModoBaseJson;
import com.lorriria.sdk.bean.ModoUserinfo;
import com.lorriria.sdk.bean.OrderBean;
import com.lorriria.sdk.bean.OrderInitModel;
import com.lorriria.sdk.bean.ReportEventBean;
import com.lorriria.sdk.bean.TokenCheckModel;
import com.lorriria.sdk.bean.UploadPayOrderModel;
import com.lorriria.sdk.contents.ModoUtil;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ModoLoginHttpTest {
    private Context context;
    /**
     * The shared singleton, whose Retrofit client setUp rebuilds.
     */
    private ModoLoginHttp http;

    /** The caller's callback: keeps what Retrofit hands back. */
    static class Reply<T> implements Callback<T> {
        /**
         * Counted down once by whichever callback fires, so body() can wait for the asynchronous
         * call.
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Set by onResponse; stays null if the call failed.
         */
        Response<T> response;
        /**
         * Set by onFailure, for example on a dropped connection; stays null when a response
         * arrived.
         */
        Throwable failure;

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            this.response = response;
            done.countDown();
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            failure = t;
            done.countDown();
        }

        /**
         * Waits up to 20 seconds and fails if no callback came. It rethrows a transport failure as
         * AssertionError and otherwise returns the parsed body, which Retrofit leaves null for a
         * non-2xx status.
         */
        T body() throws Exception {
            assertTrue(done.await(20, TimeUnit.SECONDS));
            if (failure != null) {
                throw new AssertionError(failure);
            }
            return response.body();
        }
    }

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        StubServer.reset();
        context = RuntimeEnvironment.getApplication();
        http = ModoLoginHttp.getInstance();
        // A launcher run's late failed config query may have left the SDK on its standby base URL.
        Field standby = ModoUtil.class.getDeclaredField("mUseStandbyBaseUrl");
        standby.setAccessible(true);
        // A null target sets the static field.
        standby.set(null, false);
        // A client built before the stand-in's certificate was trusted must not be reused.
        http.reSetRetrofit();
        // appId 1001 and clid 40 are the values the requests below are expected to carry.
        ModoUtil.setAppId("1001");
        ModoUtil.setClid(40);
        session("session-token");
    }

    /** The SDK session token, as a login leaves it in ModoUtil. */
    private static void session(String token) throws Exception {
        Field f = ModoUtil.class.getDeclaredField("mToken");
        f.setAccessible(true);
        f.set(null, token);
    }

    /** What the one request to the path carried: JSON body, or query and form fields. */
    private static JsonObject sent(String path) {
        // Only one request per path is allowed, so a test that calls an endpoint twice reads
        // StubServer.requests directly, as the reportEvent check does.
        List<StubServer.Request> requests = StubServer.requests("/" + path);
        assertEquals(path, 1, requests.size());
        assertEquals("api.sdk.example", requests.get(0).host);
        return requests.get(0).json();
    }

    private static String header(String path, String name) {
        // Reads the header from the first request to the path, with no count check.
        return StubServer.requests("/" + path).get(0).headers.get(name);
    }

    private static String str(JsonObject o, String name) {
        // Throws a NullPointerException if the member is absent, so missing fields are checked
        // with has().
        return o.get(name).getAsString();
    }

    @Test
    public void smsPhoneAccountAndAnonymousLogin() throws Exception {
        Reply<ModoBaseJson> sms = new Reply<>();
        http.sendSms(context, "13800000000", sms);
        assertEquals(0, sms.body().getStatus());
        JsonObject f = sent("sendSms");
        // The phone number travels with the shared fields appId, platform and the SDK version
        // string.
        assertEquals("13800000000", str(f, "phoneId"));
        assertEquals("1001", str(f, "appId"));
        assertEquals("Android", str(f, "platform"));
        assertEquals("v3.4.3", str(f, "version"));

        // The area code is encoded once by the caller and arrives as typed.
        Reply<ModoBaseJson<ModoUserinfo>> phone = new Reply<>();
        // The password argument is null, and the request then has no password field.
        http.loginByPhone(context, "13800000000", null, "1234", "+86", phone);
        assertEquals("13800000000", phone.body().getData().getUserName());
        f = sent("loginByPhone");
        assertEquals("+86", str(f, "areaCode"));
        // clid is the string "40" in this form, but a JSON number in queryConfigRN and fbLogin.
        assertEquals("40", str(f, "clid"));
        assertFalse(f.has("password"));

        Reply<ModoBaseJson<ModoUserinfo>> register = new Reply<>();
        http.registerByAccount(context, "alice", "secret", "a@b.example", "google", register);
        ModoUserinfo alice = register.body().getData();
        // The registered password leaves the client encoded, not as the typed text, and the
        // channel is sent as given.
        assertEquals("c2VjcmV0", str(sent("registerByAccount"), "password"));
        assertEquals("google", str(sent("registerByAccount"), "channel"));

        // Login encodes the password the same way, so the registered user is found.
        Reply<ModoBaseJson<ModoUserinfo>> login = new Reply<>();
        http.loginByAccount(context, "alice", "secret", null, "google", login);
        assertEquals(0, login.body().getStatus());
        // Matching user ids show that the account login found the account just registered.
        assertEquals(alice.getUserId(), login.body().getData().getUserId());

        Reply<ModoBaseJson<ModoUserinfo>> anonymous = new Reply<>();
        // Setting ANDROID_ID in Robolectric's secure settings makes the anonymous login's deviceId
        // predictable.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        http.anonymous(context, "google", anonymous);
        assertEquals("anonymous", anonymous.body().getData().getLoginType());
        assertNotNull(anonymous.body().getData().getToken());
        assertEquals("a1b2c3", str(sent("anonymous"), "deviceId"));
    }

    @Test
    public void config() throws Exception {
        Reply<ModoConfigBean> config = new Reply<>();
        http.queryConfig(context, "77", config);
        assertEquals("success", config.body().getMsg());
        JsonObject f = sent("queryConfig");
        // queryConfig sends the game id as game_id with no area field; queryConfigRN sends the
        // same id as appId in a JSON body.
        assertEquals("77", str(f, "game_id"));
        assertEquals("40", str(f, "clid"));
        assertFalse(f.has("area"));

        Reply<ModoConfigBean> rn = new Reply<>();
        http.queryConfigRN(context, "77", rn);
        assertEquals(0, rn.body().getStatus());
        JsonObject body = sent("queryConfigRN");
        assertEquals("77", str(body, "appId"));
        assertEquals(40, body.get("clid").getAsInt());
        assertEquals("Android", str(body, "platform"));
        assertEquals("v3.4.3", str(body, "version"));
        // The reply data is parsed as a generic Map, and it echoes appId back.
        assertEquals("77", ((Map<?, ?>) rn.body().getData()).get("appId"));
    }

    @Test
    public void authAndSocialLogin() throws Exception {
        Reply<ModoBaseJson<ModoUserinfo>> wx = new Reply<>();
        http.wxLogin(context, "code1", "Wei", "http://a/img", "openWx", "u9", "{}", wx);
        assertEquals("Wei", wx.body().getData().getNickName());
        // Of the wx login arguments, only openId is checked on the wire.
        assertEquals("openWx", str(sent("wxLogin"), "openId"));

        Reply<ModoBaseJson<ModoUserinfo>> fb = new Reply<>();
        http.fbLogin(context, "1001", "Fay", "fb-access", "fb42", fb);
        assertEquals("facebook", fb.body().getData().getLoginType());
        JsonObject body = sent("fbLogin");
        assertEquals("fb42", str(body, "userId"));
        assertEquals("fb-access", str(body, "accessToken"));
        assertEquals(40, body.get("clid").getAsInt());
        assertEquals("v3.4.3", str(body, "pkVersion"));
        // phoneModel depends on the device, so only its presence is checked.
        assertTrue(body.has("phoneModel"));

        Reply<ModoBaseJson<ModoUserinfo>> google = new Reply<>();
        http.googleLogin(context, "36", "g7", "Gus", "g-access", "x", google);
        String token = google.body().getData().getToken();
        JsonObject f = sent("googleLogin");
        // The clid argument 36 goes as clid, while ModoUtil's clid 40 goes separately as sdkClid.
        assertEquals("36", str(f, "clid"));
        assertEquals("40", str(f, "sdkClid"));

        Reply<ModoBaseJson> auth = new Reply<>();
        http.auth(context, "g7", token, "1001", auth);
        assertEquals(0, auth.body().getStatus());
        // auth sends the Google login's token as modoToken.
        assertEquals(token, str(sent("auth"), "modoToken"));

        Reply<TokenCheckModel> byAppId = new Reply<>();
        // The modo-token argument travels as a modotoken header and 7L as modoId; the reply's user
        // id matches the Google login's.
        http.loginByAppId(context, "1001", token, 7L, "sig", "adid", "modo-token", 1, byAppId);
        assertEquals(google.body().getData().getUserId(), byAppId.body().getData().getUserId());
        assertEquals("modo-token", header("loginByAppId", "modotoken"));
        assertEquals(7, sent("loginByAppId").get("modoId").getAsLong());

        Reply<TokenCheckModel> check = new Reply<>();
        http.tokenCheck(context, "no-such-token", null, check);
        // An unknown token gets status 1, and a null country code leaves countryCode out;
        // tokenCheckRN sends 86 as the string "86".
        assertEquals(1, check.body().getStatus());
        assertFalse(sent("tokenCheck").has("countryCode"));
        Reply<TokenCheckModel> checkRN = new Reply<>();
        http.tokenCheckRN(context, token, 86, checkRN);
        assertEquals("Gus", checkRN.body().getData().getNickName());
        assertEquals("86", str(sent("tokenCheckRN"), "countryCode"));
    }

    @Test
    public void deviceAndRoleReports() throws Exception {
        Reply<ModoBaseJson> device = new Reply<>();
        http.postDevice(context, "1001", "push-token", 1, "dev1", "Pixel", device);
        assertEquals(0, device.body().getStatus());
        // postDevice puts the push token in the body as token.
        assertEquals("push-token", str(sent("postDevice"), "token"));

        Reply<ModoBaseJson> deviceRN = new Reply<>();
        http.postDeviceRN(context, "1001", "push-token", 1, "dev1", "Pixel", deviceRN);
        assertEquals("dev1", ((Map<?, ?>) deviceRN.body().getData()).get("deviceId"));
        // The RN variant sends the push token as a token header instead, and the version as
        // pkVersion.
        assertEquals("push-token", header("postDeviceRN", "token"));
        assertEquals("v3.4.3", str(sent("postDeviceRN"), "pkVersion"));

        Reply<ModoBaseJson> role = new Reply<>();
        http.addRole(context, "1001", "tk", 5, "hero", "龙王", role);
        role.body();
        // The non-ASCII role name arrives unchanged in the body, and the numeric server id 5
        // arrives as the string "5".
        assertEquals("龙王", str(sent("addRole"), "roleName"));
        assertEquals("5", str(sent("addRole"), "serverId"));

        Reply<ModoBaseJson> roleRN = new Reply<>();
        http.addRoleRN(context, "1001", "tk", 5, "hero", "龙王", roleRN);
        roleRN.body();
        // addRoleRN puts roleName in the query string, URL-encoded as UTF-8, and sends the
        // category under the key categroy.
        assertEquals("roleName=" + URLEncoder.encode("龙王", "UTF-8"), StubServer.requests("/addRoleRN").get(0).query);
        assertEquals("hero", str(sent("addRoleRN"), "categroy"));

        Reply<ModoBaseJson> active = new Reply<>();
        http.deviceActive(context, "1001", 2, "dev1", active);
        active.body();
        // The numeric type 2 arrives as the string "2".
        assertEquals("2", str(sent("deviceActive"), "type"));

        // Without an Adjust attribution the shorter bean goes out; the token is the session's.
        Reply<ModoBaseJson> activeRN = new Reply<>();
        http.deviceActiveRN(context, "1001", 2, "dev1", activeRN);
        activeRN.body();
        assertEquals("session-token", header("deviceActiveRN", "token"));
        assertFalse(sent("deviceActiveRN").has("sysLanguage"));

        Reply<ModoBaseJson> roleLogin = new Reply<>();
        http.addRoleLogin(context, "1001", "30", "5", "龙王", "r1", "2", "0", "10", "adid", roleLogin);
        roleLogin.body();
        assertEquals("r1", str(sent("addRoleLogin"), "roleid"));
        // addRoleLogin takes no token argument; its token header is the session token set in
        // setUp.
        assertEquals("session-token", header("addRoleLogin", "token"));
    }

    @Test
    public void payCalls() throws Exception {
        Reply<ModoBaseJson<GoogleInitModel>> init = new Reply<>();
        http.googleInit(context, "1001", init);
        // googleInit's order id carries the GPA. prefix.
        assertTrue(init.body().getData().orderId.startsWith("GPA."));
        Reply<ModoBaseJson<GoogleInitModel>> initRN = new Reply<>();
        http.googleInitRN(context, "1001", initRN);
        assertNotNull(initRN.body().getData().orderId);
        assertEquals("1001", str(sent("googleInitRN"), "appId"));

        Reply<OrderInitModel> order = new Reply<>();
        // productId is absent from this form, 12L arrives as serverId "12", and "pw" goes under
        // the capitalised key Password.
        http.orderInit(context, "6.99", "android", "USD", "77", "https://n.example/", null, "pw", "out1", "Gems",
                "60 gems", "0", 3, "s1", 12L, "sign", "md5", "1700000000", "u1", "1700000000", "tk", order);
        assertEquals("out1", ((Map<?, ?>) order.body().getData()).get("out_order_no"));
        JsonObject f = sent("orderInit");
        assertFalse(f.has("productId"));
        assertEquals("12", str(f, "serverId"));
        assertEquals("pw", str(f, "Password"));

        Reply<OrderInitModel> orderRN = new Reply<>();
        http.orderInitRN(context, "6.99", "USD", "s1", "u1", "60 gems", "40", "77", "out2", "https://n.example/", "tk",
                "md5", 3, "sign", 501L, "Gems", "1700000000", "0", "1001", "r1", "{}", orderRN);
        assertNotNull(((Map<?, ?>) orderRN.body().getData()).get("orderId"));
        // orderInitRN sends 501L as a numeric productId and its tk argument as a token header.
        assertEquals(501, sent("orderInitRN").get("productId").getAsLong());
        assertEquals("tk", header("orderInitRN", "token"));

        Reply<com.lorriria.sdk.bean.GoogleOrderModel> pending = new Reply<>();
        http.googleOrderInitRN(context, "gems", "tk", "1001", pending);
        assertEquals(0, pending.body().getStatus());
        // The 1001 argument is sent as channelId.
        assertEquals("1001", str(sent("googleOrderInitRN"), "channelId"));

        // The backend can't verify a store purchase here: the check answers unpaid.
        Reply<GooglePayModel> pay = new Reply<>();
        http.googlePay(context, "tk", "1001", "{\"purchaseToken\":\"p1\"}", pay);
        assertEquals(1, pay.body().getStatus());
        // The purchase JSON's purchaseToken goes to the googlePaySuccess path. Removing appId=
        // leaves 1001, so the whole query is appId=1001.
        assertEquals("p1", str(sent("googlePaySuccess"), "purchaseToken"));
        assertEquals("1001", StubServer.requests("/googlePaySuccess").get(0).query.replace("appId=", ""));

        // One order for gems with purchaseTime 1700000000000 ms, sent as the first element of
        // orderList to the path spelled uploadPayOrde.
        OrderBean bought = new OrderBean();
        bought.setProductId("gems");
        bought.setPurchaseTime(1700000000000L);
        ArrayList<OrderBean> orders = new ArrayList<>();
        orders.add(bought);
        Reply<UploadPayOrderModel> upload = new Reply<>();
        http.uploadPayOrder(context, "receipt", "u1", "1001", "s1", orders, upload);
        assertEquals(0, upload.body().getStatus());
        JsonObject uploaded = sent("uploadPayOrde").getAsJsonArray("orderList").get(0).getAsJsonObject();
        assertEquals("gems", str(uploaded, "productId"));
        assertEquals("session-token", header("uploadPayOrde", "token"));
    }

    @Test
    public void facebookBindIsSeenByTheBindQuery() throws Exception {
        Reply<ModoBaseJson<ModoUserinfo>> login = new Reply<>();
        // The anonymous login's token becomes the session, so the bind calls below act for that
        // user.
        http.anonymous(context, "google", login);
        session(login.body().getData().getToken());

        Reply<ModoBaseJson> before = new Reply<>();
        http.queryFbBindRN(context, before);
        // Before binding, the RN query reports bind false; after fbBind, queryFbBind returns the
        // bound facebookUserId fb42.
        assertEquals(false, ((Map<?, ?>) before.body().getData()).get("bind"));

        Reply<ModoBaseJson> bind = new Reply<>();
        http.fbBind(context, "fb-access", "fb42", bind);
        assertEquals(0, bind.body().getStatus());
        assertEquals("fb-access", str(sent("fbBind"), "accessToken"));

        Reply<ModoBaseJson> after = new Reply<>();
        http.queryFbBind(context, after);
        assertEquals("fb42", ((Map<?, ?>) after.body().getData()).get("facebookUserId"));

        Reply<ModoBaseJson> record = new Reply<>();
        http.recordFbBind(context, "fbapp", "fb42", "shared", 2, record);
        record.body();
        JsonObject body = sent("recordFbBind");
        // recordFbBind sends platform in lowercase, android, and recordType 2 as a number.
        assertEquals("android", str(body, "platform"));
        assertEquals(2, body.get("recordType").getAsInt());
        assertEquals("shared", str(body, "result"));

        Reply<ModoBaseJson> account = new Reply<>();
        http.getAccount(context, account);
        // getAccount answers for the session's user, the anonymous login's userId.
        assertEquals(login.body().getData().getUserId(), ((Map<?, ?>) account.body().getData()).get("userId"));
    }

    @Test
    public void logsAndReports() throws Exception {
        Reply<ModoBaseJson> log = new Reply<>();
        http.uploadClientLog(context, "start,deviceId:d1", log);
        log.body();
        assertEquals("start,deviceId:d1", str(sent("uploadClientLog"), "content"));

        Reply<ModoBaseJson> logcat = new Reply<>();
        http.uploadLogcat(context, "E/crash", logcat);
        logcat.body();
        assertEquals("E/crash", str(sent("uploadLogcat"), "content"));

        Reply<ModoBaseJson> messageSwitch = new Reply<>();
        http.queryMessageSwitch(context, "v3.4.3", messageSwitch);
        assertEquals("open", messageSwitch.body().getMsg());
        // The version argument is sent as versionName.
        assertEquals("v3.4.3", str(sent("queryMessageSwitch"), "versionName"));

        Reply<ModoBaseJson> adjust = new Reply<>();
        http.queryAdjustInfo(context, "1001", "Organic", "c", "g", "cr", "adid1", "client-token", adjust);
        adjust.body();
        assertEquals("Organic", str(sent("queryAdjustInfo"), "network"));
        // The client token goes as a clienttoken header, and the network argument goes in the
        // body.
        assertEquals("client-token", header("queryAdjustInfo", "clienttoken"));

        // Only a network_request event is flagged as a request.
        ReportEventBean request = new Gson().fromJson("{\"event_key\":\"network_request\"}", ReportEventBean.class);
        Reply<ModoBaseJson> reported = new Reply<>();
        http.reportEvent(context, request, reported);
        reported.body();
        ReportEventBean click = new Gson().fromJson("{\"event_key\":\"click\"}", ReportEventBean.class);
        Reply<ModoBaseJson> clicked = new Reply<>();
        http.reportEvent(context, click, clicked);
        clicked.body();
        List<StubServer.Request> events = StubServer.requests("/reportEvent");
        // reportEvent is called twice, so the requests are read directly rather than through
        // sent(): network_request got flag=1 in the query and click got flag=0.
        assertEquals("flag=1", events.get(0).query);
        assertEquals("flag=0", events.get(1).query);
        assertEquals("click", str(events.get(1).json(), "event_key"));

        Reply<ModoBaseJson> toSdk = new Reply<>();
        http.reportEventToSdk(context, click, toSdk);
        toSdk.body();
        // reportEventToSdk sends the same bean to its own path.
        assertEquals("click", str(sent("reportEventToSdk"), "event_key"));
        Reply<ModoBaseJson> common = new Reply<>();
        // An empty CommonBean is still answered with status 0.
        http.commonReport(context, new com.lorriria.sdk.bean.CommonBean(), common);
        assertEquals(0, common.body().getStatus());

        // A dropped connection reaches the caller as a failure.
        StubServer.fail("/uploadClientLog");
        Reply<ModoBaseJson> lost = new Reply<>();
        http.uploadClientLog(context, "again", lost);
        // body() would throw on the failure, so the latch is awaited directly and the failure
        // field is checked.
        assertTrue(lost.done.await(20, TimeUnit.SECONDS));
        assertNotNull(lost.failure);
    }
}
