/*
 * 推送通知：通知权限是否打开，以及点开推送后按页面类型跳转（url 类型打开网页）。推送的数据在
 * Intent 的 extras 里：toPageType、url。
 */
package com.lorriria.sdk.push;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class FCMNoticeUtil {
    public static final String PAGE_TYPE = "toPageType";
    public static final String URL = "url";

    public static boolean isPermissionOpen(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Also reports false when no NotificationManager can be obtained.
        return manager != null && manager.areNotificationsEnabled();
    }

    public static void handleNotificationOpen(Context context, Intent intent) {
        // An intent with no extras returns here before any lookup.
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        String pageType = intent.getStringExtra(PAGE_TYPE);
        // Only a non-empty toPageType goes on; the url may still be null or empty and is checked
        // in the next method.
        if (!TextUtils.isEmpty(pageType)) {
            handleNotificationToPageType(context, pageType, intent.getStringExtra(URL));
        }
    }

    public static void handleNotificationToPageType(Context context, String pageType, String url) {
        // Only the page type url is handled; any other type, or an empty url, does nothing.
        if ("url".equals(pageType) && !TextUtils.isEmpty(url)) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK is required because the context may not be an Activity, for example an
            // Application context.
            view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(view);
        }
    }
}
