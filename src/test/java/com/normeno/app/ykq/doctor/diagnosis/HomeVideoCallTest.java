/*
 * Runs a video consultation as the home H5 page drives it. The page rings with vibration, and a
 * call that lacks its signature is refused. A valid call opens TRTCVideoActivity; the patient
 * joins and shares a screen through TRTCPeer, and hang-up is allowed only after 10 s of call time.
 * A second call moves to the float window, where the patient leaving ends it. A TestScheduler
 * installed through RxJavaPlugins replaces the call clock, so call time moves only on
 * clock.advanceTimeBy, while idle runs what is queued on the main looper. tearDown undoes the
 * scheduler hook and the real-service binding property so that later tests are unaffected.
 */
package com.normeno.app.ykq.doctor.diagnosis;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.normeno.app.ykq.doctor.diagnosis.ui.activity.main.MainActivity;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.trtcvideo.TRTCVideoActivity;
import com.normeno.app.ykq.doctor.diagnosis.widget.BottomNavigation.view.BottomNavigation;
import com.normeno.app.ykq.doctor.diagnosis.widget.trtc.videolayout.TRTCVideoLayoutManager;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCPeer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab's H5 page asks for a video consultation: it rings, opens the TRTC call, the patient
 * joins, and the call ends by the doctor's hang-up, or in the float window by the patient leaving.
 * The page reaches native code the way its script does, by navigating to a protocol:// URL that the
 * WebView hands to the WebViewClient YbmWebView registered (the "hybrid" JsBridge's only method,
 * handlerAction, does nothing).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeVideoCallTest {

    /**
     * Carries the room, the doctor's user id, a signature and a URL-encoded name. Both calls reuse
     * it, so the second can start only after the first has left the room.
     */
    private static final String CALL = "protocol://goin/video?roomId=52001&userId=doctor_1001"
            + "&userSign=sig52001&name=%E5%BC%A0%E4%B8%89&inquriySource=1";

    private final AppHost host = new AppHost();
    /** the call clock (Observable.interval on the computation scheduler) runs on the test's time */
    private final TestScheduler clock = new TestScheduler();

    @After
    public void tearDown() {
        // Both settings are process-wide, so they would carry into the next test in the same JVM
        // if left in place.
        RxJavaPlugins.reset();
        System.clearProperty("robolectric.bindRealServices");
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void pageRingsThenVideoCallsEndByHangUpAndByPatientLeaving() throws Exception {
        // homePage logs in and installs the test clock before the home page is rebuilt.
        WebView home = homePage();
        // A ring stops by itself once the page's duration (seconds) has passed.
        page(home, "protocol://action/startRingBell?inquirytype=1&duration=2");
        assertTrue(vibrator().isVibrating());
        // Idling 4 s of looper time, past the 2 s duration, lets the scheduled stop run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(vibrator().isVibrating());

        // A call without its signature stops the ring and is refused back to the page.
        page(home, "protocol://action/startRingBell?inquirytype=1");
        assertTrue(vibrator().isVibrating());
        // userSign=undefined counts as missing. The ring stops, no call screen opens, and the page
        // is told the inquiry is cancelled.
        page(home, "protocol://goin/video?roomId=52001&userId=doctor_1001&userSign=undefined");
        assertFalse(vibrator().isVibrating());
        assertEquals(MainActivity.class, host.settle().getClass());
        assertEquals("缺少必要参数", toast());
        assertEquals("javascript:patientCancelInquiry()", shadowOf(home).getLastEvaluatedJavascript());

        // The call: waiting for the patient, who joins; hanging up needs 10 s of call.
        page(home, CALL);
        Activity call = host.settle();
        assertEquals(TRTCVideoActivity.class, call.getClass());
        assertTrue(AppHost.describe(call).contains("等待患者接入…"));
        // The patient joins from the TRTC side. The idle that follows runs the SDK callbacks,
        // which hide the waiting text and call goinChiefComplaint on the page.
        TRTCPeer.enterRoom("patient_2001", true);
        idle();
        assertEquals(View.GONE, call.findViewById(R.id.tv_wait_patient).getVisibility());
        // The patient's small picture sits 120 dp (240 px at xhdpi) below the top of the screen.
        ViewGroup tiles = call.findViewById(R.id.trtc_video_view_layout);
        // The last child is the patient's small tile. At xhdpi's factor of 2, 120 dp gives 240 px,
        // which is why the test pins the xhdpi qualifier.
        assertEquals(240, ((ViewGroup.MarginLayoutParams) tiles.getChildAt(tiles.getChildCount() - 1).getLayoutParams()).topMargin);
        assertEquals("javascript:goinChiefComplaint()", shadowOf(home).getLastEvaluatedJavascript());
        // The patient shares the screen too; turning that picture off keeps the camera's.
        TRTCPeer.shareScreen("patient_2001", true);
        idle();
        TRTCVideoLayoutManager layout = call.findViewById(R.id.trtc_video_view_layout);
        // The shared screen's view is found under stream type 2 and the camera's under 0, as the
        // two asserts below rely on.
        TXCloudVideoView screen = layout.findVideoView("patient_2001", 2);
        // The 关画面 control sits under the screen view's parent. Tapping it detaches only that
        // view's hardware video view.
        tap((View) screen.getParent(), "关画面");
        assertNull(screen.getHWVideoView().getParent());
        assertNotNull(layout.findVideoView("patient_2001", 0).getHWVideoView().getParent());
        // This first hang-up comes before any clock tick, so it is refused with a toast.
        call.findViewById(R.id.tv_voice_hang_up).performClick();
        idle();
        assertEquals("通话不足10秒，暂不能操作", toast());
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        idle();
        // After ten seconds on the test clock the timer reads 00:11, so the next hang-up passes
        // the 10 s check.
        assertEquals("00:11", ((TextView) call.findViewById(R.id.tv_video_time)).getText().toString());
        call.findViewById(R.id.tv_voice_hang_up).performClick();
        // The hang-up asks for confirmation. Its positive button ends the call and calls
        // closeLocalVideo on the page.
        ShadowDialog.getLatestDialog().findViewById(R.id.lib_dialog_positive).performClick();
        assertEquals(MainActivity.class, host.closeFinished().getClass());
        assertEquals("javascript:closeLocalVideo()", shadowOf(home).getLastEvaluatedJavascript());
        assertLeftRoom();

        // A second call goes to the float window; the patient hangs up meanwhile.
        page(home, CALL);
        call = host.settle();
        TRTCPeer.enterRoom("patient_2001", true);
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        idle();
        // Android's part: the overlay permission is granted and the app's own service really binds.
        ShadowSettings.setCanDrawOverlays(true);
        // Without this property Robolectric does not really bind the app's service, so no float
        // window would be added.
        System.setProperty("robolectric.bindRealServices", "true");
        call.findViewById(R.id.iv_video_small).performClick();
        host.settle();
        View window = floatWindow();
        assertNotNull(window);
        assertEquals(View.GONE, window.findViewById(R.id.ll_float_video_window_no_video).getVisibility());
        ViewGroup video = window.findViewById(R.id.float_videoview);
        // The float video view's last child being a SurfaceView shows that the remote video moved
        // into the window.
        assertTrue(video.getChildAt(video.getChildCount() - 1) instanceof SurfaceView);
        TRTCPeer.exitRoom("patient_2001");
        idle();
        assertEquals("对方已挂断", toast());
        assertEquals(MainActivity.class, host.closeFinished().getClass());
        // The float window is gone once the patient leaves, and assertLeftRoom confirms the
        // doctor's side left the room as well.
        assertNull(floatWindow());
        assertLeftRoom();
    }

    private WebView homePage() throws Exception {
        Activity main = host.login("13800138000");
        // From here on, Observable.interval on the computation scheduler ticks only when clock is
        // advanced. tearDown's reset removes the hook.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        // 我的 and back, as a doctor does: the pager drops the home tab's view and builds it again.
        BottomNavigation tabs = main.findViewById(R.id.bottomNavigationBar);
        // Selecting index 2 and then 0 makes the pager rebuild the home tab's view. The WebView
        // returned below is therefore the rebuilt one, with the client registered on it.
        tabs.selectPage(2);
        tabs.selectPage(0);
        idle();
        return main.findViewById(R.id.wb_h5);
    }

    /** Runs what is due on the main looper now (SDK callbacks, toasts, clock ticks). */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page's script navigates to a protocol URL; the WebView hands it to the app's client. */
    private static void page(WebView web, String url) {
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    private static org.robolectric.shadows.ShadowVibrator vibrator() {
        // Looked up from the application's vibrator service on each call, so it reflects what the
        // app's ring turned on or off.
        return shadowOf((Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE));
    }

    /** ToastUtils shows its text in a custom view. */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /** Clicks the view under root that shows the text. */
    private static void tap(View root, String text) {
        // contentEquals compares against the CharSequence text. Every matching view under root is
        // clicked, not just the first.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                tap(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    /** The overlay window FloatVideoWindowService added, if any. */
    private static View floatWindow() {
        WindowManager manager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // Searches every view the window manager holds for the one containing float_videoview, so
        // other windows such as dialogs are passed over.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews()) {
            if (view.findViewById(R.id.float_videoview) != null) {
                return view;
            }
        }
        return null;
    }

    /** The patient's side can only join a room the doctor is still in. */
    private static void assertLeftRoom() {
        // Entry as the patient must throw IllegalStateException once the doctor's side has left. A
        // successful entry means the doctor is still in the room, and the test fails.
        try {
            TRTCPeer.enterRoom("patient_2001", true);
            fail("the doctor is still in the call's room");
        } catch (IllegalStateException expected) {
        }
    }
}
