/*
 * 游戏与原生之间的桥。The Egret game sends every request as one JSON message through the engine's
 * external interface "sendToNative": {"type": <request>, "callbackId": <id>, "data": {...}}. Each
 * type is one JConnectNCallback method, called on the UI thread with the data parsed into its
 * arguments. Answers and events go back to the game through "sendToJS" as
 * {"type": <request>, "callbackId": <id of the request>, "data": {...}}. The engine's own
 * "@onState", "@onError" and "@onJSError" interfaces reach onState, onError and onJSError.
 * It also runs the loading page (progress, failure codes) and fetches and unzips the game package
 * that the package config names, before the launcher starts the engine.
 */
package com.lorriria.driverlibrary;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lorriria.core.Emitter;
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
import com.lorriria.driverlibrary.bean.Userinfo;
import com.lorriria.driverlibrary.content.CommentContents;
import com.lorriria.driverlibrary.preload.PreloadUtil;
import com.lorriria.driverlibrary.util.FileUtil;
import com.lorriria.driverlibrary.util.LogControl;
import com.lorriria.driverlibrary.view.MainView;
import com.lorriria.nt.ability.plugin.trtc.Plugin_trtc;
import com.lorriria.nt.ability.plugin.trtc.trtc_bean;

import org.egret.egretnativeandroid.EgretNativeAndroid;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds its activity and MainView for its whole lifetime. setJCNCallback and setExternalInterface
 * must both have been called before game messages can be handled and answered.
 */
public class JConnectN {
    private static final String TAG = "JConnectN";
    /** 游戏发给原生的接口名 */
    public static final String TO_NATIVE = "sendToNative";
    /** 原生发给游戏的接口名 */
    public static final String TO_JS = "sendToJS";

    private final Activity mActivity;
    private final MainView mMainView;
    private final Gson gson = new Gson();
    /**
     * Set only by setExternalInterface. send logs and drops every message while it is null.
     */
    private EgretNativeAndroid mNativeAndroid;
    /**
     * Receives every game request and load result. onMain drops engine messages while it is null,
     * and the loading flow skips its calls.
     */
    private JConnectNCallback mCallback;
    private View mLoadingView;
    /**
     * The game URL, handed on unchanged to initEngine and unZipSuccess.
     */
    private String mActualUrl;
    /**
     * Chooses the storage area. Without the permission, noBackup is true when the Egret main path
     * is resolved, both for loading and for clearing the cache.
     */
    private boolean mHaveWriteExtPermisson;
    /**
     * Reported to the game as the init flag in initCallback.
     */
    private boolean mIsInit;

    /** 游戏脚本已就绪（doJsReady 之后） */
    public boolean mIsJsReady;
    /** 游戏包下载结果：success... / fail... */
    public String loadZip;
    /** 游戏包解压结果：success... / fail... */
    public String unzip;
    /** 运行方式：zip（本地解压包）或 html（线上地址） */
    public String runModels;
    /** 游戏关闭 loading 的结果 */
    public String mCloseLoading;

    public JConnectN(Activity activity, MainView mainView) {
        mActivity = activity;
        mMainView = mainView;
    }

    public void setJCNCallback(JConnectNCallback callback) {
        mCallback = callback;
    }

    public void setInit(boolean init) {
        mIsInit = init;
    }

    public void setLoadingView(View loadingView) {
        mLoadingView = loadingView;
    }

    public void setActualUrl(String actualUrl) {
        mActualUrl = actualUrl;
    }

    public String getActualUrl() {
        return mActualUrl;
    }

    public void setHaveWriteExtPermisson(boolean haveWriteExtPermisson) {
        mHaveWriteExtPermisson = haveWriteExtPermisson;
    }

    // ---------------------------------------------------------------- loading page

    public void startLoadingAppInfo() {
        // Both flags are reset before each load so that closeLoading and doJsReady from the new
        // run set them again. The view changes must run on the UI thread, hence the post.
        mCloseLoading = null;
        mIsJsReady = false;
        mActivity.runOnUiThread(() -> {
            if (mLoadingView != null) {
                mLoadingView.setVisibility(View.VISIBLE);
            }
            mMainView.setLoadingProgress(0);
        });
    }

    /**
     * Called from pool threads during download and unzip, so the update is posted to the UI
     * thread.
     */
    public void setLoadingAppInfo(int progress) {
        mActivity.runOnUiThread(() -> mMainView.setLoadingProgress(progress));
    }

