/*
 * 启动加载的跨模块上报：每个 session0 一个实例，三段加载进度（首次加载、二次加载的下载与解压、
 * 游戏关闭 loading 的结果）经打包接口的 pack/report 上报。
 */
package com.ixtalix.hzw.global.utils;

import android.content.Context;

import com.ixtalix.hzw.global.http.InitHttp;

import java.util.HashMap;
import java.util.Map;

/**
 * Caches one instance; a call with a different session0 replaces it.
 */
public class BiReport {
    private static BiReport instance;
    private final String session0;

    private BiReport(String session0) {
        this.session0 = session0;
    }

    public static synchronized BiReport getInstance(String session0) {
        // equals is called on the argument, so session0 must not be null.
        if (instance == null || !session0.equals(instance.session0)) {
            instance = new BiReport(session0);
        }
        return instance;
    }

    public void AppFirstLoadingReport(Context context, String step) {
        report(context, "AppFirstLoading", step);
    }

    public void AppSecLoadingReport(Context context, String step) {
        report(context, "AppSecLoading", step);
    }

    public void AppThirdLoadingReport(Context context, String step) {
        report(context, "AppThirdLoading", step);
    }

    /**
     * Each call sends a new map holding only the step. For example, AppSecLoadingReport(ctx,
     * "unzip") sends event "AppSecLoading" with {"step": "unzip"}.
     */
    private void report(Context context, String event, String step) {
        Map<String, Object> values = new HashMap<>();
        values.put("step", step);
        InitHttp.reportEventObject(context.getApplicationContext(), event, session0, values, null);
    }
}
