/*
 * Hosts the launcher screen that loads the game. findView builds the loading, logo and debug
 * views, hands them to a new JConnectN and places the repair and support buttons. init then reads
 * the cached area or game ID, restores saved login data on a pool thread and queries the package
 * config back on the UI thread. EventBus Message objects are handled on the main thread according
 * to their what code, which can exit, restart, log in again, consume purchases, update badges or
 * open error screens. In parallel, the fastest reachable support URL is picked into customerUrl,
 * which the support icon depends on. init relies on fields that findView sets, so findView must
 * run first.
 */
package com.ixtalix.hzw.global;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.OnDeviceIdsRead;
import com.alibaba.fastjson.JSON;
import com.ixtalix.hzw.global.adjust.AdjustUtil;
import com.ixtalix.hzw.global.flow.DialogReact;
import com.ixtalix.hzw.global.logcat.LogcatFileManager;
import com.ixtalix.hzw.global.utils.CdnUrlCacheHelper;
import com.ixtalix.hzw.global.utils.FastestUrlSelector;
import com.ixtalix.hzw.global.utils.GooglePayUtil;
import com.ixtalix.hzw.global.utils.UrlNormalizer;
import com.ixtalix.hzw.global.widget.MailTipDialog;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.google.gson.Gson;
import com.imuxuan.floatingview.FloatingView;
import com.lorriria.driverlibrary.ExecutorMgr;
import com.lorriria.driverlibrary.JConnectN;
import com.lorriria.driverlibrary.bean.ConnectionBean;
import com.lorriria.driverlibrary.bean.ModoEquipmentInfoBean;
import com.lorriria.driverlibrary.emitter.Emitter;
import com.lorriria.driverlibrary.util.CommonUtil;
import com.lorriria.driverlibrary.util.DeviceUtil;
import com.lorriria.driverlibrary.util.LogControl;
import com.lorriria.driverlibrary.view.MainView;
import com.lorriria.driverlibrary.widget.MaterialDialog;
import com.lorriria.sdk.activity.ModoConversationWebviewActivity;
import com.lorriria.sdk.activity.ModoMainActivity;
import com.lorriria.sdk.activity.ModoReactErrorToastActivity;
import com.lorriria.sdk.activity.ModoReactPersonInfoActivity;
import com.lorriria.sdk.activity.ModoReactPopupActivity;
import com.lorriria.sdk.activity.ScoreActivity;
import com.lorriria.sdk.bean.ConversationBean;
import com.lorriria.sdk.bean.ExtraBean;
import com.lorriria.sdk.bean.GameUserBean;
import com.lorriria.sdk.bean.GameUserRoleBean;
import com.lorriria.sdk.bean.ModoUserinfo;
import com.lorriria.sdk.bean.UpdateTaskBean;
import com.lorriria.sdk.birepost.BiReport;
import com.lorriria.sdk.birepost.ReportHelper;
import com.lorriria.sdk.contents.ModoUtil;
import com.lorriria.sdk.push.FCMBadgeUtil;
import com.lorriria.sdk.push.FCMPushManager;
import com.lorriria.sdk.ump.AdmobUmp;
import com.lorriria.sdk.util.SPUtil;
import com.lorriria.sdk.util.SaveLoginUtil;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends CheckPermissionsActivity implements DefaultHardwareBackBtnHandler, PermissionAwareActivity {

    /**
     * Used only by the download listeners. While it is null, gameDownloadStart and gameDownloadSuc
     * events are dropped without reporting.
     */
    private BiReport biReport;
    /**
     * Filled later by the ad-ID callback in init, and only with a non-null value. It stays null
     * until that callback fires.
     */
    private String googleId;
    private RelativeLayout loading_pb;
    private AdjustUtil mAdjustUtil;
    /**
     * A different BiReport type from the utils package, separate from biReport.
     * appFirstLoadingReport does nothing while it is null.
     */
    com.ixtalix.hzw.global.utils.BiReport mBiReport;
    private Context mContext;
    private GooglePayUtil mGooglePayUtil;
    private RelativeLayout rl_content;
    private ScrollView scrollView;
    /**
     * Set from CommonUtil.getLocale during init. In this code it is only logged.
     */
    int locale;
    /**
     * Cleared by event 7 just before modoLogin runs again with mLoginConnnectionBean.
     */
    private boolean mIsLogin;
    private MainView mMainView;
    private JConnectN mJConnectN;
    /**
     * Reused as-is by event 7 for a fresh login. If it was never assigned, modoLogin receives
     * null.
     */
    private ConnectionBean mLoginConnnectionBean;
    /**
     * Written from the fastest-URL callback. It stays null until a probe succeeds, and the support
     * icon branches on whether it is empty.
     */
    private String customerUrl; // 客服页地址

    private ImageView iconCustomer; // 客服入口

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
        String loginResult = SPUtil.getInstance(this).getString("local_user");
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
            Log.i("hzw_mul_mainactivity", "点击修复按钮");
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
        MailTipDialog showCustomerErrorDialog = new MailTipDialog(this);
        showCustomerErrorDialog.show();

        Log.e("FastestURL", "无法找到可用客服地址，建议使用默认页或提示重试");
    }

    private void init() {
        // Replaces any earlier global emitter, so listeners registered on the old instance no
        // longer receive events. setCrossModuleBiReportListener must register after this line.
        Emitter.globalEmitter = new Emitter();
        mJConnectN.setInit(true);
        // 获取当前系统语言
        locale = CommonUtil.getLocale(this);
        LogControl.e("hzw_mul_mainactivity", "系统语言：" + locale);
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
        String loginResult = SPUtil.getInstance(this).getString("local_user");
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
                String something = new String(Base64.encode(md.digest(), 0));
                LogControl.i("KeyHash:", something);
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
        Emitter.globalEmitter.on("gameDownloadStart", new Emitter.Listener<String>() {
            @Override
            public void onEvent(String event, String gid, final Emitter emitter) {
                if (biReport != null) {
                    // The second argument is 0 here and 1 in the success listener below, with the
                    // game ID taken from the event. The outcome is only logged, and a UUID timeout
                    // is ignored.
                    biReport.gameDownloadRequest(MainActivity.this, 0, gid, new ReportHelper.BiInterface() {
                        @Override
                        public void success() {
                            Log.d("hzw_mul_mainactivity", "GAME_DOWNLOAD_START success");
                        }

                        @Override
                        public void fail() {
                            Log.d("hzw_mul_mainactivity", "GAME_DOWNLOAD_START fail");
                        }

                        @Override
                        public void UUidTimeOut() {

                        }
                    });
                }
            }
        });

        // 游戏下载成功事件
        Emitter.globalEmitter.on("gameDownloadSuc", new Emitter.Listener<String>() {
            @Override
            public void onEvent(String event, String gid, final Emitter emitter) {
                if (biReport != null) {
                    biReport.gameDownloadRequest(MainActivity.this, 1, gid, new ReportHelper.BiInterface() {
                        @Override
                        public void success() {
                            Log.d("hzw_mul_mainactivity", "GAME_DOWNLOAD_SUC success");
                        }

                        @Override
                        public void fail() {
                            Log.d("hzw_mul_mainactivity", "GAME_DOWNLOAD_SUC fail");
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
        String reloadGameId = getIntent().getStringExtra("modo_reload_game_id");

        // A non-empty modo_reload_game_id goes to the two-argument overload with true. Otherwise
        // the ID from requestData goes with false, and an empty extra counts as absent.
        if (!TextUtils.isEmpty(reloadGameId)) {
            queryPackageConfig(reloadGameId, true);
        } else {
            queryPackageConfig(gameId, false);
        }
    }
}
