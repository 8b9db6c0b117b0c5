/*
 * 应用语言：游戏或用户选过的语言（LANGUAGE_CACHE）优先，否则用系统语言；设置到资源配置后返回该语言。
 */
package com.lorriria.sdk.util;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.lorriria.util.SPUtil;

import java.util.Locale;

public class LanguageUtil {

    public static String setAppLang(Context context) {
        String lang = SPUtil.getInstance(context).getString("LANGUAGE_CACHE");
        // An empty cache falls back to the default locale; SPUtil returns "" for a key that was
        // never stored.
        Locale locale = TextUtils.isEmpty(lang) ? Locale.getDefault() : Locale.forLanguageTag(lang);
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        // Resources of this context are changed in place, so strings read later use this language;
        // the returned tag looks like "en-US".
        return locale.toLanguageTag();
    }
}