    /**
     * 加载失败：错误码经 MainView 发给错误页。
     */
    public void getSdkDataFail(String code) {
        LogControl.e(TAG, "getSdkDataFail " + code);
        // Runs on the caller's thread. The code string reaches MainView unchanged.
        mMainView.showNetFailDialog(code);
    }

    /**
     * 包配置查询成功：zip 模式下先下载并解压游戏包，再交给 unZipSuccess；其他模式直接交出线上地址。
     */
    public void getSdkDataSuc(QueryPackageBean bean) {
        QueryPackageBean.DataDTO data = bean.getData();
        NativeConfigBean nativeConfig = data.getNativeConfig();
        String url = mActualUrl;
        // Null when the package has no app config, which is then treated like any non-zip mode.
        runModels = data.getAppConfig() == null ? null : data.getAppConfig().getLoadModeIs();
        // Cleared so that, after the download loop, a null loadZip means no URL succeeded in this
        // run.
        loadZip = null;
        unzip = null;
        // Computed once and passed on, so loading, unzipping and the main path all use the same
        // storage choice.
        boolean noBackup = !mHaveWriteExtPermisson;
        String mainPath = FileUtil.getEgretMainPath(mActivity, noBackup);
        if (mCallback != null) {
            // The engine is set up before any package work, on the caller's thread, with the path
            // the package will be unpacked to.
            mCallback.initEngine(nativeConfig, url, mainPath);
        }
        List<String> zipUrls = data.getZipConfig() == null ? null : data.getZipConfig().getCdnList();
        // In non-zip mode, or with a missing or empty CDN list, the game starts from the URL with
        // an empty preload path and the pool is not used.
        if (!"zip".equals(runModels) || zipUrls == null || zipUrls.isEmpty()) {
            gameResReady(nativeConfig, url, "");
            return;
        }
        // Stays null when the package has no game config. It is only the payload of the download
        // start and success events.
        String gameId = data.getGameConfig() == null ? null : String.valueOf(data.getGameConfig().getGameId());
        // Download and unzip block, so they run on the shared pool. Their results come back to the
        // UI thread through gameResReady.
        ExecutorMgr.getInstance().runWithPool(() -> loadZipGame(nativeConfig, url, zipUrls, mainPath, noBackup, gameId));
    }

    private void loadZipGame(NativeConfigBean nativeConfig, String url, List<String> zipUrls, String mainPath, boolean noBackup, String gameId) {
        // Ensures a trailing separator, e.g. "/data/game" becomes "/data/game/". The same string
        // is then used for the cache check, the unzip target and the preload path.
        String targetDir = mainPath.endsWith(File.separator) ? mainPath : mainPath + File.separator;
        UnZipUtil unZipUtil = new UnZipUtil(mActivity);
        // 同一个包已解压过且目录还在：直接使用
        String zipVersion = zipUrls.get(0);
        // The version must match and the directory must exist. doClearGameCache deletes the
        // directory itself, so after a clear this check fails whatever version is stored.
        if (zipVersion.equals(unZipUtil.getUnZipVersion()) && new File(targetDir).isDirectory()) {
            loadZip = "success:cache";
            unzip = "success:cache";
            gameResReady(nativeConfig, url, targetDir);
            return;
        }
        // One fixed file in the app cache directory. Each attempt overwrites it, and it is deleted
        // once unzip finishes.
        File zipFile = new File(mActivity.getCacheDir(), "game.zip");
        // Holds only the last failure, which becomes the fail text when every URL fails.
        String error = "";
        // Sent on the global emitter once per download run, not once per URL.
        Emitter.globalEmitter.emit(CommentContents.GAME_DOWNLOAD_START, gameId);
        // URLs are tried in list order and the loop stops at the first complete download. A
        // partial file left by a failed URL is truncated when the next attempt opens its
        // FileOutputStream.
        for (String zipUrl : zipUrls) {
            try {
                download(zipUrl, zipFile);
                loadZip = "success:" + zipUrl;
                break;
            } catch (Exception e) {
                // For example "<url> java.lang.Exception: http 404". This text is also passed to
                // cdnDownloadLog on this pool thread.
                error = zipUrl + " " + e;
                LogControl.e(TAG, "download fail " + error);
                if (mCallback != null) {
                    mCallback.cdnDownloadLog(error);
                }
            }
        }
        // Every URL failed. The game is still started, with an empty preload path, and loadZip
        // keeps the last error.
        if (loadZip == null) {
            loadZip = "fail:" + error;
            gameResReady(nativeConfig, url, "");
            return;
        }
        // The version is stored right after the download and before unzipping. The cache check
        // above also needs the target directory to exist.
        unZipUtil.saveZipVersion(zipVersion);
        Emitter.globalEmitter.emit(CommentContents.GAME_DOWNLOAD_SUC, gameId);
        if (mCallback != null) {
            // Called on the pool thread, not the UI thread.
            mCallback.zipDownloadSuccess();
        }
        unZipUtil.unzip(mActivity, zipFile, targetDir, noBackup, new PreloadUtil.UpZipCallback() {
            @Override
            public void finish(boolean success, String path, String msg) {
                // A failed unzip still starts the game, with an empty preload path, and its
                // message is recorded in unzip.
                unzip = success ? "success" : "fail:" + msg;
                // The archive is removed on both outcomes, so it is only reused through the
                // unpacked directory and the cache check.
                zipFile.delete();
                gameResReady(nativeConfig, url, success ? targetDir : "");
            }

            // Worked values: percent 50 gives 40 + 10 = 50 and percent 100 gives 60. Integer
            // division drops remainders, so 4 percent still shows 40.
            @Override
            public void progress(int percent) {
                // 解压进度映射到 40-60
                setLoadingAppInfo(40 + percent / 5);
            }
        }, zipVersion);
    }

