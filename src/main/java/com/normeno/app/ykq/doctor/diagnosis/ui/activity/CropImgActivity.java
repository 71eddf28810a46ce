/*
 * Shows the image whose URI comes as intent data in a ClipViewLayout. When the title bar's right
 * button is tapped, it clips the image and writes it as JPEG to cropImg.jpg in the cache
 * directory. It then returns that file URI as the result data with RESULT_OK. Callers start it
 * through startCropForResult. It registers with RxBus in initData and unregisters in onDestroy.
 */
package com.normeno.app.ykq.doctor.diagnosis.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import butterknife.BindView;

import com.normeno.app.ykq.doctor.diagnosis.R;
import com.normeno.app.ykq.doctor.diagnosis.widget.cropview.ClipViewLayout;
import com.normeno.lib.base.activity.BaseCompatActivity;
import com.normeno.lib.rx.RxUtils;
import com.normeno.lib.rxbus.RxBus;
import com.normeno.lib.widgets.titlebar.TitleBar;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class CropImgActivity extends BaseCompatActivity {


    /**
     * Bound by CropImgActivity_ViewBinding.
     */
    @BindView(R.id.cvl_rect)
    ClipViewLayout cvlRect;

    @Override protected int getLayoutId() {
        return R.layout.activity_head_setting;
    }

    /**
     * The file name is fixed, so each crop overwrites the previous one. The file URI is returned
     * even when opening or writing the stream fails and only a log entry is left.
     */
    private Uri saveCroppedImage() {
        Bitmap bitmap = cvlRect.clip();
        File f = new File(getCacheDir(), "cropImg.jpg");
        // Gives a file-scheme URI, which ContentResolver.openOutputStream can open directly.
        Uri uri = Uri.fromFile(f);
        if (uri != null) {
            OutputStream outputStream = null;
            try {
                outputStream = getContentResolver().openOutputStream(uri);
                if (outputStream != null) {
                    // JPEG quality 90 on the 0 to 100 scale.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                }
            } catch (IOException ioe) {
                // The failure is only logged. The caller still receives the URI.
                Log.e("android", "Cannot open file: " + uri, ioe);
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return uri;
    }

    @Override protected void initData(Bundle savedInstanceState) {
        RxBus.getDefault().register(this);
    }

    @Override protected void initViews() {
        // Null only if view binding did not find the layout view.
        if (cvlRect != null) {
            // This is the URI that startCropForResult put into the intent.
            cvlRect.setImageSrc(getIntent().getData());
        }
        new TitleBar.TitleBarBuilder(context).setTitle(getString(R.string.crop_img_title)).setRightClickListener(new View.OnClickListener() {
            @SuppressLint("CheckResult") @Override public void onClick(View v) {
                // The save runs inside the applySchedulers composition. Its callback sets the result
                // and finishes.
                Observable.create(new ObservableOnSubscribe<Uri>() {
                    @Override public void subscribe(ObservableEmitter<Uri> emitter) throws Exception {
                        emitter.onNext(saveCroppedImage());
                        emitter.onComplete();
                    }
                }).compose(RxUtils.applySchedulers()).subscribe(new Consumer<Uri>() {
                    @Override public void accept(Uri uri) throws Exception {
                        Intent intent = new Intent();
                        intent.setData(uri);
                        // The caller reads the cropped file's URI from getData() of the result
                        // intent.
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        }).setRightText(getString(R.string.crop_img_ok)).setRightTextColor(Color.parseColor("#01B956")).build();
    }


    @Override protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData.
        RxBus.getDefault().unregister(this);
    }

    /**
     * The caller gets the crop in onActivityResult under the given requestCode, with the file URI
     * as getData().
     */
    public static void startCropForResult(Activity activity, Uri imageUri, int requestCode) {
        Intent it = new Intent(activity, CropImgActivity.class);
        it.setData(imageUri);
        activity.startActivityForResult(it, requestCode);
    }
}
