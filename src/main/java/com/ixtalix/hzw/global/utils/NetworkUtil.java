/*
 * 同步 GET 维护公告地址，解析为 MaintennaceBaan（{"title": ..., "content": ...}）；失败时为 null。
 * 在子线程调用。
 */
package com.ixtalix.hzw.global.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.ixtalix.hzw.global.http.BaseHttp;
import com.lorriria.sdk.bean.MaintennaceBaan;

import okhttp3.Request;
import okhttp3.Response;

public class NetworkUtil {

    /**
     * Blocks until the response arrives. Every failure returns null instead of throwing: a non-2xx
     * status, no body, a network error (including a call on the main thread) or JSON that cannot
     * be parsed.
     */
    public static MaintennaceBaan doGet(String url, Context context) {
        // The try-with-resources block closes the response and its body on every path, including
        // the early null return.
        try (Response response = BaseHttp.getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            // Reads the whole body as one string. Gson fills the bean's fields by matching key
            // names.
            return new Gson().fromJson(response.body().string(), MaintennaceBaan.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
