/*
 * Wraps the Tencent QQ SDK for login and for sharing to QQ or Qzone. login checks the install
 * state, logs out any valid session, then starts SDK login with a listener built in the
 * constructor. The SDK result must be fed back through onActivityResult, which routes it to that
 * same listener. On completion getUserInfoIn puts openid and token into the SDK token, fetches the
 * profile and reports a merged JSON object through the static LoginCallback. Failures reach that
 * callback with codes 10001 to 10005, or 1002 when building the result throws.
 */
package com.lorriria.tencent.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lorriria.tencent.R;
import com.lorriria.tencent.bean.ShareBean;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQ {

    private Tencent mTencent;
    private static QQ mQQ;

    /**
     * Static, so each login call replaces the callback that every listener in this class reports
     * to.
     */
    private static LoginCallback mLoginCallback;

    /**
     * Builds the shared instance on the first call with that call's context; later calls return it
     * and ignore their context.
     */
    public static QQ getInstance(Context context) {
        if (mQQ == null) {
            synchronized (QQ.class) {
                mQQ = new QQ(context);
            }
        }
        return mQQ;
    }

    /**
     * 登录回调
     */
    private static IUiListener mIUiListener;

    /**
     * 登录的回调接口
     */
    public interface LoginCallback {
        void success(JSONObject jsonObject);

        void failed(int errno, String msg);
    }

    /**
     * Reads the QQ app id from resources and creates the SDK instance with the file-provider
     * authority of the package name plus .qq.fileprovider. The static listener is rebuilt on every
     * construction and captures only the application context.
     */
    public QQ(Context context) {
        String qqAppId = context.getResources().getString(R.string.tencent_qq_app_id);
        mTencent = Tencent.createInstance(qqAppId, context.getApplicationContext(), context.getPackageName() + ".qq.fileprovider");
        final Context appContext = context.getApplicationContext();
        mIUiListener = new IUiListener() {
            // IUiListener.onComplete
            public void onComplete(Object response) {
                // A successful login only hands the raw response on to the profile fetch; the
                // login callback is called from there, not here.
                getUserInfoIn(appContext, response);
            }

            public void onError(UiError uiError) {
                if (mLoginCallback != null) {
                    // 10004 marks an error in the login step itself; the message joins the SDK
                    // error code and text with a comma.
                    mLoginCallback.failed(10004, uiError.errorCode + "," + uiError.errorMessage);
                }
            }

            public void onCancel() {
                if (mLoginCallback != null) {
                    mLoginCallback.failed(10003, "user_cancel");
                }
            }

            @Override
            public void onWarning(int i) {
                Log.d("QQ", "mIUiListener onWarning=" + i);
            }
        };
    }

    /**
     * callback must be non-null, since it is used unchecked. With QQ installed, any valid session
     * is logged out first, so the session check below normally passes and SDK login starts with
     * scope all. If the session still counts as valid, it fails with 10002.
     */
    public void login(Activity activity, LoginCallback callback) {
        mLoginCallback = callback;
        if (mTencent.isQQInstalled(activity)) {
            logout(activity);
        } else {
            mLoginCallback.failed(10001, "qq_not_install");
            return;
        }
        if (mTencent != null && !mTencent.isSessionValid()) {
            String scope = "all";
            mTencent.login(activity, scope, mIUiListener);
        } else {
            mLoginCallback.failed(10002, "tencent_is_null_or_session_valid");
        }
    }

    /**
     * 用户同意隐私协议后授权SDK
     */
    public void userAgreed(Activity activity) {
        // The flag is static on the SDK class, so it applies to every instance, not just this one.
        Tencent.setIsPermissionGranted(true);
    }

    /**
     * Expects the login response as a JSONObject with openid, access_token and expires_time; a
     * missing key or a wrong type throws and is reported as 10005. The token is set on the SDK
     * before UserInfo is built, so the profile request carries it.
     */
    public void getUserInfoIn(Context context, Object response) {
        try {
            final JSONObject jsonObject = (JSONObject) response;
            mTencent.getQQToken().setOpenId(jsonObject.getString("openid"));
            mTencent.getQQToken().setAccessToken(jsonObject.getString("access_token"), jsonObject.getString("expires_time"));
            UserInfo userInfo = new UserInfo(context.getApplicationContext(), mTencent.getQQToken());
            userInfo.getUserInfo(new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    if (mLoginCallback == null) {
                        return;
                    }
                    try {
                        JSONObject result = new JSONObject();

                        // Nickname and avatar are optional. A missing nickname drops both, and a
                        // missing figureurl_qq keeps only the nickname; either way the error is
                        // just printed and the result still goes out.
                        try {
                            result.put("nickname", ((JSONObject) response).getString("nickname"));
                            // The avatar is renamed headimgurl, the same key the WeChat login
                            // result uses.
                            result.put("headimgurl", ((JSONObject) response).getString("figureurl_qq"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        result.put("openId", jsonObject.getString("openid"));
                        result.put("accessToken", jsonObject.getString("access_token"));

                        String maas_qq_appid = context.getResources().getString(R.string.tencent_qq_app_id);
                        // The configured QQ app id is returned as qqId alongside the openId and
                        // accessToken.
                        result.put("qqId", maas_qq_appid);

                        if (mLoginCallback != null) {
                            mLoginCallback.success(result);
                        }
                    } catch (Exception e) {
                        if (mLoginCallback != null) {
                            // 1002 covers a failure while reading openid or access_token again or
                            // while putting them into the result.
                            mLoginCallback.failed(1002, e.getMessage());
                        }
                    }
                }

                @Override
                public void onError(UiError uiError) {
                    if (mLoginCallback != null) {
                        // 10005 marks a failed profile request, as opposed to 10004 for the login
                        // step.
                        mLoginCallback.failed(10005, uiError.errorCode + "," + uiError.errorMessage);
                    }
                }

                @Override
                public void onCancel() {
                    if (mLoginCallback != null) {
                        mLoginCallback.failed(10003, "user_cancel");
                    }
                }

                @Override
                public void onWarning(int i) {
                    Log.d("QQ", "getUserInfoInThread onWarning=" + i);
                }
            });
        } catch (Exception e) {
            if (mLoginCallback != null) {
                mLoginCallback.failed(10005, e.getMessage());
            }
        }
    }

    /**
     * Passes the SDK's result to the same listener given at login, which then drives getUserInfoIn
     * or the failure callbacks.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, mIUiListener);
    }

    public void logout(Activity activity) {
        // Does nothing when there is no SDK instance or no valid session.
        if (mTencent == null) return;
        if (mTencent.isSessionValid()) {
            mTencent.logout(activity);
        }
    }

    /**
     * Sends req_type 1, with shareContent as the target URL and bitmapUrl as the image. cflag is 1
     * only when qqExtInt is 1; any other value, including the 0 left by the four-argument
     * constructor, sends 2.
     */
    public void shareToQQ(Activity activity, ShareBean shareBean, DefaultUiListener listener) {
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", shareBean.shareTitle);
        bundle.putString("summary", shareBean.shareDes);
        bundle.putString("targetUrl", shareBean.shareContent);
        bundle.putString("imageUrl", shareBean.bitmapUrl);
        if (shareBean.qqExtInt == 1) {
            bundle.putInt("cflag", 1);
        } else {
            bundle.putInt("cflag", 2);
        }
        mTencent.shareToQQ(activity, bundle, listener);
    }

    /**
     * Builds the same bundle as shareToQQ but sends it to Qzone. The given listener gets the SDK
     * result directly, not the login callback.
     */
    public void shareToQzone(Activity activity, ShareBean shareBean, DefaultUiListener listener) {
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", shareBean.shareTitle);
        bundle.putString("summary", shareBean.shareDes);
        bundle.putString("targetUrl", shareBean.shareContent);
        bundle.putString("imageUrl", shareBean.bitmapUrl);
        if (shareBean.qqExtInt == 1) {
            bundle.putInt("cflag", 1);
        } else {
            bundle.putInt("cflag", 2);
        }
        mTencent.shareToQzone(activity, bundle, listener);
    }
}
