/*
 * Follows the home tab's H5 page as it asks for native screens. The face verification screen
 * reports its success back to the page through a JavaScript call. A second WebViewActivity takes
 * its title and URL from the protocol URL's query. Every request goes through page, which calls
 * the WebViewClient registered on the WebView directly; AppHost.settle and closeFinished move the
 * test between activities. The second page also opens the share menu, and sharing to a chat
 * without WeChat installed must end in a toast.
 */
package com.normeno.app.ykq.doctor.diagnosis;

import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.normeno.app.ykq.doctor.diagnosis.ui.activity.WebViewActivity;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.face.FaceValidateActivity;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screens the home tab's H5 page opens through its protocol:// URLs (handed by the WebView to the
 * WebViewClient YbmWebView registered): face verification before seeing patients, and a further H5
 * page with its own title.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFaceAndWebPageTest {

    private final AppHost host = new AppHost();

    @Test
    public void faceVerificationThenAnotherPageWithTitle() throws Exception {
        // Logging in lands on the main screen, whose home tab holds the H5 WebView.
        WebView home = host.login("13800138000").findViewById(R.id.wb_h5);
        // The https pages may show http images (uploads on the http test hosts), but no http script
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, home.getSettings().getMixedContentMode());
        // The type=1 in the query comes back as the argument of faceValidateSuccess once
        // verification ends.
        page(home, "protocol://action/faceValidate?type=1");
        Activity face = host.settle();
        assertEquals(FaceValidateActivity.class, face.getClass());
        assertTrue(AppHost.describe(face).contains("人脸认证"));
        face.findViewById(R.id.tv_start_vert).performClick();
        host.settle();
        // In this run, starting verification is enough for the screen to finish and report success
        // to the page that opened it.
        assertTrue(face.isFinishing());
        assertEquals("javascript:faceValidateSuccess('1')", shadowOf(home).getLastEvaluatedJavascript());
        assertEquals(MainActivity.class, host.closeFinished().getClass());

        // The title and url parameters are URL-encoded. The asserts below check that the activity
        // shows the decoded title and loads the decoded url.
        page(home, "protocol://action/openAnother?title=%E5%A4%84%E6%96%B9%E8%AF%A6%E6%83%85&showTitle=1&url="
                + "https%3A%2F%2Fsaasremote-app.clinic-app.example%2Frx%2Fdetail%3Fid%3D7");
        Activity web = host.settle();
        assertEquals(WebViewActivity.class, web.getClass());
        assertEquals("处方详情", ((TextView) web.findViewById(R.id.lib_title_text)).getText().toString());
        WebView another = web.findViewById(R.id.wb_h5);
        assertEquals("https://saasremote-app.clinic-app.example/rx/detail?id=7", shadowOf(another).getLastLoadedUrl());

        // This page, not opened for sharing, offers the share menu; a share to a chat finds no WeChat.
        page(another, "protocol://action/showShare?shareUrl=https%3A%2F%2Fsaasremote-app.clinic-app.example%2Finvite");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_action_share_session).performClick();
        host.settle();
        assertEquals("请先安装微信客户端", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        // The title bar's back button closes the page and returns to the main screen.
        web.findViewById(R.id.lib_title_back).performClick();
        assertEquals(MainActivity.class, host.closeFinished().getClass());
    }

    /** The page's script navigates to a protocol URL; the WebView hands it to the app's client. */
    private static void page(WebView web, String url) {
        // Calls the client directly. The return value, which says whether the URL was handled, is
        // not checked.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }
}
