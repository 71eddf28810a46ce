// Stand-in for JPush (cn.jpush.android): a notification, handed to
// JPushMessageReceiver.onNotifyMessageArrived and onNotifyMessageOpened.
package cn.jpush.android.api;

public class NotificationMessage {
    public int notificationId;
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;
}
