/*
 * Runs the game screen: it configures and starts the Egret native engine, then mounts the engine's
 * root view into the layout. After login it sets up Google Pay error forwarding, the floating
 * account button and a short guide or welcome card, and it handles deep-link re-entry, the
 * one-time push-authorization query and a delayed start report. mIsLogin and mLoginConnnectionBean
 * tie onNewIntent to the login path. mJConnectN must be set before initEgret and mHandler before
 * onNewIntent or the report methods, since both are used without null checks.
 */
package com.ixtalix.hzw.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import com.ixtalix.hzw.global.flow.FlowMgr;
import com.ixtalix.hzw.global.utils.GooglePayUtil;
import com.ixtalix.hzw.global.utils.ViewUtil;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.google.gson.JsonObject;
import com.imuxuan.floatingview.FloatingMagnetView;
import com.imuxuan.floatingview.FloatingView;
import com.imuxuan.floatingview.MagnetViewListener;
import com.lorriria.driverlibrary.ExecutorMgr;
import com.lorriria.driverlibrary.JConnectN;
import com.lorriria.driverlibrary.bean.ConnectionBean;
import com.lorriria.driverlibrary.bean.NativeConfigBean;
import com.lorriria.driverlibrary.bean.Userinfo;
import com.lorriria.driverlibrary.preload.PreloadUtil;
import com.lorriria.driverlibrary.util.LogControl;
import com.lorriria.driverlibrary.util.ToastUtil;
import com.lorriria.sdk.activity.ModoReactPersonInfoActivity;
import com.lorriria.sdk.activity.ModoReactPushAuthActivity;
import com.lorriria.sdk.activity.ModoReactUpdateActivity;
import com.lorriria.sdk.bean.ModoBaseJson;
import com.lorriria.sdk.bean.ModoUserinfo;
import com.lorriria.sdk.birepost.BiReport;
import com.lorriria.sdk.callback.OpenCenterCallback;
import com.lorriria.sdk.contents.ModoUtil;
import com.lorriria.sdk.http.ModoLoginHttp;
import com.lorriria.sdk.push.FCMNoticeUtil;
import com.lorriria.sdk.util.SPUtil;
import java.util.List;

import org.egret.egretnativeandroid.EgretNativeAndroid;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 游戏UI界面
 */
public class MainActivity extends CheckPermissionsActivity implements DefaultHardwareBackBtnHandler, PermissionAwareActivity {
    private EgretNativeAndroid nativeAndroid;
    private RelativeLayout rl_content;
    private Context mContext;
    private Userinfo mUserinfo;
    /**
     * Login payload waiting to be applied; onNewIntent re-posts it while it is non-null, and
     * mLogin clears it once login has gone through.
     */
    private ConnectionBean mLoginConnnectionBean;
    private JConnectN mJConnectN;
    /**
     * Gate for startReportDelay: true means no start report is pending; it starts false, so
     * nothing is scheduled until shopReportDelay has run once.
     */
    private boolean isStartReported;
    /**
     * Guards modoLogin so one login bean leads to at most one login; onNewIntent resets it.
     */
    private boolean mIsLogin;
    private ModoUserinfo mModoUserinfo;
    /**
     * Pending purchase request; a Google Pay error is reported against it once and then it is
     * cleared.
     */
    private ConnectionBean mPayConnectionBean;
    /**
     * Static, so it holds the domain of the most recently initialized game URL across instances.
     */
    public static String mGameDomain;
    private ScrollView scrollView;
    private List<String> cdnList;
    /**
     * Stays at its last value when a new intent carries no intent_filter_host extra.
     */
    private boolean authLogin;
    private String intentFilterData;
    private GooglePayUtil mGooglePayUtil;
    private Handler mHandler;
    private Drawable mShowGuideDrawble;
    private BiReport biReport;
    private String userLang;

    /**
     * 设备信息上报
     */
    public void postDevice(String deviceId, String fcmNotificationToken, int tokenReported, String pushVersion, String oaid) {
        // Fire-and-forget: a successful response is ignored and a failure is only printed, so
        // callers get no result.
        ModoLoginHttp.getInstance().postDeviceRN(mContext, deviceId, fcmNotificationToken, tokenReported, pushVersion, oaid, new Callback<ModoBaseJson>() {
            @Override
            public void onResponse(Call<ModoBaseJson> call, Response<ModoBaseJson> response) {

            }
            @Override
            public void onFailure(Call<ModoBaseJson> call, Throwable t) {
                if (t != null){
                    t.printStackTrace();
                }
            }
        });
    }