    private void download(String zipUrl, File zipFile) throws Exception {
        // Connecting may take up to 15 s, and each read may wait up to 30 s before it fails.
        HttpURLConnection connection = (HttpURLConnection) new URL(zipUrl).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            // Any status other than 200 fails this URL, with the code in the message, so the
            // caller moves on to the next URL.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("http " + connection.getResponseCode());
            }
            // This is -1 when the server sends no length, and then no progress is reported for
            // this download.
            long total = connection.getContentLengthLong();
            long read = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(zipFile)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    read += n;
                    // Example: 5 MB read of 10 MB gives 20 + 10 = 30. read * 20 is computed as a
                    // long, so large files do not overflow before the division.
                    if (total > 0) {
                        // 下载进度映射到 20-40
                        setLoadingAppInfo(20 + (int) (read * 20 / total));
                    }
                }
            }
        } finally {
            // Runs even after a bad status or an I/O error, which still reaches loadZipGame.
            connection.disconnect();
        }
    }

    /**
     * Every load path ends here: non-zip, cache hit, download failure and both unzip outcomes. An
     * empty preload path means no unpacked package is available.
     */
    private void gameResReady(NativeConfigBean nativeConfig, String url, String preloadPath) {
        mActivity.runOnUiThread(() -> {
            if (mCallback != null) {
                mCallback.unZipSuccess(nativeConfig, url, preloadPath);
            }
        });
    }

    /**
     * 清除游戏缓存：删除解压的游戏包，下次启动重新下载。
     */
    public void doClearGameCache() {
        // Uses the same noBackup choice as loading, so it resolves the same directory the game was
        // unpacked to.
        deleteDir(new File(FileUtil.getEgretMainPath(mActivity, !mHaveWriteExtPermisson)));
        new UnZipUtil(mActivity).saveUnZipVersion("", "");
    }

    /**
     * Works depth-first: children are removed before their parent, because File.delete fails on a
     * non-empty directory. A plain file has null listFiles and is simply deleted. Failed deletes
     * are ignored.
     */
    private static void deleteDir(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        file.delete();
    }

    // ---------------------------------------------------------------- game -> native

    public void setExternalInterface(EgretNativeAndroid nativeAndroid) {
        // Stored before the handlers are registered, so any answer a handler sends already has an
        // engine to call.
        mNativeAndroid = nativeAndroid;
        // Engine state, error and script error messages go straight to the callback, on the UI
        // thread.
        nativeAndroid.setExternalInterface("@onState", message -> onMain(() -> mCallback.onState(message)));
        nativeAndroid.setExternalInterface("@onError", message -> onMain(() -> mCallback.onError(message)));
        nativeAndroid.setExternalInterface("@onJSError", message -> onMain(() -> mCallback.onJSError(message)));
        // Every game request arrives through this one interface and is routed by its type in
        // dispatch.
        nativeAndroid.setExternalInterface(TO_NATIVE, message -> onMain(() -> dispatch(message)));
    }

    /**
     * Messages are dropped, not queued, while no callback is set. Otherwise the work is posted to
     * the UI thread, so every request method of JConnectNCallback runs there.
     */
    private void onMain(Runnable runnable) {
        if (mCallback != null) {
            mActivity.runOnUiThread(runnable);
        }
    }

    private void dispatch(String message) {
        JsonObject json;
        try {
            // A message that is not valid JSON is logged and dropped.
            json = gson.fromJson(message, JsonObject.class);
        } catch (Exception e) {
            LogControl.e(TAG, "bad message " + message);
            return;
        }
        // Without a type the message cannot be routed, so it is dropped without a log.
        if (json == null || !json.has("type")) {
            return;
        }
        ConnectionBean cb = new ConnectionBean();
        cb.type = json.get("type").getAsString();
        // Kept as text and echoed back unchanged in the answer. It is null when the game sends
        // none.
        cb.callbackId = str(json, "callbackId");
        // Missing or non-object data becomes an empty object, so every helper below returns null
        // (or 0 for integer) instead of failing.
        JsonObject d = json.has("data") && json.get("data").isJsonObject() ? json.getAsJsonObject("data") : new JsonObject();
        // Handlers that answer later get the raw data object through cb. Only modoScore replaces
        // it.
        cb.data = d;
        JConnectNCallback c = mCallback;
        switch (cb.type) {
            case "init": c.init(cb); break;
            case "onLog": c.onLog(str(d, "msg")); break;
            case "login": c.login(cb); break;
            case "accountLogin": c.accountLogin(); break;
            case "doJsReady":
                // Set before the handler runs, so any code the handler triggers already sees the
                // script as ready.
                mIsJsReady = true;
                c.doJsReady(cb);
                break;
            case "runProgress": c.runProgress(integer(d, "current"), integer(d, "total"), str(d, "url"), str(d, "tips")); break;
            case "closeLoading":
                // The result is recorded and the loading view hidden here, before the callback,
                // all on the UI thread.
                mCloseLoading = "success";
                if (mLoadingView != null) {
                    mLoadingView.setVisibility(View.GONE);
                }
                c.closeLoading();
                break;
            case "moreShare":
                // list is parsed with a raw List type, so its items arrive as Gson's default maps,
                // lists, strings and doubles.
                c.moreShare(cb, get(d, "list", List.class), integer(d, "contentType"), str(d, "content"), str(d, "title"), str(d, "des"), str(d, "defImg"));
                break;
            case "oneShare":
                c.oneShare(cb, str(d, "shareType"), integer(d, "contentType"), str(d, "content"), str(d, "title"), str(d, "des"), str(d, "defImg"));
                break;
            case "clearCache": c.clearCache(cb); break;
            case "sdkOnEventInit": c.sdkOnEventInit(cb); break;
            // The whole data object is mapped onto the bean by field name. Keys without a matching
            // field are ignored.
            case "modoPushRedDot": c.modoPushRedDot(cb, gson.fromJson(d, PushRedDotBean.class)); break;
            case "modoQueryAuthStatus": c.modoQueryAuthStatus(cb); break;
            case "modoShowNotifyAuth": c.modoShowNotifyAuth(cb); break;
            case "cdnListLog":
                // The anonymous TypeToken subclasses keep the generic types, so entries become
                // String and CdnBean objects rather than maps.
                c.cdnListLog(get(d, "cdnList", new TypeToken<List<String>>() {}.getType()), get(d, "cdnResult", new TypeToken<List<CdnBean>>() {}.getType()));
                break;
            case "cdnDownloadLog": c.cdnDownloadLog(str(d, "msg")); break;
            case "forum": c.forum(gson.fromJson(d, BombomBean.class)); break;
            case "roleLogin":
                // lng gives null for missing numbers, so every Long parameter here may be null.
                c.roleLogin(lng(d, "roleId"), str(d, "roleName"), str(d, "roleServer"), lng(d, "roleLevel"), str(d, "channelCreateTime"),
                        lng(d, "serverId"), str(d, "appId"), str(d, "channelId"), str(d, "openId"), str(d, "serverIndex"), str(d, "vipLevel"), str(d, "cTime"));
                break;
            case "certification": c.certification(cb); break;
            case "roleLevelUp": c.roleLevelUp(str(d, "levelUpServer"), str(d, "levelUpTime"), lng(d, "newRoleLevel")); break;
            case "accountCreate": c.accountCreate(str(d, "accountId")); break;
            case "roleCreate": c.roleCreate(lng(d, "accountId"), str(d, "roleCreateTime"), str(d, "roleCreateChannel"), lng(d, "roleId")); break;
            case "modoBind": c.modoBind(cb); break;
            case "modoQueryBound": c.modoQueryBound(cb); break;
            case "modoQueryAppAgreement": c.modoQueryAppAgreement(cb); break;
            case "modoShowAppAgreement": c.modoShowAppAgreement(cb); break;
            case "modoAgreeAppAgreement": c.modoAgreeAppAgreement(cb, integer(d, "isAgree")); break;
            case "modoSaveImgToLocal": c.modoSaveImgToLocal(cb, str(d, "imgUrl")); break;
            case "loginSuc": c.loginSuc(); break;
            case "loginFail": c.loginFail(str(d, "msg")); break;
            case "pay":
                c.pay(cb, str(d, "accountId"), str(d, "roleId"), str(d, "area"), str(d, "gameProductId"), str(d, "modoBillNo"), str(d, "serialNumber"),
                        str(d, "channelNumber"), str(d, "appName"), str(d, "currencyType"), str(d, "phoneVersion"));
                break;
            case "reloadGame": c.reloadGame(); break;
            case "exitGame": c.exitGame(); break;
            case "requestSdk": c.requestSdk(); break;
            case "loadVideo": c.loadVideo(cb, gson.fromJson(d, LoadVideoBean.class)); break;
            case "playVideo": c.playVideo(cb, gson.fromJson(d, PlayVideoBean.class)); break;
            case "playVideoErr": c.playVideoErr(cb, integer(d, "errNo"), str(d, "errMsg")); break;
            case "showLoadingMsg": c.showLoadingMsg(str(d, "msg"), str(d, "duration")); break;
            case "modoVibrate": c.modoVibrate(cb, integer(d, "type"), lng(d, "duration")); break;
            case "queryRecordAudio": c.queryRecordAudio(cb); break;
            case "sdk2AdjustData": c.sdk2AdjustData(gson.fromJson(d, Sdk2AdjustDataBean.class)); break;
            case "sdk2Adjust": c.sdk2Adjust(str(d, "data")); break;
            case "showConversation": c.showConversation(str(d, "data")); break;
            case "modoExitApp": c.modoExitApp(); break;
            case "modoSetLang": c.modoSetLang(cb, str(d, "lang")); break;
            case "modoScore":
                // modoScore alone receives its parsed bean in cb.data instead of as a separate
                // argument.
                cb.data = gson.fromJson(d, EvaluateScoreBean.class);
                c.modoScore(cb);
                break;
            case "modoBindEmail": c.modoBindEmail(cb); break;
            case "UnModoBindEmail": c.UnModoBindEmail(cb); break;
            case "modoCallRN": c.modoCallRN(cb, str(d, "data")); break;
            case "customEvent":
                c.customEvent(cb, str(d, "eventName"), get(d, "para", new TypeToken<Map<String, String>>() {}.getType()));
                break;
            case "modoReloadGame": c.modoReloadGame(cb, gson.fromJson(d, ReloadGameBean.class)); break;
            case "enableAudioVolumeEvaluation":
                c.enableAudioVolumeEvaluation(cb, gson.fromJson(d, Plugin_trtc.Opt_enableAudioVolumeEvaluation.class));
                break;
            case "enterRoom": c.enterRoom(cb, gson.fromJson(d, Plugin_trtc.Opt_enterRoom.class)); break;
            case "startLocalAudio": c.startLocalAudio(cb); break;
            case "muteAllRemoteAudio": c.muteAllRemoteAudio(cb, gson.fromJson(d, Plugin_trtc.Opt_muteAllRemoteAudio.class)); break;
            case "muteLocalAudio": c.muteLocalAudio(cb, gson.fromJson(d, Plugin_trtc.Opt_muteLocalAudio.class)); break;
            case "exitRoom": c.exitRoom(cb); break;
            case "showRecordAudioAuth": c.showRecordAudioAuth(cb); break;
            case "modoShowMicrophoneAuth": c.modoShowMicrophoneAuth(cb); break;
            case "sdk2Firebase": c.sdk2Firebase(cb, gson.fromJson(d, FirebaseBean.class)); break;
            case "sdk2Tiktok": c.sdk2Tiktok(cb, gson.fromJson(d, TiktokBean.class)); break;
            case "modoEnterFanPage": c.modoEnterFanPage(cb, gson.fromJson(d, ModoEnterFanPageBean.class)); break;
            case "modoLoadGameVideo": c.modoLoadGameVideo(cb, gson.fromJson(d, ModoPlayGameVideoBean.class)); break;
            case "modoPlayGameVideo": c.modoPlayGameVideo(cb, gson.fromJson(d, ModoPlayGameVideoBean.class)); break;
            // An unknown type is logged and never answered.
            default:
                LogControl.e(TAG, "unknown request " + cb.type);
                break;
        }
    }

    /**
     * Text and numbers come back as plain text (5 becomes "5"). Objects and arrays come back as
     * their JSON text. A missing or null key gives null.
     */
    private static String str(JsonObject json, String key) {
        JsonElement e = json.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /**
     * A missing or null key gives 0, never null, so the result can be unboxed into int parameters
     * such as those of runProgress and modoVibrate. A numeric string such as "3" also gives 3.
     */
    private static Integer integer(JsonObject json, String key) {
        JsonElement e = json.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    /**
     * Unlike integer, a missing or null key gives null here.
     */
    private static Long lng(JsonObject json, String key) {
        JsonElement e = json.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsLong();
    }

    /**
     * Deserializes the value with the given type. A missing or null key gives null.
     */
    private <T> T get(JsonObject json, String key, Type type) {
        JsonElement e = json.get(key);
        return e == null || e.isJsonNull() ? null : gson.fromJson(e, type);
    }

    // ---------------------------------------------------------------- native -> game

    private void send(String type, String callbackId, Object data) {
        // Before setExternalInterface there is no engine, so the message is logged and dropped
        // rather than queued.
        if (mNativeAndroid == null) {
            LogControl.e(TAG, "no game for " + type);
            return;
        }
        JsonObject json = new JsonObject();
        json.addProperty("type", type);
        // Events have no callbackId, so the key is left out instead of being sent as null.
        if (callbackId != null) {
            json.addProperty("callbackId", callbackId);
        }
        // Maps keep their insertion order and beans are serialized field by field. Null data
        // becomes JSON null.
        json.add("data", gson.toJsonTree(data));
        // The message is serialized on the caller's thread and only the engine call is posted to
        // the UI thread, so answers may be sent from pool threads.
        String message = json.toString();
        mActivity.runOnUiThread(() -> mNativeAndroid.callExternalInterface(TO_JS, message));
    }

    /**
     * Builds data from alternating keys and values: answer(cb, "status", "1", "code", 2) gives
     * {"status":"1","code":2}. A last key with no value is skipped. The request's type and
     * callbackId are reused so the game can match the answer to its request.
     */
    private void answer(ConnectionBean cb, Object... keyValues) {
        Map<String, Object> data = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            data.put((String) keyValues[i], keyValues[i + 1]);
        }
        send(cb == null ? null : cb.type, cb == null ? null : cb.callbackId, data);
    }

    /**
     * A message the game did not request carries a type and data but no callbackId.
     */
    private void event(String type, Object data) {
        send(type, null, data);
    }

    public void initCallback(ConnectionBean cb, String url) {
        answer(cb, "url", url, "init", mIsInit);
    }

    public void loginSuccess(ConnectionBean cb, Userinfo userinfo) {
        // A login answer always reports status "1", with the userinfo bean serialized field by
        // field.
        answer(cb, "status", "1", "userinfo", userinfo);
    }

    /**
     * Returns the same map that was sent, with keys in the order they were put, so the caller can
     * reuse the reported values.
     */
    public Map<String, Object> doJsReadyCallback(ConnectionBean cb, String appVersion, int code, int appMinVer, String language,
                                                 String localLanguage, String sdkVersion, List<String> functions,
                                                 ModoEquipmentInfoBean equipmentInfo, String simCountryIso, String netCountryIso,
                                                 String simName, String googleStoreCountry) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("appVersion", appVersion);
        data.put("code", code);
        data.put("appMinVer", appMinVer);
        data.put("language", language);
        data.put("localLanguage", localLanguage);
        data.put("sdkVersion", sdkVersion);
        data.put("functions", functions);
        data.put("equipmentInfo", equipmentInfo);
        data.put("simCountryIso", simCountryIso);
        data.put("netCountryIso", netCountryIso);
        data.put("simName", simName);
        data.put("googleStoreCountry", googleStoreCountry);
        // Unlike answer, this reads cb directly and does not allow a null cb.
        send(cb.type, cb.callbackId, data);
        return data;
    }

    public void sdkOnEvent(String eventName, Map<String, Object> data) {
        // The game receives the event name and the payload nested together under type sdkOnEvent,
        // with no callbackId.
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("event", eventName);
        event.put("data", data);
        event("sdkOnEvent", event);
    }

    public void modoBindPhoneEvent(JsonObject data) {
        event("modoBindPhoneEvent", data);
    }

    /** 通知游戏处理安卓返回键 */
    public void modoOnEvent() {
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("event", "androidBtnBack");
        event("modoOnEvent", event);
    }

    /**
     * The room bean goes to the game as it is, under a fixed type. The event argument is not part
     * of the message.
     */
    public void modoOnRemoteUserEnterRoom(String event, trtc_bean bean) {
        event("modoOnRemoteUserEnterRoom", bean);
    }

    public void modoOnRemoteUserLeaveRoom(String event, trtc_bean bean) {
        event("modoOnRemoteUserLeaveRoom", bean);
    }

    public void modoOnUserVoiceVolume(String event, trtc_bean bean) {
        event("modoOnUserVoiceVolume", bean);
    }

    public void onPayErrorCallback(ConnectionBean cb, int code, String msg) {
        // A pay error always carries status "0" together with the code and the text.
        answer(cb, "status", "0", "code", code, "msg", msg);
    }

    public void shareCallback(ConnectionBean cb, String status, String code, String msg) {
        answer(cb, "status", status, "code", code, "msg", msg);
    }

    public void playVideoCallback(ConnectionBean cb, String status, String code, String msg) {
        answer(cb, "status", status, "code", code, "msg", msg);
    }

    public void modoQueryCallback(ConnectionBean cb, String status, String content) {
        answer(cb, "status", status, "content", content);
    }

    public void bindEmailCallback(ConnectionBean cb, String status, String email) {
        answer(cb, "status", status, "email", email);
    }

    public void modoCallRN2SDK(ConnectionBean cb, Object data) {
        answer(cb, "status", "1", "data", data);
    }

    public void popupCallback(ConnectionBean cb, int status) {
        // status is an int here, so the game receives a JSON number, while the other status
        // answers send strings.
        answer(cb, "status", status);
    }

    public void certificationResult(ConnectionBean cb, boolean success) {
        // true and false are sent as "1" and "0".
        answer(cb, "status", success ? "1" : "0");
    }

    /**
     * This answer and the status-only answers below send just a status string under the request's
     * type and callbackId.
     */
    public void modoShowNotifyAuthCallback(ConnectionBean cb, String status) {
        answer(cb, "status", status);
    }

    public void pushRedDotCallback(ConnectionBean cb, String status) {
        answer(cb, "status", status);
    }

    public void modoQueryAuthStatusCallback(ConnectionBean cb, String status) {
        answer(cb, "status", status);
    }

    public void bindCallback(ConnectionBean cb, String status) {
        answer(cb, "status", status);
    }

    public void queryBindCallback(ConnectionBean cb, String status) {
        answer(cb, "status", status);
    }

    public void modoShowCallback(ConnectionBean cb, String status) {
        answer(cb, "status", status);
    }

    public void modoAgreeCallback(ConnectionBean cb, String status) {
        answer(cb, "status", status);
    }

    public void savePhotoCallback(ConnectionBean cb, String status) {
        answer(cb, "status", status);
    }

    public void vibratorCallback(ConnectionBean cb, String status) {
        answer(cb, "status", status);
    }

    public void modoStatusCallback(ConnectionBean cb, String status) {
        answer(cb, "status", status);
    }

    public void modoScoreCallback(ConnectionBean cb, String status) {
        answer(cb, "status", status);
    }

    public void enterFanPageCallback(ConnectionBean cb, String status) {
        answer(cb, "status", status);
    }

    public void modoLoadGameVideoCallback(ConnectionBean cb, String status) {
        answer(cb, "status", status);
    }

    public void modoPlayGameVideoCallback(ConnectionBean cb, String status) {
        answer(cb, "status", status);
    }

    /**
     * 游戏的每个请求：MainActivity 实现并处理。
     */
    public interface JConnectNCallback {
        void init(ConnectionBean connectionBean);

        void onLog(String msg);

        /**
         * Receives the engine's raw message text on the UI thread. onError and onJSError work the
         * same way.
         */
        void onState(String message);

        void onError(String message);

        void onJSError(String message);

        void login(ConnectionBean connectionBean);

        void accountLogin();

        void doJsReady(ConnectionBean connectionBean);

        /**
         * current and total are 0 when the game leaves them out.
         */
        void runProgress(int current, int total, String url, String tips);

        void closeLoading();

        void moreShare(ConnectionBean connectionBean, List list, int contentType, String content, String title, String des, String defImg);

        void oneShare(ConnectionBean connectionBean, String type, int contentType, String content, String title, String des, String defImg);

        void clearCache(ConnectionBean connectionBean);

        void sdkOnEventInit(ConnectionBean connectionBean);

        void modoPushRedDot(ConnectionBean connectionBean, PushRedDotBean pushRedDotBean);

        void modoQueryAuthStatus(ConnectionBean connectionBean);

        void modoShowNotifyAuth(ConnectionBean connectionBean);

        void cdnListLog(List<String> cdnList, List<CdnBean> cdnResult);

        /**
         * Called both from the pool thread, once for each failed package URL, and from the UI
         * thread, for the game's own cdnDownloadLog request.
         */
        void cdnDownloadLog(String msg);

        void forum(BombomBean bombomBean);

        void roleLogin(Long roleId, String roleName, String roleServer, Long roleLevel, String channelCreateTime, Long serverId,
                       String appId, String channelId, String openId, String serverIndex, String vipLevel, String cTime);

        void certification(ConnectionBean connectionBean);

        void roleLevelUp(String levelUpServer, String levelUpTime, Long newRoleLevel);

        void accountCreate(String accountId);

        void roleCreate(Long accountId, String roleCreateTime, String roleCreateChannel, Long roleId);

        void modoBind(ConnectionBean connectionBean);

        void modoQueryBound(ConnectionBean connectionBean);

        void modoQueryAppAgreement(ConnectionBean connectionBean);

        void modoShowAppAgreement(ConnectionBean connectionBean);

        void modoAgreeAppAgreement(ConnectionBean connectionBean, Integer isAgree);

        void modoSaveImgToLocal(ConnectionBean connectionBean, String imgUrl);

        void loginSuc();

        void loginFail(String msg);

        /**
         * Called before any package download, on the thread that called getSdkDataSuc.
         */
        void initEngine(NativeConfigBean nativeConfigBean, String gameUrl, String preloadPath);

        void pay(ConnectionBean connectionBean, String accountId, String roleId, String area, String gameProductId, String modoBillNo,
                 String serialNumber, String channelNumber, String appName, String currencyType, String phoneVersion);

        void reloadGame();

        void exitGame();

        void requestSdk();

        void loadVideo(ConnectionBean connectionBean, LoadVideoBean loadVideoBean);

        void playVideo(ConnectionBean connectionBean, PlayVideoBean playVideoBean);

        void playVideoErr(ConnectionBean connectionBean, Integer errNo, String errMsg);

        void showLoadingMsg(String msg, String duration);

        /**
         * type is 0 when missing, and duration is null when missing.
         */
        void modoVibrate(ConnectionBean connectionBean, int type, Long duration);

        void queryRecordAudio(ConnectionBean connectionBean);

        void sdk2AdjustData(Sdk2AdjustDataBean sdk2AdjustDataBean);

        void sdk2Adjust(String data);

        void showConversation(String data);

        void modoExitApp();

        void modoSetLang(ConnectionBean connectionBean, String lang);

        void modoScore(ConnectionBean connectionBean);

        void modoBindEmail(ConnectionBean connectionBean);

        void UnModoBindEmail(ConnectionBean connectionBean);

        void modoCallRN(ConnectionBean connectionBean, String data);

        void customEvent(ConnectionBean connectionBean, String eventName, Map<String, String> para);

        void modoReloadGame(ConnectionBean connectionBean, ReloadGameBean reloadGameBean);

        void enableAudioVolumeEvaluation(ConnectionBean connectionBean, Plugin_trtc.Opt_enableAudioVolumeEvaluation opt);

        void enterRoom(ConnectionBean connectionBean, Plugin_trtc.Opt_enterRoom opt);

        void startLocalAudio(ConnectionBean connectionBean);

        void muteAllRemoteAudio(ConnectionBean connectionBean, Plugin_trtc.Opt_muteAllRemoteAudio opt);

        void muteLocalAudio(ConnectionBean connectionBean, Plugin_trtc.Opt_muteLocalAudio opt);

        void exitRoom(ConnectionBean connectionBean);

        void showRecordAudioAuth(ConnectionBean connectionBean);

        void modoShowMicrophoneAuth(ConnectionBean connectionBean);

        void sdk2Firebase(ConnectionBean connectionBean, FirebaseBean firebaseBean);

        void sdk2Tiktok(ConnectionBean connectionBean, TiktokBean tiktokBean);

        void modoEnterFanPage(ConnectionBean connectionBean, ModoEnterFanPageBean modoEnterFanPageBean);

        /**
         * Called on the pool thread after the archive has downloaded and before it is unzipped.
         */
        void zipDownloadSuccess();

        /**
         * Called on the UI thread once per load, whatever the outcome. preloadPath is empty when
         * no unpacked package is available, and otherwise is the target directory with a trailing
         * separator.
         */
        void unZipSuccess(NativeConfigBean nativeConfigBean, String gameUrl, String preloadPath);

        void modoLoadGameVideo(ConnectionBean connectionBean, ModoPlayGameVideoBean modoPlayGameVideoBean);

        void modoPlayGameVideo(ConnectionBean connectionBean, ModoPlayGameVideoBean modoPlayGameVideoBean);
    }
}
