// Stand-in for the WeChat app behind WeChat OpenSDK's IWXAPI: WeChat isn't on this device. It keeps what
// the app sends; reply() answers the way WeChat does, by starting the app's wxapi entry activity with the answer.
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInWXAPI implements IWXAPI {
    private static volatile boolean installed;
    private static final List<String> registered = new CopyOnWriteArrayList<>();
    private static final List<BaseReq> sent = new CopyOnWriteArrayList<>();

    /** Whether WeChat counts as installed (it is not, unless a run says so). */
    public static void setInstalled(boolean value) {
        installed = value;
    }

    /** The app ids registered with WeChat, in order. */
    public static List<String> registered() {
        return new ArrayList<>(registered);
    }

    /** The requests WeChat received, in order. */
    public static List<BaseReq> sent() {
        return new ArrayList<>(sent);
    }

    public static void reset() {
        installed = false;
        registered.clear();
        sent.clear();
    }

    /**
     * WeChat answers: the entry activity of the app (wxapi.WXPayEntryActivity for a payment,
     * wxapi.WXEntryActivity otherwise) is started with the answer, which keeps the transaction of
     * the last request of its type. Returns the intent.
     */
    public static Intent reply(Context context, BaseResp resp) {
        for (int i = sent.size() - 1; i >= 0 && resp.transaction == null; i--) {
            if (sent.get(i).getType() == resp.getType()) {
                resp.transaction = sent.get(i).transaction;
            }
        }
        String pkg = context.getPackageName();
        String entry = resp.getType() == PayReq.TYPE ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity";
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        Intent intent = new Intent().setComponent(new ComponentName(pkg, pkg + entry)).putExtras(extras)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return intent;
    }

    @Override
    public boolean registerApp(String appId) {
        registered.add(appId);
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        return installed;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (!installed || req == null) {
            return false;
        }
        sent.add(req);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null || !extras.containsKey("wx_resp_type")) {
            return false;
        }
        BaseResp resp;
        switch (extras.getInt("wx_resp_type")) {
            case SendAuth.TYPE:
                resp = new SendAuth.Resp();
                break;
            case SendMessageToWX.TYPE:
                resp = new SendMessageToWX.Resp();
                break;
            case PayReq.TYPE:
                resp = new PayResp();
                break;
            default:
                return false;
        }
        resp.fromBundle(extras);
        handler.onResp(resp);
        return true;
    }
}
