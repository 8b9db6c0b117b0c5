/*
 * Hosts the game screen and wires third-party services into it during onCreate: language,
 * full-screen window flags, the storage and notification permission list, the cached loading
 * image, Facebook sharing, ad and consent setup, remote config, deferred deep links, the crash
 * user id and an optional splash video. Later work is routed through mHandler, whose message codes
 * drive the loading indicator, resume handling, a load-failure report and login. Share results and
 * the notification-permission answer go back through mJConnectN, using the ConnectionBean saved
 * for that request. The privacy-protocol listener closes the protocol screen and then continues
 * into the permission request.
 */
package com.ixtalix.hzw.global;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.ixtalix.hzw.global.adjust.AdjustUtil;
import com.ixtalix.hzw.global.flow.FlowMgr;
import com.ixtalix.hzw.global.flow.ReactCacheProtocol;
import com.ixtalix.hzw.global.playvideo.MaxAd;
import com.ixtalix.hzw.global.utils.GooglePayUtil;
import com.ixtalix.hzw.global.utils.SdkMaintenanceDialog;
import com.ixtalix.hzw.global.utils.StringToBitMap;
import com.ixtalix.hzw.global.utils.TiktokUtil;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.applinks.AppLinkData;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lorriria.driverlibrary.JConnectN;
import com.lorriria.driverlibrary.bean.ConnectionBean;
import com.lorriria.driverlibrary.bean.NativeConfigBean;
import com.lorriria.driverlibrary.bean.QueryPackageBean;
import com.lorriria.driverlibrary.bean.Userinfo;
import com.lorriria.driverlibrary.util.CommonUtil;
import com.lorriria.driverlibrary.util.LogControl;
import com.lorriria.driverlibrary.view.MainView;
import com.lorriria.sdk.AndroidBug5497Workaround;
import com.lorriria.sdk.activity.ModoMainActivity;
import com.lorriria.sdk.activity.ModoReactCacheProtocolActivity;
import com.lorriria.sdk.bean.ModoUserinfo;
import com.lorriria.sdk.birepost.BiReport;
import com.lorriria.sdk.contents.ModoUtil;
import com.lorriria.sdk.http.ModoLoginHttp;
import com.lorriria.sdk.presenter.FbBindPresenter;
import com.lorriria.sdk.push.FCMNoticeUtil;
import com.lorriria.sdk.ump.AdmobUmp;
import com.lorriria.sdk.util.LanguageUtil;
import com.lorriria.sdk.util.LoadingUtil;
import com.lorriria.sdk.util.PhoneUtils;
import com.lorriria.sdk.util.SPUtil;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.greenrobot.eventbus.EventBus;

/**
 * Implements the React Native back-button and permission-aware interfaces, so a React host can
 * hand back-press handling and permission requests to this activity.
 */
public class MainActivity extends CheckPermissionsActivity implements DefaultHardwareBackBtnHandler, PermissionAwareActivity {
    public static final String INTENT_PROMO_CODE = "promoCode";
    public static final String INTENT_TARGET_URL = "targetUrl";
    public static final String INTENT_DEEP_LINK = "deepLink";

    /**
     * Static, so these values belong to the class rather than to one activity instance and outlast
     * a recreated MainActivity within the same process.
     */
    private static boolean finishLoginByApp = false;
    private static boolean finishUnZipGame;
    private static String zipSucGameUrl;
    private static NativeConfigBean zipSucNativeConfig;
    private static String zipSucPreloadPath;

