/*
 * Drives the password login flow end to end in one Robolectric test, from the start's login screen
 * through a wrong password, a backend password reset, the SMS double check and a remote logout.
 * Codes the app would send by SMS or show as a picture are read back from StubServer by phone
 * number, the picture code under a "captcha:" prefix. Every click is followed by host.settle(),
 * which returns the activity the app ends on, so each step acts only after the previous screen
 * change. The steps must stay in order in one method, because each relies on the backend state the
 * last one left.
 */
package com.normeno.app.ykq.doctor.diagnosis;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.normeno.app.ykq.doctor.diagnosis.api.ApiUrl;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.login.LoginActivity;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.login.LoginPasswordActivity;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.login.ResetPasswordActivity;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.main.MainActivity;
import com.normeno.app.ykq.doctor.diagnosis.utils.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 密码登录 from the start's login screen: picture code and password, then the SMS double check;
 * a wrong password is refused; 忘记密码 resets the password on the backend; a session the backend
 * no longer knows sends the user back to login. One start per class: the app's statics (the
 * stored user, preferences) live on between test methods of one Robolectric sandbox.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest {

    /**
     * One number for login, reset and both codes; StubServer keys the codes it records by it.
     */
    private static final String PHONE = "13800138000";
    private final AppHost host = new AppHost();

    @Test
    public void resetPasswordLogsInUntilSessionExpires() throws Exception {
        // Kept for the whole test: the reset screen opens on top of it, and once that finishes,
        // this same instance takes the next password attempts.
        Activity screen = passwordScreen();

        // A wrong password is refused and a new picture code is shown.
        submitPassword(screen, "Wrong@000");
        // Toasts are read from the app's own toast layout (tv_myToast), not from the platform's
        // text.
        assertEquals("账号或密码错误", lastToast());
        // The SMS step stays hidden, which shows the refusal came before the double check.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_sms_step).getVisibility());

        // 忘记密码: an SMS code and a new password change it on the backend.
        screen.findViewById(R.id.tv_forget_password).performClick();
        Activity reset = host.settle();
        assertEquals(ResetPasswordActivity.class, reset.getClass());
        type(reset, R.id.et_login_phone, PHONE);
        reset.findViewById(R.id.tv_send_code).performClick();
        host.settle();
        // The reset code is whatever StubServer recorded as sent to this phone after tv_send_code.
        type(reset, R.id.et_login_code, StubServer.sentCode(PHONE));
        type(reset, R.id.et_password, "Newpass123");
        reset.findViewById(R.id.tv_reset_button).performClick();
        host.settle();
        // Finishing the reset screen leaves the password screen held in screen on top again.
        assertTrue(reset.isFinishing());

        // The old password no longer works; the new one passes to the SMS check and logs in.
        submitPassword(screen, "Doctor@123");
        assertEquals("账号或密码错误", lastToast());
        submitPassword(screen, "Newpass123");
        // Only a correct password and picture code reveal the SMS step; login itself waits for
        // tv_confirm_button.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_sms_step).getVisibility());
        type(screen, R.id.et_login_code, StubServer.sentCode(PHONE));
        screen.findViewById(R.id.tv_confirm_button).performClick();
        Activity main = host.settle();
        assertEquals(MainActivity.class, main.getClass());

        // Logged out on another device, the backend drops the token: the next call (我的 tab)
        // closes the screens and opens the login screen.
        new OkHttpClient().newCall(new Request.Builder()
                .url(ApiUrl.inthosBaseUrl + "doctorapp/usermanager/remoteLogOut")
                .header("token", AppPreferences.getToken()).build()).execute().close();
        // The remote logout above calls the backend directly with the stored token, outside the
        // app, so the app only learns of it on its next request, the one this tab makes.
        tap(main.getWindow().getDecorView(), "我的");
        // The login screen replaces the main screen rather than stacking on it, hence main is
        // finishing.
        assertEquals(LoginActivity.class, host.settle().getClass());
        assertTrue(main.isFinishing());
    }

    /** The start's login screen, agreed to, then 密码登录 with the phone typed (which loads the picture code). */
    private Activity passwordScreen() throws Exception {
        // launch() starts the app; the agreement dialog on the login screen must be accepted
        // before its buttons are used.
        Activity login = host.launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.lib_dialog_positive).performClick();
        login.findViewById(R.id.tv_password_login).performClick();
        Activity screen = host.settle();
        assertEquals(LoginPasswordActivity.class, screen.getClass());
        type(screen, R.id.et_login_phone, PHONE);
        // Typing the phone triggers the picture code request, so settle before any captcha is read
        // from StubServer.
        host.settle();
        return screen;
    }

    private void submitPassword(Activity screen, String password) throws Exception {
        type(screen, R.id.et_password, password);
        // Read at each submit, since a refused attempt shows a new picture code.
        type(screen, R.id.et_captcha, StubServer.sentCode("captcha:" + PHONE));
        screen.findViewById(R.id.tv_login_button).performClick();
        host.settle();
    }

    /** Taps the nearest clickable view holding the text. */
    private static boolean tap(View view, String text) {
        // Depth-first search from the given view: the first TextView whose text equals the target
        // wins, and its nearest clickable ancestor is clicked, since the label itself may not be
        // clickable. Returns false when nothing matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            return view.performClick();
        }
        // The loop condition doubles as the ViewGroup check, so leaf views fall through to false.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tap(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * setText fires the field's text watchers as typing would, without key events.
     */
    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /**
     * Expects the latest toast to use a custom view containing tv_myToast; it throws if no toast
     * has shown.
     */
    private static String lastToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_myToast)).getText().toString();
    }
}
