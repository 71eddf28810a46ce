package com.normeno.app.ykq.doctor.diagnosis;

import android.app.Activity;

import com.normeno.app.ykq.doctor.diagnosis.ui.activity.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * The app as it starts: MyApplication, then FlashActivity, against the backend stand-in. This is
 * also the start command (README): it prints the screen the app lands on.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private final AppHost host = new AppHost();

    @Test
    public void startLandsOnLoginScreen() throws Exception {
        Activity screen = host.launch();
        System.out.println(AppHost.describe(screen));
        assertEquals(LoginActivity.class, screen.getClass());
    }
}
