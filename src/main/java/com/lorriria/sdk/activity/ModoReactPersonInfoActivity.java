/*
 * Hosts the "personalCenter" React Native screen and turns the messages it receives into account,
 * binding, purchase and cache actions. Callers start it through one of the open methods, which
 * store the callback in a static field shared by every instance. Type 17 messages carry JSON whose
 * "event" field picks the action. A failOrder event starts an inventory query, and each type 3
 * purchase after that is reported to the React side and kept so a later orderRedelivery event can
 * ask for it to be consumed. Types 9 and 16 then tell the React side whether redelivery succeeded
 * or failed.
 */
package com.lorriria.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorriria.driverlibrary.preload.PreloadUtil;
import com.lorriria.sdk.R;
import com.lorriria.sdk.bean.ModoUserinfo;
import com.lorriria.sdk.callback.OpenCenterCallback;
import com.lorriria.sdk.contents.ModoUtil;
import com.lorriria.sdk.rn.NativeToRNModule;
import com.lorriria.sdk.util.Purchase;
import com.lorriria.util.SPUtil;
import com.lorriria.sdk.util.SkuDetails;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

import org.greenrobot.eventbus.EventBus;

/**
 * React Native screen for the personal center.
 */
public class ModoReactPersonInfoActivity extends ModoReactBaseActivity {

    /**
     * Static, so each open call replaces the callback left by the one before; open(context) sets
     * it to null, and onDestroy notifies whichever callback is current.
     */
    private static OpenCenterCallback mOpenCenterCallback;
    /**
     * Set by a failOrder event; type 3 purchase messages are ignored until then, and once set it
     * stays set for this instance.
     */
    private boolean isGetData;
    /**
     * Copy of the last purchase sent to the React side, used both to skip repeats and as the
     * purchase that consumeOrder posts.
     */
    private Purchase mPurchase;


    public static void open(Context context) {
        open(context, null);
    }


    public static void open(Context context, OpenCenterCallback openCenterCallback) {
        mOpenCenterCallback  =openCenterCallback;
        Intent intent = new Intent(context, ModoReactPersonInfoActivity.class);
        startActivity(context, intent);
    }


    /**
     * Opens the personal center with data for the React screen, passed as the launch option "data".
     */
    public static void open(Context context, String data, OpenCenterCallback openCenterCallback) {
        mOpenCenterCallback = openCenterCallback;
        Intent intent = new Intent(context, ModoReactPersonInfoActivity.class);
        intent.putExtra("data", data);
        startActivity(context, intent);
    }


