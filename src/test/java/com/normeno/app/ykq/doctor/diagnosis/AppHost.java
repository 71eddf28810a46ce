/*
 * Drives a Robolectric run as the platform and user would around the app: launch and login start
 * it, settle pumps the main looper and turns each intent the app starts into a built activity or a
 * permission answer, and closeFinished and returnResult play out finish() and results. current is
 * the activity the next step acts on, and started keeps every controller in start order so the
 * newest unfinished one can become current again. Call launch or login first, then settle after
 * each action that may start a screen.
 */
package com.normeno.app.ykq.doctor.diagnosis;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.normeno.app.ykq.doctor.diagnosis.ui.activity.FlashActivity;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start, and no more: Robolectric has already created MyApplication from the
 * manifest; this starts the backend stand-in, launches FlashActivity as the launcher would, runs the
 * main looper, starts each activity the app asks for, answers permission requests as a user tapping
 * "allow" would, and prints the screen the app lands on.
 */
public class AppHost {

    private Activity current;
    /**
     * Never shrinks; destroyed controllers stay in the list and are skipped by their finishing
     * state.
     */
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    /** Starts the backend stand-in and launches the app; returns the activity it settles on. */
    public Activity launch() throws Exception {
        StubServer.start();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), FlashActivity.class);
        ActivityController<FlashActivity> flash = Robolectric.buildActivity(FlashActivity.class, launcher);
        started.add(flash);
        // setup() takes the activity through create, start, resume and becoming visible, as a real
        // launch would.
        current = flash.setup().get();
        return settle();
    }

    /**
     * From the start's login screen: the user agrees, logs in with the SMS code from the backend's log.
     * A later start in the same JVM (another test of the class) may find the agreement given, or the
     * doctor still logged in: then it returns the main screen as it is.
     */
    public Activity login(String phone) throws Exception {
        Activity login = launch();
        if (login instanceof MainActivity) {
            return login;
        }
        Dialog agreement = ShadowDialog.getLatestDialog();
        if (agreement != null && agreement.isShowing()) {
            agreement.findViewById(R.id.lib_dialog_positive).performClick();
        }
        ((TextView) login.findViewById(R.id.et_login_phone)).setText(phone);
        login.findViewById(R.id.tv_send_code).performClick();
        // Lets the code request finish before StubServer.sentCode reads the code sent to this
        // phone.
        settle();
        ((TextView) login.findViewById(R.id.et_login_code)).setText(StubServer.sentCode(phone));
        ((CheckBox) login.findViewById(R.id.cb_service_checkBox)).setChecked(true);
        login.findViewById(R.id.tv_login_button).performClick();
        return settle();
    }

    /** Runs the main looper and the host's answers until no screen or request is pending. */
    public Activity settle() throws InterruptedException {
        long quietSince = System.currentTimeMillis();
        long deadline = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < deadline) {
            // idleFor advances the looper's clock by 100 ms and runs every task due within it, so
            // delayed posts fire as simulated time moves.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (startRequestedActivity()) {
                // Each started screen or permission answer restarts the quiet period, since it may
                // post more work.
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 3_000) {
                break;
            }
            // Real sleep gives work on other threads time to finish and post back to the main
            // looper.
            Thread.sleep(50);
        }
        return current;
    }

    /**
     * Android's part after screens call finish(): each finished activity is destroyed (its onDestroy
     * runs), the last unfinished one is current again, and the main looper settles.
     */
    public Activity closeFinished() throws InterruptedException {
        // Pause, stop and destroy run in lifecycle order; the destroyed check keeps an activity
        // from being destroyed twice on a later call.
        for (ActivityController<? extends Activity> controller : new ArrayList<>(started)) {
            Activity activity = controller.get();
            if (activity.isFinishing() && !activity.isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        // Later entries overwrite earlier ones, so the last unfinished activity in start order
        // wins; if all are finishing, current stays unchanged.
        for (ActivityController<? extends Activity> controller : started) {
            if (!controller.get().isFinishing()) {
                current = controller.get();
            }
        }
        return settle();
    }

    /**
     * Android's part when the current screen, started for a result by caller, has called finish():
     * its result code and data reach caller's onActivityResult, then as closeFinished.
     */
    public Activity returnResult(Activity caller) throws InterruptedException {
        // Reads the result from current, so this must run before closeFinished changes it; the
        // original intent tells caller which request is answered.
        shadowOf(caller).receiveResult(current.getIntent(), shadowOf(current).getResultCode(),
                shadowOf(current).getResultIntent());
        return closeFinished();
    }

    private boolean startRequestedActivity() {
        Application app = RuntimeEnvironment.getApplication();
        // Takes one intent per call off the queue of started activities, so each settle round
        // handles at most one.
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null) {
            return false;
        }
        // Activity.requestPermissions starts an intent with this action; it is answered here
        // instead of building a screen for it.
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
            answerPermissions(next);
            return true;
        }
        try {
            // Only explicit intents work here: the component's class name picks the activity class
            // to build.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next);
            started.add(controller);
            current = controller.setup().get();
            return true;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The system's permission screen, with the user tapping "allow" for each permission. */
    private void answerPermissions(Intent request) {
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // Granting in the application makes later permission checks succeed too, not only this one
        // result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        int[] granted = new int[names.length];
        // Every entry is PERMISSION_GRANTED, e.g. two names give {0, 0}.
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, granted);
        // Delivered to current with the original request so its permission result callback runs
        // with these values.
        shadowOf(current).receiveResult(request, Activity.RESULT_OK, answer);
    }

    /** The activity's name and its visible texts and buttons. */
    public static String describe(Activity activity) {
        StringBuilder screen = new StringBuilder(activity.getClass().getName()).append('\n');
        collect(activity.getWindow().getDecorView(), screen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            screen.append("dialog:\n");
            collect(dialog.getWindow().getDecorView(), screen);
        }
        return screen.toString();
    }

    private static void collect(View view, StringBuilder screen) {
        // An invisible or gone view hides its whole subtree, so none of its children are listed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Any clickable text view is marked as a button; an edit field shows its typed content
            // too.
            screen.append(view.isClickable() ? "  [button] " : "  ")
                    .append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), screen);
            }
        }
    }
}
