/*
 * Starts WeChat payments and receives their results as the activity WeChat returns to. wxPay
 * stores a static callback and sends the caller's prepared PayReq. On return, the SDK dispatches
 * the intent to onResp, which maps the error code to success or failure, closes the activity and
 * clears the callback.
 */
package com.lorriria.tencent.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.lorriria.tencent.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI mApi;
    private static IWXAPI mIWXAPI;
    private static WxCallback mPayCallback;

    private static String WX_APP_ID;
    private static String WX_APP_SECRET;


    /**
     * Same lazy setup as the login activity, but with this class's own static fields, so it
     * creates and registers a separate API object.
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
     * 支付回调
     */

    public interface WxCallback {
        void success(JSONObject jsonObject);

        void failed(int code, String result);
    }

    /**
     * 微信支付
     *
     * @param api
     */
    public static void wxPay(Context context, IWXAPI api, PayReq param, WxCallback callback) {
        // callback must be non-null, as it is used unchecked when WeChat is missing. The PayReq
        // must already be filled in by the caller, since it is sent as given.
        mPayCallback = callback;

        //请你先安装微信
        if (!api.isWXAppInstalled()) {
            mPayCallback.failed(10001, "wx_not_install");
            return;
        }
        api.sendReq(param);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Used only to turn WeChat's intent into onReq or onResp calls on this activity.
        mApi = WXAPIFactory.createWXAPI(this, getString(R.string.tencent_wx_app_id), false);
        try {
            Intent intent = getIntent();
            mApi.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent current when an existing instance receives a new result.
        setIntent(intent);
        mApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        switch (baseReq.getType()) {
            default:
                break;
        }
        // Incoming requests are ignored and the activity closes.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED: {
                if (null != mPayCallback) {
                    mPayCallback.failed(baseResp.errCode, "err_auth_denied");
                }
                finish();
                break;
            }
            case BaseResp.ErrCode.ERR_USER_CANCEL: {
                if (null != mPayCallback) {
                    mPayCallback.failed(baseResp.errCode, "err_user_cancel");
                }
                finish();
                break;
            }
            case BaseResp.ErrCode.ERR_OK: {
                if (null != mPayCallback) {
                    // Payment success carries an empty JSON object; no fields of the response are
                    // passed on.
                    mPayCallback.success(new JSONObject());
                }
                finish();
                break;
            }
            default:
                if (null != mPayCallback) {
                    // Other error codes pass through with an empty message.
                    mPayCallback.failed(baseResp.errCode, "");
                }
                finish();
                break;
        }
        // Cleared after every branch, so a later result without a new wxPay call reaches no
        // callback.
        mPayCallback = null;
    }


    private interface HttpCallback {
        void success(String data);

        void fail(String errMsg);
    }

    private static class HttpResult {
        public boolean success;

        public String errMsg;

        public String data;
    }

    @Override
    public void finish() {
        super.finish();
        // Removes the closing animation.
        overridePendingTransition(0, 0);
    }
}