    @Override
    protected void onEvenMainThread(int type, Object data) {
        switch (type) {
            case 17:

                // The message text must parse as a JSON object with an "event" member; an event
                // with no matching case is ignored.
                JsonObject jsonInfo = new JsonParser().parse(data.toString()).getAsJsonObject();
                String event = jsonInfo.get("event").getAsString();
                switch (event) {
                    case "logout":
                        // The switch-account flag is stored before the screen closes, and the
                        // message with what 6 is posted after finish so other listeners can act on
                        // the logout.
                        SPUtil.getInstance(ModoReactPersonInfoActivity.this).putString("isSwitchAccount", "1");
                        finish();
                        Message message = Message.obtain();
                        message.what = 6;
                        EventBus.getDefault().post(message);
                        break;
                    case "personalCenterClose":
                        finish();
                        break;
                    case "showCustomerService":
                        showCustomerService(data);
                        break;
                    case "fbBind":
                        fbLogin("fbBind");
                        break;
                    case "lineBind":
                        lineLogin("lineBind");
                        break;
                    case "twitterBind":
                        twitterLogin("twitterBind");
                        break;
                    case "wechatBind":
                        wechatLogin("wechatBind");
                        break;
                    case "VKBind":
                        vkLogin("VKBind");
                        break;
                    case "failOrder":
                        // Must be set before the query starts so the purchases that come back as
                        // type 3 are not dropped.
                        isGetData = true;
                        queryInventoryAsync();
                        break;
                    case "orderRedelivery":
                        // Asks the host screen to check and consume the owned purchases. This does
                        // nothing until a failOrder report has stored one.
                        consumeOrder();
                        break;
                    case "updatePhoneNum":
                        if (mOpenCenterCallback != null) {
                            // The whole parsed JSON object, event field included, is handed to the
                            // callback.
                            mOpenCenterCallback.updatePhoneNum(jsonInfo);
                        }
                        break;
                    case "clearCache":
                        // Preloaded content is cleared first, then clearCacheData is told about
                        // the "clearCache" event.
                        PreloadUtil.clearAllCache(this);
                        clearCacheData("clearCache", true);
                        break;
                }
                break;
            case 3:
                if (isGetData) {
                    Purchase purchase = (Purchase) data;
                    try {
                        // Only report a purchase that differs from the last one reported
                        if (mPurchase == null || purchase.getItemType() == null ||
                                !purchase.getItemType().equals(mPurchase.getItemType()) ||
                                purchase.getOriginalJson() == null ||
                                !purchase.getOriginalJson().equals(mPurchase.getOriginalJson()) ||
                                purchase.getSignature() == null ||
                                !purchase.getSignature().equals(mPurchase.getSignature())) {
                            // A purchase counts as new when nothing is stored yet, or when its
                            // item type, original JSON or signature is null or differs from the
                            // stored one. For example, the first report always goes out, while the
                            // same purchase delivered again by a later query matches on all three
                            // fields and is skipped. Only those three fields are copied into the
                            // stored Purchase.
                            mPurchase = new Purchase(purchase.getItemType(), purchase.getOriginalJson(), purchase.getSignature());

                            WritableArray writableArray = Arguments.createArray();
                            WritableMap map = Arguments.createMap();
                            map.putString("cp_order_id", purchase.getOrderId());
                            // WritableMap has no long setter, so the purchase time goes across as
                            // a double.
                            map.putDouble("timestamp", purchase.getPurchaseTime());
                            // Price, currency and title come from the cached SKU details when they
                            // are found; otherwise only the SKU id is sent, as the order name, and
                            // currency and amount are left out.
                            SkuDetails skuDetails = ModoUtil.getSkuDetails(purchase.getSku());
                            if (null != skuDetails) {
                                map.putString("currency", skuDetails.getPriceCurrencyCode());
                                map.putString("order_amount", skuDetails.getPrice());
                                map.putString("order_name", skuDetails.getTitle());
                            } else {
                                map.putString("order_name", purchase.getSku());
                            }
                            writableArray.pushMap(map);
                            WritableMap writableMap = Arguments.createMap();
                            // The React side receives one failOrder event whose data is an array
                            // holding this single purchase.
                            writableMap.putString("event", "failOrder");
                            writableMap.putArray("data", writableArray);
                            NativeToRNModule.sendMsg(getReactInstanceManager().getCurrentReactContext(), writableMap);
                        }
                    } catch (Exception e) {
                        // A failure while reading or sending the purchase is only printed, so that
                        // report is dropped.
                        e.printStackTrace();
                    }
                }
                break;
            case 9:
                // A type 9 message becomes a successful orderRedelivery reply.
                WritableMap map = Arguments.createMap();
                map.putString("event", "orderRedelivery");
                map.putString("status", "success");
                NativeToRNModule.sendMsg(getReactInstanceManager().getCurrentReactContext(), map);
                break;
            case 16:
                WritableMap failmap = Arguments.createMap();
                failmap.putString("event", "orderRedelivery");
                // On type 16 the status carries the localized bill-failure text instead of
                // "success".
                failmap.putString("status", getResources().getString(R.string.bill_fail));
                NativeToRNModule.sendMsg(getReactInstanceManager().getCurrentReactContext(), failmap);
                break;
            case WECHAT_LOGIN_SUCCESS:
                wechatLoginSuccess(data.toString());
                break;
            case WECHAT_LOGIN_FAILURE:
                wechatLoginFailure(data.toString());
                break;
        }
    }


    /**
     * Posts the stored failed purchase so it gets consumed: the host screen (what 37) checks each
     * owned purchase with the backend, consumes it and answers with what 9 or 16.
     */
    private void consumeOrder() {
        if (mPurchase != null) {
            Message message = Message.obtain();
            message.obj = mPurchase;
            message.what = 37;
            EventBus.getDefault().post(message);
        }
    }


    private void queryInventoryAsync() {
        ModoUtil.queryInventoryAsync();
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName()) {

            private RNGestureHandlerEnabledRootView gestureHandlerEnabledRootView;

            @Nullable
            @Override
            protected Bundle getLaunchOptions() {
                // Starts from the base launch bundle and adds the saved user's token when a
                // "local_user" JSON string is stored; with nothing stored the bundle goes out
                // without a token.
                Bundle bundle = getLanchBundle();
                String userInfo = SPUtil.getInstance(ModoReactPersonInfoActivity.this).getString("local_user");
                if (!TextUtils.isEmpty(userInfo)) {
                    ModoUserinfo modoUserinfo = JSON.parseObject(userInfo, ModoUserinfo.class);
                    bundle.putString("token", modoUserinfo.getToken());
                }
                return bundle;
            }

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                // super.onCreate must run first because it builds the root view through
                // createRootView and attaches it, so the field and its parent exist by the next
                // line.
                super.onCreate(savedInstanceState);
                overridePendingTransition(R.anim.modo_left_to_right_ani, 0);
                // Tapping outside the React content closes the screen
                ((ViewGroup) gestureHandlerEnabledRootView.getParent()).setOnClickListener(view ->
                        finish()
                );
            }

            @Override
            protected ReactRootView createRootView() {
                // Kept in a field so onCreate can reach its parent container.
                gestureHandlerEnabledRootView = new RNGestureHandlerEnabledRootView(ModoReactPersonInfoActivity.this);
                return gestureHandlerEnabledRootView;
            }
        };
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the exit animation replaces the default closing transition.
        overridePendingTransition(0, R.anim.modo_right_to_left_ani);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mOpenCenterCallback!=null){
            // The callback hears close each time the activity is destroyed, whichever event caused
            // it.
            mOpenCenterCallback.close();
        }
    }

    @Override
    protected String getMainComponentName() {
        return "personalCenter";
    }

}