    /**
     * Upper bound for mEgretErrorList, matching the 50 noted on that field.
     */
    private static final int MAX_ERROR_CACHE_COUNT = 50;
    public static final String OPENINGVIDEO_NAME = "hzw_opening_video.mp4";
    private static final String LOADPAGE_IMAGE_NAME = "loading.jpg";
    private static final String LOADPAGE_LASTURL_SP_KEY = "loadpage_change_sp";
    private static final String LOADPAGE_LOCAL_SP_KEY = "load_page_sp";
    //语言环境
    private static Locale mLocale;
    public static final String LAN_CHINESE = "zh_CN";
    public static final String LAN_TH = "th";
    public static final String LAN_EN = "en";
    public static final String FB_SDK_APP_ID = "YOUR_FACEBOOK_APP_ID";
    private String mLatestUrl = "";
    private GooglePayUtil mGooglePayUtil;
    private AdjustUtil mAdjustUtil;
    private final String TAG = "hzw_mul_mainactivity";
    private MaxAd mMaxAd;
    private MaxAd mMaxAd0ae;
    private MaxAd mMaxAd484;
    public static String mGameDomain;
    /**
     * Message codes for mHandler; each must stay distinct from the others (FINISH_APP 4,
     * MODO_LOGIN 7, SHOW 8, DISMISS 9, ONRESUME 0x86, REPORT_DELAY_TIME 0xa001) because
     * handleMessage dispatches on msg.what alone.
     */
    private final int SHOW = 8;
    private final int DISMISS = 9;

    //退出Activity
    private final int FINISH_APP = 0x4;
    private final int ONRESUME = 0x86;
    private final int REPORT_DELAY_TIME = 0xa001;
    private final long DELAY_LOGIN_TIME = 200;
    private static final String RELOAD_GAME_ID = "modo_reload_game_id";
    // modo_LOGIN
    private final int MODO_LOGIN = 7;
    int locale = 1;
    private boolean isHaveWriteExtPermisson = true;
    // 是否已登录
    private boolean mIsLogin = false;
    private final String LOCAL_USER = "local_user";

    // 关闭推送的本地缓存
    private final String QUERY_MESSAGE_SWITCH = "query_message_switch";
    private boolean isFirstLogin = true;
    private Context mContext;
    // 是否有存储权限
    private boolean isCheckPermission = false;
    private boolean reQueryGameInfo = true;
    // 是否按的返回键
    private boolean isAndroidBtnBack = false;
    /** 是否是OnCreate中创建 */
    private boolean mIsOnCreate = false;
    // 游戏资源是否存在
    private boolean isResExists = true;

    // 网络环境是否存在
    private boolean isNetworkExists = true;
    // SD卡环境是否存在
    private boolean isSdExists = true;

    // 是否已加载失败
    private boolean isLoadingFail = false;

    /** 需要的权限 */
    private String[] mNeedPermissions;
    // 存放最近错误的容器(50个)
    private ArrayList<String> mEgretErrorList;

    private String beanPath = "";

    private RelativeLayout loading_pb;

    private int mReportChannelId = -1;

    private boolean authLogin = false;
    private String customerUrl = "";
    private final Object lock = new Object();

    private Vibrator vibrator;

    private BiReport biReport;
    private CallbackManager callbackManager;
    private List<String> cdnList;
    private Disposable disposable;
    private String googleId;
    private ImageView iconCustomer;
    private String intentFilterData;
    private boolean isExit;
    private boolean isPermissionCheckExt;
    private ImageView loadingIv;
    private String mAccountId;
    com.ixtalix.hzw.global.utils.BiReport mBiReport;
    private String mChannelId;
    private int mContentType;
    private String mGameId;
    private boolean mIsLoadVideo;
    private JConnectN mJConnectN;
    private ConnectionBean mLoginConnnectionBean;
    private MainView mMainView;
    private ModoUserinfo mModoUserinfo;
    private ConnectionBean mNoticeConnnectionBean;
    private String mOpenId;
    private ConnectionBean mPayConnectionBean;
    private ConnectionBean mPlayGameVideoConnectionBean;
    private QueryPackageBean mQueryPackageBean;
    private PermissionListener mReactPermissionListener;
    private int mReportGameId;
    private int mRequestPermissionCount;
    private String mRoleId;
    private ConnectionBean mShareConnnectionBean;
    private String mShareContent;
    private String mShareDes;
    private String mShareTitle;
    private Drawable mShowGuideDrawble;
    private StringToBitMap mStringToBitMap;
    private Userinfo mUserinfo;
    private EgretNativeAndroid nativeAndroid;
    private RelativeLayout rl_content;
    private String saveLoadpagePath;
    private ScrollView scrollView;
    SdkMaintenanceDialog sdkMaintenanceDialog;
    private ShareDialog shareDialog;
    private String userLang;

