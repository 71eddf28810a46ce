/*
 * Runs one SMS login through AppHost and checks two results: the top activity is MainActivity, and
 * the IM SDK's login user is doctor_1001, the IM account the main screen logged in with.
 */
package com.normeno.app.ykq.doctor.diagnosis;

import android.app.Activity;

import com.normeno.app.ykq.doctor.diagnosis.ui.activity.main.MainActivity;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * From the start's login screen, the SMS code from the backend's log logs in and opens the main
 * screen, which logs in to IM.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest {

    @Test
    public void smsLoginReachesMainScreen() throws Exception {
        Activity main = new AppHost().login("13800138000");
        // Printed only to help read a failed assertion.
        System.out.println(AppHost.describe(main));
        assertEquals(MainActivity.class, main.getClass());
        assertEquals("doctor_1001", V2TIMManager.getInstance().getLoginUser());
    }
}
