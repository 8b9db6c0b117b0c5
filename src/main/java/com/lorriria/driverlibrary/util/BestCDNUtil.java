/*
 * Picks and caches the fastest CDN base URL. getBestCDN times a GET to every candidate in parallel
 * and returns the quickest reachable one, and getMainDomain reduces a URL to the last two labels
 * of its host. The setters store the winning main domain, the full domain, the server's CDN list
 * and an expiry timestamp in SPUtil preferences. Both getBestCDNBy lookups share that one expiry
 * and return null until setExpiredTime has stored a time later than now.
 */
package com.lorriria.driverlibrary.util;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.lorriria.util.SPUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class BestCDNUtil {
    public static final String TAG = "BestCDNUtil";

    public static final String KEY_BEST_CDN = "best_cdn";
    public static final String KEY_CDN_LIST = "cdn_list";
    public static final String KEY_BEST_CDN_EXPIRED_TIME = "best_cdn_expired_time";
    public static final String KEY_BEST_FULL_DOMAIN = "best_full_domain";
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day, used by setExpiredTime when the server passes
     * 0.
     */
    public static final long EXPIRED_TIME = 24 * 60 * 60 * 1000L;

    /**
     * Separates URL and elapsed milliseconds in each probe result, e.g. "cdnA:::120", and
     * getBestCDN splits on it again, so candidate URLs must not contain this text.
     */
    private static final String REGEX = ":::";
    /**
     * Connect and read timeout of one probe, in milliseconds.
     */
    private static final int PROBE_TIMEOUT = 5000;
    public static String CURRENT_USING_CDN = "";

    public static String getBestCDN(String[] cdnList) throws IOException, ExecutionException, InterruptedException {
        // Gives each candidate its own thread so all probes run at once; an empty array makes
        // newFixedThreadPool throw IllegalArgumentException.
        ExecutorService executorService = Executors.newFixedThreadPool(cdnList.length);
        List<Callable<String>> callables = new ArrayList<>();
        for (String cdn : cdnList) {
            callables.add(() -> {
                // The measured time covers connecting plus waiting for the status line, because
                // getResponseCode blocks until the response headers arrive.
                long startTime = System.currentTimeMillis();
                URL url = new URL(cdn);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(PROBE_TIMEOUT);
                connection.setReadTimeout(PROBE_TIMEOUT);
                connection.setRequestMethod("GET");
                connection.connect();
                // getResponseCode returns -1 only when the reply is not valid HTTP, so any real
                // status, even 404 or 500, counts as reachable and is timed.
                if (connection.getResponseCode() != -1) {
                    long endTime = System.currentTimeMillis();
                    int elapsedTime = (int) (endTime - startTime);
                    Log.d(TAG, "正在测试的CDN == " + cdn + "，耗时：" + elapsedTime + "ms");
                    connection.disconnect();
                    return cdn + REGEX + elapsedTime;
                }
                Log.d(TAG, "正在测试的CDN == " + cdn + "，耗时：" + connection.getResponseCode());
                connection.disconnect();
                // Integer.MAX_VALUE can never beat the starting minTime under the strict < below,
                // so a CDN that lands here is never chosen.
                return cdn + REGEX + Integer.MAX_VALUE;
            });
        }

        // Blocks until every probe has finished. An exception thrown in a probe, e.g. an
        // unreachable host or a timeout, surfaces from future.get() below as ExecutionException
        // and leaves that entry out.
        List<Future<String>> futures;
        try {
            futures = executorService.invokeAll(callables);
        } finally {
            // Done in finally so the pool is shut down and its threads end even when invokeAll is
            // interrupted.
            executorService.shutdown();
        }

        // Ties keep the earlier candidate, because invokeAll returns futures in cdnList order and
        // the comparison is strict: "a:::120", "b:::80", "c:::80" picks b. The result is null when
        // every probe threw or returned -1.
        int minTime = Integer.MAX_VALUE;
        String bestCDN = null;
        for (Future<String> future : futures) {
            String result;
            try {
                result = future.get();
            } catch (ExecutionException e) {
                continue;
            }
            String cdn = result.split(REGEX)[0];
            int elapsedTime = Integer.parseInt(result.split(REGEX)[1]);
            if (elapsedTime < minTime) {
                minTime = elapsedTime;
                bestCDN = cdn;
            }
        }
        Log.d(TAG, "最快的CDN == " + bestCDN + "，耗时：" + minTime + "ms");
        return bestCDN;
    }

    /**
     * The last two labels of the URL's host, e.g. "cdn-b.com" for "https://a.b.cdn-b.com/pack/".
     */
    public static String getMainDomain(String url) {
        String host = Uri.parse(url).getHost();
        String[] split = host.split("\\.");
        // A host with a single label, such as "localhost", is returned whole.
        String mainDomain = split.length < 2 ? host : split[split.length - 2] + "." + split[split.length - 1];
        Log.d(TAG, "主域名为：" + mainDomain);
        return mainDomain;
    }

    public static void setBestMainDomainBySP(Context context, String bestCDN) {
        SPUtil.getInstance(context).putString(KEY_BEST_CDN, bestCDN);
    }

    public static void setBestFullDomainBySP(Context context, String fullDomain) {
        SPUtil.getInstance(context).putString(KEY_BEST_FULL_DOMAIN, fullDomain);
    }

    /**
     * expiredTime is in seconds, with -1 and 0 as special values.
     */
    public static void setExpiredTime(Context context, long expiredTime) {
        // Storing 0 makes both cached lookups treat the cache as expired at once.
        if (expiredTime == -1) {
            Log.d(TAG, "强制重置过期时间");
            SPUtil.getInstance(context).putLong(KEY_BEST_CDN_EXPIRED_TIME, 0);
            return;
        }
        long presetTime = SPUtil.getInstance(context).getLong(KEY_BEST_CDN_EXPIRED_TIME, 0);
        // An expiry still in the future is left as it is, so a new server value only takes effect
        // once the old one has passed or was reset with -1.
        if (presetTime > System.currentTimeMillis()) {
            Log.d(TAG, "没过期，不设置");
            return;
        }
        if (expiredTime == 0) {
            Log.d(TAG, "服务端没传过期时间或过期时间为0，使用默认过期时间");
            SPUtil.getInstance(context).putLong(KEY_BEST_CDN_EXPIRED_TIME, System.currentTimeMillis() + EXPIRED_TIME);
        } else {
            Log.d(TAG, "设置过期时间: " + expiredTime + "s");
            // For example, 3600 s stores now + 3,600,000 ms.
            SPUtil.getInstance(context).putLong(KEY_BEST_CDN_EXPIRED_TIME, System.currentTimeMillis() + (expiredTime * 1000));
        }
    }


    public static void setCDNListFromServer(Context context, List<String> cdnList) {
        // Null or empty input keeps the previously cached list.
        if (cdnList == null || cdnList.isEmpty()) {
            return;
        }
        // Stored as a set, so duplicates are dropped and order is lost; getCDNListFromCache
        // returns the entries in the set's iteration order.
        SPUtil.getInstance(context).putStringSet(KEY_CDN_LIST, new HashSet<>(cdnList));
    }

    public static ArrayList<String> getCDNListFromCache(Context context) {
        Set<String> stringSet = SPUtil.getInstance(context).getStringSet(KEY_CDN_LIST);
        return new ArrayList<>(stringSet);
    }

    public static String getBestCDNByMainDomain(Context context, String[] cdn) {
        String bestMainDomainBySP = getBestMainDomainBySP(context);
        long expiredTime = SPUtil.getInstance(context).getLong(KEY_BEST_CDN_EXPIRED_TIME, 0);
        if (bestMainDomainBySP != null && !bestMainDomainBySP.isEmpty() && System.currentTimeMillis() < expiredTime) {
            for (String url : cdn) {
                if (url.contains(bestMainDomainBySP)) {
                    return url;
                }
            }
        }
        return null;
    }

    /**
     * Returns the cached full domain itself, without checking it against any list, under the same
     * expiry as the main-domain lookup.
     */
    public static String getBestCDNByFullDomain(Context context) {
        String bestCDNBySP = getBestFullDomainBySP(context);
        long expiredTime = SPUtil.getInstance(context).getLong(KEY_BEST_CDN_EXPIRED_TIME, 0);
        if (bestCDNBySP != null && !bestCDNBySP.isEmpty() && System.currentTimeMillis() < expiredTime) {
            Log.d(TAG, "获取到缓存域名：" + bestCDNBySP);
            return bestCDNBySP;
        }
        Log.d(TAG, "未获取到BEST缓存域名");
        return null;
    }


    private static String getBestMainDomainBySP(Context context) {
        return SPUtil.getInstance(context).getString(KEY_BEST_CDN);
    }

    public static String getBestFullDomainBySP(Context context) {
        return SPUtil.getInstance(context).getString(KEY_BEST_FULL_DOMAIN);
    }
}
