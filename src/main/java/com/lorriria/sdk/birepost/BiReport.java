/*
 * 启动流程的 BI 上报：每个 session0 一个实例，事件经打包接口的 pack/report 发送。包配置的
 * nativeReportForbidden 关闭上报后（setCanReport(false)）不再发送，也不回调。
 */
package com.lorriria.sdk.birepost;

import android.content.Context;

import com.ixtalix.hzw.global.http.BaseHttp;
import com.ixtalix.hzw.global.http.InitHttp;

import java.util.HashMap;
import java.util.Map;

public class BiReport {
    /**
     * A single shared instance, swapped by getInstance whenever the session changes.
     */
    private static BiReport instance;
    private final String session0;
    /**
     * Each new instance starts at true. After setCanReport(false), a new session0 therefore
     * reports again until setCanReport(false) is called on the new instance.
     */
    private boolean canReport = true;

    private BiReport(String session0) {
        this.session0 = session0;
    }

    /**
     * Keeps the current instance while session0 is equal, and otherwise replaces it. For example,
     * "a" then "a" returns the same object, while "a" then "b" builds a fresh one with canReport
     * true. session0 must be non-null, because equals is called on it.
     */
    public static synchronized BiReport getInstance(Context context, String session0) {
        if (instance == null || !session0.equals(instance.session0)) {
            instance = new BiReport(session0);
        }
        return instance;
    }

    public void setCanReport(boolean canReport) {
        this.canReport = canReport;
    }

    public void commonReport(Context context) {
        report(context, "common", new HashMap<>(), null);
    }

    public void rnStartRequest(Context context, ReportHelper.BiInterface biInterface) {
        report(context, "rnStart", new HashMap<>(), biInterface);
    }

    public void doJsReadyRequest(Context context, ReportHelper.BiInterface biInterface) {
        report(context, "doJsReady", new HashMap<>(), biInterface);
    }

    public void gameDownloadRequest(Context context, int status, String gameId, ReportHelper.BiInterface biInterface) {
        Map<String, Object> values = new HashMap<>();
        values.put("status", status);
        values.put("gameId", gameId);
        report(context, "gameDownload", values, biInterface);
    }

    public void bundleDownloadRequest(Context context, int status, String url, ReportHelper.BiInterface biInterface) {
        Map<String, Object> values = new HashMap<>();
        values.put("status", status);
        values.put("url", url);
        report(context, "bundleDownload", values, biInterface);
    }

    public void repairBtnRequest(Context context, int channelId, int gameId, String domain, boolean firstStart, ReportHelper.BiInterface biInterface) {
        Map<String, Object> values = new HashMap<>();
        values.put("channelId", channelId);
        values.put("gameId", gameId);
        values.put("domain", domain);
        // The boolean is sent as 1 or 0, not as true or false.
        values.put("firstStart", firstStart ? 1 : 0);
        report(context, "repairBtn", values, biInterface);
    }

    public void accountCenterClick(Context context) {
        report(context, "accountCenterClick", new HashMap<>(), null);
    }

    public void shareClick(Context context, String content) {
        Map<String, Object> values = new HashMap<>();
        values.put("content", content);
        report(context, "shareClick", values, null);
    }

    public void clickSavePicture(Context context) {
        report(context, "clickSavePicture", new HashMap<>(), null);
    }

    private void report(Context context, String event, Map<String, Object> values, ReportHelper.BiInterface biInterface) {
        // Nothing is sent and biInterface is never called, so a caller waiting on success or fail
        // gets no answer.
        if (!canReport) {
            return;
        }
        // The application context is used, so the request does not hold on to the calling
        // Activity.
        InitHttp.reportEventObject(context.getApplicationContext(), event, session0, values, new BaseHttp.RequestCallback() {
            @Override
            public void success(String result) {
                // Events such as commonReport pass a null biInterface, so the result is dropped.
                if (biInterface != null) {
                    biInterface.success();
                }
            }

            @Override
            public void fail(String msg) {
                if (biInterface != null) {
                    biInterface.fail();
                }
            }
        });
    }
}
