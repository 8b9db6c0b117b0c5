/*
 * Hosts the game engine view and the JConnectN bridge to the JavaScript side, and drives startup:
 * initMAXSdk sets up ad privacy and the ad SDK, then permissionCheckExt runs once the SDK reports,
 * throws, or five seconds pass. permissionCheckExt either calls init() directly, shows a privacy
 * protocol dialog on first launch, or requests the missing permissions through requesPermission.
 * Lifecycle callbacks forward pause, resume and activity results to the engine, payment, login and
 * FlowMgr. The back key goes to FlowMgr, then optionally to JS, then to a press-twice-to-exit
 * check. Rewarded-ad load and play results are reported to JS with mapped error codes.
 */
package com.ixtalix.hzw.global;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ixtalix.hzw.global.flow.FlowMgr;
import com.ixtalix.hzw.global.playvideo.MaxAd;
import com.ixtalix.hzw.global.utils.GooglePayUtil;
import com.facebook.CallbackManager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.i18nmanager.I18nUtil;
import com.lorriria.driverlibrary.ExecutorMgr;
import com.lorriria.driverlibrary.JConnectN;
import com.lorriria.driverlibrary.bean.ConnectionBean;
import com.lorriria.driverlibrary.util.CommonUtil;
import com.lorriria.driverlibrary.util.ImageDownloader;
import com.lorriria.driverlibrary.util.LogControl;
import com.lorriria.driverlibrary.util.TRTCUtil;
import com.lorriria.driverlibrary.util.ToastUtil;
import com.lorriria.sdk.activity.ModoReactCacheProtocolActivity;
import com.lorriria.sdk.birepost.BiReport;
import com.lorriria.sdk.birepost.ReportHelper;
import com.lorriria.sdk.contents.ModoUtil;
import com.lorriria.sdk.util.SPUtil;
import com.unity3d.ads.metadata.MetaData;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.greenrobot.eventbus.EventBus;

/**
 * The activity implements the React Native back-button and permission interfaces on top of
 * CheckPermissionsActivity's permission request helpers.
 */
public class MainActivity extends CheckPermissionsActivity implements DefaultHardwareBackBtnHandler, PermissionAwareActivity {

    private ImageView loadingIv;
    private String googleId;
    /**
     * Only read for the failure log line.
     */
    private int mRequestPermissionCount = 0;

    /**
     * The first back press sets this; a second press while it is still set exits the app.
     */
    private boolean isExit;//点击退出时的标识
    private EgretNativeAndroid nativeAndroid;//渲染引擎对象
    private JConnectN mJConnectN;
    /**
     * When true, back presses are handed to JS via modoOnEvent instead of the exit check.
     */
    private boolean isAndroidBtnBack;//安卓手机back按钮点击，通知js
    private Vibrator vibrator;// 震动
    /**
     * Request passed back to JS both when the game video activity returns and when the opening
     * video download finishes.
     */
    private ConnectionBean mPlayGameVideoConnectionBean;// 播放游戏视频

    private CallbackManager callbackManager;
    private Handler mHandler;
    private boolean isCheckPermission;//判断权限验证是否结束
    /**
     * Set by the permission callbacks only when the reported permission is read or write external
     * storage.
     */
    private boolean isHaveWriteExtPermisson;
    /**
     * Records whether the last opening video download succeeded.
     */
    private boolean isSdExists = false;

    private GooglePayUtil mGooglePayUtil;

    private BiReport biReport = null;

