/*
 * 启动页内的 React 流程：开屏视频、空的 React 宿主（先把 React 环境跑起来）、React 登录、隐私协议。
 * 流程显示在 DialogReact 里；JS 的结果以 EventBus Message（what = 17，obj 为 {"event": ...} 的 JSON）
 * 送回：
 *   splashVideoEnd                                  关闭开屏视频
 *   loginSuccess {"data": 用户信息}、loginFail、initFail、loginInitFail、showUmp   登录回调
 *   cacheProtocolAgree {"agree": 地区, "ageFlag": bool}、cacheProtocolClose       协议回调
 * 返回键在有流程显示时交给 React，不再往下传。
 */
package com.ixtalix.hzw.global.flow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorriria.sdk.activity.ModoMainActivity;
import com.lorriria.sdk.activity.ModoReactCacheProtocolActivity;
import com.lorriria.sdk.bean.ModoUserinfo;
import com.lorriria.util.SPUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A single instance for the process. The show methods store their callback and open a DialogReact,
 * and results from JS come back through EventBus on the main thread. The callbacks stay in place
 * until a later call replaces them.
 */
public class FlowMgr {
    private static FlowMgr instance;
    private Activity mActivity;
    private ModoMainActivity.ModoLoginCallback mLoginCallback;
    private ModoReactCacheProtocolActivity.ModoRNCacheProtocolListener mProtocolListener;
    /**
     * Handle on the most recent protocol layer. It is passed to the listener so the listener can
     * close that exact layer.
     */
    private ReactCacheProtocol mProtocol;

    public static synchronized FlowMgr getInstance() {
        if (instance == null) {
            instance = new FlowMgr();
        }
        return instance;
    }

    /**
     * Registers with EventBus at most once, since events reach onEvenMainThread only while
     * registered. The activity is kept for SPUtil and for the listener calls.
     */
    private void start(Activity activity, String component, Bundle launchOptions) {
        mActivity = activity;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        DialogReact.show(activity, component, launchOptions);
    }

    /**
     * The callback argument is not stored; the end of the video arrives as splashVideoEnd, which
     * only dismisses the layer.
     */
    public void showSplashVideo(Activity activity, Object callback) {
        start(activity, "splashVideo", new Bundle());
    }

    /**
     * Starts building the React context in the background without opening a layer or registering
     * for events.
     */
    public void initReactEmpty(Activity activity) {
        DialogReact.instanceManager(activity).createReactContextInBackground();
    }

    public void showReactLogin(Activity activity, ModoMainActivity.ModoLoginCallback callback) {
        mLoginCallback = callback;
        start(activity, "login", new Bundle());
    }

    public void showCacheProtocol(Activity activity, String region, ModoReactCacheProtocolActivity.ModoRNCacheProtocolListener listener) {
        mProtocolListener = listener;
        Bundle bundle = new Bundle();
        bundle.putString("region", region);
        start(activity, "cacheProtocol", bundle);
        // Must run after start, so that getCurrent returns the protocol layer that was just shown.
        mProtocol = new ReactCacheProtocol(DialogReact.getCurrent());
    }

    /**
     * The root is unmounted before the host is destroyed. Unregistering stops events from reaching
     * the activity after this point.
     */
    public void onHostDestroy(Activity activity) {
        DialogReact.dismiss();
        DialogReact.instanceManager(activity).onHostDestroy(activity);
        EventBus.getDefault().unregister(this);
        mActivity = null;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        DialogReact.instanceManager(activity).onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Returns true while a layer is showing, which means React consumed the back key and the
     * caller should skip its default handling.
     */
    public boolean onBackPressed() {
        if (DialogReact.getCurrent() == null) {
            return false;
        }
        DialogReact.instanceManager(mActivity).onBackPressed();
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvenMainThread(Message message) {
        // Only messages with what 17 and a non-null obj are handled; any other Message on the bus
        // is ignored here.
        if (message.what != 17 || message.obj == null) {
            return;
        }
        // obj's text must be a JSON object. A missing event becomes an empty string and falls
        // through to default.
        JsonObject json = JsonParser.parseString(message.obj.toString()).getAsJsonObject();
        String event = json.has("event") ? json.get("event").getAsString() : "";
        switch (event) {
            case "splashVideoEnd":
                DialogReact.dismiss();
                break;
            case "loginSuccess":
                DialogReact.dismiss();
                // 登录的用户存为 local_user：客服和个人中心从这里取 openId 和 token
                SPUtil.getInstance(mActivity).putString("local_user", json.get("data").toString());
                if (mLoginCallback != null) {
                    // The same data JSON that was stored above is parsed again with fastjson into
                    // ModoUserinfo for the callback.
                    mLoginCallback.success(JSON.parseObject(json.get("data").toString(), ModoUserinfo.class));
                }
                break;
            // loginFail and showUmp leave the layer open; only splashVideoEnd, loginSuccess,
            // initFail and loginInitFail dismiss it.
            case "loginFail":
                if (mLoginCallback != null) {
                    mLoginCallback.fail();
                }
                break;
            case "initFail":
                DialogReact.dismiss();
                if (mLoginCallback != null) {
                    mLoginCallback.initFail();
                }
                break;
            case "loginInitFail":
                DialogReact.dismiss();
                if (mLoginCallback != null) {
                    mLoginCallback.loginInitFail();
                }
                break;
            case "showUmp":
                if (mLoginCallback != null) {
                    mLoginCallback.showUmp();
                }
                break;
            case "cacheProtocolAgree":
                if (mProtocolListener != null) {
                    // Both fields must be present, because json.get returns null for a missing
                    // key. agree carries the region string.
                    mProtocolListener.callback(mActivity, mProtocol, json.get("agree").getAsString(), json.get("ageFlag").getAsBoolean());
                }
                break;
            case "cacheProtocolClose":
                if (mProtocolListener != null) {
                    mProtocolListener.finish(mActivity, mProtocol);
                }
                break;
            default:
                break;
        }
    }
}
