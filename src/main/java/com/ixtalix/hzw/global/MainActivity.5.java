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
package com.ixtalix.hzw.global;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.ixtalix.hzw.global.adjust.AdjustUtil;
import com.ixtalix.hzw.global.logcat.LogcatFileManager;
import com.ixtalix.hzw.global.playvideo.MaxAd;
import com.ixtalix.hzw.global.utils.BitMapUtil;
import com.ixtalix.hzw.global.utils.CheckAPK;
import com.ixtalix.hzw.global.utils.GooglePayUtil;
import com.ixtalix.hzw.global.utils.SavePhotoUtil;
import com.ixtalix.hzw.global.utils.StringToBitMap;
import com.ixtalix.hzw.global.utils.TiktokUtil;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.imuxuan.floatingview.FloatingView;
import com.lorriria.core.Msg;
import com.lorriria.driverlibrary.ExecutorMgr;
import com.lorriria.driverlibrary.JConnectN;
import com.lorriria.driverlibrary.UnZipUtil;
import com.lorriria.driverlibrary.bean.BombomBean;
import com.lorriria.driverlibrary.bean.CdnBean;
import com.lorriria.driverlibrary.bean.ConnectionBean;
import com.lorriria.driverlibrary.bean.EvaluateScoreBean;
import com.lorriria.driverlibrary.bean.FirebaseBean;
import com.lorriria.driverlibrary.bean.LoadVideoBean;
import com.lorriria.driverlibrary.bean.ModoEnterFanPageBean;
import com.lorriria.driverlibrary.bean.ModoEquipmentInfoBean;
import com.lorriria.driverlibrary.bean.ModoPlayGameVideoBean;
import com.lorriria.driverlibrary.bean.NativeConfigBean;
import com.lorriria.driverlibrary.bean.PlayVideoBean;
import com.lorriria.driverlibrary.bean.PushRedDotBean;
import com.lorriria.driverlibrary.bean.QueryPackageBean;
import com.lorriria.driverlibrary.bean.ReloadGameBean;
import com.lorriria.driverlibrary.bean.Sdk2AdjustDataBean;
import com.lorriria.driverlibrary.bean.TiktokBean;
import com.lorriria.driverlibrary.util.CommonUtil;
import com.lorriria.driverlibrary.util.ConsoleLogUtil;
import com.lorriria.driverlibrary.util.DeviceUtil;
import com.lorriria.driverlibrary.util.FileUtil;
import com.lorriria.driverlibrary.util.LogControl;
import com.lorriria.driverlibrary.util.TRTCUtil;
import com.lorriria.driverlibrary.util.ToastUtil;
import com.lorriria.nt.ability.plugin.trtc.Plugin_trtc;
import com.lorriria.nt.ability.plugin.trtc.trtc_bean;
import com.lorriria.sdk.activity.ModoAuthActivity;
import com.lorriria.sdk.activity.ModoComponentsActivity;
import com.lorriria.sdk.activity.ModoMainActivity;
import com.lorriria.sdk.activity.ModoReactBindEmailActivity;
import com.lorriria.sdk.activity.ModoReactPersonInfoActivity;
import com.lorriria.sdk.activity.ModoReactPolicyActivity;
import com.lorriria.sdk.activity.ModoReactPopupActivity;
import com.lorriria.sdk.activity.ModoReactPushAuthActivity;
import com.lorriria.sdk.activity.PolicyActivity;
import com.lorriria.sdk.bean.ConversationBean;
import com.lorriria.sdk.bean.EvaluateBean;
import com.lorriria.sdk.bean.ExtraBean;
import com.lorriria.sdk.bean.ModoUserinfo;
import com.lorriria.sdk.birepost.BiReport;
import com.lorriria.sdk.callback.OpenCenterCallback;
import com.lorriria.sdk.contents.ModoUtil;
import com.lorriria.sdk.http.ModoLoginHttp;
import com.lorriria.sdk.postLog.OtherMessageBean;
import com.lorriria.sdk.postLog.PostLogUtil;
import com.lorriria.sdk.presenter.FbBindPresenter;
import com.lorriria.sdk.push.FCMBadgeUtil;
import com.lorriria.sdk.push.FCMNoticeUtil;
import com.lorriria.sdk.push.FCMPushManager;
import com.lorriria.sdk.util.LogUtil;
import com.lorriria.sdk.util.Md5Util;
import com.lorriria.sdk.util.PhoneUtils;
import com.lorriria.sdk.util.SPUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.egret.egretnativeandroid.EgretNativeAndroid;