    /**
     * Set at the start of permissionCheckExt; the SDK callback and the timeout check it so they
     * skip the step once it has started.
     */
    private boolean isPermissionCheckExt;
    private Context mContext;
    private String[] mNeedPermissions;
    /**
     * Passed to every showCacheProtocol call; the first-launch dialog path continues through it.
     */
    private ModoReactCacheProtocolActivity.ModoRNCacheProtocolListener modoRNCacheProtocolListener;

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
                Log.i("hzw_mul_mainactivity", "doJsReadyReport suc");
            }

            @Override
            public void fail() {
                Log.i("hzw_mul_mainactivity", "doJsReadyReport fail");
            }

            @Override
            public void UUidTimeOut() {
                Log.i("hzw_mul_mainactivity", "doJsReadyReport UUidTimeOut");
            }
        });
    }
    /**
     * Opens the URL with ACTION_VIEW, so whichever app handles that URI receives it.
     */
    private void launchFacebookApp(String url) {
        safedk_MainActivity_startActivity_f88452e72ef2b6b97752bdc88e2a750e(this, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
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
     * Removing message 4 stops the pending back-press reset; System.exit then ends the process
     * after finish.
     */
    private void exit() {
        if (nativeAndroid != null) nativeAndroid.exitGame();
        mHandler.removeMessages(4);
        finish();
        System.exit(0);
    }

    /**
     * The engine pause runs on a pool thread, so it may complete after onPause has returned.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ExecutorMgr.getInstance().runWithPool(() -> {
            if (nativeAndroid != null) nativeAndroid.pause();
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
        if (nativeAndroid != null) {
            nativeAndroid.resume();
        }
        if (mHandler != null) mHandler.sendEmptyMessage(134);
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
        LogControl.i("hzw_mul_mainactivity", "验证授权：checkPermission");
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
                LogControl.i("hzw_mul_mainactivity", "授权失败：" + permission + ",requestPermissionCount:" + mRequestPermissionCount + ",needPermissionsLength:" + mNeedPermissions.length);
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
        LogControl.i("hzw_mul_mainactivity", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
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
        if (requestCode == 0x4101) {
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
                // Message 4 is sent after 2000 ms; a second press within that window reaches
                // exit().
                mHandler.sendEmptyMessageDelayed(4, 2000);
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
        safedk_MainActivity_startActivity_f88452e72ef2b6b97752bdc88e2a750e(this, intent);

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
                LogControl.e("hzw_mul_mainactivity", "加载页下载完成");
                if ("loadPage".equals(downloadType)) {
                    String finalUri = savePath + fileName;
                    SPUtil.getInstance(mContext).putString("load_page_sp", finalUri);
                    SPUtil.getInstance(mContext).putString("loadpage_change_sp", downloadUrl);
                } else if ("openingVideo".equals(downloadType)) {
                    isSdExists = true;
                    if (mJConnectN != null) {
                        mJConnectN.modoLoadGameVideoCallback(mPlayGameVideoConnectionBean, "1");
                    }
                }
            }

            @Override
            public void onFailed(String msg) {
                LogControl.e("hzw_mul_mainactivity", "加载页下载失败：" + msg);
                if ("loadPage".equals(downloadType)) {
                    // Both preferences are reset to empty strings so a failed download leaves no
                    // partial entry.
                    SPUtil.getInstance(mContext).putString("load_page_sp", "");
                    SPUtil.getInstance(mContext).putString("loadpage_change_sp", "");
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
        String oSource = SPUtil.getInstance(this).getString("rtl");
        I18nUtil sharedI18nUtilInstance = I18nUtil.getInstance();
        sharedI18nUtilInstance.forceRTL(this, isRTL);
        sharedI18nUtilInstance.allowRTL(this, isRTL);
        String nowSource = isRTL ? "Arabic" : "other";
        SPUtil.getInstance(this).putString("rtl", nowSource);

        // On first run the stored value is empty and nothing is dropped. Switching between
        // "Arabic" and "other" clears the application's cached mReactNativeHost.
        if (!oSource.isEmpty() && !oSource.equals(nowSource)) {
            MyApplication application = (MyApplication) getApplication();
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
                            LogControl.i("hzw_mul_mainactivity", "加载激励视频onSuccess： " + ad.getAdUnitId());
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
                            LogControl.i("hzw_mul_mainactivity", "加载激励视频onFail： " + maxError.getCode());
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
                    LogControl.i("hzw_mul_mainactivity", "== maxPlayVideo  onSuccess == ");
                    mJConnectN.playVideoCallback(connection, isRewarded ? "1" : "-1", null, null);
                    try {
                        clientLog("playVideo onSuccess: isRewarded=" + isRewarded + ", googleId=" + googleId + ", ad.getCreativeId=" + ad.getCreativeId() + ", ad.getNetworkName=" + ad.getNetworkName() + ", ad.getRevenue=" + ad.getRevenue() + ", ad.toString=" + ad.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(MaxError maxError) {
                    LogControl.i("hzw_mul_mainactivity", "playRewardedAd onFail  " + maxError.getCode());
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

}
