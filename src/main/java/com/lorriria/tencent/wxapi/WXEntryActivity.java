/*
 * Handles WeChat login and link sharing through the WeChat open SDK, and acts as the activity
 * WeChat returns to with results. Static methods start a request and store the caller's
 * WxCallback. When WeChat comes back, onCreate or onNewIntent hands the intent to the SDK, which
 * calls onResp. A share result succeeds with an empty object. A login result either returns the
 * raw authorization code, when no app secret is configured, or trades the code for a token and
 * profile over HTTPS before calling back. The app id and secret are static fields filled only by
 * getIWXAPIInstance, so a login result's values depend on it having run first.
 */
package com.lorriria.tencent.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.lorriria.tencent.R;
import com.lorriria.tencent.bean.ShareBean;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Built per activity instance only to parse WeChat's returning intent; separate from the
     * static shared API.
     */
    private IWXAPI mApi;
    private static IWXAPI mIWXAPI;
    /**
     * Static and overwritten by every login or share call, so whichever result arrives next goes
     * to the latest caller.
     */
    private static WxCallback mLoginCallback;

    private static String WX_APP_ID;
    private static String WX_APP_SECRET;

    /**
     * Creates and registers the SDK API once with the first context given, also loading the app id
     * and secret; later calls return the same object and reread nothing.
     */
    public static IWXAPI getIWXAPIInstance(Context context) {
        if (mIWXAPI == null) {
            WX_APP_ID = context.getResources().getString(R.string.tencent_wx_app_id);
            WX_APP_SECRET = context.getResources().getString(R.string.tencent_wx_app_secret);
            mIWXAPI = WXAPIFactory.createWXAPI(context, WX_APP_ID, false);
            mIWXAPI.registerApp(WX_APP_ID);
            return mIWXAPI;
        } else {
            return mIWXAPI;
        }
    }

    /**
     * 登录回调
     */

    public interface WxCallback {
        void success(JSONObject jsonObject);

        void failed(int code, String result);
    }

    /**
     * 微信登录
     *
     * @param api
     */
    public static void wxLogin(Context context, IWXAPI api, WxCallback callback) {
        // callback must be non-null: it is stored before the install check and used there without
        // a null check.
        mLoginCallback = callback;
        //请你先安装微信
        if (!api.isWXAppInstalled()) {
            mLoginCallback.failed(10001, "wx_not_install");
            return;
        }
        // Requests an authorization code with the snsapi_userinfo scope; the answer arrives later
        // in onResp, not here.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk";
        api.sendReq(req);
    }

    /**
     * 微信分享封装
     *
     * @param shareBean
     * @param api
     * @param callback
     */
    public static void wxSharePic(Bitmap bitmap, ShareBean shareBean, IWXAPI api, WxCallback callback) {
        // Shares shareContent as a web page link with the given bitmap as thumbnail.
        mLoginCallback = callback;
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareBean.shareContent;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareBean.shareTitle;
        msg.description = shareBean.shareDes;
        // Scales to 100x100 regardless of aspect ratio (a 400x200 image becomes 100x100), then
        // stores it as JPEG at quality 100 in thumbData.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 100, 100, true);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        msg.thumbData = baos.toByteArray();
        // Only the scaled copy is recycled, after its bytes are taken; the caller keeps its own
        // bitmap.
        thumb.recycle();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // shareType 1 posts to the timeline; any other value, including the default 0, sends to a
        // chat session.
        req.scene = shareBean.shareType == 1 ? SendMessageToWX.Req.WXSceneTimeline :
                SendMessageToWX.Req.WXSceneSession;
        // The current time in milliseconds serves as the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        api.sendReq(req);
    }

    /**
     * 分享网页
     *
     * @param shareBean
     * @param api
     * @param callback
     */
    public static void wxShareLink(Context context, ShareBean shareBean, IWXAPI api, WxCallback callback) {
        mLoginCallback = callback;
        // Looks up a mipmap named icon by name at runtime, so the host app has to ship one for the
        // thumbnail.
        int id = context.getResources().getIdentifier("icon", "mipmap", context.getPackageName());
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareBean.shareContent;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareBean.shareTitle;
        msg.description = shareBean.shareDes;
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
        // This source bitmap was decoded here, unlike the one passed to wxSharePic, so it is
        // recycled once the scaled copy exists.
        bitmap.recycle();

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        msg.thumbData = baos.toByteArray();
        thumb.recycle();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.scene = shareBean.shareType == 1 ? SendMessageToWX.Req.WXSceneTimeline :
                SendMessageToWX.Req.WXSceneSession;
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        api.sendReq(req);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Used only to turn WeChat's intent into onReq or onResp calls on this activity.
        mApi = WXAPIFactory.createWXAPI(this, getString(R.string.tencent_wx_app_id), false);
        try {
            Intent intent = getIntent();
            // A parse failure is only printed; finish is called only from the handlers.
            mApi.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest result when an existing instance is
        // reused.
        setIntent(intent);
        mApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        switch (baseReq.getType()) {
            default:
                break;
        }
        // Requests coming from WeChat are not handled; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED: {
                if (null != mLoginCallback) {
                    mLoginCallback.failed(baseResp.errCode, "err_auth_denied");
                }
                finish();
                break;
            }
            case BaseResp.ErrCode.ERR_USER_CANCEL: {
                if (null != mLoginCallback) {
                    mLoginCallback.failed(baseResp.errCode, "err_user_cancel");
                }
                finish();
                break;
            }
            case BaseResp.ErrCode.ERR_OK: {
                if (null == mLoginCallback) return;
                // Any successful share is reported as an empty JSON object; nothing from the
                // response is passed on.
                if (baseResp instanceof SendMessageToWX.Resp) {//微信分享回调
                    mLoginCallback.success(new JSONObject());
                    finish();
                    return;
                }
                // Any successful response that is not a share result is cast to an auth result
                // carrying the authorization code.
                SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                final String code = resp.code;
                // 未配置appsecret时直接返回授权码
                if (TextUtils.isEmpty(WX_APP_SECRET)) {
                    // The result carries only authorizationCode and wechatId, and exchanging the
                    // code is left to the caller.
                    try {
                        JSONObject result = new JSONObject();
                        result.put("authorizationCode", code);
                        result.put("wechatId", WX_APP_ID);
                        mLoginCallback.success(result);
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                        if (mLoginCallback != null) {
                            mLoginCallback.failed(1002, e.getMessage());
                        }
                    } finally {
                        // finish runs whether the callback returned normally or threw.
                        finish();
                    }
                } else {
                    // Runs the code exchange off the main thread. The activity finishes once the
                    // token step answers, while the profile step still completes and calls back
                    // afterwards.
                    new Thread(() -> getAccessToken(code)).start();
                }
                break;
            }
            default:
                if (null != mLoginCallback) {
                    // Any other error code is passed through with an empty message.
                    mLoginCallback.failed(baseResp.errCode, "");
                }
                finish();
                break;
        }

    }

    /**
     * Builds the OAuth token URL from app id, secret and code. The reply must contain openid,
     * access_token and unionid; a missing one fails with 1002 before the profile is requested.
     */
    private void getAccessToken(String auth_code) {
        final StringBuilder builder = new StringBuilder();
        // 获取token
        builder.append("https://api.weixin.qq.com/sns/oauth2/access_token?");
        builder.append("appid=").append(WX_APP_ID);
        builder.append("&secret=").append(WX_APP_SECRET);
        builder.append("&code=").append(auth_code);
        builder.append("&grant_type=authorization_code");

        request(builder.toString(), new HttpCallback() {
            @Override
            public void success(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String openid = jsonObject.getString("openid");
                    String access_token = jsonObject.getString("access_token");
                    String unionid = jsonObject.getString("unionid");
                    // getUserInfo only queues its request, so the finish below runs before the
                    // profile reply arrives.
                    getUserInfo(openid, access_token, unionid);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mLoginCallback != null) {
                        mLoginCallback.failed(1002, e.getMessage());
                    }
                }
                finish();
            }

            @Override
            public void fail(String errMsg) {
                if (mLoginCallback != null) {
                    mLoginCallback.failed(1002, errMsg);
                }
                finish();
            }
        });
    }

    /**
     * Fetches the profile and returns WeChat's own JSON with openId, accessToken, unionId and
     * wechatId added. nickname and headimgurl are read only to require them: if either is missing,
     * the exception becomes failure 1002.
     */
    private void getUserInfo(final String openid, final String accessToken, final String unionid) {
        StringBuilder builder = new StringBuilder();
        builder.append("https://api.weixin.qq.com/sns/userinfo?");
        builder.append("access_token=").append(accessToken);
        builder.append("&openid=").append(openid);

        request(builder.toString(), new HttpCallback() {
            @Override
            public void success(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    final String nickName = jsonObject.getString("nickname");
                    final String headImgUrl = jsonObject.getString("headimgurl");

                    jsonObject.put("openId", openid);
                    jsonObject.put("accessToken", accessToken);
                    jsonObject.put("unionId", unionid);
                    jsonObject.put("wechatId", WX_APP_ID);
                    if (mLoginCallback != null) {
                        mLoginCallback.success(jsonObject);
                    }
                } catch (Exception e) {
                    if (mLoginCallback != null) {
                        mLoginCallback.failed(1002, e.getMessage());
                    }
                }
            }

            @Override
            public void fail(String errMsg) {
                // An HTTP failure here is still reported as success, with only the ids; the keys
                // are openid and unionid rather than the openId and unionId used on success.
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("openid", openid);
                    jsonObject.put("accessToken", accessToken);
                    jsonObject.put("unionid", unionid);
                    jsonObject.put("wechatId", WX_APP_ID);
                    if (mLoginCallback != null) {
                        mLoginCallback.success(jsonObject);
                    }
                } catch (Exception e) {
                    if (mLoginCallback != null) {
                        mLoginCallback.failed(1002, e.getMessage());
                    }
                }
                finish();
            }
        });
    }

    private interface HttpCallback {
        void success(String data);

        void fail(String errMsg);
    }

    /**
     * Runs the blocking request on a newly created cached pool and calls callback on that pool
     * thread, so callbacks must not touch views directly.
     */
    public static void request(final String url, final HttpCallback callback) {

        ExecutorService es = Executors.newCachedThreadPool();
        es.execute(() -> {
            HttpResult result = request(url);
            if (result.success) {
                callback.success(result.data);
            } else {
                callback.fail(result.errMsg);
            }
        });
    }

    /**
     * Blocking GET that returns the body as data when the status is 200. Any other status gives an
     * errMsg of the form [url:...,httpErrCode:500], and an exception gives its message. The
     * connection is disconnected in finally on every path.
     */
    public static HttpResult request(String url) {
        HttpResult result = new HttpResult();
        HttpURLConnection httpConnect = null;
        try {
            URL requestUrl = new URL(url);
            httpConnect = (HttpURLConnection) requestUrl.openConnection();
            httpConnect.setRequestMethod("GET");
            httpConnect.setDoOutput(true);
            httpConnect.setDoInput(true);
            httpConnect.setUseCaches(false);
            httpConnect.connect();
            int errorCode = httpConnect.getResponseCode();
            if (HttpURLConnection.HTTP_OK == errorCode) {
                BufferedReader br = new BufferedReader(new InputStreamReader(httpConnect.getInputStream()));
                String read = "";
                String data = "";
                // Lines are joined without separators, which drops newlines but keeps a JSON body
                // parsable.
                while (null != (read = br.readLine())) {
                    data += read;
                }
                br.close();
                result.success = true;
                result.data = data;
            } else {
                result.errMsg = "[url:" + url + ",httpErrCode:" + errorCode + "]";
                return result;
            }
        } catch (Exception e) {
            result.errMsg = e.getMessage();
            return result;
        } finally {
            if (httpConnect != null) {
                httpConnect.disconnect();
            }
        }
        return result;
    }

    /**
     * Holds one request's outcome; success stays false and data null unless the status was 200.
     */
    private static class HttpResult {
        public boolean success;

        public String errMsg;

        public String data;
    }

    @Override
    public void finish() {
        super.finish();
        // Also drops the closing animation so the activity disappears without a transition.
        overridePendingTransition(0, 0);
    }
}
