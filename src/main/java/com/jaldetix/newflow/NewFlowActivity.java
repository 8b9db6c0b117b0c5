/*
 * Hosts the game shell built on React Native. On create it initializes plugin and bridge
 * singletons and resolves the user language and game id from preferences, the launching intent or
 * React async storage. It then builds a RootView on the UI thread and shows it once its opening
 * video ends or fails, and registers a React Native channel after the query-params request
 * completes. Lifecycle, focus, permission and activity-result callbacks are forwarded to Core or
 * its emitter, while key and motion events go first to a gamepad cursor controller. Deep links
 * with host authorizedlogin store their data in preferences and are broadcast through RootView's
 * emitter.
 */
package com.jaldetix.newflow;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.OnDeviceIdsRead;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jaldetix.BuildConfig;
import com.jaldetix.MainApplication;
import com.jaldetix.R;
import com.jaldetix.interfaces.OnLanguageGetListener;
import com.jaldetix.util.GamepadCursorController;
import com.jaldetix.util.MainExecutorMgr;
import com.jaldetix.util.PickerEngineUtil;
import com.lorriria.core.Core;
import com.lorriria.event.activity.ActivityEvent;
import com.lorriria.nt.ability.JsWrapper;
import com.lorriria.nt.ability.PluginMgr;
import com.lorriria.nt.ability.communication.Channel_rn;
import com.lorriria.driverlibrary.util.BestCDNUtil;
import com.lorriria.nt.ability.plugin.game.EquipmentInfoBean;
import com.lorriria.util.Android5497ViewUtil;
import com.lorriria.util.PhoneUtil;
import com.lorriria.util.SPUtil;
import com.lorriria.view.LoadingView;
import com.lorriria.view.RootView;
import com.reactnativecommunity.asyncstorage.AsyncStorageModule;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements DefaultHardwareBackBtnHandler so React Native can fall back to this activity's back
 * handling, and PermissionAwareActivity so React modules can request runtime permissions through
 * it.
 */
