/*
 * Sends HTTP requests through OkHttp and reports each outcome to a two-method success/fail
 * callback. A single builder is created lazily and kept in a static field, and each single-URL
 * call builds a fresh client from it. The multi-URL race instead builds its own client with a wide
 * dispatcher and fixed timeouts. Single POSTs can hand failures to a second callback instead of
 * the first, which lets a caller fall back to the race. The race posts the same body to every URL,
 * passes the first host that answers successfully to the BestCDNUtil setters and
 * CURRENT_USING_CDN, and delivers its result on the main thread.
 */
package com.ixtalix.hzw.global.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lorriria.driverlibrary.util.BestCDNUtil;
import com.lorriria.sdk.RequestReport.RequestReportMgr;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 缓存一个OkHttpClient.Builder，每次调用都由它生成OkHttpClient
 */
public class BaseHttp {
    private static final String TAG = "BaseHttp";
    /**
     * Created on the first getOkHttpClient call and never reset, so the pass-through interceptor
     * is added only once and every single-URL request shares this configuration.
     */
    private static OkHttpClient.Builder httpClient = null;
    private static String bestCDN;
    private static int reqNum = 0;

    /**
     * Threading differs by caller: okhttpRequest and okhttpRequestPost invoke these on background
     * threads, while okhttpRequestPostAsync always posts them to the main thread.
     */
    public interface RequestCallback {
        void success(String result);
        void fail(String msg);
    }
    private static void success (RequestCallback callback, String result){
        if (callback != null){
            callback.success(result);
        }
    }
    // 有备用回调时交给备用回调处理，否则直接回调失败
    private static void failed (RequestCallback callback, String msg, RequestCallback fallback){
        // When callback is null nothing is reported, even if fallback is set. When both are
        // present, fallback gets a fixed message, msg is dropped and callback is not told about
        // this failure.
        if (callback != null){
            if (fallback != null){
                fallback.fail("重新并发请求...");
            }else {
                callback.fail(msg);
            }
        }
    }

