/*
 * Checks the environment switcher reached from the login logo. Cancelling a choice leaves the
 * stored environment and the process alone. Confirming one stores it, starts FlashActivity and
 * records a kill of the process. Both choices are made on the same switcher activity, with AppHost
 * settling between them.
 */
package com.normeno.app.ykq.doctor.diagnosis;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;

import com.normeno.app.ykq.doctor.diagnosis.ui.activity.ChangeEnvirActivity;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.FlashActivity;
import com.normeno.app.ykq.doctor.diagnosis.utils.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login logo opens the environment switcher; a confirmed environment is stored, and the app
 * starts its launcher and ends its process so that ApiUrl takes the new hosts.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeEnvirTest {

    private final AppHost host = new AppHost();

    @Test
    public void logoSwitchesEnvironmentAndRestarts() throws Exception {
        host.launch().findViewById(R.id.iv_login_logo).performClick();
        Activity switcher = host.settle();
        assertEquals(ChangeEnvirActivity.class, switcher.getClass());

        switcher.findViewById(R.id.rl_change_envir_beta).performClick();
        // Negative button first: the stored environment stays empty and no kill is recorded.
        ShadowDialog.getLatestDialog().findViewById(R.id.lib_dialog_negative).performClick();
        assertEquals("", AppPreferences.getInstance().getEnvir());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // Settling lets the cancelled dialog close before the next row is clicked.
        host.settle();

        switcher.findViewById(R.id.rl_change_envir_dev).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lib_dialog_positive).performClick();
        assertEquals("DEV", AppPreferences.getInstance().getEnvir());
        // The restart is the next started activity, a FlashActivity component checked by class
        // name. ShadowProcess only records the kill, so the test keeps running and can check that
        // the switcher is finishing.
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FlashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(switcher.isFinishing());
    }
}
