package com.lorriria.nt.ability.plugin.game;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.lorriria.CodePushHelper;
import com.lorriria.core.Callback;
import com.lorriria.core.Msg;
import com.lorriria.nt.ability.PluginMgr;
import com.lorriria.sdk.codepush.bean.UpdateBundleBean;
import com.lorriria.sdk.codepush.other.ProgressInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Chooses the JS bundle that React Native loads and updates it. A bundle is a zip holding
 * index.android.bundle and its assets; the one compiled into the app sits in the assets and is
 * unpacked once, an update is unpacked beside it and wins from then on.
 */
public class RnCodePush {
    private static final String TAG = "RnCodePush";
    private static final String BUNDLE_FILE = "index.android.bundle";
    private static final String BUNDLE_DIR = "rn_bundle";
    private static final String UPDATE_DIR = "update";
    private static RnCodePush instance;

    /**
     * One update at a time, as each replaces the same folder.
     */
    private final ExecutorService updateExecutor = Executors.newSingleThreadExecutor();

    private String compileBundleFile;

    public static synchronized RnCodePush getInstance() {
        if (instance == null) {
            instance = new RnCodePush();
        }
        return instance;
    }

    /**
     * Name of the bundle zip in the assets.
     */
    public void setCompileBundleFile(String compileBundleFile) {
        this.compileBundleFile = compileBundleFile;
    }

    /**
     * The path of the bundle to load, or null when there is none, so that React Native loads its
     * default bundle.
     */
    public String getJSBundleFile(Context context) {
        File updated = new File(getUpdateDir(context), BUNDLE_FILE);
        if (updated.isFile()) {
            return updated.getAbsolutePath();
        }
        if (TextUtils.isEmpty(compileBundleFile)) {
            return null;
        }
        File dir = new File(new File(context.getFilesDir(), BUNDLE_DIR), compileBundleFile.replace(".zip", ""));
        File compiled = new File(dir, BUNDLE_FILE);
        if (!compiled.isFile()) {
            try (InputStream in = context.getAssets().open(compileBundleFile)) {
                unzip(in, dir);
            } catch (IOException e) {
                Log.w(TAG, "no compiled bundle " + compileBundleFile + ": " + e);
                return null;
            }
        }
        return compiled.isFile() ? compiled.getAbsolutePath() : null;
    }

    public File getUpdateDir(Context context) {
        return new File(new File(context.getFilesDir(), BUNDLE_DIR), UPDATE_DIR);
    }

    /**
     * Fetches the bundle zip named by the app's CodePushUrl meta-data on a worker thread and
     * unpacks it as the update; the listener hears of it on the main thread.
     */
    public void updateJsBundle(JsBundleUpdateListener listener) {
        Context context = PluginMgr.getInstance().getContext();
        Bundle metaData;
        try {
            metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            metaData = null;
        }
        String url = metaData == null ? null : metaData.getString(CodePushHelper.KEY_CODE_PUSH_URL);
        updateExecutor.execute(() -> {
            UpdateStatistics statistics = new UpdateStatistics();
            statistics.url = url;
            long start = System.currentTimeMillis();
            boolean success = false;
            if (TextUtils.isEmpty(url)) {
                statistics.error = "no " + CodePushHelper.KEY_CODE_PUSH_URL;
            } else {
                File dir = getUpdateDir(context);
                File tmp = new File(dir.getParentFile(), UPDATE_DIR + ".tmp");
                try (InputStream in = new URL(url).openStream()) {
                    deleteAll(tmp);
                    statistics.bytes = unzip(in, tmp);
                    if (!new File(tmp, BUNDLE_FILE).isFile()) {
                        throw new IOException(BUNDLE_FILE + " missing in " + url);
                    }
                    deleteAll(dir);
                    success = tmp.renameTo(dir);
                } catch (IOException e) {
                    statistics.error = e.toString();
                    deleteAll(tmp);
                }
            }
            statistics.costMs = System.currentTimeMillis() - start;
            Log.i(TAG, "update " + success + " " + statistics);
            boolean result = success;
            new Handler(Looper.getMainLooper()).post(() -> listener.onUpdate(result, statistics));
        });
    }

    public interface OnProgressListener {
        void onStart(String url);

        void onHandler(ProgressInfo info);
    }

    /**
     * Fetches the bundle zip of the package config (each CDN + path, each CDN tried up to
     * tryCount times) on the update thread and unpacks it as the update. The callback hears of the
     * first CDN that works, or of the last error when none does.
     */
    public void updateBundle(Context context, UpdateBundleBean input, Callback<UpdateBundleBean.Result_updateBundle> callback,
                             OnProgressListener listener) {
        updateExecutor.execute(() -> {
            String error = "no cdn";
            File dir = getUpdateDir(context);
            File tmp = new File(dir.getParentFile(), UPDATE_DIR + ".tmp");
            for (String cdn : input.cdnList == null ? Collections.<String>emptyList() : input.cdnList) {
                String url = cdn + input.path;
                for (int i = 0; i < Math.max(1, input.tryCount); i++) {
                    listener.onStart(url);
                    try {
                        URLConnection connection = new URL(url).openConnection();
                        connection.setConnectTimeout(input.connectTimeout);
                        long bytes;
                        try (InputStream in = connection.getInputStream()) {
                            deleteAll(tmp);
                            bytes = unzip(in, tmp);
                        }
                        if (!new File(tmp, BUNDLE_FILE).isFile()) {
                            throw new IOException(BUNDLE_FILE + " missing in " + url);
                        }
                        deleteAll(dir);
                        if (!tmp.renameTo(dir)) {
                            throw new IOException("cannot replace " + dir);
                        }
                        listener.onHandler(new ProgressInfo(bytes, true));
                        UpdateBundleBean.Result_updateBundle result = new UpdateBundleBean.Result_updateBundle();
                        result.updated = true;
                        result.url = url;
                        callback.success(result);
                        return;
                    } catch (IOException e) {
                        error = url + " " + e;
                        deleteAll(tmp);
                    }
                }
            }
            callback.fail(new Msg(-1, error));
        });
    }

    private static long unzip(InputStream in, File dir) throws IOException {
        long bytes = 0;
        byte[] buffer = new byte[8192];
        try (ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int n;
                    while ((n = zip.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        bytes += n;
                    }
                }
            }
        }
        return bytes;
    }

    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }
}
