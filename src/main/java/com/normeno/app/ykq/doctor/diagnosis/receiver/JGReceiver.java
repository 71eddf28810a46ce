/*
 * Handles JPush broadcasts by action. Registration and rich-push callbacks are only logged. A
 * received notification wakes the screen, is forwarded on RxBus and is reported. An opened
 * notification routes the user to a screen chosen by the EXTRA JSON field pageUrl. A custom
 * message triggers a log upload, in-app events or a local notification. Logged-out users are sent
 * to LoginActivity with the original extras, both for opened notifications and for custom
 * messages. All steps run inside one try in onReceive, so an exception from any step stops the
 * rest of that broadcast's handling and is only printed.
 */
package com.normeno.app.ykq.doctor.diagnosis.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.ybm.monitorreport.TrtcLogReporter;
import com.normeno.app.ykq.doctor.diagnosis.presenter.eventreport.EventReportPresenter;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.chat.ChatActivity;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.chat.TencentChatActivity;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.login.LoginActivity;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.main.MainActivity;
import com.normeno.app.ykq.doctor.diagnosis.utils.AppPreferences;
import com.normeno.app.ykq.doctor.diagnosis.utils.NotificationHelper;
import com.normeno.basecore.util.EventReporter;
import com.normeno.lib.common.AppManager;
import com.normeno.lib.rxbus.RxBus;
import com.normeno.lib.util.LogUtils;

