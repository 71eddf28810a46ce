// Stand-in for JPush (cn.jpush.android), whose service needs JPush's servers. It keeps the
// registration id and the alias in the app's preferences and answers as JPush does, with
// broadcasts to the app's own package: init sends the registration id (ACTION_REGISTRATION_ID)
// and the connection state, and every alias call sends its result (ACTION_RECEIVE_MESSAGE), which
// JPushMessageReceiver hands to onAliasOperatorResult. Pushes come through JPushServer.
// The manifest must register the receivers for these actions.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    /** the alias results JPushMessageReceiver gets */
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_ALIAS_RESULT = "cn.jpush.android.ALIAS_RESULT";

    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static final String KEY_ALIAS = "alias";

    /** ids of the notifications shown and not yet cleared */
    static final Set<Integer> shownNotifications = new HashSet<>();

    public static void init(Context context) {
        SharedPreferences prefs = prefs(context);
        String registrationId = prefs.getString(KEY_REGISTRATION_ID, null);
        if (registrationId == null) {
            registrationId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_REGISTRATION_ID, registrationId).apply();
        }
        Bundle registration = new Bundle();
        registration.putString(EXTRA_REGISTRATION_ID, registrationId);
        broadcast(context, ACTION_REGISTRATION_ID, registration);
        Bundle connection = new Bundle();
        connection.putBoolean(EXTRA_CONNECTION_CHANGE, true);
        broadcast(context, ACTION_CONNECTION_CHANGE, connection);
    }

    /**
     * The sequence argument is ignored here and in the other alias calls, so the result carries no
     * sequence number or error code. In JPush, onAliasOperatorResult gets both, so the app can
     * match a result to its call.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        if (alias == null || alias.isEmpty()) {
            prefs(context).edit().remove(KEY_ALIAS).apply();
        } else {
            prefs(context).edit().putString(KEY_ALIAS, alias).apply();
        }
        sendAliasResult(context, alias);
    }

    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove(KEY_ALIAS).apply();
        sendAliasResult(context, null);
    }

    public static void getAlias(Context context, int sequence) {
        sendAliasResult(context, prefs(context).getString(KEY_ALIAS, null));
    }

    public static void clearAllNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        synchronized (shownNotifications) {
            for (int id : shownNotifications) {
                manager.cancel(id);
            }
            shownNotifications.clear();
        }
    }

    private static void sendAliasResult(Context context, String alias) {
        Bundle extras = new Bundle();
        extras.putSerializable(EXTRA_ALIAS_RESULT, new JPushMessage(alias == null || alias.isEmpty() ? null : alias));
        broadcast(context, ACTION_RECEIVE_MESSAGE, extras);
    }

    static void broadcast(Context context, String action, Bundle extras) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtras(extras);
        context.sendBroadcast(intent);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