public class NewFlowActivity extends AppCompatActivity implements DefaultHardwareBackBtnHandler,
        PermissionAwareActivity {
    private static final String TAG = "NewFlowActivity";
    private static final Logger log = LoggerFactory.getLogger(NewFlowActivity.class);
    private static final boolean DEBUG_GAME = false;

    /**
     * Holds the listener of the latest React permission request; onRequestPermissionsResult
     * consumes and clears it, so a second request made before the result arrives replaces the
     * first listener.
     */
    private PermissionListener mReactPermissionListener;
    private EditText etAddress;
    private Button btnOpen;
    /**
     * Assigned in the language callback just before getBundle runs on the UI thread, so the launch
     * bundle sees the resolved values.
     */
    private String mGameId;
    private String mUserLang;
    private RootView rootView;
    /**
     * Set to this in onCreate before initContent, because getUserLanguage(String) and getBundle
     * read it.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState means the framework restores no saved view or
        // fragment state, so a recreated activity runs the full initialization again.
        super.onCreate(null);

        // 初始化手柄鼠标控制器
        gamepadCursorController = new GamepadCursorController(this, () -> Core.backPress(NewFlowActivity.this));

        // 返回按钮处理
        context = this;
        // An enabled callback bound to this lifecycle consumes back presses from the dispatcher
        // and routes them to Core.backPress instead of the default finish.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBackPressed();
            }
        });

        // Runs after context is assigned, since the helpers it calls read that field.
        initContent();
    }

    /**
     * Order matters: plugin boot status and JsWrapper are set up before the language lookup. Its
     * callback may fire immediately on a preference hit or later from async storage, and only that
     * callback builds the view. The tail below clears stored auth data, handles the deep link,
     * logs key hashes and requests the ad id, and may run before the RootView exists.
     */
    private void initContent() {
        try {
            PluginMgr.getInstance().initBootStatus();
            JsWrapper.getInstance().init(this);
            PluginMgr.getInstance().pickerImageEngine = PickerEngineUtil.createGlideEngine();
            getUserLanguage(new OnLanguageGetListener() {
                @Override
                public void onLanguageGet(String language, String gameId) {
                    Log.i(TAG, "language--> " + language + " ,gameId->" + gameId);
                    mGameId = gameId;
                    mUserLang = language;
                    LoadingView.setupGameTitle(NewFlowActivity.this, language);
                    LoadingView.shouldShowGameTitle(true);
                    // The listener can be invoked from an async storage callback, so view creation
                    // is posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rootView = new RootView(NewFlowActivity.this);
                            // setContentView is deferred until the opening video completes or
                            // fails, so the RootView is attached in either outcome but only after
                            // playback ends.
                            rootView.setOnOPVideoPlayListener(new RootView.OnOPVideoPlayListener() {
                                @Override
                                public void onPlayComplete() {
                                    setContentView(rootView);
                                }

                                @Override
                                public void onPlayError() {
                                    Log.e(TAG, "开场视频播放失败");
                                    setContentView(rootView);
                                }
                            });
                            // doInit receives the bundle built from the mGameId and mUserLang
                            // values assigned just above.
                            rootView.doInit(NewFlowActivity.this, getBundle());
                            Android5497ViewUtil.assistView(NewFlowActivity.this, rootView.findViewWithTag("rn"));

                            // regRnChannel runs only in this request's completion callback, so the
                            // React Native channel is registered after the query params are
                            // posted.
                            rootView.setQueryParamsPostAsync(NewFlowActivity.this,
                                    BuildConfig.SDK_URL,
                                    BuildConfig.OVERRIDE_SDK_URL, gameId, language, () -> {
                                        regRnChannel();
                                    });
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Any failure during setup is only printed; the remaining steps of initContent still
            // run.
            e.printStackTrace();
        }
        // Clearing sp_autoweb before handleDeepLinkIntent means a value stored there can only come
        // from the current launch intent's deep link.
        SPUtil.getInstance(this).putString("sp_autoweb", "");
        handleDeepLinkIntent(getIntent());
        logFbKey();

        getAdid();
    }

    /**
     * Collects device, build and session values handed to RootView.doInit. Example: an intent
     * carrying showSplash=false yields false, while a missing intent or missing extra yields true.
     */
    private Bundle getBundle() {
        Bundle bundle = new Bundle();
        if (PluginMgr.getInstance().onChannelPackNameCallback != null) {
            bundle.putString("channelPackName", PluginMgr.getInstance().onChannelPackNameCallback.result());
        }
        bundle.putString("componentName", "jaldetix"); // ReactNative组件名
        bundle.putString("countryCode", PhoneUtil.getCountryCode(this));
        bundle.putString("isSimulator", (PhoneUtil.isSimulator(this)) ? "1" : "0"); // 模拟器状态
        bundle.putString("sysLanguage", PhoneUtil.getSystemLanguage(this)); // 系统设置的语言
        bundle.putString("equipment", EquipmentInfoBean.getEuipmentInfo(this)); // 设备信息
        bundle.putString("simCountryCode", PhoneUtil.getSimCountryIso(this));
        bundle.putString("networkCountryCode", PhoneUtil.getNetworkCountryIso(this));
        bundle.putInt("systemOSVersion", Build.VERSION.SDK_INT);
        if (getIntent() != null) {
            bundle.putBoolean("showSplash", getIntent().getBooleanExtra("showSplash", true));
        } else {
            bundle.putBoolean("showSplash", true);
        }
        bundle.putBoolean("isCustomFloatIcon", BuildConfig.IS_CUSTOM_FLOAT_ICON);
        bundle.putInt("loadingPGType", 103);
        bundle.putBoolean("showConversation", true);
        bundle.putString("gameId", mGameId);
        bundle.putString("userLanguage", mUserLang);
        bundle.putString("versionName", BuildConfig.VERSION_NAME);
        bundle.putString("appName", getResources().getString(R.string.app_name));
        bundle.putString("isp", PhoneUtil.getSimOperatorName(this));
        bundle.putInt("appVersionCode", BuildConfig.VERSION_CODE);
        bundle.putString("sdkApiFastestRspUrl", BestCDNUtil.getBestCDNByFullDomain(context));
        bundle.putString("clid", "40");
        return bundle;
    }

    /**
     * Game id comes from stored storage_modoGameArea, replaced by a non-empty gameId intent extra,
     * else "". Example: stored "sea" with extra "eu" gives "eu"; an empty extra keeps "sea";
     * neither gives "". Language comes from stored preferences, falling back to React async
     * storage.
     */
    private void getUserLanguage(OnLanguageGetListener onLanguageGetListener) {
        String userLanguage = getUserLanguage("storage_userLanguage");
        String gameId = SPUtil.getInstance(this).getString("storage_modoGameArea");
        if (TextUtils.isEmpty(gameId)) {
            gameId = "";
        }
        if (getIntent() != null) {//优先取外部启动传过来的参数
            String areaFromIntent = getIntent().getStringExtra("gameId");
            if (!TextUtils.isEmpty(areaFromIntent)) {
                gameId = getIntent().getStringExtra("gameId");
            }
        }
        String finalGameId = gameId;
        if (TextUtils.isEmpty(userLanguage)) {
            try {
                WritableArray keys = Arguments.createArray();
                keys.pushString("user_language");
                // multiGet's callback gets rows in result[1], each a key/value pair, so
                // getArray(0).getString(1) is the user_language value; quote characters are
                // stripped, turning "en" with quotes into en.
                new AsyncStorageModule(MainApplication.getInstance().getReactAppContext()).multiGet(keys, result -> {
                    String asyncLanguage = "";
                    try {
                        WritableNativeArray nativeResult = (WritableNativeArray) result[1];
                        asyncLanguage = nativeResult.getArray(0).getString(1)
                                .replaceAll("\"", "");
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                    Log.i(TAG, "asyncLanguage--> " + asyncLanguage);
                    onLanguageGetListener.onLanguageGet(asyncLanguage, finalGameId);
                });
            } catch (Exception | Error e) {
                // If the async storage module cannot be created or queried, the listener still
                // receives an empty language so the view is still built.
                onLanguageGetListener.onLanguageGet("", finalGameId);
            }
        } else {
            onLanguageGetListener.onLanguageGet(userLanguage, finalGameId);
        }
    }

    /**
     * Reads the preferences with "" as default, so a missing key returns "" rather than null and
     * the caller's TextUtils.isEmpty check covers both.
     */
    private String getUserLanguage(String key) {
        return SPUtil.getInstance(context).prefs().getString(key, "");
    }

    /**
     * Wraps the app's React Native host in a Channel_rn and registers it with JsWrapper's channel
     * manager.
     */
    private void regRnChannel() {
        JsWrapper.getInstance().channelMgr.register(new Channel_rn(MainApplication.getInstance().getReactNativeHost()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The keep-screen-on flag is added here and cleared in onPause, so it holds only while the
        // activity is resumed.
        Core.resume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 取消屏幕常亮
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        MainExecutorMgr.runLatest(() -> {
            Core.pause(getApplicationContext());
        });
    }

    @Override
    protected void onDestroy() {
        // 销毁手柄鼠标控制器
        if (gamepadCursorController != null) {
            // Destroyed and set to null before super.onDestroy, so any later dispatch finds null
            // and falls through to default handling.
            gamepadCursorController.destroy();
            gamepadCursorController = null;
        }

        super.onDestroy();
        Core.destroy(this);
    }

    /**
     * After a size or orientation change the immersive mode is reapplied and the RootView re-laid
     * out, since the change can bring system bars back.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i(TAG, "configuration changed: widthDp=" + newConfig.screenWidthDp
                + ", heightDp=" + newConfig.screenHeightDp
                + ", smallestWidthDp=" + newConfig.smallestScreenWidthDp
                + ", densityDpi=" + newConfig.densityDpi
                + ", orientation=" + newConfig.orientation);

        // 强制重新应用全屏设置
        hideNavigationBar();

        // 重新测量根布局
        if (rootView != null) {
            rootView.requestLayout();
            rootView.invalidate();
        }

        // 处理鼠标光标控制器的屏幕配置变化
        if (gamepadCursorController != null) {
            gamepadCursorController.onConfigurationChanged();
        }
    }

    // 游戏手柄鼠标控制器
    private GamepadCursorController gamepadCursorController;

    /**
     * If the controller consumes a key, the event stops here and never reaches onKeyDown's back
     * handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 处理手柄按键事件
        if (gamepadCursorController != null && gamepadCursorController.dispatchKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Joystick and trigger motion goes to the controller first; unconsumed events take the default
     * path.
     */
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        // 处理手柄摇杆/扳机等运动事件
        if (gamepadCursorController != null && gamepadCursorController.dispatchGenericMotionEvent(event)) {
            return true;
        }
        return super.dispatchGenericMotionEvent(event);
    }

    /**
     * Called by React Native when JavaScript does not handle back; it ends in the same
     * Core.backPress.
     */
    @Override
    public void invokeDefaultOnBackPressed() {
        handleBackPressed();
    }

    private void handleBackPressed() {
        Core.backPress(NewFlowActivity.this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 limits handling to the first down event, so holding back does not
        // fire repeatedly; returning true also blocks the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            handleBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Core.onNewIntent is used only once a React instance exists; otherwise the plain activity
        // handling applies.
        if (getApplication() instanceof ReactApplication) {
            if (((ReactApplication) getApplication()).getReactNativeHost().hasInstance()) {
                Core.onNewIntent(this, intent);
            } else {
                super.onNewIntent(intent);
            }
        } else {
            super.onNewIntent(intent);
        }

        // Runs for every new intent whichever branch ran above, so an authorization callback that
        // relaunches the existing activity is still handled.
        handleDeepLinkIntent(intent);//处理授权完成登录回调重新启动
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied on each focus change because returning from dialogs or other apps can restore
        // the system bars.
        hideNavigationBar();
        Core.setOnWindowFocus(this, hasFocus);
    }

    /**
     * Lets content draw behind the system bars, hides status and navigation bars, and lets a swipe
     * reveal them temporarily.
     */
    private void hideNavigationBar() {
        Window window = getWindow();

        // 关键：设置全屏模式
        WindowCompat.setDecorFitsSystemWindows(window, false);

        View decorView = window.getDecorView();
        WindowInsetsControllerCompat windowInsetsController =
                WindowCompat.getInsetsController(window, decorView);

        // 滑动时临时显示系统栏
        windowInsetsController.setSystemBarsBehavior(
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are broadcast as an event on Core.emitter, where plugins that started the
        // request can pick them up.
        Core.emitter.emit(ActivityEvent.Data_onActivityResult.EVENT,
                new ActivityEvent.Data_onActivityResult(this, requestCode, resultCode, data));
    }

    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        mReactPermissionListener = listener;
        ActivityCompat
                .requestPermissions(this, permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each result goes either to the pending React listener, which is then cleared, or, when
        // none is pending, out through Core.emitter, never both.
        if (mReactPermissionListener != null) {
            mReactPermissionListener
                    .onRequestPermissionsResult(requestCode, permissions, grantResults);
            mReactPermissionListener = null;
        } else {
            Core.emitter.emit(ActivityEvent.Data_onRequestPermissionsResult.EVENT,
                    new ActivityEvent.Data_onRequestPermissionsResult(this, requestCode, permissions, grantResults));
        }
    }


    /**
     * For each signing certificate of this package, logs the Base64 form of its SHA-1 digest under
     * the tag KeyHash:; lookup or algorithm failures are ignored.
     */
    private void logFbKey() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    BuildConfig.APPLICATION_ID,
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.i("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            //do nothing
        } catch (NoSuchAlgorithmException e) {
            //do nothing
        }
    }

    /**
     * Requests the Google advertising id through Adjust and logs it only when non-null.
     */
    private void getAdid() {
        Adjust.getGoogleAdId(this, new OnDeviceIdsRead() {
            @Override
            public void onGoogleAdIdRead(String googleAdId) {
                if (googleAdId != null) {
                    Log.e("google adid-->", googleAdId);
                }
            }
        });
    }

    /**
     * Acts only on VIEW intents with data. For host authorizedlogin the data query parameter is
     * saved under sp_autoweb and parsed as an AutoUrlInfo JSON object, which is then emitted.
     */
    private void handleDeepLinkIntent(Intent deepLinkIntent) {
        if (deepLinkIntent != null && "android.intent.action.VIEW".equals(deepLinkIntent.getAction())) {// 来自deeplink唤起
            Uri data = deepLinkIntent.getData();
            if (data != null) {
                String host = data.getHost();
                Log.i(TAG, "DeepLink: " + host);
                boolean authLogin = "authorizedlogin".equals(host);
                String authLoginData = data.getQueryParameter("data");

                if (authLogin) {
                    Log.i(TAG, "authLogin --> " + authLogin);
                    Log.i("PluginAdapter_game", "授权官网登录数据 --> "
                            + (authLoginData != null ? "received" : "null"));
                    if (authLoginData != null) {
                        SPUtil.getInstance(this).putString("sp_autoweb", authLoginData);
                    }
                    RootView.Data_AppAuthWeb.AutoUrlInfo authWeb = null;
                    try {
                        // Gson returns null for null input and a parse error leaves authWeb null,
                        // so the event is emitted carrying null when data is missing or malformed.
                        authWeb = new Gson()
                                .fromJson(authLoginData, RootView.Data_AppAuthWeb.AutoUrlInfo.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    RootView.emitter.emit(RootView.Data_AppAuthWeb.EVENT,
                            new RootView.Data_AppAuthWeb(authWeb));
                }
            }
        }
    }
}