import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JGReceiver extends BroadcastReceiver {
    private static final String logTag = "JIGUANG";
    /**
     * Shared across all broadcasts; acquireWakeLock creates it on first use and reuses it after
     * that.
     */
    private static PowerManager.WakeLock wakeLock;

    /**
     * Builds one "\nkey:..., value:..." line per bundle entry for the debug log, reading known
     * keys with their typed getters.
     */
    private static String dumpExtras(Bundle bundle) {
        StringBuilder builder = new StringBuilder();

        for (String key : bundle.keySet()) {
            String jsonKey;
            switch (key) {
                case "cn.jpush.android.NOTIFICATION_ID":
                    builder.append("\nkey:").append(key).append(", value:").append(bundle.getInt(key));
                    break;
                case "cn.jpush.android.CONNECTION_CHANGE":
                    builder.append("\nkey:").append(key).append(", value:").append(bundle.getBoolean(key));
                    break;
                // The EXTRA string is expanded into one line per JSON field rather than one line
                // for the whole string.
                case "cn.jpush.android.EXTRA":
                    if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                        LogUtils.log("JIGUANG", "This message has no Extra data");
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));

                            // The update clause appends after the body has set jsonKey, so EXTRA
                            // {"pageUrl":"x"} yields "\nkey:cn.jpush.android.EXTRA, value:
                            // [pageUrl - x]".
                            for (Iterator<String> iterator = jsonObject.keys(); iterator.hasNext(); builder.append("\nkey:").append(key).append(", value: [").append(jsonKey).append(" - ").append(jsonObject.optString(jsonKey)).append("]")) {
                                jsonKey = iterator.next();
                            }

                        } catch (JSONException e) {
                            LogUtils.log("JIGUANG", "Get message extra JSON error!");
                            // This break leaves the switch, not the loop, so the remaining bundle
                            // keys are still dumped.
                            break;
                        }
                    }
                    break;
                default:
                    builder.append("\nkey:").append(key).append(", value:").append(bundle.get(key));
            }
        }

        return builder.toString();
    }

    public void onReceive(Context context, Intent intent) {
        try {
            Bundle extras = intent.getExtras();
            String ext = "";
            String action = intent.getAction();
            // Without extras or an action there is nothing to route, and dumpExtras needs a
            // non-null bundle.
            if ((extras == null) || (action == null)) {
                return;
            }

            Log.d("JIGUANG", "[JGReceiver] onReceive - " + action + ", extras: " + dumpExtras(extras));
            // May be null; each branch below treats that case differently.
            String extra = extras.getString("cn.jpush.android.EXTRA");

            // Only logged; the registration ID is not stored here.
            if ("cn.jpush.android.intent.REGISTRATION".equals(action)) {
                LogUtils.log("JIGUANG", "[JGReceiver] 接收Registration Id : " + extras.getString("cn.jpush.android.REGISTRATION_ID"));
            } else if (!"cn.jpush.android.intent.MESSAGE_RECEIVED".equals(action)) {
                if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(action)) {
                    acquireWakeLock(context);
                    Log.e("JIGUANG", "[JGReceiver] 接收到推送下来的通知");
                    Log.e("JIGUANG", "[JGReceiver] 接收到推送下来的通知的ID: " + extras.getInt("cn.jpush.android.NOTIFICATION_ID"));
                    // Posted before the reports, so a failure while building them does not keep
                    // the raw EXTRA, which may be null, from subscribers of event 10010.
                    RxBus.getDefault().post(10010, extra);
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("phone", AppPreferences.getInstance().getUserInfo().getDoctorPhone());
                        jsonObject.put("timestamp", new Date().getTime());
                        // A missing EXTRA is reported as "", so the ext field is always present.
                        ext = extras.getString("cn.jpush.android.EXTRA") != null ? extras.getString("cn.jpush.android.EXTRA") : "";
                        jsonObject.put("ext", ext);
                        EventReportPresenter.newInstance().report("push_success", jsonObject.toString());
                        JSONObject doctorJson = new JSONObject();
                        doctorJson.put("doctorId", AppPreferences.getInstance().getUserInfo().getId());
                        doctorJson.put("doctorName", AppPreferences.getInstance().getUserInfo().getDoctorName());
                        doctorJson.put("doctorPhone", AppPreferences.getInstance().getUserInfo().getDoctorPhone());
                        EventReporter.reportToAnalytics("app_receive_push", doctorJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(action)) {
                    Log.e("JIGUANG", "[JGReceiver] 用户点击打开了通知");
                    if (AppPreferences.getInstance().isLoggedIn()) {
                        // A missing or malformed EXTRA counts as one without pageUrl, so the main
                        // screen opens and push_success_app is still reported.
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(TextUtils.isEmpty(extra) ? "{}" : extra);
                        } catch (JSONException e) {
                            jsonObject = new JSONObject();
                        }
                        // Activities are finished only when pageUrl is present. Without it,
                        // MainActivity is started over the existing stack.
                        if (jsonObject.has("pageUrl")) {
                            // A non-string pageUrl throws ClassCastException, which the outer
                            // catch takes, so push_success_app is then not reported.
                            String pageUrl = (String) jsonObject.get("pageUrl");
                            AppManager.getInstance().finishAllActivity();
                            if (!TextUtils.isEmpty(pageUrl)) {
                                switch (pageUrl) {
                                    // The chat and video waiting pages, any unknown page and an
                                    // empty pageUrl all open MainActivity with the same arguments;
                                    // only goinIm differs.
                                    case "doctorpage://waitChatDiagnosis":
                                        MainActivity.start(context, 0, 0);
                                        break;
                                    case "doctorpage://goinIm":
                                        // Missing fields default to "", so the chat screen still
                                        // opens, with empty ids.
                                        String patientUserId = jsonObject.has("patientUserId") ? (String) jsonObject.get("patientUserId") : "";
                                        String patientEasemobId = jsonObject.has("patientEasemobId") ? (String) jsonObject.get("patientEasemobId") : "";
                                        String inquiryId = jsonObject.has("inquiryId") ? (String) jsonObject.get("inquiryId") : "";
                                        Intent chatIntent;
                                        // imPlatform 0 or absent picks ChatActivity; any other
                                        // value, such as 1, picks TencentChatActivity.
                                        int im = jsonObject.has("imPlatform") ? jsonObject.getInt("imPlatform") : 0;
                                        if (im == 0) {
                                            chatIntent = new Intent(context, ChatActivity.class);
                                        } else {
                                            chatIntent = new Intent(context, TencentChatActivity.class);
                                        }
                                        // Needed because the context here belongs to the receiver,
                                        // not to an activity.
                                        chatIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        Bundle bundle = new Bundle();
                                        // userId travels in a separate Bundle while orderNo and
                                        // ykq_user_id are set directly; all of them end up as
                                        // extras of the same intent.
                                        bundle.putString("userId", patientEasemobId);
                                        chatIntent.putExtra("orderNo", inquiryId);
                                        chatIntent.putExtra("ykq_user_id", patientUserId);
                                        chatIntent.putExtras(bundle);

                                        context.startActivity(chatIntent);
                                        break;
                                    case "doctorpage://waitVideoDiagnosis":
                                        MainActivity.start(context, 0, 0);
                                        break;
                                    default:
                                        MainActivity.start(context, 0, 0);
                                }
                            } else {
                                MainActivity.start(context, 0, 0);
                            }
                        } else {
                            MainActivity.start(context, 0, 0);
                        }
                    } else {
                        Intent loginIntent = new Intent(context, LoginActivity.class);
                        // The original extras go with the login intent, so LoginActivity receives
                        // the push payload.
                        loginIntent.putExtras(extras);
                        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(loginIntent);
                    }
                    // Reached for both logged-in and logged-out users, after the navigation above.
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("phone", AppPreferences.getInstance().getUserInfo().getDoctorPhone());
                        jsonObject.put("timestamp", new Date().getTime());
                        EventReportPresenter.newInstance().report("push_success_app", jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(action)) {
                    LogUtils.log("JIGUANG", "[JGReceiver] 用户收到到RICH PUSH CALLBACK: " + extras.getString("cn.jpush.android.EXTRA"));
                } else if ("cn.jpush.android.intent.CONNECTION".equals(action)) {
                    boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                    Log.w("JIGUANG", "[JGReceiver]" + action + " connected state change to " + connected);
                } else {
                    Log.d("JIGUANG", "[JGReceiver] Unhandled intent - " + action);
                }
            } else {
                Log.e("JIGUANG", "[JGReceiver] 接收到推送下来的自定义消息: " + extras.getString("cn.jpush.android.MESSAGE"));
                // Runs whatever the login state. An empty EXTRA skips it, and unknown operations
                // do nothing.
                if (!TextUtils.isEmpty(extra)) {
                    JSONObject jsonObject = new JSONObject(extra);
                    String operation = jsonObject.optString("operation");
                    switch (operation) {
                        case "upload_trtc_log":
                            // optString gives "" when keyword is missing.
                            TrtcLogReporter.getInstance().uploadLog(context, jsonObject.optString("keyword"));
                            break;
                    }
                }
                if (AppPreferences.getInstance().isLoggedIn()) {
                    // EXTRA is parsed again here. An empty or malformed value throws, and the
                    // outer catch drops the rest of the handling.
                    JSONObject jsonObject = new JSONObject(extras.getString("cn.jpush.android.EXTRA"));
                    LogUtils.log("透传json---->", jsonObject.toString());
                    if (jsonObject.has("pageUrl")) {
                        String pageUrl = (String) jsonObject.get("pageUrl");
                        if (!TextUtils.isEmpty(pageUrl)) {
                            switch (pageUrl) {
                                // Both cancellations and the adoption share event 10013, posted
                                // with no payload.
                                case "doctoraction://doctorCancelDiagnosis":
                                case "doctoraction://patientCancelDiagnosis":
                                case "doctoraction://pharmacistAdopt":
                                    RxBus.getDefault().post(10013);
                                    break;
                                case "doctoraction://pharmacistReject":
                                    // get throws when isYDH is absent, which also skips the 10013
                                    // post below. Only the exact string "true" shows a
                                    // notification.
                                    String isyDH = (String) jsonObject.get("isYDH");
                                    if ("true".equals(isyDH)) {
                                        String name = jsonObject.optString("patientName");
                                        ext = "您为患者开具的处方，药师审核未通过，点击消息查看。";
                                        if (!TextUtils.isEmpty(name)) {
                                            // A non-empty patientName is inserted into the
                                            // message; otherwise the generic text set above is
                                            // kept.
                                            ext = "您为患者" + name + "开具的处方，药师审核未通过，点击消息查看。";
                                        }
                                        Intent notificationIntent = new Intent(context, MainActivity.class);
                                        // ACTION_TYPE 2 reaches MainActivity when the notification
                                        // is tapped.
                                        notificationIntent.putExtra("ACTION_TYPE", 2);
                                        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        NotificationHelper.showNotification(context, ext, "问诊助手", notificationIntent);
                                    }
                                    // Posted for every rejection, whether or not a notification
                                    // was shown.
                                    RxBus.getDefault().post(10013);
                                    break;
                            }
                        }
                    }
                } else {
                    // Same login redirect as for opened notifications, carrying the original
                    // extras.
                    Intent loginIntent = new Intent(context, LoginActivity.class);
                    loginIntent.putExtras(extras);
                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(loginIntent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the wake lock once, then acquires it with a 5000 ms timeout and releases it within
     * the same call.
     */
    public static void acquireWakeLock(Context context) {
        try {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (wakeLock == null) {
                // turns the screen on
                wakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, context.getClass().getCanonicalName());
            }
            // Without reference counting, a single release ends the lock no matter how many
            // acquires came before it.
            wakeLock.setReferenceCounted(false);
            wakeLock.acquire(5000);
            if (wakeLock != null) {
                wakeLock.release();
            }
        } catch (Exception e) {
            // Any failure is printed and swallowed, so onReceive goes on to the RxBus post.
            e.printStackTrace();
        }
    }
}
