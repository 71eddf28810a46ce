/*
 * Runs the update and push flows after one SMS login, in a single method because each step relies
 * on the app state the last one left. A system property tells the stub backend which version code
 * to announce; tearDown clears it. Pushes are injected through JPushServer, and their effects are
 * read from the notification manager's shadow, the started activities and the alias kept in shared
 * preferences.
 */
package com.normeno.app.ykq.doctor.diagnosis;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.normeno.app.ykq.doctor.diagnosis.ui.activity.chat.TencentChatActivity;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * After the SMS login: a newer release on the backend is offered and downloaded; the push alias
 * and pushes reach the receivers, and a tapped notification opens the chat. One start per class
 * (see PasswordLoginTest).
 */
@RunWith(RobolectricTestRunner.class)
public class UpdatePushTest {

    private static final String PHONE = "13800138000";
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        // Runs even if an assertion fails, so a later login in this JVM is not offered the update.
        System.clearProperty("stubserver.versionCode");
    }

    @Test
    public void newerVersionIsDownloadedAndTappedPushOpensChat() throws Exception {
        // The backend announces a newer release: the main screen offers it, "update now" downloads it.
        System.setProperty("stubserver.versionCode", "220");
        Activity main = host.login(PHONE);
        // The latest dialog after login must be the update offer.
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        update.findViewById(R.id.tv_update_now).performClick();
        host.settle();
        // Not on wifi (the emulated phone is on mobile data): the user goes on.
        Dialog warning = ShadowDialog.getLatestDialog();
        // The warning text is compared in full, so any change to its wording breaks this check.
        assertEquals("非wifi环境，更新将消耗您的数据流量!", ((TextView) warning.findViewById(R.id.lib_dialog_message)).getText().toString());
        warning.findViewById(R.id.lib_dialog_positive).performClick();
        host.settle();
        View install = ShadowDialog.getLatestDialog().findViewById(R.id.tv_install_now);
        assertEquals(View.VISIBLE, install.getVisibility());
        // The file must exceed 262144 bytes (256 KiB), so an empty or truncated download fails.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "lm.apk").length() > 262144);
        // "install" hands the file to the system's package installer.
        install.performClick();
        Application app = RuntimeEnvironment.getApplication();
        // Only the MIME type is checked, not which file the installer intent points at.
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());

        // The alias set at login; when JPush reports it gone, JGMessageReceiver binds it again.
        assertEquals("push_doctor_1001", alias(app));
        // 888 is the sequence number JPush takes with the call; nothing reads it back.
        JPushInterface.deleteAlias(app, 888);
        host.settle();
        assertEquals("push_doctor_1001", alias(app));

        // A custom message: the pharmacist rejected a prescription, shown as a local notification.
        JPushServer.sendMessage(app, "", "{\"pageUrl\":\"doctoraction://pharmacistReject\",\"isYDH\":\"true\",\"patientName\":\"张伟\"}");
        host.settle();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // get(0) expects this to be the first notification posted in the test.
        Notification rejected = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("问诊助手", rejected.extras.getString(Notification.EXTRA_TITLE));

        // A notification for a patient's message, tapped: the chat opens on that inquiry.
        int id = JPushServer.sendNotification(app, "新消息", "张伟发来一条消息",
                "{\"pageUrl\":\"doctorpage://goinIm\",\"patientEasemobId\":\"patient_2001\",\"inquiryId\":\"inq-3001\",\"patientUserId\":\"2001\",\"imPlatform\":1}");
        host.settle();
        // Sending the content intent plays the user's tap on the notification.
        shadowOf(manager).getNotification(id).contentIntent.send();
        Activity chat = host.settle();
        assertEquals(TencentChatActivity.class, chat.getClass());
        // The payload's inquiryId arrives as the chat's orderNo extra.
        assertEquals("inq-3001", chat.getIntent().getStringExtra("orderNo"));
        // Opening the chat from a notification finishes the main screen.
        assertTrue(main.isFinishing());

        // A tapped notification that carries no payload: the main screen opens.
        id = JPushServer.sendNotification(app, "新消息", "您有一条新消息", "");
        host.settle();
        shadowOf(manager).getNotification(id).contentIntent.send();
        assertEquals(MainActivity.class, host.settle().getClass());
    }

    private static String alias(Context app) {
        // Returns null when no alias has been stored.
        return app.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE).getString("alias", null);
    }
}