public class MainActivity extends CheckPermissionsActivity implements  DefaultHardwareBackBtnHandler, PermissionAwareActivity {

    /**
     * Base address for opening videos that are in neither the app's assets nor the download
     * folder. modoLoadGameVideo joins it with the game-supplied path by plain string
     * concatenation, so it must end with a separator if the path does not start with one.
     */
    public static String mGameDomain;

    /**
     * Set by modoLoadGameVideo when the video is found under assets/game, and read later by
     * modoPlayGameVideo so the player can open the bundled copy.
     */
    private boolean isResExists;//本地是否存在
    private boolean isNetworkExists;//是否存在网络
    /**
     * Set to true by modoLoadGameVideo when a previously downloaded copy is found. Nothing in this
     * code resets it to false.
     */
    private boolean isSdExists;//本地存储中是否已有视频
    /**
     * Chooses the loading report code sent from closeLoading: "2.1" when true, "1" otherwise.
     */
    private boolean isLoadingFail;//加载失败的标识

    /**
     * Connector to the game runtime. Every handler below uses it to send its reply, and most of
     * them check it for null first because the activity may be tearing down.
     */
    private JConnectN mJConnectN;
    private EgretNativeAndroid nativeAndroid;
    private Handler mHandler;

    private ConnectionBean mPayConnectionBean;
    private String googleId;
    private GooglePayUtil mGooglePayUtil;
    private QueryPackageBean mQueryPackageBean;
    /**
     * Errors already sent to the log server, kept so that onError sends each distinct message only
     * once. Created lazily, and emptied once it reaches 50 entries.
     */
    private ArrayList<String> mEgretErrorList;
    private ModoUserinfo mModoUserinfo;

    /**
     * Identifiers used when a JavaScript error is reported. onJSError reloads them from stored
     * preferences; roleLogin and accountCreate are the methods that write them there.
     */
    private String mAccountId, mChannelId, mGameId, mOpenId, mRoleId;

    /**
     * Request beans that are kept because the reply is sent later from another callback, after a
     * dialog, a download or the video player returns.
     */
    private ConnectionBean mLoginConnnectionBean, mShareConnnectionBean, mPlayGameVideoConnectionBean;
    private ConnectionBean mNoticeConnnectionBean;
    /**
     * Chooses whether a login request runs at once or is posted to mHandler with a delay.
     */
    private boolean isFirstLogin;
    private boolean isCheckPermission;
    private boolean isHaveWriteExtPermisson;

    //分享
    private int mContentType;
    private String mShareContent, mShareTitle, mShareDes;

    /**
     * Two rewarded-ad holders, one per ad unit id that loadVideo recognises. playVideo later looks
     * them up by the same ids.
     */
    private MaxAd mMaxAd484, mMaxAd0ae;

    /**
     * Game-relative path of the most recent opening video. modoLoadGameVideo and modoPlayGameVideo
     * both derive the cached file name from it.
     */
    private String beanPath;//视频的path地址
    private String saveLoadpagePath;//存放开屏视频的路径

    /**
     * True until the first loginSuc after the activity is created, so that a pending notification
     * target is opened only once.
     */
    private boolean mIsOnCreate; //是否是初次loginSuc
    private Context mContext;
    private ImageView iconCustomer;
    /**
     * Support page address. When it is empty, showConversation shows an error dialog instead of
     * opening support.
     */
    private String customerUrl;
    private ShareDialog shareDialog;
    private AdjustUtil mAdjustUtil;

