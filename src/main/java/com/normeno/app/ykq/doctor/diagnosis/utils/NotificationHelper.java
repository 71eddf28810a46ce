/*
 * Builds and posts status-bar notifications, mostly for incoming patient chat messages, each
 * opening a chat screen when tapped. showNotification and showChatNotification both hand off to
 * postNotification, while showTencentChatNotification repeats the same steps inline with a
 * different target activity and channel importance. Every post shares the static counter
 * nextNotificationId: the post-increment supplies the PendingIntent request code and the
 * incremented value becomes the notification id, so each post gets a new id and never replaces an
 * earlier notification. On Android 8.0 and above, the paths register one channel id, so the first
 * registration fixes settings such as sound that later registrations do not change.
 */
package com.normeno.app.ykq.doctor.diagnosis.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.hyphenate.chat.EMMessage;
import com.normeno.app.ykq.doctor.diagnosis.R;
import com.normeno.app.ykq.doctor.diagnosis.bean.UserInfoBean;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.chat.ChatActivity;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.chat.TencentChatActivity;

public class NotificationHelper {

    /**
     * Single channel id shared by every posting path in this class.
     */
    private static final String CHANNEL_ID = "channel_id";
    public static final String CHANNEL_NAME = "chanel_name";
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
    /**
     * Starts at 0 when the class loads and is not persisted, so numbering restarts with each
     * process. Each post increments it once, for example request code 0 and notification id 1 for
     * the first post.
     */
    public static int nextNotificationId;