    /**
     * Built with the no-looper constructor during field initialization, so it binds to the thread
     * constructing the activity, normally the main thread; every case below therefore runs on the
     * UI thread and may touch views.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Only clears isExit; nothing is closed here, so the exit flag simply lapses when
                // this message is delivered.
                case FINISH_APP://退出
                    isExit = false;
                    break;
                case SHOW:
                    LoadingUtil.showLoading(MainActivity.this);
                    break;
                case DISMISS:
                    LoadingUtil.dismiss(MainActivity.this);
                    break;
                case ONRESUME:
                    // isGotoSetting is cleared before init() runs, so a later ONRESUME does not
                    // dismiss the dialog and re-run init a second time.
                    if (isGotoSetting) {
                        isGotoSetting = false;
                        dissmissSettingDialog();
                        init();
                    }
                    // Answers a pending notification-permission query with "1" when FCMNoticeUtil
                    // reports the permission open and "0" otherwise, then drops the bean so each
                    // query is answered only once.
                    if (mJConnectN != null && mNoticeConnnectionBean != null) {
                        mJConnectN.modoShowNotifyAuthCallback(mNoticeConnnectionBean, FCMNoticeUtil.isPermissionOpen(mContext) ? "1" : "0");
                        mNoticeConnnectionBean = null;
                    }
                    break;
                case REPORT_DELAY_TIME:
                    // Marks the load as failed and sends BI report "2"; the log text ties this to
                    // runPrograss having started without a closeLoading callback arriving.
                    isLoadingFail = true;
                    LogControl.e(TAG, "runPrograss开始30s了，还没回调closeLoading");

                    if (mBiReport != null) {
                        mBiReport.AppThirdLoadingReport(MainActivity.this, "2");
                    }
                    break;
                case MODO_LOGIN:
                    // msg.obj has to be a ConnectionBean; any other payload fails the cast.
                    modoLogin((ConnectionBean) msg.obj);
                    break;
            }
            // Returning false lets the Handler fall through to its own handleMessage, which does
            // nothing for a plain Handler.
            return false;
        }
    });

    int dialogShowTime = 0;
    private String textUrl = null;
    private boolean isStartReported = true;

    /**
     * 隐私协议结果回调：同步 AppLovin 的隐私设置，关闭协议页后继续申请权限
     */
    private ModoReactCacheProtocolActivity.ModoRNCacheProtocolListener modoRNCacheProtocolListener = new ModoReactCacheProtocolActivity.ModoRNCacheProtocolListener() {

        @Override
        public void callback(Context context, Object object, String agree, boolean ageFlag) {
            // Checked with contains rather than equals, so one agree value naming both regions
            // updates both AppLovin settings, each with the same ageFlag.
            if (agree.contains("EU")) {
                AppLovinPrivacySettings.setHasUserConsent(ageFlag, context);
            }
            if (agree.contains("California")) {
                AppLovinPrivacySettings.setDoNotSell(ageFlag, context);
            }
            // The protocol screen is closed through ReactCacheProtocol when that is the object;
            // otherwise context itself is cast and finished as the Activity, and the permission
            // request follows either way.
            if (object instanceof ReactCacheProtocol) {
                ((ReactCacheProtocol)object).finish();
            } else {
                ((Activity)context).finish();
            }
            requesPermission();
        }

        @Override
        public void finish(Context context, Object object) {
            // Unlike callback, this path checks context before casting; if object is not a
            // ReactCacheProtocol and context is not an Activity, nothing is finished and
            // requesPermission is not called.
            if (object instanceof ReactCacheProtocol) {
                ((ReactCacheProtocol)object).finish();
                requesPermission();
            } else if (context instanceof Activity) {
                ((Activity)context).finish();
                requesPermission();
            }
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        // Runs before super.onCreate and setContentView, so it takes effect ahead of any layout
        // inflation; the returned value is kept in userLang.
        userLang = LanguageUtil.setAppLang(this);
        super.onCreate(bundle);
        // Full screen plus FLAG_KEEP_SCREEN_ON keeps the display awake while this activity is
        // visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);
        hideNavigationBar();
        // API 33 is where POST_NOTIFICATIONS became a runtime permission, so it is only requested
        // from that level up; lower levels ask for storage alone.
        if (Build.VERSION.SDK_INT >= 33) {
            mNeedPermissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.POST_NOTIFICATIONS
            };
        } else {
            mNeedPermissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
        }
        EventBus.getDefault().register(this);
        isFirstLogin = true;
        mContext = this;
        loadingIv = (ImageView) findViewById(R.id.loading_iv);
        // 优先显示本地缓存的加载页图片
        String loadPagePath = SPUtil.getInstance(mContext).getString(LOADPAGE_LOCAL_SP_KEY);
        File loadPageFile = new File(loadPagePath);
        if (loadPageFile.exists()) {
            showLoadingImg(loadPageFile.getAbsolutePath());
        } else {
            loadingIv.setImageResource(R.mipmap.loading_bg);
            SPUtil.getInstance(mContext).putString(LOADPAGE_LOCAL_SP_KEY, "");
        }
        // The guide drawable gets explicit square bounds of dip2px(35) on each side, set once here
        // so later users of mShowGuideDrawble draw it at that size.
        mShowGuideDrawble = getResources().getDrawable(R.drawable.floatview);
        int size = PhoneUtils.dip2px(this, 35.0F);
        mShowGuideDrawble.setBounds(0, 0, size, size);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        mAdjustUtil = new AdjustUtil();
        registerFb();
        findView();
        initMAXSdk(this);
        // Every callback is empty, so switch results reported through ModoUtil produce no reaction
        // in this activity.
        ModoUtil.setSwitchCallback(new ModoMainActivity.ModoLoginCallback() {
            @Override
            public void fail() {}

            @Override
            public void initFail() {}

            @Override
            public void loginInitFail() {}

            @Override
            public void showUmp() {}

            @Override
            public void success(ModoUserinfo userinfo) {}
        });
        // Only on notch screens are the bars hidden and given the translucent colour through
        // ImmersionBar.
        if (ImmersionBar.hasNotchScreen(this)) {
            ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).statusBarColor(R.color.translucent_background)
                    .navigationBarEnable(true).navigationBarColor(R.color.translucent_background)
                    .navigationBarWithKitkatEnable(true).navigationBarWithEMUI3Enable(true).init();
        }
        // AndroidBug5497Workaround is applied only on API 30 and above.
        if (Build.VERSION.SDK_INT >= 30) {
            AndroidBug5497Workaround.assistActivity(this);
        }
        initRemoteConfig();
        getDeepLinkData();
        // Consent setup through AdmobUmp starts after the remote-config and deferred-link fetches
        // have been started; both of those finish asynchronously.
        AdmobUmp.getInstance(this).init(this);
        recordCrashId();
        mIsOnCreate = true;
        showSplashVideo();
        TiktokUtil.trackLaunch();
        // authLogin becomes true only when the launch intent's host extra equals
        // "authorizedlogin"; with no extra it keeps its false default. intentFilterData is stored
        // whether or not a host was given.
        String intentFilterHost = getIntent().getStringExtra("intent_filter_host");
        intentFilterData = getIntent().getStringExtra("intent_filter_data");
        if (intentFilterHost != null) {
            authLogin = intentFilterHost.equals("authorizedlogin");
        }
    }

    private void showSplashVideo() {
        // Nothing happens unless the launching intent sets showSplashVideo to true.
        if (getIntent().getBooleanExtra("showSplashVideo", false)) {
            View loadingView = findViewById(R.id.loading_view);
            // The loading view is hidden and the content turned white while FlowMgr starts the
            // video, then restored to visible and translucent after 100 ms; postDelayed runs that
            // restore on the UI thread.
            loadingView.setVisibility(View.INVISIBLE);
            rl_content.setBackgroundColor(getResources().getColor(R.color.modo_white));
            loadingView.postDelayed(() -> {
                loadingView.setVisibility(View.VISIBLE);
                rl_content.setBackgroundColor(getResources().getColor(R.color.translucent_background));
            }, 100L);
            FlowMgr.getInstance().showSplashVideo(this, null);
        }
    }

    private void recordCrashId() {
        try {
            // The user id is "iden" followed by getMyDeviceId(); both Exception and Error are
            // caught so a Crashlytics failure cannot stop onCreate.
            FirebaseCrashlytics.getInstance().setUserId("iden" + getMyDeviceId());
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    private void getDeepLinkData() {
        // The intent extras are read up front so the lambda captures them; the deferred callback
        // can arrive later on another thread.
        String targetUrl = getIntent().getStringExtra(INTENT_TARGET_URL);
        String deepLink = getIntent().getStringExtra(INTENT_DEEP_LINK);
        // fetchDeferredAppLinkData may call back off the main thread, which is why the visibility
        // change is posted with runOnUiThread.
        AppLinkData.fetchDeferredAppLinkData(this, FB_SDK_APP_ID, data -> {
            ImageView olderBack = (ImageView) findViewById(R.id.iv_older_back);
            // The back button is shown if any one of the three sources is present: deferred link
            // data, a target URL or a deep link extra.
            if (data != null || targetUrl != null || deepLink != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogControl.i(TAG, "target: " + targetUrl + "dp:" + deepLink + "lan:"
                                + CommonUtil.getSysLanguage(mContext));
                        olderBack.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    private void initRemoteConfig() {
        try {
            FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            // Defaults are set first so getBoolean has a value even before a fetch completes, and
            // the listener is bound to this activity. Only a successful fetchAndActivate with
            // prediction_iap_and true logs prediction_payer_and; a failed fetch logs nothing even
            // if the default is true.
            remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
            remoteConfig.fetchAndActivate().addOnCompleteListener(this, task -> {
                if (task.isSuccessful() && remoteConfig.getBoolean("prediction_iap_and")) {
                    FirebaseAnalytics.getInstance(this).logEvent("prediction_payer_and", new Bundle());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Share results go back to the caller through shareCallback as "success", "cancel" or "fail",
     * but only when both mShareConnnectionBean and mJConnectN are set; otherwise they are only
     * logged or dropped.
     */
    private void registerFb() {
        try {
            callbackManager = CallbackManager.Factory.create();
            shareDialog = new ShareDialog(this);
            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    LogControl.i(TAG, "shareDialog onSuccess");
                    if (mShareConnnectionBean != null && mJConnectN != null) {
                        mJConnectN.shareCallback(mShareConnnectionBean, "success", "", "");
                    }
                }

                @Override
                public void onCancel() {
                    LogControl.i(TAG, "shareDialog onCancel");
                    if (mShareConnnectionBean != null && mJConnectN != null) {
                        mJConnectN.shareCallback(mShareConnnectionBean, "cancel", "", "");
                    }
                }

                @Override
                public void onError(FacebookException e) {
                    if (mShareConnnectionBean != null && mJConnectN != null) {
                        // Error codes: 1003 when the Facebook app package is missing; 1000 when it
                        // is installed and the message contains the API 14 text; 1100 for any
                        // other error, with "unkonwn" as the message when e carries none.
                        boolean isFacebookInstalled = PhoneUtils.checkApkExist(MainActivity.this, "com.facebook.katana");
                        String code = "1100";
                        String message;
                        if (isFacebookInstalled) {
                            if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                                message = e.getMessage();
                                if (message.contains("Unable to show the provided content via the web or the installed version of the Facebook app. Some dialogs are only supported starting API 14.")) {
                                    code = "1000";
                                }
                            } else {
                                message = "unkonwn";
                            }
                        } else {
                            code = "1003";
                            message = "Facebook is not installed on the current device";
                        }
                        LogControl.i(TAG, "shareDialog onError code: " + code + " ,message: " + e.getMessage());
                        mJConnectN.shareCallback(mShareConnnectionBean, "fail", code, message);
                        // Each reported share failure is also recorded through recordFbBind with
                        // the error message and type 2, using FbBindPresenter.fbcallback.
                        ModoLoginHttp.getInstance().recordFbBind(mContext, "", "", e.getMessage(), 2,
                                FbBindPresenter.fbcallback);
                    }
                }
            });
        } catch (Exception | Error e) {
            // Exception and Error are both caught, so a failing Facebook SDK setup is logged and
            // onCreate carries on with the remaining setup.
            e.printStackTrace();
            LogControl.i(TAG, "registerFb e：" + e.toString());
        }
    }
}
