/*
 * Drives the app's launch under Robolectric and checks where it lands. A plain start reaches
 * LoginActivity. A start whose permission request is denied goes on once the permissions are
 * granted from the app's settings screen. AppHost launches and settles the first test. The second
 * test builds FlashActivity itself so it can answer the permission request, then calls
 * AppHost.settle to find the screen reached. nextStarted polls the shadow application for the next
 * started Intent, which is how both the permission request and the jump to settings appear.
 */
package com.normeno.app.ykq.doctor.diagnosis;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.normeno.app.ykq.doctor.diagnosis.ui.activity.FlashActivity;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
        // Printed so that a run shows the landing screen's description on standard output.
        System.out.println(AppHost.describe(screen));
        assertEquals(LoginActivity.class, screen.getClass());
    }

    /**
     * The user denies the permissions; the dialog that stays sends them to the app's settings, they
     * allow them there and come back: the start goes on.
     */
    @Test
    public void permissionsAllowedInSettingsAfterDenial() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Built with a launcher Intent, as the system starts the app, and taken through setup so
        // that the lifecycle up to resume has run.
        ActivityController<FlashActivity> flash = Robolectric.buildActivity(FlashActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, FlashActivity.class)).setup();
        // The permission request shows up as a started Intent. Its names extra lists the
        // permissions asked for, so the denial below answers exactly those.
        Intent request = nextStarted(app);
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] denied = new int[names.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Answers the request's own Intent with an all-denied result for the same names, as if the
        // user refused each permission.
        shadowOf(flash.get()).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, denied));
        // Runs the posted work so the dialog the denial leaves is on screen before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.lib_dialog_positive).performClick();
        // The positive button must lead to the app's details settings page, checked by the started
        // Intent's action.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted(app).getAction());

        // Granting and then cycling the activity through pause, stop, restart and resume plays the
        // user's return from settings. On resume the start has to notice the grant, go on to login
        // and close the dialog.
        shadowOf(app).grantPermissions(names);
        flash.pause().stop().restart().resume();
        assertEquals(LoginActivity.class, host.settle().getClass());
        assertFalse(dialog.isShowing());
    }

    /**
     * Polls up to 200 rounds. Each round advances the main looper 100 ms and then sleeps 50 ms of
     * real time, so work on other threads can post back. After about 20 s of looper time with
     * nothing started, it returns null.
     */
    private static Intent nextStarted(Application app) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }
}
