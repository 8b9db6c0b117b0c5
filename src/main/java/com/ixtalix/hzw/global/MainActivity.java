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
import com.jaldetix.MainApplication;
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
import com.lorriria.driverlibrary.content.CommentContents;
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
import com.lorriria.util.SPUtil;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.greenrobot.eventbus.EventBus;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.OnDeviceIdsRead;
import com.alibaba.fastjson.JSON;
import com.ixtalix.hzw.global.flow.DialogReact;
import com.ixtalix.hzw.global.logcat.LogcatFileManager;
import com.ixtalix.hzw.global.utils.CdnUrlCacheHelper;
import com.ixtalix.hzw.global.utils.FastestUrlSelector;
import com.ixtalix.hzw.global.utils.UrlNormalizer;
import com.ixtalix.hzw.global.widget.MailTipDialog;
import com.google.gson.Gson;
import com.imuxuan.floatingview.FloatingView;
import com.lorriria.driverlibrary.ExecutorMgr;
import com.lorriria.driverlibrary.bean.ModoEquipmentInfoBean;
import com.lorriria.core.Emitter;
import com.lorriria.driverlibrary.util.DeviceUtil;
import com.lorriria.driverlibrary.widget.MaterialDialog;
import com.lorriria.sdk.activity.ModoConversationWebviewActivity;
import com.lorriria.sdk.activity.ModoReactErrorToastActivity;
import com.lorriria.sdk.activity.ModoReactPersonInfoActivity;
import com.lorriria.sdk.activity.ModoReactPopupActivity;
import com.lorriria.sdk.activity.ScoreActivity;
import com.lorriria.sdk.bean.ConversationBean;
import com.lorriria.sdk.bean.ExtraBean;
import com.lorriria.sdk.bean.GameUserBean;
import com.lorriria.sdk.bean.GameUserRoleBean;
import com.lorriria.sdk.bean.UpdateTaskBean;
import com.lorriria.sdk.birepost.ReportHelper;
import com.lorriria.sdk.push.FCMBadgeUtil;
import com.lorriria.sdk.push.FCMPushManager;
import com.lorriria.sdk.util.SaveLoginUtil;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.ixtalix.hzw.global.http.BaseHttp;
import com.ixtalix.hzw.global.http.InitHttp;
import com.ixtalix.hzw.global.utils.NetworkUtil;
import com.lorriria.driverlibrary.util.BestCDNUtil;
import com.lorriria.driverlibrary.util.FileUtil;
import com.lorriria.sdk.bean.MaintennaceBaan;
import com.lorriria.sdk.bean.TokenCheckModel;
import java.util.Arrays;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import androidx.cardview.widget.CardView;
import com.ixtalix.hzw.global.utils.ViewUtil;
import com.google.gson.JsonObject;
import com.imuxuan.floatingview.FloatingMagnetView;
import com.imuxuan.floatingview.MagnetViewListener;
import com.lorriria.driverlibrary.preload.PreloadUtil;
import com.lorriria.driverlibrary.util.ToastUtil;
import com.lorriria.sdk.activity.ModoReactPushAuthActivity;
import com.lorriria.sdk.activity.ModoReactUpdateActivity;
import com.lorriria.sdk.bean.ModoBaseJson;
import com.lorriria.sdk.callback.OpenCenterCallback;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import com.adjust.sdk.AdjustEvent;
import com.ixtalix.hzw.global.utils.BitMapUtil;
import com.ixtalix.hzw.global.utils.CheckAPK;
import com.ixtalix.hzw.global.utils.SavePhotoUtil;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.lorriria.core.Msg;
import com.lorriria.driverlibrary.UnZipUtil;
import com.lorriria.driverlibrary.bean.BombomBean;
import com.lorriria.driverlibrary.bean.CdnBean;
import com.lorriria.driverlibrary.bean.EvaluateScoreBean;
import com.lorriria.driverlibrary.bean.FirebaseBean;
import com.lorriria.driverlibrary.bean.LoadVideoBean;
import com.lorriria.driverlibrary.bean.ModoEnterFanPageBean;
import com.lorriria.driverlibrary.bean.ModoPlayGameVideoBean;
import com.lorriria.driverlibrary.bean.PlayVideoBean;
import com.lorriria.driverlibrary.bean.PushRedDotBean;
import com.lorriria.driverlibrary.bean.ReloadGameBean;
import com.lorriria.driverlibrary.bean.Sdk2AdjustDataBean;
import com.lorriria.driverlibrary.bean.TiktokBean;
import com.lorriria.driverlibrary.util.ConsoleLogUtil;
import com.lorriria.driverlibrary.util.TRTCUtil;
import com.lorriria.nt.ability.plugin.trtc.Plugin_trtc;
import com.lorriria.nt.ability.plugin.trtc.trtc_bean;
import com.lorriria.sdk.activity.ModoAuthActivity;
import com.lorriria.sdk.activity.ModoComponentsActivity;
import com.lorriria.sdk.activity.ModoReactBindEmailActivity;
import com.lorriria.sdk.activity.ModoReactPolicyActivity;
import com.lorriria.sdk.activity.PolicyActivity;
import com.lorriria.sdk.bean.EvaluateBean;
import com.lorriria.sdk.postLog.OtherMessageBean;
import com.lorriria.sdk.postLog.PostLogUtil;
import com.lorriria.sdk.util.LogUtil;
import com.lorriria.sdk.util.Md5Util;
import java.util.Iterator;
import android.view.KeyEvent;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.react.modules.i18nmanager.I18nUtil;
import com.lorriria.driverlibrary.util.ImageDownloader;
import com.unity3d.ads.metadata.MetaData;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import android.app.ActivityManager;
import androidx.core.app.ActivityCompat;
import com.ixtalix.hzw.global.logcat.LogWebsocketService;
import com.lorriria.driverlibrary.util.FirstStartUtil;
import com.lorriria.sdk.bean.AuthorizedLoginBean;
import com.lorriria.nt.ability.plugin.game.RnCodePush;
import com.lorriria.sdk.codepush.bean.UpdateBundleBean;
import com.lorriria.sdk.codepush.other.ProgressInfo;
import com.safedk.android.utils.Logger;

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
    private MaxAd mMaxAdUnit2;
    private MaxAd mMaxAdUnit1;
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
    /** onPause 之后、onResume 之前为 true，池线程据此跳过已过时的引擎暂停 */
    private volatile boolean isPausedState;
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
        loadingIv = findViewById(R.id.loading_iv);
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
            ImageView olderBack = findViewById(R.id.iv_older_back);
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

    /*
     * Hosts the launcher screen that loads the game. findView builds the loading, logo and debug
     * views, hands them to a new JConnectN and places the repair and support buttons. init then reads
     * the cached area or game ID, restores saved login data on a pool thread and queries the package
     * config back on the UI thread. EventBus Message objects are handled on the main thread according
     * to their what code, which can exit, restart, log in again, consume purchases, update badges or
     * open error screens. In parallel, the fastest reachable support URL is picked into customerUrl,
     * which the support icon depends on. init relies on fields that findView sets, so findView must
     * run first.
     */ // 客服入口

    /**
     * Runs on the main thread whatever thread posted the Message, so the view and activity calls
     * below are allowed. Codes not listed fall through and are ignored. Each case casts
     * message.obj to the type its poster is expected to send.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvenMainThread(Message message) {
        switch (message.what) {
            case 4:
                // finish alone would only close the activity. System.exit then ends the whole
                // process.
                finish();
                System.exit(0);
                break;
            case 6:
                // Same restart path as the error toast's reloadApp, except that showHideBall runs
                // before finishing instead of DialogReact.dismiss.
                showHideBall();
                finish();
                restartApp(this);
                break;
            case 7:
                mIsLogin = false;
                modoLogin(mLoginConnnectionBean);
                break;
            case 18:
                if (rl_content != null)
                    rl_content.postDelayed(() -> showUpdate((ConnectionBean) message.obj), 500);
                break;
            case 19:
                showHideBall();
                break;
            case 33:
                ModoReactPersonInfoActivity.open(this, (String) message.obj, null);
                break;
            case 35:
                successPush(message);
                break;
            case 37:
                // Consumption is skipped when no payment helper has been created. The same guard
                // applies to the purchase query in event 38.
                if (mGooglePayUtil != null)
                    mGooglePayUtil.consumeAllAsync(this, true);
                break;
            case 38:
                if (mGooglePayUtil != null)
                    mGooglePayUtil.queryAllPurchases();
                break;
            case 40: // 请求红点
                requestRedPoint();
                break;
            case 48: //更新未读红点
                updateReadPoint((UpdateTaskBean) message.obj);
                break;
            case 64:
                showCustomerErrorDialog();
                break;
            case 96: // 谷歌同意条款
                // The payload is unboxed to int. Only status 1 opens the consent form through
                // AdmobUmp; any other value does nothing.
                int status = (int) message.obj;
                if (status == 1)
                    AdmobUmp.getInstance(this).showUmp(this, 0);
                break;
            case 0x1000: // 错误提示，可重载或修复
                String explain = (String) message.obj;
                int type = message.arg1;
                // arg1 decides the flag passed to the error screen. type 1 gives "1", and any
                // other value, 0 included, leaves "0".
                String shortcutQuestion = "0";
                if (type == 1)
                    shortcutQuestion = "1";
                ModoReactErrorToastActivity.open(this, explain, shortcutQuestion, new ModoReactErrorToastActivity.ReactErrorToastCallback() {
                    @Override
                    public void reloadApp() {
                        // Closes the DialogReact overlay first, then finishes and relaunches
                        // through restartApp.
                        DialogReact.dismiss();
                        finish();
                        restartApp(MainActivity.this);
                    }

                    @Override
                    public void repair() {
                        // Clearing the game cache runs on a pool thread to keep disk work off the
                        // UI. clearCacheReload is posted back to the UI thread only after
                        // doClearGameCache returns.
                        ExecutorMgr.getInstance().runWithPool(() -> {
                            mJConnectN.doClearGameCache();
                            runOnUiThread(() -> clearCacheReload());
                        });
                    }
                });
                break;
        }
    }

    // 请求红点
    private void requestRedPoint() {
        // Answers event 40 by posting event 41, with the floating view's current message count in
        // obj, to every EventBus subscriber. Message.obtain reuses a pooled Message.
        Message message = Message.obtain();
        message.what = 41;
        message.obj = FloatingView.get().getMsgCount();
        EventBus.getDefault().post(message);
    }

    private void updateReadPoint(UpdateTaskBean updateTaskBean) {
        // setMsgCount returns the count it ends up holding, and that number becomes the launcher
        // badge. This keeps the badge equal to the floating view's count.
        int num = FloatingView.get().setMsgCount(updateTaskBean.redPoint);
        FCMBadgeUtil.applyBadgeCount(this, num);
    }

    private void showErrorDialog(String msg) {
        // The negative button closes the activity and ends the process. The positive button opens
        // support through showCustmer rather than through customerUrl.
        new MaterialDialog(this).builder().setTitle(getResources().getString(R.string.tips_title)).setMsg(msg).setCancelable(false)
                .setNegativeButton(getResources().getString(R.string.tips_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                        System.exit(0);
                    }
                }).setPositiveButton(getResources().getString(R.string.service), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCustmer();
            }
        }).setCancelable(true).show();
    }

    /**
     * 将推送设备ID写入设备信息并上报
     *
     * @param message
     */
    private void successPush(Message message) {
        // Stops silently at the first missing piece: the connection object, the extra data map,
        // its equipmentInfo key or the bean itself.
        if (mJConnectN != null) {
            Map<String, Object> extraData = FCMPushManager.getIntance().getExtraData();
            if (extraData != null && extraData.containsKey("equipmentInfo")) {
                ModoEquipmentInfoBean equipmentInfo = (ModoEquipmentInfoBean) extraData.get("equipmentInfo");
                if (equipmentInfo != null) {
                    LogControl.i("ModoPush", "successPush: " + message.obj);
                    // Sets the push ID on the bean held in extraData, then sends that same map as
                    // the updateAppInfo event, so the ID travels with the rest of the device data.
                    equipmentInfo.setPushDeviceId((String) message.obj);
                    mJConnectN.sdkOnEvent("updateAppInfo", extraData);
                }
            }
        }
    }

    /**
     * 显示客服
     */
    private void showCustmer() {
        // Builds a ConversationBean from the saved login, the cached CUS_GAME_ID and device
        // details, serializes it with Gson, URL-encodes it and passes the string to
        // ModoUtil.showConversation. If local_user is empty, sdkOpenId is left unset instead of
        // failing.
        String loginResult = SPUtil.getInstance(this).getString(LOCAL_USER);
        ModoUserinfo userinfo = null;
        if (!TextUtils.isEmpty(loginResult))
            userinfo = JSON.parseObject(loginResult, ModoUserinfo.class);
        String gameId = SPUtil.getInstance(this).getString("CUS_GAME_ID");
        ConversationBean bean = new ConversationBean();

        GameUserBean gameUserBean = new GameUserBean();
        gameUserBean.setGameId(gameId);
        gameUserBean.setLanguage(ModoUtil.getSdkLanguage());
        if (userinfo != null)
            gameUserBean.setSdkOpenId(userinfo.getOpenId());
        bean.setGameUser(gameUserBean);

        GameUserRoleBean gameUserRoleBean = new GameUserRoleBean();
        gameUserRoleBean.setGameId(gameId);
        bean.setGameUserRole(gameUserRoleBean);

        ExtraBean extraBean = new ExtraBean();
        // Here the package ID and version are fixed strings, whereas showCustomerService reads the
        // package name at runtime.
        String packageName = "com.ixtalix.hzw.multilingual";
        String versionName = "v3.4.3";
        extraBean.setPackageId(packageName);
        extraBean.setPackageVersion(versionName);
        extraBean.setDeviceId(ModoMainActivity.getDeviceId(this));
        extraBean.setDeviceName(DeviceUtil.getPhoneBrandModel());
        extraBean.setMemoryState(DeviceUtil.getDeviceRam(this));
        extraBean.setNetworkType(DeviceUtil.getDeviceNetworkType(this));
        extraBean.setPhoneSystemLang(CommonUtil.getSysLanguage(this));
        extraBean.setPhoneSystemVersion(DeviceUtil.getBuildVersion());
        bean.setExtra(extraBean);
        bean.setIsH5(0);
        String conversationUrl = new Gson().toJson(bean);
        try {
            // UTF-8 is always available on Android, so the catch should not run. If it did, the
            // unencoded JSON would be passed on.
            conversationUrl = URLEncoder.encode(conversationUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ModoUtil.showConversation(this, conversationUrl);
    }

    private void showUpdate(ConnectionBean bean) {
        ScoreActivity.rateNow(this);
    }

    /**
     * Creates mMainView and mJConnectN and assigns scrollView, rl_content, loading_pb and
     * iconCustomer. Later code such as init, requestData and event 18 reads these fields.
     */
    private void findView() {
        boolean isHasNotchScreen = CommonUtil.hasNotchScreen(this);
        scrollView = findViewById(R.id.scrollView);
        rl_content = findViewById(R.id.content);
        RelativeLayout loading_view = findViewById(R.id.loading_view);
        ProgressBar progress_pb = findViewById(R.id.progress_pb);
        TextView progress_tv = findViewById(R.id.progress_tv);
        TextView tips_tv = findViewById(R.id.tips_tv);
        loading_pb = findViewById(R.id.loading_pb);
        TextView tv_memory = findViewById(R.id.tv_memory);
        Button console_btn = findViewById(R.id.console_btn);

        //阿语版反转修复按钮
        Button btnClearCache = findViewById(R.id.btn_clear_cache);
        Button btnClearCacheRight = findViewById(R.id.btn_clear_cache_right);
        // Arabic locales show the right-hand repair button and hide the left one. For example,
        // "ar" shows btnClearCacheRight and "en" shows btnClearCache. Only btnClearCache is handed
        // to MainView and given the click handler below.
        String languageCheck = Locale.getDefault().getLanguage();
        btnClearCache.setVisibility(languageCheck.startsWith("ar")? View.INVISIBLE : View.VISIBLE);
        btnClearCacheRight.setVisibility(languageCheck.startsWith("ar")?View.VISIBLE: View.INVISIBLE);


        mMainView = new MainView(this);
        mMainView.setLoadingView(progress_pb, progress_tv, tips_tv, btnClearCache);
        mMainView.setDebugView(tv_memory, console_btn, "3.4.3", getMyDeviceId());
        mMainView.setLogoView(loading_pb, null, isHasNotchScreen);
        // The callbacks are attached right after JConnectN is created, before the loading view is
        // set or any loading starts.
        mJConnectN = new JConnectN(this, mMainView);
        setJCNCallback();

        mJConnectN.setLoadingView(loading_view);

        btnClearCache.setClickable(true);
        btnClearCache.setOnClickListener(v -> {
            Log.i(TAG, "点击修复按钮");
            // The button stays disabled until the popup reports reload or close, so repeated taps
            // cannot open a second popup.
            btnClearCache.setClickable(false);
            setRepairBtnRequest("点击修复按钮");
            ModoReactPopupActivity.open(this, "cache", new ModoReactPopupActivity.PopupCallBack() {
                @Override
                public void reload() {
                    btnClearCache.setClickable(true);
                    setRepairBtnRequest("确认修复");
                    ExecutorMgr.getInstance().runWithPool(() -> {
                        mJConnectN.doClearGameCache();
                        runOnUiThread(() -> clearCacheReload());
                    });
                }

                @Override
                public void close() {
                    btnClearCache.setClickable(true);
                }
            });
        });

        iconCustomer = findViewById(R.id.icon_customer);
        // Opens support only once a fastest URL has arrived. Before that, or if no probe
        // succeeded, the error dialog appears instead.
        iconCustomer.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(customerUrl)) {
                showCustomerService();
            } else {
                // 显示客服地址失败的弹窗
                showCustomerErrorDialog();
            }
        });
    }

    // 显示客服地址失败的弹窗
    private void showCustomerErrorDialog() {
        // Also shown by event 64. Only the log line distinguishes it from a plain dialog.
        MailTipDialog mailTipDialog = new MailTipDialog(this);
        mailTipDialog.show();

        Log.e("FastestURL", "无法找到可用客服地址，建议使用默认页或提示重试");
    }

    private void init() {
        // Replaces any earlier global emitter, so listeners registered on the old instance no
        // longer receive events. setCrossModuleBiReportListener must register after this line.
        Emitter.globalEmitter = new Emitter();
        mJConnectN.setInit(true);
        // 获取当前系统语言
        locale = CommonUtil.getLocale(this);
        LogControl.e(TAG, "系统语言：" + locale);
        // mAdjustUtil must already be assigned before init runs, because it is used without a null
        // check.
        mAdjustUtil.activate();
        // The ad ID is delivered asynchronously, so requestData below may run before googleId is
        // set.
        Adjust.getGoogleAdId(MainActivity.this, new OnDeviceIdsRead() {
            @Override
            public void onGoogleAdIdRead(String googleAdId) {
                if (null != googleAdId) {
                    LogControl.e("googleId", googleAdId);
                    googleId = googleAdId;
                }
            }
        });
        // Relies on loading_pb from findView, and its config query finishes on the UI thread after
        // saved login data is loaded.
        requestData();
        logFbKey();

        getFastCustomerUrl();
        // Capture of logcat output to a file starts only when ENABLE_DEBUG is true.
        if (LogcatFileManager.ENABLE_DEBUG) {
            LogcatFileManager.getInstance(this).init();
        }
    }


    //优选客服地址
    private void getFastCustomerUrl() {
        // 从 assets/customer_url.json 加载备用客服地址列表
        List<String> backupList = FastestUrlSelector.loadUrlsFromAssets(getApplicationContext(), "customer_url.json");
        // 加载 CDN 缓存
        List<String> cachedUrls = CdnUrlCacheHelper.loadCdnList(getApplicationContext());
        // 合并并去重
        List<String> finalUrls = UrlNormalizer.mergeAndDeduplicate(cachedUrls, backupList);


        // The result arrives through the callback, possibly later. A null bestUrl leaves
        // customerUrl and the ModoUtil setting unchanged, so the support icon keeps showing the
        // error dialog.
        FastestUrlSelector.findFastestUrl(finalUrls, bestUrl -> {
            if (bestUrl != null) {
                Log.d("FastestURL", "使用最快客服地址：" + bestUrl);
                customerUrl = bestUrl;
                ModoUtil.setCustomerUrl(bestUrl);
            }
        });


    }

    /**
     * Builds the same kind of payload as showCustmer, with three differences: it falls back to
     * CommonUtil.getDefaultLang when the SDK language is null or empty, it adds the app name as
     * the game name, and it reads the package name at runtime. The encoded JSON is appended as the
     * data parameter, as in customerUrl + "?data=%7B...". Callers must first check that
     * customerUrl is non-empty, as the icon listener does.
     */
    protected void showCustomerService() {
        String loginResult = SPUtil.getInstance(this).getString(LOCAL_USER);
        ModoUserinfo userinfo = null;
        if (!TextUtils.isEmpty(loginResult))
            userinfo = JSON.parseObject(loginResult, ModoUserinfo.class);
        String gameId = SPUtil.getInstance(this).getString("CUS_GAME_ID");

        // 构造客服对象
        ConversationBean bean = new ConversationBean();

        // 玩家信息
        GameUserBean gameUserBean = new GameUserBean();
        gameUserBean.setGameId(gameId);
        if (ModoUtil.getSdkLanguage() == null || ModoUtil.getSdkLanguage().isEmpty())
            gameUserBean.setLanguage(CommonUtil.getDefaultLang(this));
        else
            gameUserBean.setLanguage(ModoUtil.getSdkLanguage());

        if (userinfo != null)
            gameUserBean.setSdkOpenId(userinfo.getOpenId());
        bean.setGameUser(gameUserBean);

        // 角色信息
        GameUserRoleBean gameUserRoleBean = new GameUserRoleBean();
        gameUserRoleBean.setGameId(gameId);
        gameUserRoleBean.setGameName(getResources().getString(R.string.app_name));
        bean.setGameUserRole(gameUserRoleBean);

        // 拓展信息
        ExtraBean extraBean = new ExtraBean();
        String packageName = getPackageName();
        String versionName = "v3.4.3";
        extraBean.setPackageId(packageName);
        extraBean.setPackageVersion(versionName);
        extraBean.setDeviceId(ModoMainActivity.getDeviceId(this));
        extraBean.setDeviceName(DeviceUtil.getPhoneBrandModel());
        extraBean.setMemoryState(DeviceUtil.getDeviceRam(this));
        extraBean.setNetworkType(DeviceUtil.getDeviceNetworkType(this));
        extraBean.setPhoneSystemLang(CommonUtil.getSysLanguage(this));
        extraBean.setPhoneSystemVersion(DeviceUtil.getBuildVersion());
        bean.setExtra(extraBean);
        bean.setIsH5(0);
        String conversationUrl = new Gson().toJson(bean);
        try {
            conversationUrl = URLEncoder.encode(conversationUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // 打开客服界面，传入客服对象
        ModoConversationWebviewActivity.open(this, customerUrl + "?data=" + conversationUrl);

    }

    private void logFbKey() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.ixtalix.hzw.multilingual",
                    PackageManager.GET_SIGNATURES);
            // Hashes each signing certificate with SHA and Base64-encodes the digest. Flag 0 is
            // Base64.DEFAULT, which adds a trailing newline. The result is written to the log. If
            // the package or the algorithm is missing, the exception is swallowed and nothing is
            // logged.
            for (Signature signature : info.signatures) {
                MessageDigest md;
                md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String keyHash = new String(Base64.encode(md.digest(), 0));
                LogControl.i("KeyHash:", keyHash);
            }
        } catch (PackageManager.NameNotFoundException e1) {
        } catch (NoSuchAlgorithmException e) {
        }
    }

    private void requestData() {
        // Picks the ID to query. The cached area ID wins unless it is empty while a cached game ID
        // exists. For example, AREA_CACHE "" with GAMEID_CACHE "g1" gives "g1", AREA_CACHE "a2"
        // gives "a2" whatever the game ID is, and both empty gives "".
        String areaSharedId = SPUtil.getInstance(mContext).getString("AREA_CACHE");
        String assetsGameId = SPUtil.getInstance(mContext).getString("GAMEID_CACHE");
        String queryId;
        if (areaSharedId.equals("") && !assetsGameId.equals("")) {
            queryId = assetsGameId;
        } else {
            queryId = areaSharedId;
        }
        // The spinner is shown before the background work starts. queryPackageConfig is posted to
        // the UI thread only after getUserData returns, so saved login data is in place first.
        loading_pb.setVisibility(View.VISIBLE);
        String finalQueryId = queryId;
        ExecutorMgr.getInstance().runWithPool(() -> {
            SaveLoginUtil.getUserData(MainActivity.this);
            runOnUiThread(() -> queryPackageConfig(finalQueryId));
        });
    }

    public void appFirstLoadingReport(String packageId) {
        if (mBiReport != null) {
            mBiReport.AppFirstLoadingReport(this, packageId);
        }
    }

    /**
     * 设置跨模块上报监听器
     */
    private void setCrossModuleBiReportListener() {
        // 游戏下载开始事件
        Emitter.globalEmitter.on(CommentContents.GAME_DOWNLOAD_START, new Emitter.Listener<String>() {
            @Override
            public void onEvent(String event, String gid, final Emitter emitter) {
                if (biReport != null) {
                    // The second argument is 0 here and 1 in the success listener below, with the
                    // game ID taken from the event. The outcome is only logged, and a UUID timeout
                    // is ignored.
                    biReport.gameDownloadRequest(MainActivity.this, 0, gid, new ReportHelper.BiInterface() {
                        @Override
                        public void success() {
                            Log.d(TAG, "GAME_DOWNLOAD_START success");
                        }

                        @Override
                        public void fail() {
                            Log.d(TAG, "GAME_DOWNLOAD_START fail");
                        }

                        @Override
                        public void UUidTimeOut() {

                        }
                    });
                }
            }
        });

        // 游戏下载成功事件
        Emitter.globalEmitter.on(CommentContents.GAME_DOWNLOAD_SUC, new Emitter.Listener<String>() {
            @Override
            public void onEvent(String event, String gid, final Emitter emitter) {
                if (biReport != null) {
                    biReport.gameDownloadRequest(MainActivity.this, 1, gid, new ReportHelper.BiInterface() {
                        @Override
                        public void success() {
                            Log.d(TAG, "GAME_DOWNLOAD_SUC success");
                        }

                        @Override
                        public void fail() {
                            Log.d(TAG, "GAME_DOWNLOAD_SUC fail");
                        }

                        @Override
                        public void UUidTimeOut() {

                        }
                    });
                }
            }
        });
    }

    /**
     * 查询packageConfig
     *
     * @param gameId
     */
    private void queryPackageConfig(String gameId) {
        // 优先读取 intent extra，没有就用默认 gameId
        String reloadGameId = getIntent().getStringExtra(RELOAD_GAME_ID);

        // A non-empty modo_reload_game_id goes to the two-argument overload with true. Otherwise
        // the ID from requestData goes with false, and an empty extra counts as absent.
        if (!TextUtils.isEmpty(reloadGameId)) {
            queryPackageConfig(reloadGameId, true);
        } else {
            queryPackageConfig(gameId, false);
        }
    }

    /*
     * Runs the app's startup sequence in this part of MainActivity: it queries the package config, and
     * on success copies the config into ModoUtil, SPUtil and the BI reporters before passing the bean
     * to mJConnectN. On failure it either shows a maintenance dialog and retries every minute, at most
     * ten times, or switches to the standby base URL and reports an error code. Login then runs in two
     * stages: React Native login in loginRN, then server login in loginByAppId. The game loads only
     * after both login and unzip have finished, tracked by lock-guarded static flags. Loading progress
     * goes to mJConnectN as 10, 19, 20, 39 and 40.
     */

    /**
     * Resets session0 before either BiReport is created, so both reporters and the config request
     * share the fresh session id.
     */
    private void queryPackageConfig(String gameId, boolean flag) {
        mJConnectN.startLoadingAppInfo();
        ModoUtil.resetSession0();
        String session0 = ModoUtil.getSession0();
        biReport = BiReport.getInstance(this, session0);

        //跨端 内存bi 上报
        mBiReport = com.ixtalix.hzw.global.utils.BiReport.getInstance(session0);
        setCrossModuleBiReportListener();

        InitHttp.queryPackageConfig(mContext, CommonUtil.getSysLanguage(mContext), getMyDeviceId(), gameId, userLang, session0, new BaseHttp.RequestCallback() {
            @Override
            public void success(String msg) {
                Log.i(TAG, "queryPackageConfig ---> " + msg);
                // Progress updates touch the loading UI, so they are posted to the UI thread.
                runOnUiThread(() -> mJConnectN.setLoadingAppInfo(10));
                Gson gson = new Gson();
                QueryPackageBean bean = gson.fromJson(msg, QueryPackageBean.class);
                // Success needs a parsed bean, status "success" and non-null data; anything else,
                // including a null result from an empty body, goes to handleFailure.
                if (bean != null && "success".equals(bean.getStatus()) && bean.getData() != null) {
                   handleSuccess(bean, msg);
                } else {
                    handleFailure(bean, gameId);
                }
            }

            @Override
            public void fail(String error) {
                LogControl.e(TAG, "queryappconfig fail 101-1-1 msg : " + error);

                // A transport failure switches later requests to the standby base URL before
                // reporting code -1-1.
                ModoUtil.setUseStandbyBaseUrl();
                mJConnectN.getSdkDataFail("-1-1");
            }
        });
    }
    private void handleFailure(QueryPackageBean bean,String gameId) {
        // Only code "20000" is treated as maintenance; every other failure falls through to the
        // standby URL and code -1-2.
        if (bean != null && "20000".equals(bean.getCode())) {
            Log.i(TAG, "服务器维护中...1分钟后断线重连 -> 重连次数：" + dialogShowTime+", 第十次时结束");
            if(bean.getData() != null && bean.getData().getAppConfig() != null
                    && bean.getData().getAppConfig().getMaintainConfig() != null){

                textUrl = bean.getData().getAppConfig().getMaintainConfig().getTextUrl();
            }

            // With no text URL, the dialog is shown with empty title and content, and the retry is
            // still scheduled.
            if(TextUtils.isEmpty(textUrl)){
                showMaintenanceDialog(gameId,"","");
                return;
            }

            // The maintenance text is fetched off the calling thread; showMaintenanceDialog
            // switches to the UI thread by itself, and a null result becomes empty strings.
            new Thread(() -> {

                MaintennaceBaan maintenance = NetworkUtil.doGet(textUrl,MainActivity.this);

                if (maintenance != null) {
                    Log.i(TAG, "报错弹窗 title："+maintenance.getTitle()+"，content: "+maintenance.getContent());
                }
                showMaintenanceDialog(gameId,maintenance !=null ?maintenance.getTitle():"",maintenance !=null? maintenance.getContent():"");
            }).start();
        } else {
            ModoUtil.setUseStandbyBaseUrl();
            mJConnectN.getSdkDataFail("-1-2");
        }
    }

    private void handleSuccess(QueryPackageBean bean, String msg) {

        // Closes a dialog left from an earlier maintenance response, now that a retry has
        // succeeded.
        if(!isFinishing() && sdkMaintenanceDialog != null && sdkMaintenanceDialog.isShowing()){
            sdkMaintenanceDialog.dismiss();
        }

        // Both flags are cleared, so the game loads again only after this query's login and unzip
        // have both completed.
        finishUnZipGame = false;
        finishLoginByApp = false;
        mQueryPackageBean = bean;
        //记录真正的实际Url
        mJConnectN.setActualUrl(bean.getUrl());

        QueryPackageBean.DataDTO data = bean.getData();

        // Remote debug logging is considered only above API 24. The expire time is in seconds and
        // is scaled to milliseconds for the comparison; for example, 100 becomes 100000 ms, which
        // is already past, so logging stays off.
        if (Build.VERSION.SDK_INT > 24) {
            QueryPackageBean.AppConfigBean.NtDebugConfigBean ntDebugConfig = data.getAppConfig() == null ? null : data.getAppConfig().getNtDebugConfig();
            if (ntDebugConfig != null && ntDebugConfig.isOpenNtDebug() &&
                    ntDebugConfig.getDebugExpireTime() * 1000L > System.currentTimeMillis()) {
                LogControl.isShowLog(true);
                startChatClientService(ntDebugConfig.getLogDomain(), ntDebugConfig.getDebugKey());
            } else {
                LogControl.isShowLog(false);
            }

        }

        if (data.getInitConfig() != null) {
            BestCDNUtil.setExpiredTime(MainActivity.this, data.getInitConfig().getExpireTime());
            BestCDNUtil.setCDNListFromServer(MainActivity.this, data.getInitConfig().getCdnList());
        }

        // These chained getters require rnConfig, agreementConfig with its jsonConfig, and
        // customerConfig to be present in data.
        ModoUtil.setRnLang(data.getRnConfig().getRnLang());
        ModoUtil.setUserAgreementUrl(data.getAgreementConfig().getJsonConfig().getAgreementUrl());
        ModoUtil.setUserInitAgreementUrl(data.getAgreementConfig().getJsonConfig().getAgreementUrl());
        ModoUtil.setSdkLanguage(data.getCustomerConfig().getCustomerLang());

        //存SDK接口查询数据
        ModoUtil.setAppConfig(msg);

        //query 当前游戏设置入口
        ModoUtil.setQueryAppBean(new Gson().toJson(data));
        if (data.getAppConfig() != null) {
            ModoUtil.initGameConfig(data.getGfsdkConfig().getOfficialConfig());
        }
        if (data.getZipConfig() != null) {
            cdnList = data.getZipConfig().getCdnList();
        }
        // Clid and game id are copied into ModoUtil only when the server sent them.
        if (data.getGameConfig().getClid() != null) {
            ModoUtil.setSdkclId(data.getGameConfig().getClid());
        }

        if (data.getGameConfig().getGameId() != null) {
            ModoUtil.setGameId(data.getGameConfig().getGameId());
        }

        // The flag passed on is true only when the RN language is exactly "ara".
        setI18nUtil("ara".equals(data.getRnConfig().getRnLang()));

        // The switch is applied before commonReport is called; any value other than 1 enables
        // reporting.
        if (data.getReportSwitchesConfig().getNativeReportForbidden() == 1) { //1禁用 0启用
            biReport.setCanReport(false);
            Log.e("report", "上报未开启");
        } else {
            biReport.setCanReport(true);
            Log.e("report", "上报开启");
        }
        biReport.commonReport(MainActivity.this);

        if (data.getAppConfig() != null) {
            String loadPageUrl = data.getAppConfig().getAppLoadPageUrl();
            if (!TextUtils.isEmpty(loadPageUrl)) {
                String loadpage = SPUtil.getInstance(mContext).getString(LOADPAGE_LASTURL_SP_KEY);
                String loadpage_path = SPUtil.getInstance(mContext).getString(LOADPAGE_LOCAL_SP_KEY);
                // The check uses contains, so a stored value that includes the new URL counts as
                // unchanged. For example, stored "a/b/" with new "a/c/" triggers a download, and
                // so does any URL when no local path is saved.
                if (!loadpage.contains(loadPageUrl) || TextUtils.isEmpty(loadpage_path)) { //加载页URL变了或本地没有加载页就重下
                    Log.e(TAG, "downLoadingPage");
                    downLoadingPage(loadPageUrl);
                }
            }
        } else {
            // A missing appConfig reports -3 but does not return; the rest of the method still
            // runs, including getSdkDataSuc.
            mJConnectN.getSdkDataFail("-3");
        }

        // Startup milestone report; the later milestones are "50" after RN login and "100" after
        // loginByAppId responds.
        appFirstLoadingReport("25");

        mChannelId = String.valueOf(bean.getData().getGameConfig().getClid());
        mReportGameId = bean.getData().getGameConfig().getGameId();

        updateRn(data);
        // The game id is cached under two keys; GAMEID_CACHE is cleared again after a successful
        // loginByAppId.
        SPUtil.getInstance(mContext).putString("GAMEID_CACHE", String.valueOf(data.getGameConfig().getGameId()));
        SPUtil.getInstance(mContext).putString("CUS_GAME_ID", String.valueOf(data.getGameConfig().getGameId()));

        if (data.getNativeConfig() != null) {
            // Set to true only when nativeConfig is present; this method never sets it back to
            // false.
            isAndroidBtnBack = true;
        }
        ModoUtil.setGameVersion(data.getGameConfig().getGameVersion());

        // The permission flag is passed before getSdkDataSuc, so the receiver already has it when
        // it handles the bean.
        mJConnectN.setHaveWriteExtPermisson(isHaveWriteExtPermisson);
        mJConnectN.getSdkDataSuc(bean);


        if(data != null && data.getCustomerConfig() != null){
            // Exceptions are caught, so a bad customer CDN list cannot break a config load that
            // has already been reported as successful.
            try {
                QueryPackageBean.CustomerConfigBean customerConfig = data.getCustomerConfig();
                //从配置获取的客服cdnList
                CdnUrlCacheHelper.saveCdnList(getApplicationContext(),customerConfig.getCdnList());

                Log.d(TAG, "从配置获取的客服cdnList = " + Arrays.toString(customerConfig.getCdnList()));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    private void showMaintenanceDialog(String gameId, String title, String subTitle) {

        // After ten retries the method returns before showing or scheduling anything, which ends
        // the retry loop.
        if(dialogShowTime >= 10){
            return;
        }

        runOnUiThread(() -> {

            // The dialog is built only once and reused; its content is set after show.
            if (!isFinishing() && sdkMaintenanceDialog == null) {
                sdkMaintenanceDialog = new SdkMaintenanceDialog(MainActivity.this);
                sdkMaintenanceDialog.show();

                sdkMaintenanceDialog.setConent(title,subTitle);
            }


            // retry the config query after one minute
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {


                    dialogShowTime += 1;

                    ExecutorMgr.getInstance().runWithPool(() -> queryPackageConfig(gameId));

                }
            }, 1000 * 60);
        });
    }
    private void loginRN(final String gameId, final boolean webRechargeReportMobGame) {
        mJConnectN.setLoadingAppInfo(19);
        // The empty React host is initialised before showReactLogin uses it.
        FlowMgr.getInstance().initReactEmpty(MainActivity.this);

        // biReport is only set by queryPackageConfig, so this report is skipped if the config
        // query never started.
        if (biReport != null) {
            biReport.rnStartRequest(this, new ReportHelper.BiInterface() {
                @Override
                public void success() {
                    Log.d(TAG, "rnStartRequest success");
                }

                @Override
                public void fail() {
                    Log.d(TAG, "rnStartRequest fail");
                }

                @Override
                public void UUidTimeOut() {

                }
            });
        }

        FlowMgr.getInstance().showReactLogin(MainActivity.this, new ModoMainActivity.ModoLoginCallback() {
            @Override
            public void success(ModoUserinfo modoUserinfo) {

                mJConnectN.setLoadingAppInfo(20);
                LogControl.i(TAG, "loginRN ：" + modoUserinfo.toString());
                // The deep-link auth login runs first, then the gate flags are cleared before the
                // user data is built.
                if (reQueryGameInfo) { // 第一 需要重新获取游戏参数
                    LogControl.i(TAG, "authLogin ：" + authLogin);
                    if (authLogin) {
                        deepLKAuthlogin(modoUserinfo);
                    }

                    reQueryGameInfo = false;
                    isFirstLogin = false;

                    // mUserinfo is rebuilt here and must exist before loginByAppId fills in the
                    // server fields; userBind and appIdList are stored as strings only when
                    // present.
                    mModoUserinfo = modoUserinfo;
                    mIsLogin = false;
                    mUserinfo = new Userinfo();
                    mUserinfo.setUserId(modoUserinfo.getUserId());
                    mUserinfo.setUserDeviceId(getMyDeviceId());
                    mUserinfo.setUserName(modoUserinfo.getUserName());
                    mUserinfo.setBirthday(modoUserinfo.getBirthday());
                    mUserinfo.setCountry(modoUserinfo.getCountry());
                    mUserinfo.setGender(modoUserinfo.getGender());
                    mUserinfo.setRegisterTime(modoUserinfo.getRegisterTime());
                    mUserinfo.setNickName(modoUserinfo.getNickName());
                    mUserinfo.setHeadImage(modoUserinfo.getHeadImage());
                    mUserinfo.setUpdateTime(modoUserinfo.getUpdateTime());
                    if (modoUserinfo.getUserBind() != null) {
                        mUserinfo.setUserBind(modoUserinfo.getUserBind().toString());
                    }
                    if (modoUserinfo.getAppIdList() != null) {
                        mUserinfo.setAppIdList(modoUserinfo.getAppIdList().toString());
                    }
                    mUserinfo.setUserValue(modoUserinfo.getUserValue());

                    // The role login is recorded only when both user id and union id are
                    // non-empty.
                    if (!TextUtils.isEmpty(mModoUserinfo.getUserId()) && !TextUtils.isEmpty(mModoUserinfo.getUnionId())) {
                        ModoUtil.addRoleLogin(MainActivity.this, getMyDeviceId(), mModoUserinfo.getUserId(), null, mModoUserinfo.getUnionId(), null, mModoUserinfo.getLoginType(), null, null, null);
                    }

                    appFirstLoadingReport("50");

                    loginByAppId(modoUserinfo, gameId, webRechargeReportMobGame);
                }
            }

            @Override
            public void fail() {
                // A cancelled or failed RN login only clears mIsLogin; no error code is reported.
                mIsLogin = false;
            }

            @Override
            public void initFail() {
                mJConnectN.getSdkDataFail("-2");
            }

            @Override
            public void loginInitFail() {
                LogControl.e(TAG, "success: 第三步 RN登录初始化失败");
                String errorString = getResources().getString(R.string.init_fail) + "-2-0";
                // The error screen offers two recoveries: clear the game cache and reload in
                // place, or finish this activity first and then restart the app.
                ModoReactErrorToastActivity.open(MainActivity.this, errorString, "0", new ModoReactErrorToastActivity.ReactErrorToastCallback() {
                    @Override
                    public void repair() {
                        mJConnectN.doClearGameCache();
                        clearCacheReload();
                    }

                    @Override
                    public void reloadApp() {
                        finish();
                        restartApp(MainActivity.this);
                    }
                });
            }

            @Override
            public void showUmp() {
                AdmobUmp.getInstance(MainActivity.this).showUmp(MainActivity.this, 1);
            }
        });
    }
    private void downLoadingPage(String loadPageUrl) {
        // The fixed suffix is appended directly to the base URL; for example, "base/" becomes
        // "base/en_640x1386.jpg". The file is saved as loading.jpg.
        StringBuilder sb = new StringBuilder(loadPageUrl);
        sb.append("en_").append("640x1386.jpg");
        String dirPath = FileUtil.getDir(MainActivity.this, isHaveWriteExtPermisson, "hzwDownload");
        // With no usable download directory, the loading page is not fetched.
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }

        downLoadUtils(sb.toString(), LOADPAGE_IMAGE_NAME, dirPath, "loadPage");
    }

    private void loginByAppId(ModoUserinfo modoUserinfo, String gameId, boolean webRechargeReportMobGame) {
        mJConnectN.setLoadingAppInfo(39);
        //第四步 执行走SDK接口loginByAppId
        ModoUtil.loginByAppId(this, gameId, modoUserinfo.getPlatform(), ModoUtil.getClid(), "v3.4.3", getMyDeviceId(), modoUserinfo.getToken(), 1, new Callback<TokenCheckModel>() {
            @Override
            public void onResponse(Call<TokenCheckModel> call, Response<TokenCheckModel> response) {
                runOnUiThread(() -> {
                    TokenCheckModel tokenCheckModel = response.body();
                    LogControl.i(TAG, "loginByAppId ：" + new Gson().toJson(tokenCheckModel));

                    mJConnectN.setLoadingAppInfo(40);

                    appFirstLoadingReport("100");
                    // A null body or any status other than 0 reports -4; the fields below are
                    // copied only on status 0.
                    if (tokenCheckModel != null && tokenCheckModel.getStatus() == 0) { //loginByAppId成功
                        ModoUserinfo userinfo = tokenCheckModel.getData();

                        mUserinfo.setUnionId(userinfo.unionId);
                        mUserinfo.setHeadImgUrl(userinfo.getHeadImgUrl());
                        mUserinfo.setSignature(userinfo.getSignature());
                        mUserinfo.setOpenId(userinfo.getOpenId());
                        mUserinfo.setIsNameAuth(userinfo.getIsNameAuth());
                        mUserinfo.setTimestamp(userinfo.getTimestamp());
                        mUserinfo.setToken(userinfo.getToken());
                        mUserinfo.setPlatform(userinfo.getPlatform());
                        mUserinfo.setContent(userinfo.getContent());
                        mUserinfo.setApiVersion(userinfo.getApiVersion());
                        if (LogcatFileManager.ENABLE_DEBUG) { //上传日志用的唯一ID
                            LogcatFileManager.getInstance(MainActivity.this).setOpenId(userinfo.getOpenId());
                        }

                        // One specific game id selects clid 40 and every other id selects 36; this
                        // is set before ModoUtil.init, whose result is only logged.
                        if (gameId != null) {
                            if (gameId.equals("8039d06a5d924a69a2043be794fcce7a")){
                                ModoUtil.setClid(40);
                            } else {
                                ModoUtil.setClid(36);
                            }

                            ModoUtil.init(getApplicationContext(), gameId, 2, new ModoUtil.ModoInitCallback() {
                                @Override
                                public void success(String msg) {
                                    LogControl.i(TAG, "ModoUtil.init suc：" + msg);
                                }

                                @Override
                                public void failed(String msg) {
                                    LogControl.e(TAG, "ModoUtil.init failed：" + msg);
                                }
                            });
                            ModoUtil.postDeviceActive(getMyDeviceId());
                            ModoUtil.queryAdjustInfo(getApplicationContext(), userinfo.getOpenId(), gameId, "3.4.3", googleId, CommonUtil.getDeviceId(getApplicationContext()), userinfo.token, webRechargeReportMobGame);
                        }

                        mUserinfo.setAppId(ModoUtil.getAppid());
                        // The area and game-id caches are cleared once server login has succeeded.
                        SPUtil.getInstance(mContext).putString("AREA_CACHE", "");
                        SPUtil.getInstance(mContext).putString("GAMEID_CACHE", "");


                        String phoneIMEI = ModoUtil.getDevice_token(MainActivity.this);
                        String androidid = ModoMainActivity.getDeviceId(MainActivity.this);

                        postDevice(ModoUtil.getAppid(), userinfo.getToken(), ModoUtil.getClid(), androidid, phoneIMEI);

                        Log.i(TAG, "--> loginByAppId");
                        // The second of login and unzip to finish triggers the load. If unzip is
                        // already done, the game is loaded here with the config, URL and preload
                        // path saved when unzip succeeded; if not, nothing is loaded here.
                        synchronized (lock) {
                            finishLoginByApp = true;
                            if (finishUnZipGame) {
                                loadGameResFinish(zipSucNativeConfig, zipSucGameUrl, zipSucPreloadPath);
                            }
                        }
                    } else {
                        mJConnectN.getSdkDataFail("-4");
                    }
                });

            }

            @Override
            public void onFailure(Call<TokenCheckModel> call, Throwable t) {
                // A transport failure reports the same -4 code as a rejected token, so the two
                // cases look the same to mJConnectN.
                mJConnectN.getSdkDataFail("-4");
            }
        });
    }

    /*
     * Runs the game screen: it configures and starts the Egret native engine, then mounts the engine's
     * root view into the layout. After login it sets up Google Pay error forwarding, the floating
     * account button and a short guide or welcome card, and it handles deep-link re-entry, the
     * one-time push-authorization query and a delayed start report. mIsLogin and mLoginConnnectionBean
     * tie onNewIntent to the login path. mJConnectN must be set before initEgret and mHandler before
     * onNewIntent or the report methods, since both are used without null checks.
     */
    /**
     * 游戏UI界面
     */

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
        if (!SPUtil.getInstance(this).getBoolean(QUERY_MESSAGE_SWITCH)) {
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
                    SPUtil.getInstance(MainActivity.this).putBoolean(QUERY_MESSAGE_SWITCH, true);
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
        // A login still pending when the activity is re-entered is re-posted as MODO_LOGIN after
        // DELAY_LOGIN_TIME ms, and mIsLogin is reset so modoLogin can accept it again.
        if (mLoginConnnectionBean != null) {
            mIsLogin = false;
            Message message = Message.obtain();
            message.what = MODO_LOGIN;
            message.obj = mLoginConnnectionBean;
            mHandler.sendMessageDelayed(message, DELAY_LOGIN_TIME);
        }
        //从通知点击进入游戏的处理
        FCMNoticeUtil.handleNotificationOpen(this, intent);

        Log.i(TAG, "-------------- onNewIntent ----> " );
        String intentFilterHost = intent.getStringExtra("intent_filter_host");
        intentFilterData = intent.getStringExtra("intent_filter_data");
        // Only the exact host "authorizedlogin" sets authLogin to true; any other non-null host
        // sets it to false.
        if (intentFilterHost != null) authLogin = intentFilterHost.equals("authorizedlogin"); //从deeplinks过来的 authorizedlogin
        Log.i(TAG, "authorizedlogin ---> " + intentFilterHost);
        Log.i(TAG, "authLogin ---> " + authLogin);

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
        LogControl.i(TAG, "initEgret： " + localUrl);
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
            LogControl.e(TAG, "原生引擎加载失败：" + gameUrl);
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
        View guideView = getLayoutInflater().inflate(R.layout.view_guide, null);
        CardView cardView = guideView.findViewById(R.id.cardView);
        TextView tv_guide = guideView.findViewById(R.id.tv_guide);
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
        View guideView = getLayoutInflater().inflate(R.layout.view_guide, null);
        CardView cardView = guideView.findViewById(R.id.cardView);
        TextView tv_guide = guideView.findViewById(R.id.tv_guide);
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
        View guideView = getLayoutInflater().inflate(R.layout.view_guide, null);
        CardView cardView = guideView.findViewById(R.id.cardView);
        TextView tv_guide = guideView.findViewById(R.id.tv_guide);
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
        safedk_Context_startActivity(context, intent);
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
        // Schedules REPORT_DELAY_TIME for 60 s later, at most once until shopReportDelay re-arms
        // the flag; repeated calls in between do nothing.
        if (isStartReported) {
            isStartReported = false;
            mHandler.sendEmptyMessageDelayed(REPORT_DELAY_TIME,1000*60);
        }
    }

    public void shopReportDelay() {
        // Cancels a start report that has not yet been delivered and re-arms startReportDelay.
        mHandler.removeMessages(REPORT_DELAY_TIME);
        isStartReported = true;
    }

    /*
     * Bridges the embedded Egret game runtime and the Android host: one JConnectN callback object
     * receives every request the game's JavaScript makes and routes it to login, payment, sharing,
     * push, ads, voice chat, analytics and support screens. Each handler replies through the matching
     * JConnectN callback method and passes back the request's ConnectionBean, so the game can pair the
     * reply with its request. Most replies are short status strings, where "1" means success, "0"
     * failure and "-1" refusal. Activity fields carry state between requests, such as the share bean,
     * the video paths found by modoLoadGameVideo for modoPlayGameVideo, and the unzip result held in
     * static fields until login finishes.
     */


    /**
     * Registers the one JConnectN callback object. Every request from the game arrives through its
     * methods, so this needs mJConnectN to be created first, and any handler that uses mHandler,
     * shareDialog, biReport or the other helpers depends on them being set before the game sends
     * that request.
     */
    private void setJCNCallback(){
        mJConnectN.setJCNCallback(new JConnectN.JConnectNCallback() {
            @Override
            public void init(ConnectionBean connectionBean) {
                // Finishes connector setup with the resolved game address, then starts voice chat.
                // The three listeners pass remote user enter, remote user leave and volume events
                // back to the game, casting each payload to trtc_bean.
                mJConnectN.initCallback(connectionBean, mJConnectN.getActualUrl());
                TRTCUtil.getInstance().init(MainActivity.this, new com.lorriria.core.Emitter.Listener() {
                    @Override
                    public void onEvent(String type, Object data, com.lorriria.core.Emitter emitter) {
                        mJConnectN.modoOnRemoteUserEnterRoom(type, (trtc_bean) data);
                    }
                }, new com.lorriria.core.Emitter.Listener() {
                    @Override
                    public void onEvent(String type, Object data, com.lorriria.core.Emitter emitter) {
                        mJConnectN.modoOnRemoteUserLeaveRoom(type, (trtc_bean) data);
                    }
                }, new com.lorriria.core.Emitter.Listener() {
                    @Override
                    public void onEvent(String type, Object data, com.lorriria.core.Emitter emitter) {
                        mJConnectN.modoOnUserVoiceVolume(type, (trtc_bean) data);
                    }
                });
            }

            @Override
            public void onLog(String msg) {
                // In debug builds, log lines go out at error level so they stand out. Otherwise
                // they go out at info level under category "normal" with code 10001.
                if (LogcatFileManager.ENABLE_DEBUG) {
                    ConsoleLogUtil.logE(msg, "normal", 10001);
                } else {
                    ConsoleLogUtil.logI(msg, "normal", 10001);
                }
            }

            @Override
            public void onState(String message) {
                // Login state changes use category "login" and code 10010. Outside debug they are
                // also written to the SDK log.
                if (LogcatFileManager.ENABLE_DEBUG) {
                    ConsoleLogUtil.logE(message, "login", 10010);
                } else {
                    ConsoleLogUtil.logI(message, "login", 10010);
                    LogUtil.i(TAG, message);
                }
            }

            @Override
            public void onError(String message) {
                // Errors are reported only when the package query has returned an app id and the
                // message is not empty. Before that, nothing is sent and nothing is remembered.
                if (mQueryPackageBean != null && mQueryPackageBean.getData() != null
                        && !TextUtils.isEmpty(mQueryPackageBean.getData().getGfsdkConfig().getAppId())
                        && !TextUtils.isEmpty(message)) {
                    if (mEgretErrorList == null) {
                        mEgretErrorList = new ArrayList<>();
                    }
                    // 同一错误只上报一次
                    if (!mEgretErrorList.contains(message)) {
                        mEgretErrorList.add(message);
                        // Sends the error with the app id, the game address, network type, app
                        // version, OS version, language, device model, RAM, the diagnostic JSON
                        // from getOtherMessage and the device id.
                        PostLogUtil.postLog(MainActivity.this, mQueryPackageBean.getData().getGfsdkConfig().getAppId(),
                                mJConnectN.getActualUrl(), "Android", DeviceUtil.getDeviceNetworkType(MainActivity.this),
                                "v3.4.3", DeviceUtil.getBuildVersion(), CommonUtil.getSysLanguage(MainActivity.this),
                                DeviceUtil.getPhoneBrandModel(), DeviceUtil.getDeviceRam(MainActivity.this),
                                getOtherMessage(), getMyDeviceId(), message);
                    }
                    // Caps memory use. After the list is cleared, errors that were already sent
                    // can be sent again.
                    if (mEgretErrorList.size() >= MAX_ERROR_CACHE_COUNT) {
                        mEgretErrorList.clear();
                    }
                }
            }

            // Serialises loading diagnostics into the error report: the storage permission, the
            // preload path, the configured and actual load modes, the connector's zip flags, and
            // file listings. Any exception, including a missing package config, turns the whole
            // result into an empty string instead of failing the report.
            private String getOtherMessage() {
                try {
                    return new Gson().toJson(new OtherMessageBean(isHaveWriteExtPermisson, getPreloadPath(),
                            mQueryPackageBean.getData().getAppConfig().getLoadModeIs(),
                            mJConnectN.loadZip, mJConnectN.unzip, mJConnectN.runModels, mJConnectN.mCloseLoading,
                            getPreLoadFiles(), getFilesInZip()));
                } catch (Exception e) {
                    return "";
                }
            }

            // Only a game running from an unzipped package has a preload directory worth
            // reporting. For any other run mode, or when the engine config has no path, this
            // returns null.
            private String getPreloadPath() {
                if ("zip".equals(mJConnectN.runModels) && nativeAndroid != null && nativeAndroid.config != null
                        && !TextUtils.isEmpty(nativeAndroid.config.preloadPath)) {
                    return nativeAndroid.config.preloadPath;
                }
                return null;
            }

            // Lists every file under the preload directory, but only when both the actual run mode
            // and the configured load mode are "zip". If listing throws, the exception message is
            // added as an entry, so the report still shows why the list is short.
            private List<String> getPreLoadFiles() {
                if ("zip".equals(mJConnectN.runModels)) {
                    List<String> list = new ArrayList<>();
                    try {
                        if ("zip".equals(mQueryPackageBean.getData().getAppConfig().getLoadModeIs())
                                && nativeAndroid != null && nativeAndroid.config != null
                                && !TextUtils.isEmpty(nativeAndroid.config.preloadPath)) {
                            list.addAll(FileUtil.loopDir(nativeAndroid.config.preloadPath));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        list.add(e.getMessage());
                    }
                    return list;
                }
                return null;
            }

            // Reads the JSON list of files recorded by the unzip step. For example, a stored value
            // of ["a.js","b.png"] becomes a two-item list. An empty or missing record gives an
            // empty list, and a parse failure gives a list holding only the error message.
            private List<String> getFilesInZip() {
                if ("zip".equals(mJConnectN.runModels)) {
                    List<String> list = new ArrayList<>();
                    try {
                        String unZipFiles = UnZipUtil.getUnZipFiles(MainActivity.this);
                        if (!TextUtils.isEmpty(unZipFiles)) {
                            List<String> files = new Gson().fromJson(unZipFiles, new TypeToken<List<String>>() {}.getType());
                            if (files != null && files.size() > 0) {
                                list.addAll(files);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        list.add(e.getMessage());
                    }
                    return list;
                }
                return null;
            }

            @Override
            public void onJSError(String message) {
                // 忽略已知的无害错误
                if (!TextUtils.equals("106TypeError: r.receivedPluginInfo is not a function\n    at Object.r.invokeCallback (egret://native/WebGame.js:1:102339)\n", message)
                        && !TextUtils.equals("106TypeError: e.receivedPluginInfo is not a function\negret://native/WebGame.js:1:105022\n    at e.invokeCallback (egret://native/WebGame.js:1:105022)\n", message)
                        && !TextUtils.equals("107TypeError: Cannot set property 'hi' of null\negret://native/WebGame.js:1:102438\n    at r.onEditTextChange (egret://native/WebGame.js:1:102438)\n", message)) {
                    ToastUtil.showMsg(mContext, "errorMsg:" + message);
                    // Refreshes the report identifiers from storage before reporting. The account
                    // id is read through the SDK's preferences helper and the rest through the
                    // driver library's helper, matching where accountCreate and roleLogin wrote
                    // them. The game id falls back to the package's configured game id.
                    mAccountId = SPUtil.getInstance(MainActivity.this).getString("mAccountId");
                    mOpenId = SPUtil.getInstance(MainActivity.this).getString("mOpenId");
                    mRoleId = SPUtil.getInstance(MainActivity.this).getString("mRoleId");
                    mChannelId = SPUtil.getInstance(MainActivity.this).getString("mChannelId");
                    mGameId = SPUtil.getInstance(MainActivity.this).getString("mGameId");
                    if (TextUtils.isEmpty(mGameId) && mQueryPackageBean != null && mQueryPackageBean.getData() != null) {
                        mGameId = String.valueOf(mQueryPackageBean.getData().getGameConfig().getGameId());
                    }
                    // Sends the error through the same deduplicating report path that engine
                    // errors use.
                    onError(message);
                }
            }

            @Override
            public void login(ConnectionBean connectionBean) {
                // Saved so the login result can be returned to this request later.
                mLoginConnnectionBean = connectionBean;
                if (isFirstLogin) {
                    modoLogin(connectionBean);
                } else {
                    // Posts MODO_LOGIN with the bean to mHandler DELAY_LOGIN_TIME ms later, so
                    // login waits for whatever the handler's MODO_LOGIN case does.
                    Message message = Message.obtain();
                    message.what = MODO_LOGIN;
                    message.obj = connectionBean;
                    mHandler.sendMessageDelayed(message, DELAY_LOGIN_TIME);
                }
            }

            @Override
            public void accountLogin() {
            }

            @Override
            public void doJsReady(ConnectionBean connectionBean) {
                LogControl.i(TAG, "调用doJsReady");
                // Sets the loading progress shown to the player to 90 once the game script reports
                // that it is ready.
                mJConnectN.setLoadingAppInfo(90);
                doJsReadyReport();
                // Builds the minimum app version number from "3.4.3" by joining the major part
                // with getVersionNum of the minor and patch parts. If the result does not parse as
                // an int, 1001001 is used.
                String version = "3.4.3";
                String[] versionNums = version.split("\\.");
                StringBuffer sb = new StringBuffer();
                sb.append(versionNums[0] + getVersionNum(versionNums[1])
                        + getVersionNum(versionNums[2]));
                String strAppMinVer = sb.toString();
                int appMinVer = 1001001;
                try {
                    appMinVer = Integer.parseInt(strAppMinVer);
                } catch (Exception e) {
                }
                String language = CommonUtil.getSysLanguage(MainActivity.this);
                String localLanguage = SPUtil.getInstance(MainActivity.this).getString(CommentContents.LANGUAGE_CACHE);
                // Native features this build offers. The game receives the list in the ready reply
                // and can use it to decide which requests to make.
                List<String> list = Arrays.asList("share", "evaluate", "custService", "bindPhone", "androidBtnBack", "invite", "screenShot", "setLang",
                        "setGameArea", "playVideo", "bindAccount", "appAgreement", "saveImageToLocal", "enterFanPage",
                        "loadVideo", "clearResCache", "setVolume", "sdkOnEvent",
                        "notifyAuth", "probe", "canModoPayCall", "bindEmail", "gameVideo", "modoCallRN", "openUrl", "mgVolChat");

                ModoEquipmentInfoBean equipmentInfoBean = new ModoEquipmentInfoBean();
                equipmentInfoBean.setEquipmentModel(DeviceUtil.getPhoneModel());
                equipmentInfoBean.setEquipmentBrand(DeviceUtil.getPhoneBrand());
                equipmentInfoBean.setDeviceId(getMyDeviceId());
                equipmentInfoBean.setOs("android");
                equipmentInfoBean.setOsVersion(DeviceUtil.getBuildVersion());
                equipmentInfoBean.setCpuType(DeviceUtil.getDeviceCpu());
                equipmentInfoBean.setRam(DeviceUtil.getDeviceRam(MainActivity.this));
                equipmentInfoBean.setScreenHeight(String.valueOf(DeviceUtil.deviceHeight(MainActivity.this)));
                equipmentInfoBean.setScreenWidth(String.valueOf(DeviceUtil.deviceWidth(MainActivity.this)));
                equipmentInfoBean.setNetWorkType(DeviceUtil.getDeviceNetworkType(MainActivity.this));

                // SIM, network and store country, plus the SIM operator name, go to the game
                // together with the device info so it can make regional choices.
                String simCountryIso = PhoneUtils.getSimCountryIso(MainActivity.this);
                String netCountryIso = PhoneUtils.getNetworkCountryIso(MainActivity.this);
                String simName = PhoneUtils.getSimOperatorName(mContext);
                String googleStoreCountry = PhoneUtils.getGooglePlayStoreCountry(mContext);

                // The ready reply returns the extra data that later push registrations carry, so
                // it is handed to the push manager straight away.
                Map<String, Object> pushExtraData = mJConnectN.doJsReadyCallback(connectionBean, "3.4.3", 200,
                        appMinVer, language, localLanguage, "20191205.01", list, equipmentInfoBean,
                        simCountryIso, netCountryIso, simName, googleStoreCountry);
                FCMPushManager.getIntance().setExtraData(pushExtraData);
            }

            @Override
            public void runProgress(int current, int total, String url, String tips) {
                // Every progress update goes through startReportDelay. closeLoading then calls
                // shopReportDelay, which ends that timed reporting.
                startReportDelay();
            }

            @Override
            public void closeLoading() {
                // Progress 99 marks the loading screen as closed. The loading report follows, then
                // the message switch query, and the support icon that was shown during loading is
                // hidden.
                mJConnectN.setLoadingAppInfo(99);
                LogControl.i(TAG, "调用closeLoading");
                shopReportDelay();
                if (mBiReport != null) {
                    mBiReport.AppThirdLoadingReport(MainActivity.this, isLoadingFail ? "2.1" : "1");
                }
                queryMessageSwitch();
                iconCustomer.setVisibility(View.GONE);
            }

            @Override
            public void moreShare(ConnectionBean connectionBean, List list, int contentType, String content, String title, String des, String defImg) {
                mShareConnnectionBean = connectionBean;
                mShareContent = content;
                mContentType = contentType;
                mShareTitle = title;
                mShareDes = des;
            }

            @Override
            public void oneShare(ConnectionBean connectionBean, String type, int contentType, String content, String title, String des, String defImg) {
                biReport.shareClick(MainActivity.this, content);
                mShareConnnectionBean = connectionBean;
                // contentType 1 means content is an image URL that must be downloaded first.
                // contentType 2 means content is text or a link. Any other value gets no reply.
                if (contentType == 1) {
                    if (mHandler != null) {
                        // SHOW is sent before the download and DISMISS after it, on success
                        // and on failure alike, so whatever mHandler does for SHOW is always
                        // matched by DISMISS.
                        mHandler.sendEmptyMessage(SHOW);
                    }
                    new BitMapUtil().returnBitMap(MainActivity.this, content, new BitMapUtil.BitmapCallBack() {
                        @Override
                        public void success(Bitmap bitmap) {
                            if (mHandler != null) {
                                mHandler.sendEmptyMessage(DISMISS);
                            }
                            if (type.equals("SYSTEM")) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_SEND);
                                // The system share sheet needs a content Uri, so the bitmap is
                                // first written to the device gallery and the Uri it returns is
                                // used. Success is reported as soon as the chooser opens, not when
                                // the user finishes sharing.
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null)));
                                intent.setType("image/*");
                                intent = Intent.createChooser(intent, "");
                                safedk_MainActivity_startActivity(MainActivity.this, intent);
                                if (mShareConnnectionBean != null && mJConnectN != null) {
                                    mJConnectN.shareCallback(mShareConnnectionBean, "success", "", "");
                                }
                            } else {
                                SharePhoto photo = new SharePhoto.Builder()
                                        .setBitmap(bitmap).build();
                                SharePhotoContent photoContent = new SharePhotoContent.Builder().addPhoto(photo).build();
                                // Only FACEBOOK gets a share dialog. An exception from the dialog
                                // is reported with code 1100. Any type other than SYSTEM or
                                // FACEBOOK is refused with code 1002, and for images it is also
                                // recorded through recordFbBind before the tip toast appears.
                                if (type.equals("FACEBOOK")) {
                                    try {
                                        shareDialog.show(photoContent);
                                    } catch (Exception e) {
                                        mJConnectN.shareCallback(mShareConnnectionBean, "fail", "1100", "exception1:" + e.getMessage());
                                        e.printStackTrace();
                                    }
                                } else {
                                    if (mShareConnnectionBean != null && mJConnectN != null) {
                                        mJConnectN.shareCallback(mShareConnnectionBean, "fail", "1002", "shareType is not FACEBOOK");
                                    }
                                    ModoLoginHttp.getInstance().recordFbBind(mContext, "", "", getResources().getString(R.string.share_tip),
                                            2, FbBindPresenter.fbcallback);
                                    ToastUtil.show(mContext, getResources().getString(R.string.share_tip));
                                }
                            }
                        }

                        @Override
                        public void fail(String msg) {
                            if (mHandler != null) {
                                mHandler.sendEmptyMessage(DISMISS);
                            }
                            if (mShareConnnectionBean != null && mJConnectN != null) {
                                mJConnectN.shareCallback(mShareConnnectionBean, "fail", "1001", "share pic download failure:" + msg);
                            }
                        }
                    });
                } else if (contentType == 2) {
                    if (type.equals("SYSTEM")) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, content);
                        intent = Intent.createChooser(intent, title);
                        safedk_MainActivity_startActivity(MainActivity.this, intent);
                        if (mShareConnnectionBean != null && mJConnectN != null) {
                            mJConnectN.shareCallback(mShareConnnectionBean, "success", "", "");
                        }
                    } else {
                        // Outside the system sheet, content is parsed as the link URL to share, so
                        // it must be a valid address.
                        ShareLinkContent shareLinkContent = new ShareLinkContent.Builder().setContentUrl(Uri.parse(content)).build();
                        if (type.equals("FACEBOOK")) {
                            try {
                                LogControl.i(TAG, "---> shareDialog.show");
                                shareDialog.show(shareLinkContent);
                            } catch (Exception e) {
                                LogControl.i(TAG, "shareDialog.show --> " + e.getMessage());
                                mJConnectN.shareCallback(mShareConnnectionBean, "fail", "1100", "exception2:" + e.getMessage());
                                e.printStackTrace();
                            }
                        } else {
                            if (mShareConnnectionBean != null && mJConnectN != null) {
                                mJConnectN.shareCallback(mShareConnnectionBean, "fail", "1002", "shareType is not FACEBOOK");
                            }
                            ToastUtil.showMsg(mContext, getResources().getString(R.string.share_tip));
                        }
                    }
                }
            }

            @Override
            public void clearCache(ConnectionBean connectionBean) {
                // Shows the cache popup. On reload, clearing runs on a pool thread and must finish
                // before the reply and the reload run on the UI thread; otherwise the reload would
                // read old files. On close, the reply is 0 and nothing is cleared.
                ModoReactPopupActivity.open(MainActivity.this, "cache", new ModoReactPopupActivity.PopupCallBack() {
                    @Override
                    public void reload() {
                        ExecutorMgr.getInstance().runWithPool(() -> {
                            if (mJConnectN != null) {
                                mJConnectN.doClearGameCache();
                            }
                            runOnUiThread(()->{
                                if (mJConnectN != null) {
                                    mJConnectN.popupCallback(connectionBean, 1);
                                }
                                clearCacheReload();
                            });
                        });
                    }

                    @Override
                    public void close() {
                        if (mJConnectN != null) {
                            mJConnectN.popupCallback(connectionBean, 0);
                        }
                    }
                });
            }

            @Override
            public void sdkOnEventInit(ConnectionBean connectionBean) {
                FCMPushManager.getIntance().init(mContext, "modo_hzw");
            }

            @Override
            public void modoPushRedDot(ConnectionBean connectionBean, PushRedDotBean pushRedDotBean) {
                // Keeps the red-dot payload as JSON in preferences. The count that the floating
                // view accepts is also used as the app icon badge number.
                SPUtil.getInstance(MainActivity.this).putString("modoPushRedDot", new Gson().toJson(pushRedDotBean));
                FCMBadgeUtil.applyBadgeCount(MainActivity.this, FloatingView.get().setMsgCount(pushRedDotBean.redPoint));
                if (mJConnectN != null) {
                    mJConnectN.pushRedDotCallback(connectionBean, "1");
                }
            }

            @Override
            public void modoQueryAuthStatus(ConnectionBean connectionBean) {
                if (mJConnectN != null) {
                    // Replies "1" when notification permission is on and "0" when it is off.
                    mJConnectN.modoQueryAuthStatusCallback(connectionBean, FCMNoticeUtil.isPermissionOpen(mContext) ? "1" : "0");
                }
            }

            @Override
            public void modoShowNotifyAuth(ConnectionBean connectionBean) {
                // The bean is kept in a field and cleared once the auth screen replies. This
                // handler always answers "-1", whatever status the screen returns.
                mNoticeConnnectionBean = connectionBean;
                ModoReactPushAuthActivity.open(MainActivity.this, new ModoReactPushAuthActivity.PushAuthListener() {
                    @Override
                    public void onCallback(String status) {
                        if (mJConnectN != null) {
                            mJConnectN.modoShowNotifyAuthCallback(mNoticeConnnectionBean, "-1");
                            mNoticeConnnectionBean = null;
                        }
                    }
                });
            }

            @Override
            public void cdnListLog(List<String> cdnList, List<CdnBean> cdnResult) {
                try {
                    // Null lists become empty ones so the log shows "[]" instead of failing. Any
                    // Gson or logging error is caught so a log problem never breaks CDN handling.
                    if (cdnList == null) {
                        cdnList = new ArrayList<>();
                    }
                    if (cdnResult == null) {
                        cdnResult = new ArrayList<>();
                    }
                    String cdnJson = new Gson().toJson(cdnList);
                    String cdnResultJson = new Gson().toJson(cdnResult);
                    clientLog("cdnList: " + cdnJson + ", cdnProbeList:" + cdnResultJson);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void cdnDownloadLog(String msg) {
                try {
                    clientLog("cdnList download success url: " + msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void forum(BombomBean bombomBean) {
                // Opens the community app when its package is installed. Otherwise it goes to the
                // store page given in the request's URL and package name.
                if (CheckAPK.isAppInstalled(mContext, "com.modocommunity.android")) {
                    CheckAPK.openLaunchAPk(mContext, "com.modocommunity.android");
                } else {
                    CheckAPK.rateStoreApp(mContext, bombomBean.getAppUrl(), bombomBean.getPackageName());
                }
            }



            @Override
            public void roleLogin(Long roleId, String roleName, String roleServer, Long roleLevel, String channelCreateTime, Long serverId, String appId, String channelId, String openId, String serverIndex, String vipLevel, String cTime) {
                // Saves the role identifiers to the driver library's preferences, where onJSError
                // later reads them for error reports.
                SPUtil.getInstance(MainActivity.this).putString("mOpenId", openId);
                SPUtil.getInstance(MainActivity.this).putString("mRoleId", String.valueOf(roleId));
                SPUtil.getInstance(MainActivity.this).putString("mChannelId", channelId);
                SPUtil.getInstance(MainActivity.this).putString("mGameId", appId);
                // Builds a query-string fragment in which every pair starts with "&". For example,
                // roleId 7 and serverId 3 give "&roleId=7&...&serverId=3&...". The values are
                // joined as they are, without encoding.
                String roleLoginInfo = "&roleId=" + roleId + "&roleName=" + roleName + "&roleServer=" + roleServer
                        + "&roleLevel=" + roleLevel + "&createTime=" + channelCreateTime + "&serverId=" + serverId
                        + "&sdkGameId=" + appId + "&channelId=" + channelId + "&sdkOpenId=" + openId +
                        "&serverIndex=" + serverIndex + "&vipLevel=" + vipLevel;
                ModoUtil.setmGameInfo(roleLoginInfo);
                ModoUtil.addRole("" + roleId, channelCreateTime);
                if (mAdjustUtil != null) {
                    mAdjustUtil.roleLogin();
                }
                // Uses mModoUserinfo, so a role login must arrive after the app login has filled
                // that field.
                ModoUtil.addRoleLogin(MainActivity.this, getMyDeviceId(), mModoUserinfo.getUserId(), roleName, mModoUserinfo.unionId, roleServer, mModoUserinfo.getLoginType(), "" + roleId, appId, cTime);
            }

            @Override
            public void certification(ConnectionBean connectionBean) {
                // Runs the identity check with the current user. Its outcome is returned to the
                // game as true or false.
                ModoUtil.authen(MainActivity.this, mModoUserinfo, "", new ModoAuthActivity.ModoAuthCallback() {
                    @Override
                    public void authSuc() {
                        mJConnectN.certificationResult(connectionBean, true);
                    }

                    @Override
                    public void authFail() {
                        mJConnectN.certificationResult(connectionBean, false);
                    }
                });
            }

            @Override
            public void roleLevelUp(String levelUpServer, String levelUpTime, Long newRoleLevel) {
                LogControl.i(TAG, "调用roleLevelUp");
            }

            @Override
            public void accountCreate(String accountId) {
                LogControl.i(TAG, "调用accountCreate");
                // Saves the account id with the SDK preferences helper, because onJSError reads it
                // from there.
                SPUtil.getInstance(MainActivity.this).putString("mAccountId", accountId);
                if (mAdjustUtil != null) {
                    mAdjustUtil.register();
                }
            }

            @Override
            public void roleCreate(Long accountId, String roleCreateTime, String roleCreateChannel, Long roleId) {
                LogControl.i(TAG, "调用roleCreate");
                if (mAdjustUtil != null) {
                    mAdjustUtil.createRole();
                }
            }

            @Override
            public void modoBind(ConnectionBean connectionBean) {
                // Opens the personal info screen. Its close always answers "1", whether or not the
                // user changed a binding.
                ModoReactPersonInfoActivity.open(MainActivity.this, new OpenCenterCallback() {
                    @Override
                    public void close() {
                        if (mJConnectN != null) {
                            mJConnectN.bindCallback(connectionBean, "1");
                        }
                    }

                    @Override
                    public void updatePhoneNum(JsonObject jsonObject) {

                    }
                });
            }

            @Override
            public void modoQueryBound(ConnectionBean connectionBean) {
                // The bind state is cached in preferences as "1" or "0". Once it is stored, it is
                // returned directly and the server is not asked again. The cache is written only
                // when mJConnectN is present, so if the connector is gone the next request asks
                // again.
                String isBind = SPUtil.getInstance(mContext).getString("isFBBind");
                if (TextUtils.isEmpty(isBind)) {
                    ModoUtil.queryBindRN(mContext, (data) -> {
                        if (data) {
                            if (mJConnectN != null) {
                                mJConnectN.queryBindCallback(connectionBean, "1");
                                SPUtil.getInstance(mContext).putString("isFBBind", "1");
                            }
                        } else {
                            if (mJConnectN != null) {
                                mJConnectN.queryBindCallback(connectionBean, "0");
                                SPUtil.getInstance(mContext).putString("isFBBind", "0");
                            }
                        }
                    });
                } else {
                    if (mJConnectN != null) {
                        mJConnectN.queryBindCallback(connectionBean, isBind);
                    }
                }
            }



            @Override
            public void modoQueryAppAgreement(ConnectionBean connectionBean) {
                // Replies "1" only when the stored flag is true. Any other state, including a flag
                // that was never set, gives "-1". The agreement text is sent either way.
                if (SPUtil.getInstance(mContext).getBoolean("isAgreePolicy") && mJConnectN != null) {
                    mJConnectN.modoQueryCallback(connectionBean, "1", getResources().getString(R.string.agree_text));
                } else {
                    if (mJConnectN != null) {
                        mJConnectN.modoQueryCallback(connectionBean, "-1", getResources().getString(R.string.agree_text));
                    }
                }
            }

            @Override
            public void modoShowAppAgreement(ConnectionBean connectionBean) {
                // Maps the policy screen's buttons to replies: confirm gives "1", look gives "0",
                // cancel gives "-1".
                ModoReactPolicyActivity.open(MainActivity.this, new PolicyActivity.PolicyCallBack() {
                    @Override
                    public void comfirm(boolean checked) {
                        if (mJConnectN != null) {
                            mJConnectN.modoShowCallback(connectionBean, "1");
                        }
                    }

                    @Override
                    public void look(boolean isSelect) {
                        if (mJConnectN != null) {
                            mJConnectN.modoShowCallback(connectionBean, "0");
                        }
                    }

                    @Override
                    public void cancel(boolean isSelect) {
                        if (mJConnectN != null) {
                            mJConnectN.modoShowCallback(connectionBean, "-1");
                        }
                    }
                });
            }

            @Override
            public void modoAgreeAppAgreement(ConnectionBean connectionBean, Integer isAgree) {
                // 1 stores agreement and 0 stores refusal. Any other value leaves the stored
                // choice unchanged, yet the reply is still "1".
                if (isAgree == 1) {
                    SPUtil.getInstance(mContext).putBoolean("isAgreePolicy", true);
                } else if (isAgree == 0) {
                    SPUtil.getInstance(mContext).putBoolean("isAgreePolicy", false);
                }
                if (mJConnectN != null) {
                    mJConnectN.modoAgreeCallback(connectionBean, "1");
                }
            }

            @Override
            public void modoSaveImgToLocal(ConnectionBean connectionBean, String imgUrl) {
                biReport.clickSavePicture(MainActivity.this);
                StringToBitMap bitMap = new StringToBitMap();
                // Turns the image string into a bitmap and saves it to the gallery. Both steps
                // call back off the UI thread, so each reply is posted back to it. A decode
                // failure and a save failure both reply "0".
                bitMap.stringtoBitmap(imgUrl, new StringToBitMap.StringToBitmapCallbace() {
                    @Override
                    public void success(Bitmap bitmap) {
                        SavePhotoUtil savePhotoUtil = new SavePhotoUtil();
                        savePhotoUtil.saveToSystemGallery(mContext, bitmap, new SavePhotoUtil.SaveToSystemCallback() {
                            @Override
                            public void success() {
                                runOnUiThread(() -> {
                                    if (mJConnectN != null) {
                                        mJConnectN.savePhotoCallback(connectionBean, "1");
                                    }
                                });

                            }

                            @Override
                            public void fail() {
                                runOnUiThread(() -> {
                                    if (mJConnectN != null) {
                                        mJConnectN.savePhotoCallback(connectionBean, "0");
                                    }
                                });

                            }
                        });
                    }

                    @Override
                    public void fail() {
                        runOnUiThread(() -> {
                            if (mJConnectN != null) {
                                mJConnectN.savePhotoCallback(connectionBean, "0");
                            }
                        });

                    }
                });
            }


            @Override
            public void loginSuc() {
                LogControl.i(TAG, "调用loginSuc");
                // Stores load type 2 once login succeeds.
                SPUtil.getInstance(mContext).putInt("TYPE_CACHE", 2);
                // Runs only once per activity creation. A push target saved earlier in preferences
                // wins, and its keys are emptied after use so it opens only once. If none was
                // saved, the launch intent is checked for a notification.
                if (mIsOnCreate) {
                    mIsOnCreate = false;
                    String toPageType = SPUtil.getInstance(MainActivity.this).getString("toPageType");
                    String url = SPUtil.getInstance(MainActivity.this).getString("url");
                    if (!TextUtils.isEmpty(toPageType)) {
                        // 按缓存的推送页面类型跳转，然后清空缓存
                        FCMNoticeUtil.handleNotificationToPageType(mContext, toPageType, url);
                        SPUtil.getInstance(MainActivity.this).putString("toPageType", "");
                        SPUtil.getInstance(MainActivity.this).putString("url", "");
                    } else {
                        FCMNoticeUtil.handleNotificationOpen(mContext, getIntent());
                    }
                }
            }

            @Override
            public void loginFail(String msg) {
                LogControl.i(TAG, " loginFail:" + msg);
            }

            @Override
            public void initEngine(NativeConfigBean nativeConfigBean, String gameUrl, String preloadPath) {
            }

            @Override
            public void pay(ConnectionBean connectionBean, String accountId, String roleId, String area, String gameProductId, String modoBillNo, String serialNumber, String channelNumber, String appName, String currencyType, String phoneVersion) {
                LogControl.i(TAG, "游戏调用支付" );
                // Creates the order with the server first. Only when that succeeds does the Google
                // Play helper look up the product and start the purchase with both order ids. A
                // failure only shows a toast and sends the game nothing here.
                ModoUtil.pay(MainActivity.this, MainActivity.this, phoneVersion, area, roleId, accountId,
                        modoBillNo, serialNumber, currencyType, channelNumber, gameProductId, appName, ModoUtil.getToken(), "3.4.3", ModoUtil.getmArea()
                        , "Android", ModoUtil.getClid(), ModoUtil.getDeviceId(MainActivity.this), CommonUtil.getDeviceId(MainActivity.this),
                        googleId, CommonUtil.getIPAddress(MainActivity.this),
                        CommonUtil.getSystemVersion(), CommonUtil.getPhoneModel(), new ModoUtil.OrderInitCallback() {
                            @Override
                            public void success(String productId, String modoOrderId, String orderId) {
                                if(mGooglePayUtil != null){
                                    mGooglePayUtil.querySkuDetailsAndPurchaseAsync(productId, modoOrderId, orderId);
                                }
                            }

                            @Override
                            public void failed(String errMsg) {
                                ToastUtil.showMsg(MainActivity.this, errMsg);
                            }
                        });
                // Kept so the purchase result can be returned to this payment request later.
                mPayConnectionBean = connectionBean;

                String deviceId = ModoUtil.getDeviceId(MainActivity.this);
                long currentTime = System.currentTimeMillis();
                // Builds an id unique to this device and millisecond by hashing package name,
                // device id and time, upper-casing the result and hashing again. It goes with the
                // time to a query of all the user's purchases, which runs alongside the new order.
                String tempStr = "com.ixtalix.hzw.multilingual" + deviceId + currentTime;
                String encrypt = Md5Util.encrypt(tempStr).toUpperCase(Locale.ROOT);
                String orderId = Md5Util.encrypt(encrypt);

                mGooglePayUtil.queryAllPurchaseList("com.ixtalix.hzw.multilingual", orderId, deviceId, "" + currentTime);

            }

            @Override
            public void reloadGame() {
                // Restarts the app with a fresh process state, not just the page, after calling
                // showHideBall.
                showHideBall();
                finish();
                restartApp(MainActivity.this);
            }

            @Override
            public void exitGame() {
                LogControl.i(TAG, "调用exitGame");
                exit();

            }

            @Override
            public void requestSdk() {
                // Data is requested only after the permission check has run. Requests that arrive
                // before then are dropped, not queued.
                if (isCheckPermission) {
                    requestData();
                }
            }

            @Override
            public void loadVideo(ConnectionBean connectionBean, LoadVideoBean loadVideoBean) {
                // Each known ad unit id creates a new MaxAd that replaces any earlier one and
                // starts loading a rewarded ad. Ids not listed here are ignored. Null or empty
                // input returns at once with no reply.
                ArrayList<String> adUnitIds = loadVideoBean.getTag();

                LogControl.i(TAG, "loadVideo IDs.size()： " + (adUnitIds == null ? 0 : adUnitIds.size()));

                if (adUnitIds == null || adUnitIds.size() <= 0)
                    return;

                for (int i = 0; i < adUnitIds.size(); i++) {
                    String id = adUnitIds.get(i);
                    if ("YOUR_MAX_AD_UNIT_ID_1".equals(id)) {
                        mMaxAdUnit1 = new MaxAd(MainActivity.this, id);
                        maxLoadRewardedAd(connectionBean, mMaxAdUnit1);
                    } else if ("YOUR_MAX_AD_UNIT_ID_2".equals(id)) {
                        mMaxAdUnit2 = new MaxAd(MainActivity.this, id);
                        maxLoadRewardedAd(connectionBean, mMaxAdUnit2);
                    }
                }
            }

            @Override
            public void playVideo(ConnectionBean connectionBean, PlayVideoBean playVideoBean) {
                String tag = playVideoBean.getTag();
                // Plays the ad loaded for the same unit id. An unknown tag gets no reply at all.
                if ("YOUR_MAX_AD_UNIT_ID_1".equals(tag)) {
                    maxPlayVideo(connectionBean, mMaxAdUnit1);
                } else if ("YOUR_MAX_AD_UNIT_ID_2".equals(tag)) {
                    maxPlayVideo(connectionBean, mMaxAdUnit2);
                }
            }

            @Override
            public void playVideoErr(ConnectionBean connectionBean, Integer errNo, String errMsg) {
            }

            @Override
            public void showLoadingMsg(String msg, String duration) {
                ToastUtil.showMsg(MainActivity.this, msg);
            }

            @Override
            public void modoVibrate(ConnectionBean connectionBean, int type, Long duration) {
                Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                long milliseconds = 0;
                // Type 1 is a 500 ms buzz and type 2 a 20 ms buzz. Any other type gives 0. A
                // duration the game supplies overrides both; for example, type 2 with a null
                // duration vibrates for 20 ms, and with 300 it vibrates for 300 ms. The reply is
                // always "1".
                if (type == 1) {
                    milliseconds = 500;
                } else if (type == 2) {
                    milliseconds = 20;
                }
                vibrator.vibrate(duration != null ? duration : milliseconds);
                if (mJConnectN != null) {
                    mJConnectN.vibratorCallback(connectionBean, "1");
                }
            }

            @Override
            public void queryRecordAudio(ConnectionBean connectionBean) {
                // Replies "1" when the voice permission check passes and "0" otherwise.
                boolean hasPermission = TRTCUtil.getInstance().TRTCPermissionCheck(MainActivity.this);
                mJConnectN.modoStatusCallback(connectionBean, hasPermission ? "1" : "0");
            }

            @Override
            public void sdk2AdjustData(Sdk2AdjustDataBean sdk2AdjustDataBean) {
                // Sends one Adjust event with the role and account fields as callback parameters.
                // Numeric fields are joined to an empty string to make them text.
                AdjustEvent event = new AdjustEvent("YOUR_ADJUST_EVENT_TOKEN");
                event.addCallbackParameter("game_id", sdk2AdjustDataBean.getGame_id());
                event.addCallbackParameter("channel_id", sdk2AdjustDataBean.getChannel_id());
                event.addCallbackParameter("openid", sdk2AdjustDataBean.getOpenid());
                event.addCallbackParameter("token", sdk2AdjustDataBean.getToken());
                event.addCallbackParameter("account_id", "" + sdk2AdjustDataBean.getAccount_id());
                event.addCallbackParameter("role_id", sdk2AdjustDataBean.getRole_id());
                event.addCallbackParameter("server_id", "" + sdk2AdjustDataBean.getServer_id());
                event.addCallbackParameter("server_index", "" + sdk2AdjustDataBean.getServer_index());
                event.addCallbackParameter("role_lvl", "" + sdk2AdjustDataBean.getRole_lvl());
                Adjust.trackEvent(event);
            }

            @Override
            public void sdk2Adjust(String data) {
                if (mAdjustUtil != null) {
                    LogControl.i(TAG, "测试调用Adjust的方法：" + data);
                    mAdjustUtil.sdk2Adjust(data);
                }
            }

            @Override
            public void showConversation(String data) {
                String conversationJson = data;
                String encodedConversation = "";
                // Support opens only in the main process; a call from any other process returns
                // with nothing shown.
                String processName = getProcessName();
                if(!getPackageName().equals(processName)){
                    return;
                }
                try {
                    // Adds device and package details to the game's message, turns it back into
                    // JSON and URL-encodes it as UTF-8. If the encoding fails, an empty string is
                    // passed instead.
                    ConversationBean conversationBean = new Gson().fromJson(conversationJson, ConversationBean.class);
                    ExtraBean extraBean = new ExtraBean();
                    extraBean.setPackageId("com.ixtalix.hzw.multilingual");
                    extraBean.setPackageVersion("v3.4.3");
                    extraBean.setDeviceId(ModoMainActivity.getDeviceId(MainActivity.this));
                    extraBean.setDeviceName(DeviceUtil.getPhoneBrandModel());
                    extraBean.setMemoryState(DeviceUtil.getDeviceRam(MainActivity.this));
                    extraBean.setNetworkType(DeviceUtil.getDeviceNetworkType(MainActivity.this));
                    extraBean.setPhoneSystemLang(CommonUtil.getSysLanguage(MainActivity.this));
                    extraBean.setPhoneSystemVersion(DeviceUtil.getBuildVersion());
                    conversationBean.setExtra(extraBean);
                    conversationJson = new Gson().toJson(conversationBean);
                    encodedConversation = URLEncoder.encode(conversationJson, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                if (!TextUtils.isEmpty(customerUrl))
                    ModoUtil.showConversation(MainActivity.this, encodedConversation);
                else {
                    showCustomerErrorDialog();
                }
            }

            @Override
            public void modoExitApp() {
                LogControl.i(TAG, "调用modoExitApp");
                exit();
            }

            @Override
            public void modoSetLang(ConnectionBean connectionBean, String lang) {
                // Clears the game cache on a pool thread and replies "1" on the UI thread once
                // clearing is done.
                ExecutorMgr.getInstance().runWithPool(() -> {
                    mJConnectN.doClearGameCache();
                    runOnUiThread(() -> {
                        if (mJConnectN != null) {
                            mJConnectN.modoScoreCallback(connectionBean, "1");
                        }
                    });
                });

            }

            @Override
            public void modoScore(ConnectionBean connectionBean) {
                EvaluateBean bean = new EvaluateBean();
                // Accepts rating types 0, 1 and 2. Type 2 also carries button color, button text,
                // copywriting and an image for a custom prompt. Any other type replies "0" and
                // shows nothing.
                EvaluateScoreBean evaluateScoreBean = (EvaluateScoreBean) connectionBean.data;
                int evaluateType = evaluateScoreBean.getEvaluateType();
                if (evaluateType == 1 || evaluateType == 2 || evaluateType == 0) {
                    bean.setEvaluateType(evaluateType);
                    if (evaluateType == 2) {
                        EvaluateBean.BtnConfig btnConfig = new EvaluateBean.BtnConfig();
                        btnConfig.setBtnColor(evaluateScoreBean.getBtnConfig().getBtnColor());
                        btnConfig.setBtnText(evaluateScoreBean.getBtnConfig().getBtnText());
                        bean.setBtnConfig(btnConfig);
                        bean.setCopywriting(evaluateScoreBean.getCopywriting());
                        bean.setImgUrl(evaluateScoreBean.getImgUrl());
                    }
                    ModoUtil.rateNow(mContext, bean, getResources().getString(R.string.app_name));
                    if (mJConnectN != null) {
                        mJConnectN.modoScoreCallback(connectionBean, "1");
                    }
                } else {
                    if (mJConnectN != null) {
                        mJConnectN.modoScoreCallback(connectionBean, "0");
                    }
                }
            }

            @Override
            public void modoBindEmail(ConnectionBean connectionBean) {
                // Binding replies "1" with the email address. A failure replies "0" through the
                // status callback.
                ModoReactBindEmailActivity.open(mContext, "bind", new ModoReactBindEmailActivity.ModoEventCallback() {
                    @Override
                    public void success(String email) {
                        mJConnectN.bindEmailCallback(connectionBean, "1", email);
                    }

                    @Override
                    public void fail() {
                        mJConnectN.modoStatusCallback(connectionBean, "0");
                    }
                }, false);
            }

            @Override
            public void UnModoBindEmail(ConnectionBean connectionBean) {
                ModoReactBindEmailActivity.open(mContext, "cancleBind", new ModoReactBindEmailActivity.ModoEventCallback() {
                    @Override
                    public void success(String message) {
                        mJConnectN.modoStatusCallback(connectionBean, "1");
                    }

                    @Override
                    public void fail() {
                        mJConnectN.modoStatusCallback(connectionBean, "0");
                    }
                }, false);
            }

            @Override
            public void modoCallRN(ConnectionBean connectionBean, String data) {
                // Opens the React component screen named by data. Its result object goes back to
                // the game unchanged, and a failure replies "0".
                ModoComponentsActivity.open(mContext, data, new ModoComponentsActivity.ModoEventCallback() {
                    @Override
                    public void success(Object message) {
                        mJConnectN.modoCallRN2SDK(connectionBean, message);
                    }

                    @Override
                    public void fail() {
                        mJConnectN.modoStatusCallback(connectionBean, "0");
                    }
                }, true);
            }

            @Override
            public void customEvent(ConnectionBean connectionBean, String eventName, Map<String, String> para) {
                // Replies "1" only when the Adjust helper exists to take the event; otherwise
                // nothing is sent and the reply is "0".
                if (mAdjustUtil != null) {
                    mAdjustUtil.customEvent(eventName, para);
                    mJConnectN.modoStatusCallback(connectionBean, "1");
                } else {
                    mJConnectN.modoStatusCallback(connectionBean, "0");
                }
            }

            @Override
            public void modoReloadGame(ConnectionBean connectionBean, ReloadGameBean reloadGameBean) {
                // Starts a fresh copy of this activity in a new task, clearing the old task, and
                // passes the requested game id when one is given.
                Intent intent = new Intent(MainActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                if (reloadGameBean.getGameId() != null) {
                    intent.putExtra(RELOAD_GAME_ID, reloadGameBean.getGameId());
                }
                safedk_MainActivity_startActivity(MainActivity.this, intent);
                finish();
            }

            @Override
            public void enableAudioVolumeEvaluation(ConnectionBean connectionBean, Plugin_trtc.Opt_enableAudioVolumeEvaluation opt_enableAudioVolumeEvaluation) {
                // Each voice call below forwards the game's options to TRTCUtil and replies with
                // the status number from the plugin's result, turned into a string.
                TRTCUtil.getInstance().enableAudioVolumeEvaluation(opt_enableAudioVolumeEvaluation, new com.lorriria.core.Callback<Plugin_trtc.Result_enableAudioVolumeEvaluation>() {
                    @Override
                    protected void onHandler(Msg msg, Plugin_trtc.Result_enableAudioVolumeEvaluation result_enableAudioVolumeEvaluation) {
                        mJConnectN.modoStatusCallback(connectionBean, String.valueOf(result_enableAudioVolumeEvaluation.status));
                    }
                });
            }

            @Override
            public void enterRoom(ConnectionBean connectionBean, Plugin_trtc.Opt_enterRoom opt_enterRoom) {
                TRTCUtil.getInstance().enterRoom(opt_enterRoom, new com.lorriria.core.Callback<Plugin_trtc.Result_enterRoom>() {
                    @Override
                    protected void onHandler(Msg msg, Plugin_trtc.Result_enterRoom result_enterRoom) {
                        mJConnectN.modoStatusCallback(connectionBean, String.valueOf(result_enterRoom.status));
                    }
                });
            }

            @Override
            public void startLocalAudio(ConnectionBean connectionBean) {
                TRTCUtil.getInstance().startLocalAudio(new com.lorriria.core.Callback<Plugin_trtc.Result_startLocalAudio>() {
                    @Override
                    protected void onHandler(Msg msg, Plugin_trtc.Result_startLocalAudio result_startLocalAudio) {
                        mJConnectN.modoStatusCallback(connectionBean, String.valueOf(result_startLocalAudio.status));
                    }
                });
            }

            @Override
            public void muteAllRemoteAudio(ConnectionBean connectionBean, Plugin_trtc.Opt_muteAllRemoteAudio opt_muteAllRemoteAudio) {
                TRTCUtil.getInstance().muteAllRemoteAudio(opt_muteAllRemoteAudio, new com.lorriria.core.Callback<Plugin_trtc.Result_muteAllRemoteAudio>() {
                    @Override
                    protected void onHandler(Msg msg, Plugin_trtc.Result_muteAllRemoteAudio result_muteAllRemoteAudio) {
                        mJConnectN.modoStatusCallback(connectionBean, String.valueOf(result_muteAllRemoteAudio.status));
                    }
                });
            }

            @Override
            public void muteLocalAudio(ConnectionBean connectionBean, Plugin_trtc.Opt_muteLocalAudio opt_muteLocalAudio) {
                TRTCUtil.getInstance().muteLocalAudio(opt_muteLocalAudio, new com.lorriria.core.Callback<Plugin_trtc.Result_muteLocalAudio>() {
                    @Override
                    protected void onHandler(Msg msg, Plugin_trtc.Result_muteLocalAudio result_muteLocalAudio) {
                        mJConnectN.modoStatusCallback(connectionBean, String.valueOf(result_muteLocalAudio.status));
                    }
                });
            }

            @Override
            public void exitRoom(ConnectionBean connectionBean) {
                TRTCUtil.getInstance().exitRoom(new com.lorriria.core.Callback<Plugin_trtc.Result_exitRoom>() {
                    @Override
                    protected void onHandler(Msg msg, Plugin_trtc.Result_exitRoom result_exitRoom) {
                        mJConnectN.modoStatusCallback(connectionBean, String.valueOf(result_exitRoom.status));
                    }
                });
            }

            @Override
            public void showRecordAudioAuth(ConnectionBean connectionBean) {
                TRTCUtil.getInstance().showNativeRequestPermissionDialog(MainActivity.this, connectionBean, mJConnectN);
            }

            @Override
            public void modoShowMicrophoneAuth(ConnectionBean connectionBean) {
                TRTCUtil.getInstance().showRequestPermissionDialog(connectionBean, mJConnectN);
            }

            @Override
            public void sdk2Firebase(ConnectionBean connectionBean, FirebaseBean firebaseBean) {
                // An empty event name is skipped. Only events marked for platform "Android" are
                // logged.
                if(TextUtils.isEmpty(firebaseBean.evenCode)){
                    return;
                }
                String platform = firebaseBean.platform;
                if("Android".equals(platform)){
                    // Copies a map of parameters into a Bundle, keeping only string keys and
                    // String, Integer, Double and Boolean values; other values are dropped
                    // silently. A map that Gson builds from untyped JSON holds numbers as Double
                    // by default, so {"level":5} arrives as putDouble("level", 5.0). Parameters
                    // that are not a map log the event without any.
                    if(firebaseBean.param instanceof LinkedTreeMap){
                        Bundle bundle = new Bundle();
                        Iterator iter = ((LinkedTreeMap)firebaseBean.param).keySet().iterator();
                        while (iter.hasNext()) {
                            Object key = iter.next();
                            if(!(key instanceof String)){
                                continue;
                            }
                            Object value = ((LinkedTreeMap)firebaseBean.param).get(key);
                            if(value instanceof String){
                                bundle.putString((String)key, (String)value);
                            }else if(value instanceof Integer){
                                bundle.putInt((String)key, (Integer) value);
                            }else if(value instanceof Double){
                                bundle.putDouble((String)key, (Double) value);
                            }else if(value instanceof Boolean){
                                bundle.putBoolean((String)key, (Boolean) value);
                            }
                        }
                        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent(firebaseBean.evenCode, bundle);
                    }else{
                        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent(firebaseBean.evenCode, null);
                    }
                }
            }

            @Override
            public void sdk2Tiktok(ConnectionBean connectionBean, TiktokBean tiktokBean) {
                TiktokUtil.sdk2Tiktok(tiktokBean);
            }

            @Override
            public void modoEnterFanPage(ConnectionBean connectionBean, ModoEnterFanPageBean modoEnterFanPageBean) {
                // The reply is always "1" once the launch is attempted; it does not report whether
                // Facebook opened.
                launchFacebookApp(modoEnterFanPageBean.getUrl());
                if (mJConnectN != null) {
                    mJConnectN.enterFanPageCallback(connectionBean, "1");
                }
            }

            @Override
            public void zipDownloadSuccess() {
                if (mBiReport != null) {
                    mBiReport.AppSecLoadingReport(MainActivity.this, "下载游戏");
                }
            }

            @Override
            public void unZipSuccess(NativeConfigBean nativeConfigBean, String gameUrl, String preloadPath) {
                if (mBiReport != null) {
                    mBiReport.AppSecLoadingReport(MainActivity.this, "解压游戏");
                }
                Log.i(TAG, "--> unZipSuccess");
                // 登录完成后才加载游戏资源，否则先保存解压结果
                synchronized (lock) {
                    finishUnZipGame = true;
                    if (finishLoginByApp) {
                        loadGameResFinish(nativeConfigBean, gameUrl, preloadPath);
                    } else {
                        zipSucNativeConfig = nativeConfigBean;
                        zipSucGameUrl = gameUrl;
                        zipSucPreloadPath = preloadPath;
                    }
                }
            }

            @Override
            public void modoLoadGameVideo(ConnectionBean connectionBean, ModoPlayGameVideoBean modoPlayGameVideoBean) {
                LogControl.i(TAG, "modoLoadGameVideo : " + modoPlayGameVideoBean.path);
                mPlayGameVideoConnectionBean = connectionBean;
                beanPath = modoPlayGameVideoBean.path;
                // Looks for the video in three places in turn: the app's assets under game/, then
                // the download folder, and finally a download from mGameDomain. Only the first two
                // reply here; after a download starts, the reply depends on downLoadUtils.
                isResExists = isAssetsFileExists("game/" + beanPath);
                if (isResExists) {
                    if (mJConnectN != null) {
                        mJConnectN.modoLoadGameVideoCallback(connectionBean,"1");
                    }
                } else {
                    //保存路径
                    saveLoadpagePath = FileUtil.getDir(MainActivity.this, isHaveWriteExtPermisson, "hzwDownload");
                    // With no usable storage folder, the video cannot be cached, so the reply is
                    // "0".
                    if (TextUtils.isEmpty(saveLoadpagePath)) {
                        if (mJConnectN != null) {
                            mJConnectN.modoLoadGameVideoCallback(connectionBean,"0");
                        }
                        return;
                    }

                    // The file name comes from the path's hashCode, which can be negative, for
                    // example "hzw_video_-123.mp4". modoPlayGameVideo builds the same name, so
                    // both must keep the same formula. The name is appended directly to the folder
                    // string.
                    String downLoadName = "hzw_video_" + beanPath.hashCode() + ".mp4";

                    if (new File(saveLoadpagePath + downLoadName).exists()) {
                        isSdExists = true;
                        if (mJConnectN != null) {
                            mJConnectN.modoLoadGameVideoCallback(connectionBean, "1");
                        }
                    } else {
                        isSdExists = false;
                        String loadgamePath = mGameDomain + beanPath;
                        downLoadUtils(loadgamePath, downLoadName, saveLoadpagePath, "openingVideo");
                    }
                }
            }

            @Override
            public void modoPlayGameVideo(ConnectionBean connectionBean, ModoPlayGameVideoBean modoPlayGameVideoBean) {
                mPlayGameVideoConnectionBean = connectionBean;
                // When the value from DeviceUtil.getCanUseMemory is at most 1024, playback is
                // skipped and the game is told "1" at once, so it can go on without the video.
                if(DeviceUtil.getCanUseMemory(MainActivity.this) <= 1024){
                    mJConnectN.modoPlayGameVideoCallback(mPlayGameVideoConnectionBean, String.valueOf(1));
                    return;
                }

                beanPath = modoPlayGameVideoBean.path;
                String videoName = "hzw_video_" + beanPath.hashCode() + ".mp4";

                Locale locale = Locale.getDefault();
                // Right-to-left layout is turned on only for Arabic language codes.
                boolean isRTL = locale.getLanguage().startsWith("ar");

                // Relies on the flags and the folder found by the last modoLoadGameVideo call.
                // Playing a video that was never loaded passes whatever values that earlier call
                // left behind.
                PlayGameVideoActivity.open(MainActivity.this, isResExists, isNetworkExists, isSdExists, beanPath, saveLoadpagePath, videoName,
                        isRTL);
            }
        });
    }

    /*
     * Hosts the game engine view and the JConnectN bridge to the JavaScript side, and drives startup:
     * initMAXSdk sets up ad privacy and the ad SDK, then permissionCheckExt runs once the SDK reports,
     * throws, or five seconds pass. permissionCheckExt either calls init() directly, shows a privacy
     * protocol dialog on first launch, or requests the missing permissions through requesPermission.
     * Lifecycle callbacks forward pause, resume and activity results to the engine, payment, login and
     * FlowMgr. The back key goes to FlowMgr, then optionally to JS, then to a press-twice-to-exit
     * check. Rewarded-ad load and play results are reported to JS with mapped error codes.
     */
    /**
     * The activity implements the React Native back-button and permission interfaces on top of
     * CheckPermissionsActivity's permission request helpers.
     */

    /**
     * Does nothing when biReport is null; the report callbacks only log, so a failed report never
     * affects the game.
     */
    private void doJsReadyReport() {
        if (biReport == null) {
            return;
        }
        //上传大数据，js加载完成
        biReport.doJsReadyRequest(this, new ReportHelper.BiInterface() {
            @Override
            public void success() {
                Log.i(TAG, "doJsReadyReport suc");
            }

            @Override
            public void fail() {
                Log.i(TAG, "doJsReadyReport fail");
            }

            @Override
            public void UUidTimeOut() {
                Log.i(TAG, "doJsReadyReport UUidTimeOut");
            }
        });
    }
    /**
     * Opens the URL with ACTION_VIEW, so whichever app handles that URI receives it.
     */
    private void launchFacebookApp(String url) {
        safedk_MainActivity_startActivity(this, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
    /**
     * 获取本设备的唯一id
     * 依次取已保存的id、设备号，都取不到时使用程序生成的uuid
     *
     * @return
     */
    private String getMyDeviceId() {
        //获取已保存的id
        String deviceId = SPUtil.getInstance(MainActivity.this).getString("deviceId");
        //如果为空，就获取默认的id
        if (TextUtils.isEmpty(deviceId)) {
            String ids = CommonUtil.getDeviceId(MainActivity.this);
            if (TextUtils.isEmpty(ids))
                deviceId = CommonUtil.getMyUUID();
            else
                deviceId = ids;
        }
        SPUtil.getInstance(MainActivity.this).putString("deviceId", deviceId);
        LogControl.i("deviceId", deviceId);
        return deviceId;
    }

    /**
     * Removing FINISH_APP stops the pending back-press reset; System.exit then ends the process
     * after finish.
     */
    private void exit() {
        if (nativeAndroid != null) nativeAndroid.exitGame();
        mHandler.removeMessages(FINISH_APP);
        finish();
        System.exit(0);
    }

    /**
     * The engine pause runs on a pool thread, so it may complete after onPause has returned; it is
     * skipped when onResume has come first.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isPausedState = true;
        ExecutorMgr.getInstance().runWithPool(() -> {
            if (nativeAndroid != null && isPausedState) nativeAndroid.pause();
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Vibration is cancelled off the UI thread when the activity is no longer visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        ExecutorMgr.getInstance().runWithPool(() -> {
            //停止震动
            if (vibrator != null) vibrator.cancel();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPausedState = false;
        if (nativeAndroid != null) {
            nativeAndroid.resume();
        }
        if (mHandler != null) mHandler.sendEmptyMessage(ONRESUME);
    }

    /**
     * Three paths lead to permissionCheckExt: the SDK init callback, an exception while setting
     * up, and a 5000 ms timeout. The flag is reset here so that any of them can start the check.
     */
    private void initMAXSdk(Context context) {
        isPermissionCheckExt = false;//使用标识判断初始化是否成功
        ExecutorMgr.getInstance().runWithPool(() -> {
            try {

                //设置Unity隐私模式
                if (!SPUtil.getInstance(MainActivity.this).getBoolean("unityprivacy")) {
                    setUnityMeta("privacy.mode", "mixed");
                    setUnityMeta("user.nonbehavioral", true);
                    SPUtil.getInstance(MainActivity.this).putBoolean("unityprivacy", true);
                }

                // Two ad unit ids joined by a comma are passed as the "disable_b2b_ad_unit_ids"
                // extra parameter before the SDK is initialized.
                StringBuffer sb = new StringBuffer();
                sb.append("YOUR_MAX_AD_UNIT_ID_1").append(",").append("YOUR_MAX_AD_UNIT_ID_2");
                AppLovinSdk.getInstance(MainActivity.this).getSettings().setExtraParameter("disable_b2b_ad_unit_ids", sb.toString());
                AppLovinSdk.getInstance(MainActivity.this).setMediationProvider("max");
                // The configuration is forwarded so permissionCheckExt can choose the consent
                // dialog region.
                AppLovinSdk.initializeSdk(MainActivity.this, configuration -> {
                    if (!isPermissionCheckExt) {
                        runOnUiThread(() -> permissionCheckExt(MainActivity.this, configuration));
                    }
                });
            } catch (Exception e) {
                // The exception path does not check the flag and continues with a null
                // configuration, which selects the default dialog.
                ToastUtil.showMsg(MainActivity.this, "applovin e ：" + e.toString());
                runOnUiThread(() ->
                        permissionCheckExt(MainActivity.this, null));
            }

        });
        // This Handler uses the calling thread's looper; if the SDK has not answered within 5000
        // ms, startup proceeds without a configuration.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isPermissionCheckExt) {
                    runOnUiThread(() ->
                            permissionCheckExt(MainActivity.this, null));
                }
            }
        }, 5000);
    }

    //设置Unity隐私模式
    private void setUnityMeta(String key, Object value) {
        // Failures are logged and swallowed so a metadata error cannot stop SDK initialization.
        try {
            MetaData metaData = new MetaData(MainActivity.this);
            metaData.set(key, value);
            metaData.commit();
        } catch (Exception e) {
            LogControl.e("TAG", "MetaData mode Exception: " + e);
        }
    }

    /**
     * Below Android 6.0 init() is called at once. Otherwise, granted permissions lead straight to
     * init(). With permissions missing, the first launch shows the protocol dialog instead of
     * requesting them, and later launches request them.
     */
    private void permissionCheckExt(Activity act, AppLovinSdkConfiguration configuration) {
        isPermissionCheckExt = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//如果 API level 是大于等于 23(Android 6.0) 时
            if (checkPermission(mNeedPermissions)) {
                isCheckPermission = true;
                init();
            } else {
                // This branch never calls init() itself; the next step is left to
                // modoRNCacheProtocolListener. The "firstPermission" flag then sends later
                // launches to requesPermission.
                if (!SPUtil.getInstance(this).getBoolean("firstPermission")) {
                    //适配调整隐私引导
                    if (configuration == null) {
                        FlowMgr.getInstance().showCacheProtocol(act, "", modoRNCacheProtocolListener);
                    } else {
                        // APPLIES selects "EU"; DOES_NOT_APPLY with country "us" or "US" selects
                        // "California"; every other case, including an unknown state, passes an
                        // empty region.
                        if (configuration.getConsentDialogState() == AppLovinSdkConfiguration.ConsentDialogState.APPLIES) {
                            FlowMgr.getInstance().showCacheProtocol(act, "EU", modoRNCacheProtocolListener);
                        } else if (configuration.getConsentDialogState() == AppLovinSdkConfiguration.ConsentDialogState.DOES_NOT_APPLY) {
                            if (TextUtils.equals(AppLovinSdk.getInstance(act).getConfiguration().getCountryCode().toUpperCase(), "US")) {
                                FlowMgr.getInstance().showCacheProtocol(act, "California", modoRNCacheProtocolListener);
                            } else {
                                FlowMgr.getInstance().showCacheProtocol(act, "", modoRNCacheProtocolListener);
                            }
                        } else {
                            FlowMgr.getInstance().showCacheProtocol(act, "", modoRNCacheProtocolListener);
                        }
                    }
                    SPUtil.getInstance(this).putBoolean("firstPermission", true);
                } else {
                    isCheckPermission = true;
                    requesPermission();
                }
            }
        } else {
            isCheckPermission = true;
            init();
        }
    }

    /**
     * Both success and failure still call init(), and only the storage flag differs. Denial
     * finishes this activity and restarts the app.
     */
    private void requesPermission() {
        LogControl.i(TAG, "验证授权：checkPermission");
        setPremissionsCallback(new PremissionsCallback() {
            @Override
            public void premissionSuccess(String permission) {
                isCheckPermission = true;
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                    isHaveWriteExtPermisson = true;
                }
                init();
            }

            @Override
            public void premissionDeny(String permission) {
                finish();
                restartApp(MainActivity.this);
            }

            @Override
            public void premissionFailed(String permission) {
                isCheckPermission = true;
                LogControl.i(TAG, "授权失败：" + permission + ",requestPermissionCount:" + mRequestPermissionCount + ",needPermissionsLength:" + mNeedPermissions.length);
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                    isHaveWriteExtPermisson = false;
                }
                init();
            }
        });
        // R.string.permissions is the explanation text shown with the request for
        // mNeedPermissions.
        requestPermissions(getResources().getString(R.string.permissions), mNeedPermissions);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogControl.i(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Each consumer receives every result and filters by request code itself, except the game
        // video check below.
        TRTCUtil.getInstance().checkPermissionResult(this, requestCode, mJConnectN);

        // Errors from the login callback manager are printed and ignored so the remaining handlers
        // still run.
        try {
            if (callbackManager != null) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 播放游戏视频
        if (requestCode == PlayGameVideoActivity.REQUEST_CODE) {
            if (mPlayGameVideoConnectionBean != null && mJConnectN != null) {
                // resultCode is sent as text; for example RESULT_OK reaches JS as "-1" and
                // RESULT_CANCELED as "0".
                mJConnectN.modoPlayGameVideoCallback(mPlayGameVideoConnectionBean, String.valueOf(resultCode));
            }
        }
        FlowMgr.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held key counts. Priority is FlowMgr, then JS, then the
        // double-press exit.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (FlowMgr.getInstance().onBackPressed()) {
                return true;
            }
            if (isAndroidBtnBack) {//通知js处理back逻辑
                if (mJConnectN != null) {
                    // The press is consumed even when JS is not ready, so it is dropped rather
                    // than falling through to exit.
                    if (mJConnectN.mIsJsReady) {
                        mJConnectN.modoOnEvent();
                    }
                    return true;
                }
            }
            if (!isExit) {
                isExit = true;
                ToastUtil.showMsg(getApplicationContext(), getResources().getString(R.string.tips_exit));
                // FINISH_APP is sent after 2000 ms; a second press within that window reaches
                // exit().
                mHandler.sendEmptyMessageDelayed(FINISH_APP, 2000);
            } else {
                exit();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ModoUtil.resetSession0();
        EventBus.getDefault().unregister(this);
        if (mGooglePayUtil != null) {
            mGooglePayUtil.destroy();
        }
        if (mHandler != null) {
            // Clears every pending message so no delayed handler work runs after destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {  //保存状态
        super.onSaveInstanceState(outState);
        // Keeps the app id so it can be restored into ModoUtil if the process is recreated.
        outState.putString("appid", ModoUtil.getAppid());//要保存的信息
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String appid = savedInstanceState.getString("appid");
        // An empty or missing saved id leaves ModoUtil's current value untouched.
        if (!TextUtils.isEmpty(appid)) {
            ModoUtil.setAppId(appid);
        }
    }

    /**
     * Relaunches this activity with CLEAR_TOP and clearcache=true; if getPackageManager() returns
     * null the activity just finishes with no relaunch.
     */
    public void clearCacheReload() {
        showHideBall();
        finish();
        if (getPackageManager() == null) {
            return;
        }
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("clearcache", true);
        safedk_MainActivity_startActivity(this, intent);

    }

    /**
     * The target is savePath + fileName joined as plain strings, so savePath must end with a
     * separator. "loadPage" stores or clears the local path and source URL; "openingVideo" reports
     * "1" or "0" to JS. Any other type is only logged.
     */
    private void downLoadUtils(String downloadUrl, String fileName, String savePath, String downloadType) {
        ImageDownloader.downloadImage(downloadUrl, savePath + fileName, new ImageDownloader.DownloadListener() {
            @Override
            public void onSuccess() {
                LogControl.e(TAG, "加载页下载完成");
                if ("loadPage".equals(downloadType)) {
                    String finalUri = savePath + fileName;
                    SPUtil.getInstance(mContext).putString(LOADPAGE_LOCAL_SP_KEY, finalUri);
                    SPUtil.getInstance(mContext).putString(LOADPAGE_LASTURL_SP_KEY, downloadUrl);
                } else if ("openingVideo".equals(downloadType)) {
                    isSdExists = true;
                    if (mJConnectN != null) {
                        mJConnectN.modoLoadGameVideoCallback(mPlayGameVideoConnectionBean, "1");
                    }
                }
            }

            @Override
            public void onFailed(String msg) {
                LogControl.e(TAG, "加载页下载失败：" + msg);
                if ("loadPage".equals(downloadType)) {
                    // Both preferences are reset to empty strings so a failed download leaves no
                    // partial entry.
                    SPUtil.getInstance(mContext).putString(LOADPAGE_LOCAL_SP_KEY, "");
                    SPUtil.getInstance(mContext).putString(LOADPAGE_LASTURL_SP_KEY, "");
                } else if ("openingVideo".equals(downloadType)) {
                    isSdExists = false;
                    if (mJConnectN != null) {
                        mJConnectN.modoLoadGameVideoCallback(mPlayGameVideoConnectionBean, "0");
                    }
                }
            }
        });
    }

    /**
     * @param url http://host.example/sss?w=22
     * @return http://host.example
     */
    public static String getDomain(String url) {

        try {
            URL u = new URL(url);
            StringBuffer sb = new StringBuffer();
            sb.append(u.getProtocol()).append("://").append(u.getHost());
            return sb.toString();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return "";
        }
    }

    private void showLoadingImg(String filePath) {
        // Memory and disk caching are both off, so a file replaced at the same path is always read
        // fresh.
        Glide.with(mContext).load(filePath)
                .apply(new RequestOptions().
                        dontAnimate()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(loadingIv);
    }

    /**
     * 判断assets中是否存在该文件
     *
     * @param fileName
     * @return
     */
    private boolean isAssetsFileExists(String fileName) {
        // Existence means the class loader returned a stream for "assets/" + fileName; the stream
        // is closed at once.
        boolean isExists = false;
        ClassLoader loader = this.getClass().getClassLoader();
        InputStream stream = loader.getResourceAsStream("assets/" + fileName);
        if (stream != null) {
            isExists = true;
            try {
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isExists;
    }

    //设置阿拉伯语RTL
    private void setI18nUtil(boolean isRTL) {
        // The previous direction is read before the new one is stored, so a change can be
        // detected.
        String oldDirection = SPUtil.getInstance(this).getString("rtl");
        I18nUtil sharedI18nUtilInstance = I18nUtil.getInstance();
        sharedI18nUtilInstance.forceRTL(this, isRTL);
        sharedI18nUtilInstance.allowRTL(this, isRTL);
        String newDirection = isRTL ? "Arabic" : "other";
        SPUtil.getInstance(this).putString("rtl", newDirection);

        // On first run the stored value is empty and nothing is dropped. Switching between
        // "Arabic" and "other" clears the application's cached mReactNativeHost.
        if (!oldDirection.isEmpty() && !oldDirection.equals(newDirection)) {
            MainApplication application = (MainApplication) getApplication();
            application.mReactNativeHost = null;
        }
    }

    /**
     * A null maxAd returns without any callback to JS. Loading runs on a pool thread and both
     * results are posted to the UI thread. Failure codes map as 204 to 1002, -1009, -1001 and
     * -1000 to 1001, and anything else to 1003. Example: -1009 reports "0", "1001",
     * "-1009:<message>".
     */
    private void maxLoadRewardedAd(ConnectionBean connection, MaxAd maxAd) {
        if (maxAd == null) {
            return;
        }
        try {
            ExecutorMgr.getInstance().runWithPool(() ->
                    maxAd.loadRewardedAd(new MaxAd.LoadRewardAdListener() {
                        @Override
                        public void onSuccess(com.applovin.mediation.MaxAd ad) {
                            LogControl.i(TAG, "加载激励视频onSuccess： " + ad.getAdUnitId());
                            runOnUiThread(() -> {
                                mJConnectN.playVideoCallback(connection, "1", null, null);
                                try {
                                    clientLog("loadVideo onSuccess, googleId=" + googleId + ", ad.getCreativeId=" + ad.getCreativeId() + ", ad.getNetworkName=" + ad.getNetworkName() + ", ad.getRevenue=" + ad.getRevenue() + ", ad.toString=" + ad.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });

                        }

                        @Override
                        public void onFail(MaxError maxError) {
                            LogControl.i(TAG, "加载激励视频onFail： " + maxError.getCode());
                            runOnUiThread(() -> {
                                int error = 0;
                                switch (maxError.getCode()) {
                                    case 204:
                                        error = 1002;
                                        break;
                                    case -1009:
                                    case -1001:
                                    case -1000:
                                        error = 1001;
                                        break;
                                    default:
                                        error = 1003;
                                        break;
                                }
                                mJConnectN.playVideoCallback(connection, "0", String.valueOf(error), maxError.getCode() + ":" + maxError.getMessage());
                                clientLog("loadVideo onFail :" + maxError.getMessage() + ", googleId=" + googleId);
                            });
                        }
                    }));
        } catch (Exception e) {
            // Only exceptions thrown while submitting the task land here, reported with the
            // generic code 1003.
            mJConnectN.playVideoCallback(connection, "0", String.valueOf(1003), 1003 + ":" + e.getMessage());
        }
    }

    /**
     * Plays on the calling thread. A completed but unrewarded view reports "-1" and a rewarded one
     * "1". Failures use the same code mapping as loading, with the load failure info appended
     * after "原因：". Example: code 204 reports "0", "1002".
     */
    private void maxPlayVideo(ConnectionBean connection, MaxAd maxAd) {
        if (maxAd == null) {
            return;
        }
        try {
            maxAd.playRewardedAd(new MaxAd.PlayRewardAdListener() {
                @Override
                public void onSuccess(boolean isRewarded, com.applovin.mediation.MaxAd ad) {
                    LogControl.i(TAG, "== maxPlayVideo  onSuccess == ");
                    mJConnectN.playVideoCallback(connection, isRewarded ? "1" : "-1", null, null);
                    try {
                        clientLog("playVideo onSuccess: isRewarded=" + isRewarded + ", googleId=" + googleId + ", ad.getCreativeId=" + ad.getCreativeId() + ", ad.getNetworkName=" + ad.getNetworkName() + ", ad.getRevenue=" + ad.getRevenue() + ", ad.toString=" + ad.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(MaxError maxError) {
                    LogControl.i(TAG, "playRewardedAd onFail  " + maxError.getCode());
                    int error = 0;
                    switch (maxError.getCode()) {
                        case 204:
                            error = 1002;
                            break;
                        case -1009:
                        case -1001:
                        case -1000:
                            error = 1001;
                            break;
                        default:
                            error = 1003;
                            break;
                    }
                    mJConnectN.playVideoCallback(connection, "0", String.valueOf(error), maxError.getCode() + ":" + maxError.getMessage() + "原因：" + maxError.getAdLoadFailureInfo());
                    clientLog("playVideo onFail: error=" + maxError.getCode() + ":" + maxError.getMessage() + ", googleId=" + googleId+ "原因：" + maxError.getAdLoadFailureInfo());
                }
            });
        } catch (Exception e) {
            // An exception from playRewardedAd itself is reported to JS as 1003 together with its
            // message.
            mJConnectN.playVideoCallback(connection, "0", String.valueOf(1003), 1003 + ":" + e.getMessage());
        }
    }

    /*
     * Hosts a React Native activity: it bridges React's back-button and permission hooks to Android,
     * sends bundle-download and repair reports through biReport, and runs a bundle update before
     * login. updateRn either runs RnCodePush.updateBundle with the server's bundle config and then
     * calls loginRN on the UI thread, or goes straight to loginRN, recording which path it took under
     * IS_CODEPUSH. The download progress callbacks share mLatestUrl, so the completion report reuses
     * the URL captured in onStart. loadGameResFinish chooses html or zip run mode from the JConnectN
     * load and unzip results before calling initEgret. The log upload service is started only from the
     * app's main process.
     */
    /**
     * Implements DefaultHardwareBackBtnHandler so React Native can pass on back presses it did not
     * consume, and PermissionAwareActivity so React modules can request runtime permissions through
     * this activity.
     */

    //打开日志上传服务
    private void startChatClientService(String hostUrl, String key) {
        // Only the main process, whose name equals the package name, starts LogWebsocketService,
        // so other processes running this code never start a second uploader; the host and key
        // travel as the log_domain and debug_key extras.
        String currProcess = getProcessName();
        if (getPackageName().equals(currProcess)) {
            Intent serviceIntent = new Intent(mContext, LogWebsocketService.class);
            serviceIntent.putExtra("log_domain", hostUrl);
            serviceIntent.putExtra("debug_key", key);
            startService(serviceIntent);
        }
    }

    /**
     * Finds this process's name by matching its pid in the running-process list. When the
     * ActivityManager or the list is unavailable, or no entry matches, it falls back to the
     * package name, which makes the caller treat the process as the main one.
     */
    private String getProcessName() {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return getPackageName();
        }
        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
        if (processInfos == null) {
            return getPackageName();
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return getPackageName();
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // Forwards the unconsumed back press to any EventBus subscriber that handles messages
        // whose what is 55; Message.obtain takes a pooled instance instead of allocating a new
        // one.
        Message message = Message.obtain();
        message.what = 55;
        EventBus.getDefault().post(message);
    }

    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        mReactPermissionListener = listener;
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The listener is cleared after one delivery, so results of later requests not made
        // through requestPermissions are not forwarded to it.
        if (mReactPermissionListener != null) {
            mReactPermissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
            mReactPermissionListener = null;
        }
    }

    /**
     * Appends the device id to the content, so "start" becomes "start,deviceId:<id>", then uploads
     * it. Both callbacks are empty, so upload failures are dropped silently.
     */
    private void clientLog(String content) {
        String id = ModoMainActivity.getDeviceId(MainActivity.this);
        content += ",deviceId:" + id;
        ModoLoginHttp.getInstance().uploadClientLog(MainActivity.this, content, new Callback<ModoBaseJson>() {
            @Override
            public void onResponse(Call<ModoBaseJson> call, Response<ModoBaseJson> response) {

            }

            @Override
            public void onFailure(Call<ModoBaseJson> call, Throwable t) {

            }
        });
    }

    private void setRepairBtnRequest(String domain) {
        // Sends the repair-button report only when a channel id is set and biReport exists; the
        // first-start flag from FirstStartUtil is sent along with the domain.
        if (mReportChannelId != -1) {
            if (biReport != null) {
                biReport.repairBtnRequest(MainActivity.this, mReportChannelId, mReportGameId, domain,
                        FirstStartUtil.getFirstStart(mContext), new ReportHelper.BiInterface() {
                    @Override
                    public void success() {
                    }

                    @Override
                    public void fail() {

                    }

                    @Override
                    public void UUidTimeOut() {

                    }
                });
            }
        }
    }//最新的rn bundle 下载链接

    private void updateRn(QueryPackageBean.DataDTO dataDTO) {
        if (dataDTO.getBundleConfig() != null) {

            // IS_CODEPUSH stores whether this launch received a server bundle config; the else
            // branch stores false.
            SPUtil.getInstance(mContext).putBoolean("IS_CODEPUSH", true);

            QueryPackageBean.BundleConfigBean bundleConfig = dataDTO.getBundleConfig();

            UpdateBundleBean input = new UpdateBundleBean();
            input.cdnList = bundleConfig.getCdnList();
            input.path = bundleConfig.getPath();
            // A non-positive try count from the server falls back to 2, so 0 becomes 2 while 3
            // stays 3. The connect timeout is always 10000.
            input.tryCount = bundleConfig.getTryCount() > 0 ? bundleConfig.getTryCount() : 2;
            input.connectTimeout = 10000;
            input.updateMode = bundleConfig.getUpdateMode();
            Log.i(TAG, "updatamode--> " + input.updateMode);
            RnCodePush.getInstance().updateBundle(this, input, new com.lorriria.core.Callback<UpdateBundleBean.Result_updateBundle>() {
                @Override
                protected void onHandler(com.lorriria.core.Msg msg, UpdateBundleBean.Result_updateBundle result_updateBundle) {

                    Log.d(TAG, "热更流程结束，开始loginRN");
                    // The callback ignores msg, so loginRN runs whatever the update result is and
                    // a failed update still goes on to login. The call is posted to the UI thread
                    // with runOnUiThread.
                    runOnUiThread(() -> loginRN(dataDTO.getGfsdkConfig().getAppId(), dataDTO.getNativeConfig().webRechargeReportMobGame));
                }
            }, new RnCodePush.OnProgressListener() {
                @Override
                public void onStart(String url) {
                    Log.d(TAG, "开始从" + url + "下载rn bundle");
                    mLatestUrl = url;
                    if (biReport != null) {
                        // Status 0 reports the start of a bundle download from this url.
                        biReport.bundleDownloadRequest(MainActivity.this, 0, url, new ReportHelper.BiInterface() {
                            @Override
                            public void success() {
                                Log.d(TAG, "bundleDownloadRequest 0");
                            }

                            @Override
                            public void fail() {
                                Log.d(TAG, "bundleDownloadRequest fail");
                            }

                            @Override
                            public void UUidTimeOut() {
                                Log.d(TAG, "bundleDownloadRequest UUidTimeOut");
                            }
                        });
                    }
                }

                @Override
                public void onHandler(ProgressInfo info) {
                    // Only a completed progress event with a remembered url reports status 1.
                    // Because the url is cleared when that report succeeds, repeated complete
                    // events send at most one successful completion report per download.
                    if (info.complete && !mLatestUrl.isEmpty()) {
                        if (biReport != null) {
                            biReport.bundleDownloadRequest(MainActivity.this, 1, mLatestUrl, new ReportHelper.BiInterface() {
                                @Override
                                public void success() {
                                    Log.d(TAG, "bundleDownloadRequest 1");
                                    mLatestUrl = "";
                                }

                                @Override
                                public void fail() {

                                }

                                @Override
                                public void UUidTimeOut() {

                                }
                            });
                        }
                    }
                }
            });
        } else {
            SPUtil.getInstance(mContext).putBoolean("IS_CODEPUSH", false);
            Log.d(TAG, "没有热更，开始loginRN");
            // With no bundle config the update is skipped, and loginRN gets the same app id and
            // native config value as the update path.
            runOnUiThread(() -> loginRN(dataDTO.getGfsdkConfig().getAppId(), dataDTO.getNativeConfig().webRechargeReportMobGame));
        }
    }

    /**
     * Wraps the user info in a modoCallRN event carrying appAuthorizedLogin, and adds the stored
     * authorization url only when it is non-empty. It then opens ModoComponentsActivity with the
     * JSON; success and failure are only logged.
     */
    private void deepLKAuthlogin(ModoUserinfo userinfo) {
        AuthorizedLoginBean loginBean = new AuthorizedLoginBean();
        loginBean.setEvent("modoCallRN");
        AuthorizedLoginBean.DataBean dataBean = new AuthorizedLoginBean.DataBean();
        dataBean.setEvent("appAuthorizedLogin");
        AuthorizedLoginBean.DataBean.AppAuthorizedInfo appAuthorizedInfo = new AuthorizedLoginBean.DataBean.AppAuthorizedInfo();
        appAuthorizedInfo.setUserinfo(userinfo);
        if (intentFilterData != null && !intentFilterData.isEmpty()) {
            appAuthorizedInfo.setUrl(intentFilterData);
        }
        dataBean.setAppAuthorizedInfo(appAuthorizedInfo);
        loginBean.setData(dataBean);
        Gson gson = new Gson();
        ModoComponentsActivity.open(mContext, gson.toJson(loginBean), new ModoComponentsActivity.ModoEventCallback() {
            @Override
            public void success(Object message) {
                Log.i(TAG, "授权登录---------> success");
            }

            @Override
            public void fail() {
                Log.i(TAG, "授权登录 ---------> fail");
            }
        }, false);
    }

    /**
     * Synchronized, so calls from different threads set runModels and reach initEgret one at a
     * time. Zip mode is chosen only when both the load and unzip results start with "success" and
     * tempRemoteUrl is non-empty. For example, loadZip "success:ok" with unzip "fail" gives html.
     * Null results count as empty strings, which never match.
     */
    private synchronized void loadGameResFinish(NativeConfigBean bean, String url, String tempRemoteUrl) {
        String loadZipCallResult = "";
        String unzipCallResult = "";
        if (mJConnectN != null) {
            loadZipCallResult = mJConnectN.loadZip == null ? "" : mJConnectN.loadZip;
            unzipCallResult = mJConnectN.unzip == null ? "" : mJConnectN.unzip;
            mJConnectN.runModels = "html";
            // loadZipCallResult 以success开头且unzipCallResult以success开头且tempRemoteUrl不为空时
            if (loadZipCallResult.startsWith("success") && unzipCallResult.startsWith("success") && !TextUtils.isEmpty(tempRemoteUrl)) {
                mJConnectN.runModels = "zip";
            }
        }
        mJConnectN.setLoadingAppInfo(60);
        Log.i(TAG, "loadGameResFinish url -->" + url);
        initEgret(bean, url, tempRemoteUrl);
    }

    /**
     * Logs the call, then starts the activity on the given context; a null intent is ignored
     * instead of being passed on.
     */
    public static void safedk_Context_startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Uses the same null-intent guard as the context variant, but starts the activity through the
     * given MainActivity instance.
     */
    public static void safedk_MainActivity_startActivity(MainActivity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/ixtalix/hzw/global/MainActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
