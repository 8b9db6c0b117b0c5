package com.lorriria.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lorriria.sdk.bean.ModoBaseJson;
import com.lorriria.sdk.http.ModoLoginHttp;
import com.lorriria.sdk.rn.NativeToRNModule;
import com.lorriria.tencent.wxapi.WXEntryActivity;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base of the SDK's React Native screens. While a screen is created it receives every EventBus
 * Message and hands what and obj to onEvenMainThread(int, Object); the React side sends its
 * events as what 17 with a JSON string {"event": ...}. Results of native work go back to the
 * React side through NativeToRNModule.
 */
public abstract class ModoReactBaseActivity extends ReactActivity {

    /** The WeChat login result, posted with the reply's JSON (success) or the error text. */
    protected static final int WECHAT_LOGIN_SUCCESS = 100009;
    protected static final int WECHAT_LOGIN_FAILURE = 100010;

    /** The event name of the social bind in progress, e.g. "wechatBind". */
    private String mBindEvent;
    /** Hands the Facebook sign-in's activity result to its callback. */
    private CallbackManager mCallbackManager;

    /**
     * Starts a screen. A context that is not an Activity needs a new task.
     */
    public static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvenMainThread(Message message) {
        onEvenMainThread(message.what, message.obj);
    }

    protected abstract void onEvenMainThread(int type, Object data);

    /**
     * The screen starts with getLanchBundle() as its launch options.
     */
    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName()) {
            @Override
            protected Bundle getLaunchOptions() {
                return getLanchBundle();
            }

            @Override
            protected ReactRootView createRootView() {
                return new RNGestureHandlerEnabledRootView(ModoReactBaseActivity.this);
            }
        };
    }

    /**
     * The launch options every screen starts with: the extras its open() put in the intent, and
     * the name of the React component.
     */
    protected Bundle getLanchBundle() {
        Bundle bundle = new Bundle();
        if (getIntent() != null && getIntent().getExtras() != null) {
            bundle.putAll(getIntent().getExtras());
        }
        bundle.putString("componentName", getMainComponentName());
        return bundle;
    }

    /**
     * Opens the customer service page whose address the React side sends as "url".
     */
    protected void showCustomerService(Object data) {
        JsonElement url = new JsonParser().parse(data.toString()).getAsJsonObject().get("url");
        if (url != null && !url.isJsonNull() && !TextUtils.isEmpty(url.getAsString())) {
            ModoConversationWebviewActivity.open(this, url.getAsString());
        }
    }

    /**
     * Signs in with Facebook and binds the account to it (ModoLoginHttp.fbBind). The React side
     * hears of the event with success and the Facebook user id, or fail with the backend's
     * message; a cancelled or failed sign-in answers fail.
     */
    protected void fbLogin(String event) {
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                AccessToken token = result.getAccessToken();
                ModoLoginHttp.getInstance().fbBind(ModoReactBaseActivity.this, token.getToken(), token.getUserId(), new Callback<ModoBaseJson>() {
                    @Override
                    public void onResponse(Call<ModoBaseJson> call, Response<ModoBaseJson> response) {
                        ModoBaseJson body = response.body();
                        boolean bound = body != null && body.getStatus() == 0;
                        String data = bound ? token.getUserId() : body == null ? response.message() : body.getMsg();
                        runOnUiThread(() -> sendStatus(event, bound ? "success" : "fail", data));
                    }

                    @Override
                    public void onFailure(Call<ModoBaseJson> call, Throwable t) {
                        runOnUiThread(() -> sendStatus(event, "fail", t.getMessage()));
                    }
                });
            }

            @Override
            public void onCancel() {
                sendStatus(event, "fail", null);
            }

            @Override
            public void onError(FacebookException error) {
                sendStatus(event, "fail", error.getMessage());
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(this, Collections.singletonList("public_profile"));
    }

    /** The Facebook sign-in answers as an activity result. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected void lineLogin(String event) {
        bindUnavailable(event);
    }

    protected void twitterLogin(String event) {
        bindUnavailable(event);
    }

    protected void vkLogin(String event) {
        bindUnavailable(event);
    }

    /**
     * LINE, Twitter and VK sign-in are not part of this app, so those binds fail at once.
     */
    private void bindUnavailable(String event) {
        sendStatus(event, "fail", null);
    }

    /**
     * Starts the WeChat authorisation. Its reply comes back as an EventBus Message, what 100009
     * with the reply's JSON or what 100010 with the error, and the screen hands it to
     * wechatLoginSuccess / wechatLoginFailure.
     */
    protected void wechatLogin(String event) {
        mBindEvent = event;
        WXEntryActivity.wxLogin(this, WXEntryActivity.getIWXAPIInstance(this), new WXEntryActivity.WxCallback() {
            @Override
            public void success(JSONObject jsonObject) {
                post(WECHAT_LOGIN_SUCCESS, jsonObject.toString());
            }

            @Override
            public void failed(int code, String result) {
                post(WECHAT_LOGIN_FAILURE, result);
            }
        });
    }

    private static void post(int what, Object obj) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
        EventBus.getDefault().post(message);
    }

    protected void wechatLoginSuccess(String data) {
        sendStatus(mBindEvent != null ? mBindEvent : "wechatBind", "success", data);
        mBindEvent = null;
    }

    protected void wechatLoginFailure(String data) {
        sendStatus(mBindEvent != null ? mBindEvent : "wechatBind", "fail", data);
        mBindEvent = null;
    }

    /**
     * Tells the React side whether clearing the cache worked.
     */
    protected void clearCacheData(String event, boolean success) {
        sendStatus(event, success ? "success" : "fail", null);
    }

    private void sendStatus(String event, String status, String data) {
        WritableMap map = Arguments.createMap();
        map.putString("event", event);
        map.putString("status", status);
        if (data != null) {
            map.putString("data", data);
        }
        NativeToRNModule.sendMsg(getReactInstanceManager().getCurrentReactContext(), map);
    }

    /**
     * Uploads a client log line with the device id appended. Failures are only printed.
     */
    protected void sendClientLog(String log) {
        String deviceId = ModoMainActivity.getDeviceId(this);
        ModoLoginHttp.getInstance().uploadClientLog(this, log + ", deviceId:" + deviceId, new Callback<ModoBaseJson>() {
            @Override
            public void onResponse(Call<ModoBaseJson> call, Response<ModoBaseJson> response) {
            }

            @Override
            public void onFailure(Call<ModoBaseJson> call, Throwable t) {
                if (t != null) {
                    t.printStackTrace();
                }
            }
        });
    }
}