    /**
     * 通知权限未开启时，查询是否需要弹出推送授权页（查询成功后不再查询）
     */
    public void queryMessageSwitch() {
        // Nothing to ask for when notifications are already allowed.
        if (FCMNoticeUtil.isPermissionOpen(this)) return;
        // The flag is written only after a non-null response, so a failed request or an empty body
        // leaves it false and the query runs again on the next call.
        if (!SPUtil.getInstance(this).getBoolean("query_message_switch")) {
            ModoLoginHttp.getInstance().queryMessageSwitch(mContext, "v3.4.3", new Callback<ModoBaseJson>() {
                @Override
                public void onResponse(Call<ModoBaseJson> call, Response<ModoBaseJson> response) {
                    ModoBaseJson baseJson = response.body();
                    if (baseJson == null) return;
                    // Only the message "open" shows the authorization page; any other non-null
                    // reply still marks the query as done.
                    if (TextUtils.equals(baseJson.getMsg(), "open")) {
                        ModoReactPushAuthActivity.open(MainActivity.this, new ModoReactPushAuthActivity.PushAuthListener() {
                            @Override
                            public void onCallback(String result) {

                            }
                        });
                    }
                    SPUtil.getInstance(MainActivity.this).putBoolean("query_message_switch", true);
                }

                @Override
                public void onFailure(Call<ModoBaseJson> call, Throwable t) {

                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A login still pending when the activity is re-entered is re-posted as message 7 after
        // 200 ms, and mIsLogin is reset so modoLogin can accept it again.
        if (mLoginConnnectionBean != null) {
            mIsLogin = false;
            Message message = Message.obtain();
            message.what = 7;
            message.obj = mLoginConnnectionBean;
            mHandler.sendMessageDelayed(message, 200);
        }
        //从通知点击进入游戏的处理
        FCMNoticeUtil.handleNotificationOpen(this, intent);

        Log.i("hzw_mul_mainactivity", "-------------- onNewIntent ----> " );
        String authorizedlogin = intent.getStringExtra("intent_filter_host");
        intentFilterData = intent.getStringExtra("intent_filter_data");
        // Only the exact host "authorizedlogin" sets authLogin to true; any other non-null host
        // sets it to false.
        if (authorizedlogin != null) authLogin = authorizedlogin.equals("authorizedlogin") ? true : false; //从deeplinks过来的 authorizedlogin
        Log.i("hzw_mul_mainactivity", "authorizedlogin ---> " + authorizedlogin);
        Log.i("hzw_mul_mainactivity", "authLogin ---> " + authLogin);

        // A deep-link login is carried out only when mModoUserinfo is already set; otherwise the
        // flag stays set and nothing else happens here.
        if (authLogin){
            if (mModoUserinfo != null) {
                deepLKAuthlogin(mModoUserinfo);
            }
        }

    }

    /**
     * 初始化引擎
     *
     * @param gameUrl 游戏地址
     */
    private void initEgret(NativeConfigBean nativeConfigBean, String gameUrl, String localUrl) {
        LogControl.i("hzw_mul_mainactivity", "initEgret： " + localUrl);
        nativeAndroid = new EgretNativeAndroid(this);
        mJConnectN.setExternalInterface(nativeAndroid);

        nativeAndroid.config.useCutout = true;
        nativeAndroid.config.immersiveMode = true; //是否全屏
        if (nativeConfigBean != null) {
            nativeAndroid.config.showFPS = nativeConfigBean.showFPS;
            nativeAndroid.config.fpsLogTime = nativeConfigBean.fpsLogTime;
            nativeAndroid.config.disableNativeRender = nativeConfigBean.disableNativeRender;
            nativeAndroid.config.clearCache = nativeConfigBean.clearCache;
            nativeAndroid.config.useOldWebSocketMode = nativeConfigBean.useOldWebSocketMode;
            nativeAndroid.config.delayMs4WebSocketOnClose = nativeConfigBean.delayMs4WebSocketOnClose;
            // The intent extra can only switch cache clearing on; it never overrides a configured
            // true with false.
            boolean clearcache = getIntent().getBooleanExtra("clearcache", false);
            if (clearcache)
            {
                nativeAndroid.config.clearCache = clearcache;
            }
            nativeAndroid.config.loadingTimeout = nativeConfigBean.loadingTimeout;

            if (!TextUtils.isEmpty(localUrl)){
                nativeAndroid.config.preloadPath = localUrl;
            }
            // These settings are nullable and are copied only when present, so the engine keeps
            // its own defaults otherwise.
            if (nativeConfigBean.egretCacheDisabled != null) {
                nativeAndroid.config.egretCacheDisabled = nativeConfigBean.egretCacheDisabled;
            }
            if (nativeConfigBean.resLogEnabled != null) {
                nativeAndroid.config.resLogEnabled = nativeConfigBean.resLogEnabled;
            }
            if (nativeConfigBean.toHandleHttpErrStatus != null) {
                nativeAndroid.config.toHandleHttpErrStatus = nativeConfigBean.toHandleHttpErrStatus;
            }
            if (nativeConfigBean.checkEgretCacheValidEnabled != null) {
                nativeAndroid.config.checkEgretCacheValidEnabled = nativeConfigBean.checkEgretCacheValidEnabled;
            }
            if (!TextUtils.isEmpty(nativeConfigBean.storageHost)) {
                nativeAndroid.config.storageHost = nativeConfigBean.storageHost;
            }

            // The engine takes an array, so a non-empty cdnList is copied into a String[]; a null
            // or empty list leaves the engine's value untouched.
            if (cdnList != null && !cdnList.isEmpty()) {
                nativeAndroid.config.cdnList = cdnList.toArray(new String[0]);
            }

        }


        // Set before initialize, so mGameDomain holds this URL's domain even when engine start
        // fails.
        mGameDomain = getDomain(gameUrl);

        // On failure the method returns early: no view is mounted and the cache-size pass below is
        // skipped.
        if (!nativeAndroid.initialize(gameUrl)) {
            LogControl.e("hzw_mul_mainactivity", "原生引擎加载失败：" + gameUrl);
            ToastUtil.showMsg(this, "Failed to initialize game");
            return;
        } else {
            // On API 30 and above the engine view goes into the ScrollView, which is only made
            // visible here; below that it goes into rl_content. Index 0 puts it under any views
            // already in the container.
            if (Build.VERSION.SDK_INT >= 30){
                FrameLayout rootFrameLayout = nativeAndroid.getRootFrameLayout();
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                scrollView.addView(rootFrameLayout,0,layoutParams);
                scrollView.setVisibility(View.VISIBLE);
            }else {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                FrameLayout rootFrameLayout = nativeAndroid.getRootFrameLayout();
                rootFrameLayout.setLayoutParams(layoutParams);
                rl_content.addView(rootFrameLayout, 0);
            }
        }
        // Computing the cache size touches storage, so it runs on the executor pool and not on the
        // UI thread.
        ExecutorMgr.getInstance().runWithPool(() -> {
            PreloadUtil.getTotalCacheSize(this);
        });

    }


    private void modoLogin(ConnectionBean connectionBean) {
        // mIsLogin is set at the end even when login is deferred behind the update page, so a
        // repeated call cannot start a second login.
        if (mIsLogin) return;
        boolean agreePolicy = SPUtil.getInstance(mContext).getBoolean("isAgreePolicy");
        if ((ModoUtil.isForceUpdate() || ModoUtil.isWeakUpdate()) //配置了弱提醒或强制更新
                && isLocalDifferentServer()){ //如果谷歌上传的版本号和当前安装游戏的版本号不一致，则弹出更新提示框
            connectionBean.isAgree = agreePolicy;
            // When open returns true, login waits for the update page's callback; when it returns
            // false, login runs right away.
            if (!ModoReactUpdateActivity.open(this, connectionBean, () -> mLogin(connectionBean, agreePolicy))){
                mLogin(connectionBean, agreePolicy);
            }
        }else {
            mLogin(connectionBean, agreePolicy);
        }
        mIsLogin = true;
    }

    private boolean isLocalDifferentServer() {
        // True only when a store version is known and differs from "3.4.3"; an empty or missing
        // store version never triggers the update prompt.
        return !"3.4.3".equals(ModoUtil.getGoogleVersion())
                && !TextUtils.isEmpty(ModoUtil.getGoogleVersion());

    }


    private void mLogin(ConnectionBean connectionBean, boolean isAgreePolicy) {
        mJConnectN.loginSuccess(connectionBean, mUserinfo);
        // Clearing the pending bean stops onNewIntent from re-posting a login that has already
        // finished.
        mLoginConnnectionBean = null;

        mGooglePayUtil = new GooglePayUtil(this, new GooglePayUtil.GooglePayCallBack() {

            @Override
            public void onError(int errCode, String message) {
                // An error is forwarded only when the JS side is ready and a purchase is pending;
                // the bean is then cleared, so each purchase gets at most one error callback.
                if (mJConnectN != null && mJConnectN.mIsJsReady && mPayConnectionBean != null) {
                    mJConnectN.onPayErrorCallback(mPayConnectionBean, errCode, message);
                    mPayConnectionBean = null;
                }

            }
        });
        showWindow();
        showHideBall();
        ModoUtil.getAccount(this,(isGuide,accountName) -> {
            // 0 shows the welcome card for "fra" and the guide for other languages, 1 shows the
            // set-password guide, 2 shows the welcome card, and any other value shows nothing.
            switch (isGuide){
                case 0:
                    if (userLang.equals("fra")){
                        showWelcome(accountName);
                    }else {
                        showGuide();
                    }
                    break;
                case 1:
                    showGuideSetPassword();
                    break;
                case 2:
                    showWelcome(accountName);
                    break;
            }
        });
    }

    private void showHideBall() {
        // Only the stored value "0" attaches the floating button; a missing or different value
        // detaches it.
        if ("0".equals(SPUtil.getInstance(this).getString("isSwitchAccount"))){
            FloatingView.get().attach(this);
        }else {
            FloatingView.get().detach(this);
        }
    }

    private void showGuide() {
        View inflate = getLayoutInflater().inflate(R.layout.view_guide, null);
        CardView cardView = inflate.findViewById(R.id.cardView);
        TextView tv_guide = inflate.findViewById(R.id.tv_guide);
        tv_guide.setCompoundDrawables(mShowGuideDrawble,null,null,null);
        String content = getResources().getString(R.string.guide);
        // The #@ markers are removed from the text shown, but the indices below are taken from the
        // marked string. Each span end therefore subtracts 2 for every marker before it. Example:
        // "ab#@cd#@ef" gives one=2 and two=6, so the span is [2,4), which is "cd" in "abcdef".
        SpannableString spannableString = new SpannableString(content.replaceAll("#@", ""));
        int one = content.indexOf("#@");
        int two = content.indexOf("#@",one + 1);
        int three = content.indexOf("#@",two + 1);
        int four = content.indexOf("#@",three + 1);
        if (one > -1){
            final ClickableSpan oneSpan = getClickableSpan();
            spannableString.setSpan(oneSpan,one,two - 2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            final ClickableSpan twoSpan = getClickableSpan();
            // Three markers come before the second span's start and four before its end, so the
            // offsets are three-4 and four-6.
            spannableString.setSpan(twoSpan,three - 4,four - 6,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_guide.setMovementMethod(LinkMovementMethod.getInstance());
            tv_guide.setHighlightColor(getResources().getColor(R.color.list_transparent));
        }
        tv_guide.setText(spannableString);
       animCardView(cardView,5000);
    }

    private void showGuideSetPassword() {
        View inflate = getLayoutInflater().inflate(R.layout.view_guide, null);
        CardView cardView = inflate.findViewById(R.id.cardView);
        TextView tv_guide = inflate.findViewById(R.id.tv_guide);
        tv_guide.setCompoundDrawables(mShowGuideDrawble,null,null,null);
        String content = getResources().getString(R.string.guide_1);
        SpannableString spannableString = new SpannableString(content.replaceAll("#@", ""));
        int one = content.indexOf("#@");
        int two = content.indexOf("#@",one + 1);
        // With no markers the text is shown as plain, non-clickable text.
        if (one > -1){
            final ClickableSpan oneSpan = getClickableSpan();
            spannableString.setSpan(oneSpan,one,two - 2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_guide.setMovementMethod(LinkMovementMethod.getInstance());
            tv_guide.setHighlightColor(getResources().getColor(R.color.list_transparent));
        }
        tv_guide.setText(spannableString);
        animCardView(cardView,5000);
    }

    private void showWelcome(String nickName) {
        View inflate = getLayoutInflater().inflate(R.layout.view_guide, null);
        CardView cardView = inflate.findViewById(R.id.cardView);
        TextView tv_guide = inflate.findViewById(R.id.tv_guide);
        tv_guide.setCompoundDrawables(mShowGuideDrawble,null,null,null);
        if (TextUtils.isEmpty(nickName)){
            nickName = "";
        }else if (nickName.length() > 20){
            nickName = nickName.substring(0,19) + "...";
        }

        String content = String.format(getResources().getString(R.string.guide_2),nickName);
        SpannableString spannableString = new SpannableString(content.replaceAll("#@", ""));
        // Same marker scheme as showGuide: the coloured span covers the text between the first two
        // #@ markers once they are removed.
        int one = content.indexOf("#@");
        int two = content.indexOf("#@",one + 1);
        final ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.guide_color));
        spannableString.setSpan(colorSpan,one,two - 2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_guide.setText(spannableString);

        animCardView(cardView,3000);
    }

    private void animCardView(View view,int animTime){
        // Only one card is shown at a time: a new card is dropped while a view with id cardView is
        // still attached.
        if (ViewUtil.isHasAttach(this,R.id.cardView)) return;
        ViewUtil.attach(this,view);
        try {
            view.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_down_in);
            view.setAnimation(animation);
            // animTime 毫秒后执行收起卡片动画，并在动画结束后移除控件
            view.postDelayed(() -> {
                view.clearAnimation();
                Animation popDown = AnimationUtils.loadAnimation(this, R.anim.push_up_out);
                popDown.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Removal is posted to the main looper so the view is detached after the
                        // animation callback returns, not during it.
                        new Handler(getMainLooper()).post(() -> ViewUtil.detach(MainActivity.this,view));
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                view.setAnimation(popDown);

            }, animTime);
        }catch (Exception e){
            // If the animation setup throws, the card is detached straight away so it does not
            // stay on screen.
            new Handler().post(() -> ViewUtil.detach(this,view));
            e.printStackTrace();
        }

    }

    private ClickableSpan getClickableSpan() {
        // Each span gets its own instance because setting the same span object twice on a
        // Spannable moves it instead of adding a second range.
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ModoReactPersonInfoActivity.open(MainActivity.this);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.guide_color));
                ds.setUnderlineText(false);
            }
        };
    }

    public static void restartApp(Context context) {
        Intent intent;
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return;
        }
        //重启前先回收资源
        if (context instanceof Activity){
            // Before relaunching, FlowMgr releases what it holds for the host, but only when the
            // context is an Activity.
            FlowMgr.getInstance().onHostDestroy((Activity) context);
        }
        intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP finishes any activities above an existing MainActivity in the task, so the
        // relaunch does not leave a stack of game screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//跟task复用有关
        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context, intent);
    }

    private void showWindow() {
        // The floating button is added here but shown only through showHideBall's attach, which
        // runs right after this in mLogin.
        FloatingView.get().add();
        FloatingView.get().listener(new MagnetViewListener() {
            @Override
            public void onRemove(FloatingMagnetView magnetView) {

            }

            @Override
            public void onClick(FloatingMagnetView magnetView) {
                biReport.accountCenterClick(MainActivity.this);
                ModoReactPersonInfoActivity.open(MainActivity.this, new OpenCenterCallback() {
                    @Override
                    public void updatePhoneNum(JsonObject jsonObject) {
                        // A phone number bound in the account center is passed on to the game
                        // bridge when one exists.
                        if (mJConnectN != null) {
                            mJConnectN.modoBindPhoneEvent(jsonObject);
                        }
                    }

                    @Override
                    public void close() {

                    }
                });
            }
        });
    }


    /**
     * Left-pads to three digits: "7" becomes "007" and "42" becomes "042"; strings of three or
     * more characters, and empty strings, are returned unchanged.
     */
    private String getVersionNum(String num) {
        int length = num.length();
        switch (length){
            case 1:
                num = "00" + num;
                break;
            case 2:
                num = "0" + num;
                break;
            default:
                break;
        }
        return num;

    }

    public void startReportDelay() {
        // Schedules message 40961 for 60 s later, at most once until shopReportDelay re-arms the
        // flag; repeated calls in between do nothing.
        if (isStartReported) {
            isStartReported = false;
            mHandler.sendEmptyMessageDelayed(40961,1000*60);
        }
    }

    public void shopReportDelay() {
        // Cancels a start report that has not yet been delivered and re-arms startReportDelay.
        mHandler.removeMessages(40961);
        isStartReported = true;
    }
}
