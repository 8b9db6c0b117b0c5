/*
 * Logs each request reported to it at debug level, with its method, URL, status code and elapsed
 * time.
 */
package com.lorriria.sdk.RequestReport;

import android.content.Context;
import android.util.Log;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs the duration and result of each successful request.
 */
public class RequestReportMgr {
    private static final String TAG = "RequestReportMgr";
    private static volatile RequestReportMgr instance;
    /**
     * Double-checked locking on the volatile field creates one shared instance; the context is not
     * used.
     */
    public static RequestReportMgr getInstance(Context context) {
        if (instance == null) {
            synchronized (RequestReportMgr.class) {
                if (instance == null) {
                    instance = new RequestReportMgr();
                }
            }
        }
        return instance;
    }

    public void addRequest(Context context, long startTimeMillis, Request request, Response response) {
        // Elapsed time is measured at report time; for example, a start of 1000 and a current time
        // of 1250 give 250ms.
        long cost = System.currentTimeMillis() - startTimeMillis;
        Log.d(TAG, request.method() + " " + request.url() + " -> " + response.code() + ", " + cost + "ms");
    }
}
