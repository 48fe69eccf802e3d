/*
 * Posts one notification that cancels itself when tapped, using the app's icon and, when no title
 * is given, the app's name. On Android 8 and later it first ensures the notification channel
 * exists.
 */
package com.e5e.Utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

public class NotificationUtils {
    private static final String CHANNEL_ID = "push";

    /**
     * 显示通知，title为null时用应用名
     */
    public void show(Context context, String title, String text, int id, PendingIntent pendingIntent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        ApplicationInfo app = context.getApplicationInfo();
        CharSequence appName = app.loadLabel(context.getPackageManager());
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8, notifications need a channel. Creating it on every call is allowed,
            // because an existing channel with this id is kept.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(app.icon)
                .setContentTitle(title == null ? appName : title)
                .setContentText(text)
                .setAutoCancel(true);
        // With no PendingIntent, a tap only dismisses the notification.
        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent);
        }
        // Posting again with the same id replaces the notification already shown under that id.
        manager.notify(id, builder.build());
    }
}
