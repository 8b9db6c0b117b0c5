/*
 * 桌面图标角标：用一条静默通知的数量显示未读数，0 时取消。
 */
package com.lorriria.sdk.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

public class FCMBadgeUtil {
    private static final String CHANNEL_ID = "badge";
    /**
     * One fixed id, so each call replaces the earlier badge notification instead of adding
     * another.
     */
    private static final int NOTIFICATION_ID = 0x0bad;

    public static void applyBadgeCount(Context context, int count) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // Zero or a negative count cancels that notification and clears the badge; -1 behaves like
        // 0.
        if (count <= 0) {
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        // Creating a channel whose id already exists just reuses it, so calling this on every
        // update is allowed; minimum importance keeps the notification quiet.
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_MIN);
        channel.setShowBadge(true);
        manager.createNotificationChannel(channel);
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setNumber(count)
                .setBadgeIconType(Notification.BADGE_ICON_SMALL)
                .build();
        manager.notify(NOTIFICATION_ID, notification);
    }
}