    /**
     * @return 是否打开了通知
     */
    @SuppressLint("NewApi")
    public static boolean isNotificationEnabled(Context context) {
        // NotificationManagerCompat reads the user's per-app notification setting.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Posts the caller's title and content through the shared channel, and the given intent opens
     * when tapped.
     */
    public static void showNotification(Context context, String content, String title, Intent intent) {
        postNotification(context, content, title, intent);
    }

    /**
     * Skips posting when the message carries isHideNotification=true. Otherwise it builds an
     * intent to ChatActivity with the sender id, the nickname, the inquiry id as orderNo, the
     * current doctor name and a notification flag, then posts a fixed title and text.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static void showChatNotification(Context context, EMMessage message) {
        message.getStringAttribute("em_apns_ext", "");
        String nickName = message.getStringAttribute("nickname", "");
        message.getStringAttribute("avatar", "");
        String inquiryId = message.getStringAttribute("inquiryId", "");
        // A message without this attribute counts as false, so it is notified.
        boolean isHideNotification = message.getBooleanAttribute("isHideNotification", false);

        if (isHideNotification) {
            return;
        }

        String from = message.getFrom();
        UserInfoBean userInfo = AppPreferences.getInstance().getUserInfo();

        Intent intent = new Intent(context, ChatActivity.class);
        // NEW_TASK lets the activity start from a PendingIntent outside any activity. CLEAR_TOP
        // reuses an existing ChatActivity and removes the activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        bundle.putString("userId", from);
        bundle.putString("nick_name", nickName);
        intent.putExtra("orderNo", inquiryId);
        intent.putExtra("my_nick_name", userInfo.getDoctorName());
        intent.putExtra("notification", true);
        // Merges userId and nick_name into the extras already set on the intent.
        intent.putExtras(bundle);

        postNotification(context, "您有一条新的消息,请及时处理", "患者消息提醒", intent);
    }


    /**
     * Registers the channel on Android 8.0+ and builds the notification with the matching builder.
     * It then attaches the tap intent and posts, and each call adds a new notification.
     */
    private static void postNotification(Context context, String content, String title, Intent intent) {
        Notification notification;
        NotificationChannel channel;
        NotificationManager notificationManager;
        // 在Android 8.0(API级别26)以上，必须设置通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(false);
            // Silences the channel. This only takes effect if this call is the one that first
            // creates the channel.
            channel.setSound(null, null);

        } else {
            // Only read inside the Android 8.0+ branches below, so null is never passed on.
            channel = null;
        }

        // Extras do not count when PendingIntents are matched, so a fixed request code with
        // FLAG_UPDATE_CURRENT would overwrite the extras of earlier, still visible notifications.
        // A fresh code keeps each tap target's own userId and orderNo.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, nextNotificationId++, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = new Notification.Builder(context, CHANNEL_ID)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setColor(Color.parseColor("#FEDA26"))
                    .setTicker("荷叶问诊")
                    .setAutoCancel(true)  //设置通知被点击一次是否自动取消
                    .build();
        } else {
            // Below Android 8.0 there are no channels, so sound is suppressed on the notification
            // itself.
            notification = new NotificationCompat.Builder(context)
                    .setContentTitle(title) // 设置通知标题
                    .setContentText(content) //设置通知内容
                    .setWhen(System.currentTimeMillis()) // 设置通知时间
                    .setSmallIcon(R.mipmap.ic_launcher) // 设置通知小图标
                    .setColor(Color.parseColor("#FEDA26")) // 设置通知小ICON颜色
                    .setTicker("荷叶问诊") //设置通知提示文字
                    .setAutoCancel(true)
                    .setSound((Uri) null)
                    .build();
        }
        // The tap target is set on the built object rather than through the builder, which leaves
        // both branches alike.
        notification.contentIntent = pendingIntent;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8.0+ the channel must be registered before notify, or the system drops
            // the notification.
            notificationManager.createNotificationChannel(channel);
        }
        // Uses the value after the increment, so the id is one more than the request code above.
        notificationManager.notify(nextNotificationId, notification);

    }

    /**
     * Does the same as showChatNotification but opens TencentChatActivity, builds everything
     * inline and declares the channel with IMPORTANCE_DEFAULT and without muting sound. Because
     * the channel id is shared, the settings of whichever method first registered it stay in
     * force.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static void showTencentChatNotification(Context context, com.tencent.imui.temp.EMMessage message) {
        Notification notification;
        NotificationChannel channel;
        NotificationManager notificationManager;
        // 在Android 8.0(API级别26)以上，必须设置通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel object is only registered at the end, so a hidden message returning
            // early below registers nothing.
            channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(false);
        } else {
            channel = null;
        }
        message.getStringAttribute("em_apns_ext", "");
        String nickName = message.getStringAttribute("nickname", "");
        message.getStringAttribute("avatar", "");
        String inquiryId = message.getStringAttribute("inquiryId", "");
        boolean isHideNotification = message.getBooleanAttribute("isHideNotification", false);

        if (isHideNotification) {
            // Returns before the counter moves, so hidden messages use up no ids.
            return;
        }

        String from = message.getFrom();
        UserInfoBean userInfo = AppPreferences.getInstance().getUserInfo();

        Intent intent = new Intent(context, TencentChatActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        bundle.putString("userId", from);
        bundle.putString("nick_name", nickName);
        intent.putExtra("orderNo", inquiryId);
        intent.putExtra("my_nick_name", userInfo.getDoctorName());
        intent.putExtra("notification", true);
        intent.putExtras(bundle);
        // A distinct request code per post keeps each notification's extras apart, as in
        // postNotification.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, nextNotificationId++, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = new Notification.Builder(context, CHANNEL_ID)
                    .setContentTitle("患者消息提醒")
                    .setContentText("您有一条新的消息,请及时处理")
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setColor(Color.parseColor("#FEDA26"))
                    .setTicker("荷叶问诊")
                    .setAutoCancel(true)  //设置通知被点击一次是否自动取消
                    .build();
        } else {
            notification = new NotificationCompat.Builder(context)
                    .setContentTitle("患者消息提醒") // 设置通知标题
                    .setContentText("您有一条新的消息,请及时处理") //设置通知内容
                    .setWhen(System.currentTimeMillis()) // 设置通知时间
                    .setSmallIcon(R.mipmap.ic_launcher) // 设置通知小图标
                    .setColor(Color.parseColor("#FEDA26")) // 设置通知小ICON颜色
                    .setTicker("荷叶问诊") //设置通知提示文字
                    .setAutoCancel(true)
                    .build();

        }

        notification.contentIntent = pendingIntent;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(channel);
        }
        // The notification id is again the incremented counter, unique among this process's posts.
        notificationManager.notify(nextNotificationId, notification);

    }
}
