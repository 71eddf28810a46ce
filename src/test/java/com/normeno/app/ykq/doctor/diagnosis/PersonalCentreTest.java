/*
 * Checks each screen reached from the 我的 tab of the main screen, plus the crop and photo-pick
 * screens, under Robolectric against the backend the app talks to. Navigating tests begin with
 * mineTab(), which logs in through AppHost and taps the tab by its label; open() clicks a view by
 * id and returns the screen the app settles on. Results Android would pass between activities are
 * handed over by hand with shadowOf(...).receiveResult, and permission and camera replies are
 * simulated the same way. The expected names and hospitals come from the backend's profile data,
 * so the two must agree.
 */
package com.normeno.app.ykq.doctor.diagnosis;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.normeno.app.ykq.doctor.diagnosis.api.ApiUrl;
import com.normeno.app.ykq.doctor.diagnosis.api.ApiUrlPaths;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.BaseSelectPictureActivity;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.CropImgActivity;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.WebViewActivity;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.login.LoginActivity;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.personal.AboutUsActivity;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.personal.DoctorQrCodeActivity;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.personal.PersonalInfoActivity;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.personal.PersonalModifyInfoActivity;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.personal.SettingActivity;
import com.normeno.app.ykq.doctor.diagnosis.utils.AppPreferences;
import com.normeno.app.ykq.doctor.diagnosis.utils.CameraUtils;
import com.normeno.lib.mvp.BasePresenter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The "我的" tab and its screens, each reached as a user does: login, tap 我的, tap a row. The tests
 * share one JVM, so a later test's start may find the doctor still logged in (AppHost.login).
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {

    /**
     * All navigation goes through it; settle() returns the screen the app lands on after a click.
     */
    private final AppHost host = new AppHost();

    /** Logs in, taps the 我的 tab and returns the main screen showing it. */
    private Activity mineTab() throws Exception {
        // The settings test expects this number masked as 138****8000.
        Activity main = host.login("13800138000");
        // The tab is found by its label anywhere in the decor view, not by id.
        tap(main.getWindow().getDecorView(), "我的");
        // Tests then read the profile views from the returned main activity.
        return host.settle();
    }

    /** Taps the tab or row whose text is the given one (the nearest clickable view holding it). */
    private static boolean tap(View view, String text) {
        // Depth-first, the first exact text match wins; climbing to the nearest clickable ancestor
        // handles labels inside clickable rows. Returns false when nothing matches, and the
        // callers ignore it.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View v = view;
            while (!v.isClickable() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            return v.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Clicks by id and returns the screen settle() reports, so callers assert its class before
     * reading it.
     */
    private Activity open(Activity screen, int id) throws Exception {
        screen.findViewById(id).performClick();
        return host.settle();
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The text of the last toast (the app's toasts carry their own text view). */
    private static String toast() {
        // Throws if no toast has shown or the toast's root view is not a TextView.
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    public void mineTabShowsProfileAndInfoScreen() throws Exception {
        Activity main = mineTab();
        assertEquals("李明", text(main, R.id.tv_docotor_name));
        // The main screen joins hospital and department with a middle dot; the info screen shows
        // them as separate fields.
        assertEquals("示例市第一人民医院·全科", text(main, R.id.tv_docotor_institution));

        Activity info = open(main, R.id.tv_user_info_edit);
        // Prints AppHost's description of the screen to help read a failed assertion; it asserts
        // nothing.
        System.out.println(AppHost.describe(info));
        assertEquals(PersonalInfoActivity.class, info.getClass());
        assertEquals("李明", text(info, R.id.tv_name));
        assertEquals("示例市第一人民医院", text(info, R.id.tv_hospital));
        assertEquals("全科", text(info, R.id.tv_dept_name));
        assertEquals("主治医师", text(info, R.id.tv_title_name));
    }

    @Test
    public void editGoodAtSavesProfile() throws Exception {
        Activity info = open(mineTab(), R.id.tv_user_info_edit);
        Activity modify = open(info, R.id.ll_personal_info_good_layout);
        assertEquals(PersonalModifyInfoActivity.class, modify.getClass());
        String goodAt = "儿童常见病，呼吸道感染，过敏性疾病的诊治与用药";
        ((TextView) modify.findViewById(R.id.et_modify_info_description)).setText(goodAt);
        // The title bar's right button saves the text.
        modify.findViewById(R.id.lib_title_right).performClick();
        host.settle();
        assertEquals("保存成功", toast());
        assertTrue(modify.isFinishing());
        // Android hands the result back to the info screen, which reloads the profile from the backend.
        Intent asked = shadowOf(info).getNextStartedActivityForResult().intent;
        shadowOf(info).receiveResult(asked, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
        // Settling lets the reload the result triggers finish before the editor is reopened.
        host.settle();
        Activity again = open(info, R.id.ll_personal_info_good_layout);
        // The reopened editor is filled from the reloaded profile, so this proves the save reached
        // the backend.
        assertEquals(goodAt, text(again, R.id.et_modify_info_description));
    }

    @Test
    public void settingShowsMaskedPhoneAndLogoutDropsToken() throws Exception {
        Activity setting = open(mineTab(), R.id.rl_setting);
        assertEquals(SettingActivity.class, setting.getClass());
        // Masking keeps the first three and last four digits: 13800138000 becomes 138****8000.
        assertEquals("138****8000", text(setting, R.id.tv_account_phone));
        // Read before logout, which drops it; the old value is needed to query the backend
        // afterwards.
        String token = AppPreferences.getToken();

        setting.findViewById(R.id.tv_logout).performClick();
        // Logout asks for confirmation first; only the dialog's positive button logs out.
        ShadowDialog.getLatestDialog().findViewById(R.id.lib_dialog_positive).performClick();
        Activity login = host.settle();
        assertEquals(LoginActivity.class, login.getClass());
        assertTrue(setting.isFinishing());
        // The old token no longer opens the profile: the backend answers "session expired".
        Request profile = new Request.Builder().url(ApiUrl.apiBaseUrl + "physician/user/physicianDoctorMsg")
                .header("token", token)
                .post(RequestBody.create(MediaType.parse("application/json"), "{}")).build();
        // The request goes straight to the backend with the saved token, outside the app.
        String answer = new OkHttpClient().newCall(profile).execute().body().string();
        // The whole answer is the failure message, so a mismatch shows what the backend returned.
        assertTrue(answer, answer.contains("9010"));
    }

    @Test
    public void aboutUsShowsVersion() throws Exception {
        Activity about = open(mineTab(), R.id.rl_about_us);
        System.out.println(AppHost.describe(about));
        assertEquals(AboutUsActivity.class, about.getClass());
        // Only a non-empty version is checked, so the test does not depend on the build's version
        // name.
        assertTrue(text(about, R.id.tv_about_version).length() > 0);
    }

    /** Saving decodes the PNG into the gallery: that needs Robolectric's real (native) graphics. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrCodeShowsCardAndSaves() throws Exception {
        Activity qr = open(mineTab(), R.id.rl_qr_enter);
        System.out.println(AppHost.describe(qr));
        assertEquals(DoctorQrCodeActivity.class, qr.getClass());
        assertEquals("李明", text(qr, R.id.tv_qr_name));
        assertEquals("示例市第一人民医院·全科", text(qr, R.id.tv_qr_hospital));

        qr.findViewById(R.id.tv_qr_save).performClick();
        host.settle();
        assertEquals("保存成功", toast());
        // The gallery is told of the saved file.
        Intent scan = shadowOf(qr.getApplication()).getBroadcastIntents().stream()
                .filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())).findFirst().get();
        // The scan broadcast's data names the saved file; a non-empty file proves the image was
        // written, and get() fails the test if no such broadcast was sent.
        assertTrue(new File(scan.getData().getPath()).length() > 0);
    }

    @Test
    public void contactServiceDialsEvenWhenCallPermissionRefused() throws Exception {
        Activity main = mineTab();
        Application app = main.getApplication();
        // Denial is set before the click, so the app's permission check finds CALL_PHONE missing
        // and asks for it.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        main.findViewById(R.id.rl_contact_service).performClick();
        // The service row first shows a confirm dialog; the permission request follows its
        // positive button.
        ShadowDialog.getLatestDialog().findViewById(R.id.lib_dialog_positive).performClick();
        // The system's permission screen, with the user tapping "deny".
        Intent request = shadowOf(app).getNextStartedActivity();
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.CALL_PHONE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED}));
        // Runs what the permission callback posted before the dial intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(app).getNextStartedActivity();
        // ACTION_DIAL needs no CALL_PHONE permission, which is why a refusal still yields the
        // dialer with the hotline from resources.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + main.getString(R.string.customer_service_hotline), dial.getDataString());
    }

    @Test
    public void webRowsOpenTheirPages() throws Exception {
        Activity main = mineTab();
        Activity web = open(main, R.id.rl_service_agreement);
        assertEquals(WebViewActivity.class, web.getClass());
        // The url ends in a ?t= query after the base address, so only the prefix is compared.
        assertTrue(web.getIntent().getStringExtra("url").startsWith(ApiUrlPaths.serviceUrl + "?t="));
        assertEquals("服务条款", web.getIntent().getStringExtra("title"));

        // Withdraw opens its page only after the backend's data check passes.
        web = open(main, R.id.rl_withdraw);
        assertEquals(WebViewActivity.class, web.getClass());
        assertTrue(web.getIntent().getStringExtra("url").startsWith(ApiUrlPaths.withdrawInfoUrl + "?t="));
    }

    @Test
    public void cropScreenSavesAndReturnsCroppedFile() throws Exception {
        // Logs in only to have an activity to start the crop screen from; the tab is not needed.
        Activity main = host.login("13800138000");
        File picture = new File(main.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 400x300 PNG in the app cache serves as the picked image.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Request code 7 is not checked later; the result is read from the crop screen's shadow,
        // not delivered to main.
        CropImgActivity.startCropForResult(main, Uri.fromFile(picture), 7);
        Activity crop = host.settle();
        assertEquals(CropImgActivity.class, crop.getClass());

        // The title's right button crops and saves.
        crop.findViewById(R.id.lib_title_right).performClick();
        host.settle();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The crop is expected as cropImg.jpg in the crop screen's cache directory, and the
        // result's data must point at it.
        File cropped = new File(crop.getCacheDir(), "cropImg.jpg");
        assertEquals(Uri.fromFile(cropped), shadowOf(crop).getResultIntent().getData());
        assertTrue(cropped.length() > 0);
    }

    /** A picture screen as a subclass makes one: it keeps what onPicturesSelected hands it. */
    public static class PictureScreen extends BaseSelectPictureActivity<BasePresenter> {
        /**
         * Null until onPicturesSelected runs, so a null at the last assertion means no selection
         * was delivered.
         */
        List<String> paths;

        @Override protected int getLayoutId() {
            // Any existing layout serves; initViews uses none of its views.
            return R.layout.activity_head_setting;
        }

        @Override protected void initData(Bundle savedInstanceState) {
        }

        @Override protected void initViews() {
        }

        @Override public BasePresenter getPresenter() {
            // Nothing in this test uses a presenter.
            return null;
        }

        @Override protected int getMaxSelectCount() {
            // One picture at most, matching the single captured photo.
            return 1;
        }

        @Override protected void onPicturesSelected(List<String> paths, List<Uri> res) {
            // Only the paths are kept; the uri list is not checked.
            this.paths = paths;
        }
    }

    @Test
    public void cameraResultWithoutBitmapKeepsCapturedPhoto() throws Exception {
        // Both permissions are granted first, so takePhoto goes straight to the camera intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Built directly, without login, since only the base class's camera handling is under
        // test.
        PictureScreen screen = Robolectric.buildActivity(PictureScreen.class).setup().get();
        screen.takePhoto();
        // Idling runs any work takePhoto posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The camera intent pointed EXTRA_OUTPUT at this file; three bytes give it content as a
        // camera would.
        File photo = CameraUtils.getCapturedFile();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[] {1, 2, 3});
        }

        // The camera wrote to EXTRA_OUTPUT and answers with extras but no "data" bitmap.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtras(camera.getExtras()));
        // The selection must be that file's absolute path, taken from the file since the result
        // carries no bitmap.
        assertEquals(Collections.singletonList(photo.getAbsolutePath()), screen.paths);
    }
}
