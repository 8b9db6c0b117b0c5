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
package com.ixtalix.hzw.global;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import androidx.core.app.ActivityCompat;
import com.ixtalix.hzw.global.logcat.LogWebsocketService;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.google.gson.Gson;
import com.lorriria.driverlibrary.JConnectN;
import com.lorriria.driverlibrary.bean.NativeConfigBean;
import com.lorriria.driverlibrary.bean.QueryPackageBean;
import com.lorriria.driverlibrary.util.FirstStartUtil;
import com.lorriria.sdk.activity.ModoComponentsActivity;
import com.lorriria.sdk.activity.ModoMainActivity;
import com.lorriria.sdk.bean.AuthorizedLoginBean;
import com.lorriria.sdk.bean.ModoBaseJson;
import com.lorriria.sdk.bean.ModoUserinfo;
import com.lorriria.sdk.birepost.BiReport;
import com.lorriria.sdk.birepost.ReportHelper;
import com.lorriria.sdk.codepush.RnCodePush;
import com.lorriria.sdk.codepush.bean.UpdateBundleBean;
import com.lorriria.sdk.codepush.other.ProgressInfo;
import com.lorriria.sdk.http.ModoLoginHttp;
import com.lorriria.sdk.util.SPUtil;
import com.safedk.android.utils.Logger;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements DefaultHardwareBackBtnHandler so React Native can pass on back presses it did not
 * consume, and PermissionAwareActivity so React modules can request runtime permissions through
 * this activity.
 */
public class MainActivity extends CheckPermissionsActivity implements DefaultHardwareBackBtnHandler, PermissionAwareActivity {

    /**
     * Reporting is optional: every use below is guarded by a null check, so a null biReport
     * silences all reports.
     */
    private BiReport biReport = null;
    private List<String> cdnList;

    private Context mContext;
    private String intentFilterData; //授权登录url

    /**
     * A value of -1 disables the repair-button report in setRepairBtnRequest.
     */
    private int mReportChannelId;//当前渠道ID
    private int mReportGameId;
    private JConnectN mJConnectN;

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

    /**
     * Holds only the listener of the latest request, so a second request made before a result
     * arrives overwrites the first.
     */
    private PermissionListener mReactPermissionListener;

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
    }

    /**
     * Shared by onStart and onHandler. It is set when a download begins and cleared only after the
     * completion report succeeds, so an empty value suppresses a duplicate completion report.
     */
    private String mLatestUrl = "";//最新的rn bundle 下载链接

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
            Log.i("hzw_mul_mainactivity", "updatamode--> " + input.updateMode);
            RnCodePush.getInstance().updateBundle(this, input, new com.lorriria.sdk.codepush.core.Callback<UpdateBundleBean.Result_updateBundle>() {
                @Override
                protected void onHandler(com.lorriria.sdk.codepush.core.Msg msg, UpdateBundleBean.Result_updateBundle result_updateBundle) {

                    Log.d("hzw_mul_mainactivity", "热更流程结束，开始loginRN");
                    // The callback ignores msg, so loginRN runs whatever the update result is and
                    // a failed update still goes on to login. The call is posted to the UI thread
                    // with runOnUiThread.
                    runOnUiThread(() -> loginRN(dataDTO.getGfsdkConfig().getAppId(), dataDTO.getNativeConfig().webRechargeReportMobGame));
                }
            }, new RnCodePush.OnProgressListener() {
                @Override
                public void onStart(String url) {
                    Log.d("hzw_mul_mainactivity", "开始从" + url + "下载rn bundle");
                    mLatestUrl = url;
                    if (biReport != null) {
                        // Status 0 reports the start of a bundle download from this url.
                        biReport.bundleDownloadRequest(MainActivity.this, 0, url, new ReportHelper.BiInterface() {
                            @Override
                            public void success() {
                                Log.d("hzw_mul_mainactivity", "bundleDownloadRequest 0");
                            }

                            @Override
                            public void fail() {
                                Log.d("hzw_mul_mainactivity", "bundleDownloadRequest fail");
                            }

                            @Override
                            public void UUidTimeOut() {
                                Log.d("hzw_mul_mainactivity", "bundleDownloadRequest UUidTimeOut");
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
                                    Log.d("hzw_mul_mainactivity", "bundleDownloadRequest 1");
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
            Log.d("hzw_mul_mainactivity", "没有热更，开始loginRN");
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
            public void success(Object obj) {
                Log.i("hzw_mul_mainactivity", "授权登录---------> success");
            }

            @Override
            public void fail() {
                Log.i("hzw_mul_mainactivity", "授权登录 ---------> fail");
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
        Log.i("hzw_mul_mainactivity", "loadGameResFinish url -->" + url);
        initEgret(bean, url, tempRemoteUrl);
    }

    /**
     * Logs the call, then starts the activity on the given context; a null intent is ignored
     * instead of being passed on.
     */
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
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
    public static void safedk_MainActivity_startActivity_f88452e72ef2b6b97752bdc88e2a750e(MainActivity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/ixtalix/hzw/global/MainActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