    /**
     * Returns a new client on every call. The builder sets no timeouts or dispatcher, so these
     * clients use OkHttp's defaults.
     */
    public static synchronized OkHttpClient getOkHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder();
            // 1、拦截 Request
            Interceptor interceptor = chain -> {
                return chain.proceed(chain.request());
            };
            httpClient.addInterceptor(interceptor);
        }
        return httpClient.build();
    }

    public static OkHttpClient getOkHttpClient(Context context) {
        return getOkHttpClient();
    }

    //此函数将accessToken、referer、timestamp、nonce 放入到请求头部，并移除User-Agent
    public static Request addTokent(Request request) {
        // header() replaces any existing value with the same name rather than adding a second one.
        // The given request is left as it is and a modified copy is returned.
        return request.newBuilder()
                .header("accessToken", "needtoken")
                .header("referer", "needReferer")
                .header("timestamp", "token过期的时间")
                .header("nonce", "生成之后的签名")
                .removeHeader("User-Agent")
                .build();
    }

    /**
     * Runs a blocking GET on a newly started thread for each call, so the callback runs on that
     * thread. A non-2xx status is reported with response.toString() rather than the body.
     */
    public static void okhttpRequest(final String url, RequestCallback callback) {
        //子线程执行网络请求代码
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Request request = new Request.Builder().url(url).build();
                try {
                    Response response = getOkHttpClient().newCall(request).execute();
                    if (response.isSuccessful()) {
                        if (callback != null){
                            // string() reads the whole body and consumes it, so it can be read
                            // only once.
                            callback.success(response.body().string());
                        }
                    } else {
                        response.close();
                        if (callback != null){
                            callback.fail(response.toString());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null){
                        callback.fail(e.getMessage());
                    }
                }
            }
        }).start();
    }


    /**
     * 公用post请求
     * @param url
     * @param requestBody
     * @param callback
     */
    public static void okhttpRequestPost(Context context,String url, RequestBody requestBody, RequestCallback callback, RequestCallback fallback) {
        try {
            final Request request = new Request.Builder().url(url).post(requestBody).build();
            // Taken before enqueue, so the reported duration includes queueing time as well as
            // network time.
            long startTimeMillis = System.currentTimeMillis();
            getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onResponse(final Call call, final Response response) throws IOException {
                    try {
                        if (response.isSuccessful()) {
                            RequestReportMgr.getInstance(context).addRequest(context,startTimeMillis,request,response);
                            // Only the host is kept, without path or port, and the scheme is
                            // always written as https whatever scheme the request used.
                            BestCDNUtil.CURRENT_USING_CDN = "https://"+call.request().url().host();
                            success(callback, response.body().string());
                        }else {
                            //请求失败
                            response.close();
                            failed(callback, response.toString(), fallback);
                        }
                    }catch (Exception e) {
                        //请求异常
                        failed(callback, e.getMessage(), fallback);
                    }
                }

                @Override
                public void onFailure(final Call call, final IOException e) {
                    //请求失败
                    failed(callback, e.getMessage(), fallback);
                }
            });
        } catch (Exception e) {
            failed(callback, e.getMessage(), fallback);
        }
    }

    /**
     * ****************************************
     * 向所有URL并发post，采用最先成功响应的域名
     * ****************************************
     */
    public static void okhttpRequestPostAsync(Context context, List<String> urls, RequestBody requestBody, RequestCallback callback) {

        if (urls == null || urls.isEmpty()) {
            if (callback != null) {
                // Posted to the main looper so that this outcome arrives on the same thread as
                // every other outcome of this method.
                new Handler(Looper.getMainLooper()).post(() -> callback.fail("URL list is empty."));
            }
            return;
        }
        // 是否已处理第一个成功响应（线程安全）
        final AtomicBoolean isFirstResponseHandled = new AtomicBoolean(false);
        // 使用原子整数来安全地追踪剩余的请求数量
        final AtomicInteger remainingRequests = new AtomicInteger(urls.size());

        // 使用 Dispatcher 来实现真正的并发
        Dispatcher dispatcher = new Dispatcher();
        dispatcher.setMaxRequests(64); // 设置整体最大并发数
        dispatcher.setMaxRequestsPerHost(64); // 设置对单个 host 的最大并发数

        OkHttpClient client = new OkHttpClient.Builder()
                .dispatcher(dispatcher)
                .connectTimeout(15L, TimeUnit.SECONDS) // 连接超时时间
                .readTimeout(15L, TimeUnit.SECONDS) // 读取超时时间
                .writeTimeout(15L, TimeUnit.SECONDS) // 写超时时间
                .build();

        long startTimeMillis = System.currentTimeMillis();

        Callback okHttpCallback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 每个请求失败时都会调用
                int remaining = remainingRequests.decrementAndGet();
                Log.d(TAG,call.request().url()+"请求失败，剩余："+remaining);
                // The last request to finish reports the failure, and only if no request has won,
                // so the message is that of whichever request happened to finish last.
                if (callback != null && remaining <= 0) {
                    // 仅当所有请求都失败且未曾有成功响应时，才回调失败
                    // isFirstResponseHandled.get() 是为了防止在成功回调后再调用失败回调
                    if (!isFirstResponseHandled.get()) {
                        new Handler(Looper.getMainLooper()).post(() -> callback.fail(e.getMessage()));
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean first = false;
                try {
                    // compareAndSet lets exactly one successful response through even when several
                    // succeed at once. Later successes fall to the else branch and only decrement
                    // the counter.
                    if (response.isSuccessful() && isFirstResponseHandled.compareAndSet(false, true)) {
                        first = true;
                        // 这是第一个成功的响应
                        long rspTimeMillis = System.currentTimeMillis() - startTimeMillis;
                        String domain = BestCDNUtil.getMainDomain(call.request().url().toString());
                        String fullDomain = "https://"+call.request().url().host(); // 包含前缀的完整域名
                        // The body is read here, before posting to the main thread, because the
                        // finally block closes the response as soon as this method returns.
                        String responseString = response.body() != null ? response.body().string() : "";
                        Log.w(TAG, fullDomain +" 最先响应！"+"耗时："+ rspTimeMillis +"ms");
                        // 存储最优 CDN 域名 到SharedPreferences
                        BestCDNUtil.setBestMainDomainBySP(context,domain);
                        BestCDNUtil.setBestFullDomainBySP(context,fullDomain);
                        BestCDNUtil.CURRENT_USING_CDN = fullDomain;

                        if (callback != null) {
                            new Handler(Looper.getMainLooper()).post(() -> callback.success(responseString));
                        }
                    } else {
                        // 请求不成功，或已经有其他请求成功了
                        int remaining = remainingRequests.decrementAndGet();
                        Log.d(TAG, call.request().url()+"响应 responseCode-->"+response.code() +" 剩余：" + remaining);
                        // 如果所有请求都完成了，但都不成功，则回调失败
                        if (callback != null && remaining <= 0 && !isFirstResponseHandled.get()) {
                            new Handler(Looper.getMainLooper()).post(() -> callback.fail("All requests failed with unsuccessful response."));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // 处理处理成功响应时的异常（最先成功的响应已占用标志，仍由它回调失败）
                    if (callback != null && (first || isFirstResponseHandled.compareAndSet(false, true))) {
                        new Handler(Looper.getMainLooper()).post(() -> callback.fail("Exception: " + e.getMessage()));
                    }
                } finally {
                    // 确保响应体被关闭，释放资源
                    response.close();
                }
            }
        };

        // 遍历 URL 列表，异步发送请求
        for (String urlString : urls) {
            // The same RequestBody instance is posted to every URL, so it must be writable more
            // than once. A body made by RequestBody.create from a String is.
            Request request = new Request.Builder()
                    .url(urlString)
                    .post(requestBody)
                    .build();
            client.newCall(request).enqueue(okHttpCallback);
        }
    }
}
