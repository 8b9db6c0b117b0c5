/*
 * Drives login, share and pay through the static methods of WXEntryActivity and
 * WXPayEntryActivity. StandInWXAPI records each request the app sends and builds WeChat's reply,
 * and StubServer records the HTTP calls that login makes to the token and userinfo endpoints and
 * can be told to answer them with an error status. Each test inspects the recorded request, passes
 * a response through answer, and then reads what reached a Calls recorder. Login tests wait on the
 * recorder's latch, because the token and user info requests finish after answer returns.
 */
package com.lorriria.tencent.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.lorriria.tencent.bean.ShareBean;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.StandInWXAPI;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.StubServer;

/** WeChat login, share and pay, with the stand-in WeChat answering through the entry activities. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    /**
     * Expected both as the appid in the token request and as wechatId in the login result, so it
     * has to equal the id the entry activity uses.
     */
    private static final String APP_ID = "wx0000000000000000";
    private Application app;

    /** Records what the app reports to its login, share or pay callback. */
    static class Calls implements WXEntryActivity.WxCallback, WXPayEntryActivity.WxCallback {
        final List<JSONObject> successes = new ArrayList<>();
        final List<String> fails = new ArrayList<>();
        /**
         * With a count of one, the first success or failure releases await. Any later report is
         * still recorded.
         */
        final CountDownLatch done = new CountDownLatch(1);

        @Override
        public synchronized void success(JSONObject jsonObject) {
            successes.add(jsonObject);
            done.countDown();
        }

        @Override
        public synchronized void failed(int code, String result) {
            fails.add(code + " " + result);
            done.countDown();
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // The server starts once for the class. Per-test state is cleared in setUp instead.
        StubServer.start();
    }

    @Before
    public void setUp() {
        StubServer.reset();
        // After the reset WeChat counts as not installed until setInstalled(true) is called. The
        // tests that expect wx_not_install rely on this.
        StandInWXAPI.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** WeChat answers: it starts the app's entry activity, which hands the answer to onResp. */
    private Activity answer(BaseResp resp, Class<? extends Activity> entry) {
        Intent sent = StandInWXAPI.reply(app, resp);
        // WeChat starts an activity named package + ".wxapi." + the entry class name, for example
        // <package>.wxapi.WXEntryActivity. This checks that the reply was addressed there.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageName() + ".wxapi." + entry.getSimpleName(), started.getComponent().getClassName());
        // Robolectric only records the started intent, so the activity is built here from a copy
        // of the reply's intent with an explicit class, and create() runs it.
        return Robolectric.buildActivity(entry, new Intent(sent).setClass(app, entry)).create().get();
    }

    @Test
    public void loginTradesTheCodeForATokenAndReportsTheUserInfo() throws Exception {
        StandInWXAPI.setInstalled(true);
        IWXAPI api = WXEntryActivity.getIWXAPIInstance(app);
        Calls calls = new Calls();
        WXEntryActivity.wxLogin(app, api, calls);
        SendAuth.Req req = (SendAuth.Req) StandInWXAPI.sent().get(0);
        assertEquals("snsapi_userinfo", req.scope);
        assertEquals("wechat_sdk", req.state);

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "auth-code-1";
        answer(resp, WXEntryActivity.class);
        // The callback comes after the token and userinfo requests, so the test waits up to ten
        // seconds for it.
        assertTrue(calls.done.await(10, TimeUnit.SECONDS));

        StubServer.Request token = StubServer.requests("api.weixin.qq.com/sns/oauth2/access_token").get(0);
        assertEquals(APP_ID, token.json().get("appid").getAsString());
        assertEquals("wechat-app-secret", token.json().get("secret").getAsString());
        assertEquals("auth-code-1", token.json().get("code").getAsString());
        StubServer.Request info = StubServer.requests("api.weixin.qq.com/sns/userinfo").get(0);
        JSONObject user = calls.successes.get(0);
        // The openid and access_token sent to userinfo come from the token answer, and the result
        // reports them back as openId and accessToken.
        assertEquals(info.json().get("openid").getAsString(), user.getString("openId"));
        assertEquals(info.json().get("access_token").getAsString(), user.getString("accessToken"));
        // The result carries both openid and openId, with the same value.
        assertEquals(user.getString("openid"), user.getString("openId"));
        assertTrue(user.getString("nickname").startsWith("wx_"));
        assertFalse(user.getString("unionId").isEmpty());
        assertEquals(APP_ID, user.getString("wechatId"));
    }

    @Test
    public void userInfoFailureStillReportsTheToken() throws Exception {
        // Only the userinfo call fails. The token call still succeeds, so login reports success
        // with the token fields and without any profile fields such as nickname.
        StubServer.status("api.weixin.qq.com/sns/userinfo", 500);
        JSONObject user = login("auth-code-2").successes.get(0);
        assertEquals(StubServer.requests("/sns/userinfo").get(0).json().get("openid").getAsString(), user.getString("openid"));
        assertFalse(user.getString("accessToken").isEmpty());
        assertFalse(user.has("nickname"));
    }

    @Test
    public void aRefusedOrFailedTokenRequestIsReportedAsAFailure() throws Exception {
        // An empty failure list means that the first login with this code succeeded.
        assertTrue(login("auth-code-3").fails.isEmpty());
        // The code is spent by the first login, so WeChat answers the second with an error and no openid.
        assertEquals(1, login("auth-code-3").fails.size());
        // A server error on the token request also ends in exactly one failure.
        StubServer.status("api.weixin.qq.com/sns/oauth2/access_token", 500);
        assertEquals(1, login("auth-code-4").fails.size());
    }

    /** Signs in with WeChat answering the given auth code, and waits for the login callback. */
    private Calls login(String code) throws Exception {
        StandInWXAPI.setInstalled(true);
        Calls calls = new Calls();
        WXEntryActivity.wxLogin(app, WXEntryActivity.getIWXAPIInstance(app), calls);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        answer(resp, WXEntryActivity.class);
        assertTrue(calls.done.await(10, TimeUnit.SECONDS));
        return calls;
    }

    @Test
    public void deniedAndCancelledLoginsAreReportedAsFailures() {
        StandInWXAPI.setInstalled(true);
        int[] codes = {BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_USER_CANCEL};
        String[] reported = {"-4 err_auth_denied", "-2 err_user_cancel"};
        // Each pass uses a new recorder, so fails.get(0) is always this pass's report, for example
        // "-4 err_auth_denied" for ERR_AUTH_DENIED.
        for (int i = 0; i < codes.length; i++) {
            Calls calls = new Calls();
            WXEntryActivity.wxLogin(app, WXEntryActivity.getIWXAPIInstance(app), calls);
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = codes[i];
            Activity entry = answer(resp, WXEntryActivity.class);
            assertEquals(reported[i], calls.fails.get(0));
            assertTrue(entry.isFinishing());
        }
        // A denied or cancelled answer carries no code, so no token or userinfo request is made.
        assertTrue(StubServer.requests().isEmpty());
    }

    @Test
    public void loginWithoutWeChatFailsAtOnce() {
        Calls calls = new Calls();
        WXEntryActivity.wxLogin(app, WXEntryActivity.getIWXAPIInstance(app), calls);
        // The check happens before anything is sent. The failure arrives synchronously with code
        // 10001, and the sent list stays empty.
        assertEquals("10001 wx_not_install", calls.fails.get(0));
        assertTrue(StandInWXAPI.sent().isEmpty());
    }

    @Test
    public void shareOfALinkSendsTheIconThumbnailToAChat() {
        StandInWXAPI.setInstalled(true);
        Calls calls = new Calls();
        // The last argument is 0 here and 1 in the picture test, and the two tests expect a chat
        // and the timeline respectively.
        ShareBean bean = new ShareBean(null, "https://host.example/invite?id=7", "Join me", "A game", 0, 0);
        WXEntryActivity.wxShareLink(app, bean, WXEntryActivity.getIWXAPIInstance(app), calls);
        SendMessageToWX.Req req = (SendMessageToWX.Req) StandInWXAPI.sent().get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("https://host.example/invite?id=7", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("Join me", req.message.title);
        assertEquals("A game", req.message.description);
        assertTrue(req.message.thumbData.length > 0);

        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        Activity entry = answer(resp, WXEntryActivity.class);
        // reply gives the response the transaction of the request it answers.
        assertEquals(req.transaction, resp.transaction);
        // A successful share reports an empty JSON object.
        assertEquals("{}", calls.successes.get(0).toString());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void shareOfAPictureGoesToTheTimelineAndReportsAFailedSend() {
        StandInWXAPI.setInstalled(true);
        Calls calls = new Calls();
        ShareBean bean = new ShareBean(null, "https://host.example/shot", "Score", null, 0, 1);
        Bitmap picture = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
        WXEntryActivity.wxSharePic(picture, bean, WXEntryActivity.getIWXAPIInstance(app), calls);
        SendMessageToWX.Req req = (SendMessageToWX.Req) StandInWXAPI.sent().get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        // The bean's null description reaches WeChat as an empty string.
        assertEquals("", req.message.description);
        assertTrue(req.message.thumbData.length > 0);

        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_SENT_FAILED;
        answer(resp, WXEntryActivity.class);
        // ERR_SENT_FAILED is -3 and is reported with an empty message, unlike the named cancel and
        // deny errors.
        assertEquals("-3 ", calls.fails.get(0));
    }

    @Test
    public void payResultReportsSuccessCancelAndFailure() {
        Calls notInstalled = new Calls();
        PayReq pay = new PayReq();
        pay.prepayId = "wx-prepay-1";
        WXPayEntryActivity.wxPay(app, WXPayEntryActivity.getIWXAPIInstance(app), pay, notInstalled);
        assertEquals("10001 wx_not_install", notInstalled.fails.get(0));

        StandInWXAPI.setInstalled(true);
        int[] codes = {BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_COMM};
        String[] reported = {"success", "-2 err_user_cancel", "-1 "};
        for (int i = 0; i < codes.length; i++) {
            Calls calls = new Calls();
            WXPayEntryActivity.wxPay(app, WXPayEntryActivity.getIWXAPIInstance(app), pay, calls);
            // The sent list is not reset inside the loop, and the not-installed attempt sent
            // nothing, so pass i's request sits at index i.
            assertEquals(pay, StandInWXAPI.sent().get(i));
            PayResp resp = new PayResp();
            resp.prepayId = pay.prepayId;
            resp.errCode = codes[i];
            Activity entry = answer(resp, WXPayEntryActivity.class);
            // Maps a success to "success" and otherwise takes the first failure. For example,
            // ERR_COMM gives "-1 ".
            assertEquals(reported[i], calls.successes.isEmpty() ? calls.fails.get(0) : "success");
            assertTrue(entry.isFinishing());
        }
    }
}
