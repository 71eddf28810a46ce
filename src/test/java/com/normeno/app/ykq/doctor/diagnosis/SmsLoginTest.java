package com.normeno.app.ykq.doctor.diagnosis;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.TextView;

import com.normeno.app.ykq.doctor.diagnosis.ui.activity.main.MainActivity;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * From the start's login screen, the SMS code from the backend's log logs in and opens the main
 * screen, which logs in to IM.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest {

    private static final String PHONE = "13800138000";

    private final AppHost host = new AppHost();

    @Test
    public void smsLoginReachesMainScreen() throws Exception {
        Activity login = host.launch();
        Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.findViewById(R.id.lib_dialog_positive).performClick();

        ((TextView) login.findViewById(R.id.et_login_phone)).setText(PHONE);
        login.findViewById(R.id.tv_send_code).performClick();
        host.settle();
        ((TextView) login.findViewById(R.id.et_login_code)).setText(StubServer.sentCode(PHONE));
        ((CheckBox) login.findViewById(R.id.cb_service_checkBox)).setChecked(true);
        login.findViewById(R.id.tv_login_button).performClick();

        Activity main = host.settle();
        System.out.println(AppHost.describe(main));
        assertEquals(MainActivity.class, main.getClass());
        assertTrue(login.isFinishing());
        assertEquals("doctor_1001", V2TIMManager.getInstance().getLoginUser());
    }
}