    private BiReport biReport;
    com.ixtalix.hzw.global.utils.BiReport mBiReport;
    /**
     * Result of a finished unzip, saved here when the game files are ready before app login has
     * completed. The fields are static, so they are shared by every instance of the activity in
     * the process, and they are read under lock.
     */
    private static String zipSucGameUrl;
    private static String zipSucPreloadPath;
    private static NativeConfigBean zipSucNativeConfig;
    /**
     * Two completion flags, one per side, that together decide which of the two paths loads the
     * game. Both are guarded by lock.
     */
    private static boolean finishUnZipGame, finishLoginByApp;
    /**
     * Monitor that makes the check of finishLoginByApp and the saving of the unzip result happen
     * as one step, so the unzip path and the login path cannot both miss each other.
     */
    private final Object lock;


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
                    public void onEvent(String s, Object o, com.lorriria.core.Emitter emitter) {
                        mJConnectN.modoOnRemoteUserEnterRoom(s, (trtc_bean) o);
                    }
                }, new com.lorriria.core.Emitter.Listener() {
                    @Override
                    public void onEvent(String s, Object o, com.lorriria.core.Emitter emitter) {
                        mJConnectN.modoOnRemoteUserLeaveRoom(s, (trtc_bean) o);
                    }
                }, new com.lorriria.core.Emitter.Listener() {
                    @Override
                    public void onEvent(String s, Object o, com.lorriria.core.Emitter emitter) {
                        mJConnectN.modoOnUserVoiceVolume(s, (trtc_bean) o);
                    }
                });
            }

            @Override
            public void onLog(String s) {
                // In debug builds, log lines go out at error level so they stand out. Otherwise
                // they go out at info level under category "normal" with code 10001.
                if (LogcatFileManager.ENABLE_DEBUG) {
                    ConsoleLogUtil.logE(s, "normal", 10001);
                } else {
                    ConsoleLogUtil.logI(s, "normal", 10001);
                }
            }

            @Override
            public void onState(String s) {
                // Login state changes use category "login" and code 10010. Outside debug they are
                // also written to the SDK log.
                if (LogcatFileManager.ENABLE_DEBUG) {
                    ConsoleLogUtil.logE(s, "login", 10010);
                } else {
                    ConsoleLogUtil.logI(s, "login", 10010);
                    LogUtil.i("hzw_mul_mainactivity", s);
                }
            }

            @Override
            public void onError(String s) {
                // Errors are reported only when the package query has returned an app id and the
                // message is not empty. Before that, nothing is sent and nothing is remembered.
                if (mQueryPackageBean != null && mQueryPackageBean.getData() != null
                        && !TextUtils.isEmpty(mQueryPackageBean.getData().getGfsdkConfig().getAppId())
                        && !TextUtils.isEmpty(s)) {
                    if (mEgretErrorList == null) {
                        mEgretErrorList = new ArrayList<>();
                    }
                    // 同一错误只上报一次
                    if (!mEgretErrorList.contains(s)) {
                        mEgretErrorList.add(s);
                        // Sends the error with the app id, the game address, network type, app
                        // version, OS version, language, device model, RAM, the diagnostic JSON
                        // from getOtherMessage and the device id.
                        PostLogUtil.postLog(MainActivity.this, mQueryPackageBean.getData().getGfsdkConfig().getAppId(),
                                mJConnectN.getActualUrl(), "Android", DeviceUtil.getDeviceNetworkType(MainActivity.this),
                                "v3.4.3", DeviceUtil.getBuildVersion(), CommonUtil.getSysLanguage(MainActivity.this),
                                DeviceUtil.getPhoneBrandModel(), DeviceUtil.getDeviceRam(MainActivity.this),
                                getOtherMessage(), getMyDeviceId(), s);
                    }
                    // Caps memory use. After the list is cleared, errors that were already sent
                    // can be sent again.
                    if (mEgretErrorList.size() >= 50) {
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
            public void onJSError(String s) {
                // 忽略已知的无害错误
                if (!TextUtils.equals("106TypeError: r.receivedPluginInfo is not a function\n    at Object.r.invokeCallback (egret://native/WebGame.js:1:102339)\n", s)
                        && !TextUtils.equals("106TypeError: e.receivedPluginInfo is not a function\negret://native/WebGame.js:1:105022\n    at e.invokeCallback (egret://native/WebGame.js:1:105022)\n", s)
                        && !TextUtils.equals("107TypeError: Cannot set property 'hi' of null\negret://native/WebGame.js:1:102438\n    at r.onEditTextChange (egret://native/WebGame.js:1:102438)\n", s)) {
                    ToastUtil.showMsg(mContext, "errorMsg:" + s);
                    // Refreshes the report identifiers from storage before reporting. The account
                    // id is read through the SDK's preferences helper and the rest through the
                    // driver library's helper, matching where accountCreate and roleLogin wrote
                    // them. The game id falls back to the package's configured game id.
                    mAccountId = SPUtil.getInstance(MainActivity.this).getString("mAccountId");
                    mOpenId = com.lorriria.driverlibrary.util.SPUtil.getInstance(MainActivity.this).getString("mOpenId");
                    mRoleId = com.lorriria.driverlibrary.util.SPUtil.getInstance(MainActivity.this).getString("mRoleId");
                    mChannelId = com.lorriria.driverlibrary.util.SPUtil.getInstance(MainActivity.this).getString("mChannelId");
                    mGameId = com.lorriria.driverlibrary.util.SPUtil.getInstance(MainActivity.this).getString("mGameId");
                    if (TextUtils.isEmpty(mGameId) && mQueryPackageBean != null && mQueryPackageBean.getData() != null) {
                        mGameId = String.valueOf(mQueryPackageBean.getData().getGameConfig().getGameId());
                    }
                    // Sends the error through the same deduplicating report path that engine
                    // errors use.
                    onError(s);
                }
            }

            @Override
            public void login(ConnectionBean connectionBean) {
                // Saved so the login result can be returned to this request later.
                mLoginConnnectionBean = connectionBean;
                if (isFirstLogin) {
                    modoLogin(connectionBean);
                } else {
                    // Posts message 7 with the bean to mHandler 200 ms later, so login waits for
                    // whatever the handler's case 7 does.
                    Message message = Message.obtain();
                    message.what = 7;
                    message.obj = connectionBean;
                    mHandler.sendMessageDelayed(message, 200);
                }
            }

            @Override
            public void accountLogin() {
            }

            @Override
            public void doJsReady(ConnectionBean connectionBean) {
                LogControl.i("hzw_mul_mainactivity", "调用doJsReady");
                // Sets the loading progress shown to the player to 90 once the game script reports
                // that it is ready.
                mJConnectN.setLoadingAppInfo(90);
                doJsReadyReport();
                // Builds the minimum app version number from "3.4.3" by joining the major part
                // with getVersionNum of the minor and patch parts. If the result does not parse as
                // an int, 1001001 is used.
                String version = "3.4.3";
                String[] versionNums = version.split("\\.");
                int bLen = versionNums.length;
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
                String localLanguage = com.lorriria.driverlibrary.util.SPUtil.getInstance(MainActivity.this).getString("LANGUAGE_CACHE");
                // Native features this build offers. The game receives the list in the ready reply
                // and can use it to decide which requests to make.
                List<String> list = Arrays.asList("share", "evaluate", "custService", "bindPhone", "androidBtnBack", "invite", "screenShot", "setLang",
                        "setGameArea", "playVideo", "bindAccount", "appAgreement", "saveImageToLocal", "enterFanPage",
                        "loadVideo", "clearResCache", "setVolume", "sdkOnEvent",
                        "notifyAuth", "probe", "canModoPayCall", "bindEmail", "gameVideo", "modoCallRN", "openUrl", "mgVolChat");

                ModoEquipmentInfoBean mModoEquipmentInfoBean = new ModoEquipmentInfoBean();
                mModoEquipmentInfoBean.setEquipmentModel(DeviceUtil.getPhoneModel());
                mModoEquipmentInfoBean.setEquipmentBrand(DeviceUtil.getPhoneBrand());
                mModoEquipmentInfoBean.setDeviceId(getMyDeviceId());
                mModoEquipmentInfoBean.setOs("android");
                mModoEquipmentInfoBean.setOsVersion(DeviceUtil.getBuildVersion());
                mModoEquipmentInfoBean.setCpuType(DeviceUtil.getDeviceCpu());
                mModoEquipmentInfoBean.setRam(DeviceUtil.getDeviceRam(MainActivity.this));
                mModoEquipmentInfoBean.setScreenHeight(String.valueOf(DeviceUtil.deviceHeight(MainActivity.this)));
                mModoEquipmentInfoBean.setScreenWidth(String.valueOf(DeviceUtil.deviceWidth(MainActivity.this)));
                mModoEquipmentInfoBean.setNetWorkType(DeviceUtil.getDeviceNetworkType(MainActivity.this));

                // SIM, network and store country, plus the SIM operator name, go to the game
                // together with the device info so it can make regional choices.
                String simCountryIso = PhoneUtils.getSimCountryIso(MainActivity.this);
                String netCountryIso = PhoneUtils.getNetworkCountryIso(MainActivity.this);
                String simName = PhoneUtils.getSimOperatorName(mContext);
                String googleStoreCountry = PhoneUtils.getGooglePlayStoreCountry(mContext);

                // The ready reply returns the extra data that later push registrations carry, so
                // it is handed to the push manager straight away.
                Map<String, Object> mPushExtraData = mJConnectN.doJsReadyCallback(connectionBean, "3.4.3", 200,
                        appMinVer, language, localLanguage, "20191205.01", list, mModoEquipmentInfoBean,
                        simCountryIso, netCountryIso, simName, googleStoreCountry);
                FCMPushManager.getIntance().setExtraData(mPushExtraData);
            }

            @Override
            public void runProgress(int i, int i1, String s, String s1) {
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
                LogControl.i("hzw_mul_mainactivity", "调用closeLoading");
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
                        // Message 8 is sent before the download and message 9 after it, on success
                        // and on failure alike, so whatever mHandler does for 8 is always matched
                        // by 9.
                        mHandler.sendEmptyMessage(8);
                    }
                    new BitMapUtil().returnBitMap(MainActivity.this, content, new BitMapUtil.BitmapCallBack() {
                        @Override
                        public void success(Bitmap bitmap) {
                            if (mHandler != null) {
                                mHandler.sendEmptyMessage(9);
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
                                safedk_MainActivity_startActivity_f88452e72ef2b6b97752bdc88e2a750e(MainActivity.this, intent);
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
                                mHandler.sendEmptyMessage(9);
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
                        safedk_MainActivity_startActivity_f88452e72ef2b6b97752bdc88e2a750e(MainActivity.this, intent);
                        if (mShareConnnectionBean != null && mJConnectN != null) {
                            mJConnectN.shareCallback(mShareConnnectionBean, "success", "", "");
                        }
                    } else {
                        // Outside the system sheet, content is parsed as the link URL to share, so
                        // it must be a valid address.
                        ShareLinkContent shareLinkContent = new ShareLinkContent.Builder().setContentUrl(Uri.parse(content)).build();
                        if (type.equals("FACEBOOK")) {
                            try {
                                LogControl.i("hzw_mul_mainactivity", "---> shareDialog.show");
                                shareDialog.show(shareLinkContent);
                            } catch (Exception e) {
                                LogControl.i("hzw_mul_mainactivity", "shareDialog.show --> " + e.getMessage());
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
            public void cdnListLog(List<String> list, List<CdnBean> list1) {
                try {
                    // Null lists become empty ones so the log shows "[]" instead of failing. Any
                    // Gson or logging error is caught so a log problem never breaks CDN handling.
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    if (list1 == null) {
                        list1 = new ArrayList<>();
                    }
                    String cdn = new Gson().toJson(list);
                    String cdnList = new Gson().toJson(list1);
                    clientLog("cdnList: " + cdn + ", cdnProbeList:" + cdnList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void cdnDownloadLog(String s) {
                try {
                    clientLog("cdnList download success url: " + s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void forum(BombomBean bombomBean1) {
                // Opens the community app when its package is installed. Otherwise it goes to the
                // store page given in the request's URL and package name.
                if (CheckAPK.isAppInstalled(mContext, "com.modocommunity.android")) {
                    CheckAPK.openLaunchAPk(mContext, "com.modocommunity.android");
                } else {
                    CheckAPK.rateStoreApp(mContext, bombomBean1.getAppUrl(), bombomBean1.getPackageName());
                }
            }



            @Override
            public void roleLogin(Long roleId, String roleName, String roleServer, Long roleLevel, String channelCreateTime, Long serverId, String appId, String channelId, String openId, String serverIndex, String vipLevel, String cTime) {
                // Saves the role identifiers to the driver library's preferences, where onJSError
                // later reads them for error reports.
                com.lorriria.driverlibrary.util.SPUtil.getInstance(MainActivity.this).putString("mOpenId", openId);
                com.lorriria.driverlibrary.util.SPUtil.getInstance(MainActivity.this).putString("mRoleId", String.valueOf(roleId));
                com.lorriria.driverlibrary.util.SPUtil.getInstance(MainActivity.this).putString("mChannelId", channelId);
                com.lorriria.driverlibrary.util.SPUtil.getInstance(MainActivity.this).putString("mGameId", appId);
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
                LogControl.i("hzw_mul_mainactivity", "调用roleLevelUp");
            }

            @Override
            public void accountCreate(String accountId) {
                LogControl.i("hzw_mul_mainactivity", "调用accountCreate");
                // Saves the account id with the SDK preferences helper, because onJSError reads it
                // from there.
                SPUtil.getInstance(MainActivity.this).putString("mAccountId", accountId);
                if (mAdjustUtil != null) {
                    mAdjustUtil.register();
                }
            }

            @Override
            public void roleCreate(Long accountId, String roleCreateTime, String roleCreateChannel, Long roleId) {
                LogControl.i("hzw_mul_mainactivity", "调用roleCreate");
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
                LogControl.i("hzw_mul_mainactivity", "调用loginSuc");
                // Stores load type 2 once login succeeds.
                SPUtil.getInstance(mContext).putInt("TYPE_CACHE", 2);
                // Runs only once per activity creation. A push target saved earlier in preferences
                // wins, and its keys are emptied after use so it opens only once. If none was
                // saved, the launch intent is checked for a notification.
                if (mIsOnCreate) {
                    mIsOnCreate = false;
                    String toPageType = com.lorriria.driverlibrary.util.SPUtil.getInstance(MainActivity.this).getString("toPageType");
                    String url = com.lorriria.driverlibrary.util.SPUtil.getInstance(MainActivity.this).getString("url");
                    if (!TextUtils.isEmpty(toPageType)) {
                        // 按缓存的推送页面类型跳转，然后清空缓存
                        FCMNoticeUtil.handleNotificationToPageType(mContext, toPageType, url);
                        com.lorriria.driverlibrary.util.SPUtil.getInstance(MainActivity.this).putString("toPageType", "");
                        com.lorriria.driverlibrary.util.SPUtil.getInstance(MainActivity.this).putString("url", "");
                    } else {
                        FCMNoticeUtil.handleNotificationOpen(mContext, getIntent());
                    }
                }
            }

            @Override
            public void loginFail(String s) {
                LogControl.i("hzw_mul_mainactivity", " loginFail:" + s);
            }

            @Override
            public void initEngine(NativeConfigBean nativeConfigBean, String s, String s1) {
            }

            @Override
            public void pay(ConnectionBean connectionBean, String accountId, String roleId, String area, String gameProductId, String modoBillNo, String serialNumber, String channelNumber, String appName, String currencyType, String phoneVersion) {
                LogControl.i("hzw_mul_mainactivity", "游戏调用支付" );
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
                LogControl.i("hzw_mul_mainactivity", "调用exitGame");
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
                ArrayList<String> IDs = loadVideoBean.getTag();

                LogControl.i("hzw_mul_mainactivity", "loadVideo IDs.size()： " + (IDs == null ? 0 : IDs.size()));

                if (IDs == null || IDs.size() <= 0)
                    return;

                for (int i = 0; i < IDs.size(); i++) {
                    String id = IDs.get(i);
                    if ("YOUR_MAX_AD_UNIT_ID_1".equals(id)) {
                        mMaxAd484 = new MaxAd(MainActivity.this, id);
                        maxLoadRewardedAd(connectionBean, mMaxAd484);
                    } else if ("YOUR_MAX_AD_UNIT_ID_2".equals(id)) {
                        mMaxAd0ae = new MaxAd(MainActivity.this, id);
                        maxLoadRewardedAd(connectionBean, mMaxAd0ae);
                    }
                }
            }

            @Override
            public void playVideo(ConnectionBean connectionBean, PlayVideoBean playVideoBean) {
                String tag = playVideoBean.getTag();
                // Plays the ad loaded for the same unit id. An unknown tag gets no reply at all.
                if ("YOUR_MAX_AD_UNIT_ID_1".equals(tag)) {
                    maxPlayVideo(connectionBean, mMaxAd484);
                } else if ("YOUR_MAX_AD_UNIT_ID_2".equals(tag)) {
                    maxPlayVideo(connectionBean, mMaxAd0ae);
                }
            }

            @Override
            public void playVideoErr(ConnectionBean connectionBean, Integer errNo, String errMsg) {
            }

            @Override
            public void showLoadingMsg(String msg, String duration) {
                ToastUtil.showMsg(MainActivity.this, duration);
            }

            @Override
            public void modoVibrate(ConnectionBean connectionBean, int type, Long duration) {
                Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                long seconds = 0;
                // Type 1 is a 500 ms buzz and type 2 a 20 ms buzz. Any other type gives 0. A
                // duration the game supplies overrides both; for example, type 2 with a null
                // duration vibrates for 20 ms, and with 300 it vibrates for 300 ms. The reply is
                // always "1".
                if (type == 1) {
                    seconds = 500;
                } else if (type == 2) {
                    seconds = 20;
                }
                vibrator.vibrate(duration != null ? duration : seconds);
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
                    LogControl.i("hzw_mul_mainactivity", "测试调用Adjust的方法：" + data);
                    mAdjustUtil.sdk2Adjust(data);
                }
            }

            @Override
            public void showConversation(String data) {
                String magSouce = data;
                String loginMethod = "";
                // Support opens only in the main process; a call from any other process returns
                // with nothing shown.
                String packageInfo = getProcessName();
                if(!getPackageName().equals(packageInfo)){
                    return;
                }
                try {
                    // Adds device and package details to the game's message, turns it back into
                    // JSON and URL-encodes it as UTF-8. If the encoding fails, an empty string is
                    // passed instead.
                    ConversationBean conversationBean = new Gson().fromJson(magSouce, ConversationBean.class);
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
                    magSouce = new Gson().toJson(conversationBean);
                    loginMethod = URLEncoder.encode(magSouce, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                if (!TextUtils.isEmpty(customerUrl))
                    ModoUtil.showConversation(MainActivity.this, loginMethod);
                else {
                    showCustomerErrorDialog();
                }
            }

            @Override
            public void modoExitApp() {
                LogControl.i("hzw_mul_mainactivity", "调用modoExitApp");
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
                    intent.putExtra("modo_reload_game_id", reloadGameBean.getGameId());
                }
                safedk_MainActivity_startActivity_f88452e72ef2b6b97752bdc88e2a750e(MainActivity.this, intent);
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
            public void unZipSuccess(NativeConfigBean nativeConfigBean, String s, String s1) {
                if (mBiReport != null) {
                    mBiReport.AppSecLoadingReport(MainActivity.this, "解压游戏");
                }
                Log.i("hzw_mul_mainactivity", "--> unZipSuccess");
                // 登录完成后才加载游戏资源，否则先保存解压结果
                synchronized (lock) {
                    finishUnZipGame = true;
                    if (finishLoginByApp) {
                        loadGameResFinish(nativeConfigBean, s, s1);
                    } else {
                        zipSucNativeConfig = nativeConfigBean;
                        zipSucGameUrl = s;
                        zipSucPreloadPath = s1;
                    }
                }
            }

            @Override
            public void modoLoadGameVideo(ConnectionBean connectionBean, ModoPlayGameVideoBean modoPlayGameVideoBean) {
                LogControl.i("hzw_mul_mainactivity", "modoLoadGameVideo : " + modoPlayGameVideoBean.path);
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

}
