/*
 * Runs the app's startup sequence in this part of MainActivity: it queries the package config, and
 * on success copies the config into ModoUtil, SPUtil and the BI reporters before passing the bean
 * to mJConnectN. On failure it either shows a maintenance dialog and retries every minute, at most
 * ten times, or switches to the standby base URL and reports an error code. Login then runs in two
 * stages: React Native login in loginRN, then server login in loginByAppId. The game loads only
 * after both login and unzip have finished, tracked by lock-guarded static flags. Loading progress
 * goes to mJConnectN as 10, 19, 20, 39 and 40.
 */
package com.ixtalix.hzw.global;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import com.ixtalix.hzw.global.flow.FlowMgr;
import com.ixtalix.hzw.global.http.BaseHttp;
import com.ixtalix.hzw.global.http.InitHttp;
import com.ixtalix.hzw.global.logcat.LogcatFileManager;
import com.ixtalix.hzw.global.utils.CdnUrlCacheHelper;
import com.ixtalix.hzw.global.utils.NetworkUtil;
import com.ixtalix.hzw.global.utils.SdkMaintenanceDialog;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.google.gson.Gson;
import com.lorriria.driverlibrary.ExecutorMgr;
import com.lorriria.driverlibrary.JConnectN;
import com.lorriria.driverlibrary.bean.NativeConfigBean;
import com.lorriria.driverlibrary.bean.QueryPackageBean;
import com.lorriria.driverlibrary.bean.Userinfo;
import com.lorriria.driverlibrary.util.BestCDNUtil;
import com.lorriria.driverlibrary.util.CommonUtil;
import com.lorriria.driverlibrary.util.FileUtil;
import com.lorriria.driverlibrary.util.LogControl;
import com.lorriria.sdk.activity.ModoMainActivity;
import com.lorriria.sdk.activity.ModoReactErrorToastActivity;
import com.lorriria.sdk.bean.MaintennaceBaan;
import com.lorriria.sdk.bean.ModoUserinfo;
import com.lorriria.sdk.bean.TokenCheckModel;
import com.lorriria.sdk.birepost.BiReport;
import com.lorriria.sdk.birepost.ReportHelper;
import com.lorriria.sdk.contents.ModoUtil;
import com.lorriria.sdk.ump.AdmobUmp;
import com.lorriria.sdk.util.SPUtil;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends CheckPermissionsActivity
        implements DefaultHardwareBackBtnHandler, PermissionAwareActivity {

    private Context mContext;
    private String userLang;
    /**
     * Guards finishLoginByApp and finishUnZipGame, so the check of one flag and the setting of the
     * other happen as one step.
     */
    private final Object lock;
    private JConnectN mJConnectN;
    private ModoUserinfo mModoUserinfo;
    private Userinfo mUserinfo;
    private boolean mIsLogin;
    private QueryPackageBean mQueryPackageBean;
    private BiReport biReport;
    /**
     * Cross-module BI reporter, separate from biReport; both are built from the same session0.
     */
    com.ixtalix.hzw.global.utils.BiReport mBiReport;
    private List<String> cdnList;
    /**
     * These flags and the zipSuc* values are static, so they outlive a single activity instance;
     * handleSuccess resets both flags on every successful config query.
     */
    private static boolean finishLoginByApp;
    private static boolean finishUnZipGame;
    private static String zipSucGameUrl;
    private static String zipSucPreloadPath;
    private static NativeConfigBean zipSucNativeConfig;
    private boolean isFirstLogin;
    /**
     * Gate for the login success path: loginRN only continues when this is true and clears it
     * there, so a repeated login callback does nothing until it is set to true again.
     */
    private boolean reQueryGameInfo;
    private String googleId;
    private boolean isHaveWriteExtPermisson;
    private boolean authLogin;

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
                Log.i("hzw_mul_mainactivity", "queryPackageConfig ---> " + msg);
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
                LogControl.e("hzw_mul_mainactivity", "queryappconfig fail 101-1-1 msg : " + error);

                // A transport failure switches later requests to the standby base URL before
                // reporting code -1-1.
                ModoUtil.setUseStandbyBaseUrl();
                mJConnectN.getSdkDataFail("-1-1");
            }
        });
    }

    /**
     * Kept as a field, so a text URL read on an earlier maintenance response is still used when a
     * later response carries no maintain config.
     */
    private String textUrl;
    /**
     * Number of scheduled maintenance retries; showMaintenanceDialog stops at 10.
     */
    int dialogShowTime;
    private void handleFailure(QueryPackageBean bean,String gameId) {
        // Only code "20000" is treated as maintenance; every other failure falls through to the
        // standby URL and code -1-2.
        if (bean != null && "20000".equals(bean.getCode())) {
            Log.i("hzw_mul_mainactivity", "服务器维护中...1分钟后断线重连 -> 重连次数：" + dialogShowTime+", 第十次时结束");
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

                MaintennaceBaan baan = NetworkUtil.doGet(textUrl,MainActivity.this);

                if (baan != null) {
                    Log.i("hzw_mul_mainactivity", "报错弹窗 title："+baan.getTitle()+"，content: "+baan.getContent());
                }
                showMaintenanceDialog(gameId,baan !=null ?baan.getTitle():"",baan !=null? baan.getContent():"");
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
            QueryPackageBean.AppConfigBean.NtDebugConfigBean ntDebugConfig = data.getAppConfig().getNtDebugConfig();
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
                String loadpage = SPUtil.getInstance(mContext).getString("loadpage_change_sp");
                String loadpage_path = SPUtil.getInstance(mContext).getString("load_page_sp");
                // The check uses contains, so a stored value that includes the new URL counts as
                // unchanged. For example, stored "a/b/" with new "a/c/" triggers a download, and
                // so does any URL when no local path is saved.
                if (!loadpage.contains(loadPageUrl) || TextUtils.isEmpty(loadpage_path)) { //加载页URL变了或本地没有加载页就重下
                    Log.e("hzw_mul_mainactivity", "downLoadingPage");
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

                Log.d("hzw_mul_mainactivity", "从配置获取的客服cdnList = " + Arrays.toString(customerConfig.getCdnList()));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    SdkMaintenanceDialog sdkMaintenanceDialog;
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

    private String mChannelId;
    private int mReportGameId;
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
                    Log.d("hzw_mul_mainactivity", "rnStartRequest success");
                }

                @Override
                public void fail() {
                    Log.d("hzw_mul_mainactivity", "rnStartRequest fail");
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
                LogControl.i("hzw_mul_mainactivity", "loginRN ：" + modoUserinfo.toString());
                // The deep-link auth login runs first, then the gate flags are cleared before the
                // user data is built.
                if (reQueryGameInfo) { // 第一 需要重新获取游戏参数
                    LogControl.i("hzw_mul_mainactivity", "authLogin ：" + authLogin);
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
                LogControl.e("hzw_mul_mainactivity", "success: 第三步 RN登录初始化失败");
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

    private boolean isAndroidBtnBack;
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

        downLoadUtils(sb.toString(), "loading.jpg", dirPath, "loadPage");
    }

    private void loginByAppId(ModoUserinfo modoUserinfo, String gameId, boolean webRechargeReportMobGame) {
        mJConnectN.setLoadingAppInfo(39);
        //第四步 执行走SDK接口loginByAppId
        ModoUtil.loginByAppId(this, gameId, modoUserinfo.getPlatform(), ModoUtil.getClid(), "v3.4.3", getMyDeviceId(), modoUserinfo.getToken(), 1, new Callback<TokenCheckModel>() {
            @Override
            public void onResponse(Call<TokenCheckModel> call, Response<TokenCheckModel> response) {
                runOnUiThread(() -> {
                    TokenCheckModel tokenCheckModel = response.body();
                    LogControl.i("hzw_mul_mainactivity", "loginByAppId ：" + new Gson().toJson(tokenCheckModel));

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
                                    LogControl.i("hzw_mul_mainactivity", "ModoUtil.init suc：" + msg);
                                }

                                @Override
                                public void failed(String msg) {
                                    LogControl.e("hzw_mul_mainactivity", "ModoUtil.init failed：" + msg);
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

                        Log.i("hzw_mul_mainactivity", "--> loginByAppId");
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
}
