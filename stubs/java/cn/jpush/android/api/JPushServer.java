// Not part of JPush: the stand-in's entry point for JPush's servers. A push reaches the app as JPush
// delivers it on a phone: a custom message as the ACTION_MESSAGE_RECEIVED broadcast; a notification
// is shown in the status bar and sent as ACTION_NOTIFICATION_RECEIVED, and tapping it sends
// ACTION_NOTIFICATION_OPENED. All broadcasts go to the app's own package.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

public final class JPushServer {
    private static final String CHANNEL_ID = "jpush";
    private static int nextNotificationId = 1;

    private JPushServer() {
    }

    public static void sendMessage(Context context, String message, String extraJson) {
        Bundle extras = new Bundle();
        extras.putString(JPushInterface.EXTRA_MESSAGE, message);
        extras.putString(JPushInterface.EXTRA_EXTRA, extraJson);
        JPushInterface.broadcast(context, JPushInterface.ACTION_MESSAGE_RECEIVED, extras);
    }

    /**
     * Shows a notification and returns its id.
     */
    public static int sendNotification(Context context, String title, String alert, String extraJson) {
        int id;
        synchronized (JPushServer.class) {
            id = nextNotificationId++;
        }
        Bundle extras = new Bundle();
        extras.putInt(JPushInterface.EXTRA_NOTIFICATION_ID, id);
        extras.putString(JPushInterface.EXTRA_NOTIFICATION_TITLE, title);
        extras.putString(JPushInterface.EXTRA_ALERT, alert);
        extras.putString(JPushInterface.EXTRA_EXTRA, extraJson);

        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        opened.setPackage(context.getPackageName());
        opened.putExtras(extras);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, id, opened, flags);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "JPush", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Notification notification = builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(alert)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();
        manager.notify(id, notification);
        synchronized (JPushInterface.shownNotifications) {
            JPushInterface.shownNotifications.add(id);
        }
        JPushInterface.broadcast(context, JPushInterface.ACTION_NOTIFICATION_RECEIVED, extras);
        return id;
    }
}
