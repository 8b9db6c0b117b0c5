/*
 * 缓存包配置下发的客服 CDN 列表，下次启动优选客服地址时先用它。
 */
package com.ixtalix.hzw.global.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The list is stored as one newline-joined string under a single key.
 */
public class CdnUrlCacheHelper {
    private static final String SP_NAME = "cdn_url_cache";
    private static final String KEY = "customer_cdn_list";

    public static void saveCdnList(Context context, String[] cdnList) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // A null list is stored as an empty string, which loads back as an empty list. Entries
        // must not contain newlines.
        sp.edit().putString(KEY, cdnList == null ? "" : String.join("\n", cdnList)).apply();
    }

    public static List<String> loadCdnList(Context context) {
        String saved = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(KEY, "");
        if (saved.isEmpty()) {
            return new ArrayList<>();
        }
        // Round trip example: ["a", "b"] is stored as "a\nb" and loads back as ["a", "b"]. split
        // drops trailing empty entries, and the list returned can be changed.
        return new ArrayList<>(Arrays.asList(saved.split("\n")));
    }
}
