/*
 * Asks for camera and storage permissions, then opens either the camera or the Matisse gallery
 * picker. It turns the activity result into a list of file paths and a list of URIs and hands both
 * to onPicturesSelected. takePhoto and pickPictures share the lazily built RxPermissions instance,
 * the permissionDisposable field and the firstTime flag, so the picture file and directory are set
 * up only by whichever flow first sees storage granted. Camera results prefer an image carried in
 * the intent over the file CameraUtils captured, while gallery URIs are turned into files through
 * UriUtils. onDestroy disposes the latest permission subscription.
 */
package com.normeno.app.ykq.doctor.diagnosis.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.normeno.app.ykq.doctor.diagnosis.R;
import com.normeno.app.ykq.doctor.diagnosis.constants.AppConfig;
import com.normeno.app.ykq.doctor.diagnosis.image.engine.MatisseImageEngine;
import com.normeno.app.ykq.doctor.diagnosis.ui.BaseMVPCompatActivity;
import com.normeno.app.ykq.doctor.diagnosis.utils.CameraUtils;
import com.normeno.app.ykq.doctor.diagnosis.utils.BitmapUtils;
import com.normeno.app.ykq.doctor.diagnosis.utils.PermissionDialog;
import com.normeno.app.ykq.doctor.diagnosis.utils.PictureUtils;
import com.normeno.app.ykq.doctor.diagnosis.utils.UriUtils;
import com.normeno.lib.mvp.BasePresenter;
import com.normeno.lib.util.LogUtils;
import com.normeno.lib.util.ToastUtils;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Base for screens that take a photo or pick images from the gallery. Subclasses give the picker's
 * maxCount through getMaxSelectCount and receive the files in onPicturesSelected.
 */
public abstract class BaseSelectPictureActivity<P extends BasePresenter> extends BaseMVPCompatActivity<P> {

    /**
     * 获取相册
     */
    public static final int PICK_IMAGE_REQUEST_CODE = 0xE4BC;

    /**
     * Built on the first takePhoto or pickPictures call and reused by both after that.
     */
    private RxPermissions rxPermissions;

    /**
     * Holds only the most recent subscription. Each call overwrites it, so onDestroy and a camera
     * denial dispose only the latest request.
     */
    Disposable permissionDisposable;

    /**
     * Assigned from PictureUtils.createPictureFile the first time storage is granted in either
     * flow.
     */
    private File cameraFile;

    /**
     * Shared by both flows, so the file and directory setup runs once per activity instance and
     * not once per flow.
     */
    private boolean firstTime = true;

    /**
     * 申请相机和存储权限后拍照
     */
    public void takePhoto() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        // requestEach emits one Permission per name, so accept runs once for CAMERA and once for
        // WRITE_EXTERNAL_STORAGE.
        permissionDisposable = rxPermissions.requestEach(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (Manifest.permission.CAMERA.equals(permission.name)) {
                            // Camera denied: the dialog is shown and the subscription is disposed,
                            // so no storage result handled after this point can open the camera.
                            if (!permission.granted) {
                                PermissionDialog.show(context, getString(R.string.storage_permission_name), false);
                                permissionDisposable.dispose();
                            }
                        } else {
                            // Storage denied only shows a toast. The subscription stays alive, but
                            // the camera is not launched.
                            if (!permission.granted) {
                                ToastUtils.showShort(getString(R.string.please_open_storage_permission));
                            } else {
                                if (firstTime) {
                                    cameraFile = PictureUtils.createPictureFile();
                                    PictureUtils.initPictureDir();
                                    firstTime = false;
                                }
                                // The outcome comes back through onActivityResult with
                                // CameraUtils.REQUEST_CAMERA.
                                CameraUtils.launchCamera(BaseSelectPictureActivity.this);
                            }
                        }
                    }
                });
    }

    /**
     * 申请相机和存储权限后从相册选择图片
     */
    public void pickPictures() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        // Same permission handling as takePhoto, and the camera is requested here too. A camera
        // denial therefore also stops the gallery from opening. Only the final step on storage
        // grant differs.
        permissionDisposable = rxPermissions.requestEach(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (Manifest.permission.CAMERA.equals(permission.name)) {
                            if (!permission.granted) {
                                PermissionDialog.show(context, getString(R.string.storage_permission_name), false);
                                permissionDisposable.dispose();
                            }
                        } else {
                            if (!permission.granted) {
                                ToastUtils.showShort(getString(R.string.please_open_storage_permission));
                            } else {
                                if (firstTime) {
                                    cameraFile = PictureUtils.createPictureFile();
                                    PictureUtils.initPictureDir();
                                    firstTime = false;
                                }
                                // Opens the gallery with getMaxSelectCount() as maxCount.
                                openGallery(getMaxSelectCount());
                            }
                        }
                    }
                });
    }

    /**
     * Images only, with no numbered badges, at most maxCount picks, capture inside the picker
     * through AppConfig.fileProviderAuthority, and the original-size option off. The picked URIs
     * return under PICK_IMAGE_REQUEST_CODE.
     */
    private void openGallery(int maxCount) {
        Matisse.from(this).choose(MimeType.ofImage())
                .theme(R.style.Matisse_Dracula)
                .countable(false)
                .maxSelectable(maxCount)
                .captureStrategy(new CaptureStrategy(true,
                        AppConfig.fileProviderAuthority, "sprouts"))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new MatisseImageEngine())
                .originalEnable(false)
                .maxOriginalSize(1)
                .autoHideToolbarOnSingleTap(true)
                .forResult(PICK_IMAGE_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results return early, so onPicturesSelected is not called at all in
        // that case.
        if (resultCode != RESULT_OK) {
            return;
        }
        // 拍照返回
        if (requestCode == CameraUtils.REQUEST_CAMERA) {
            // Defaults to the file CameraUtils captured. It is replaced only when the intent
            // carries a bitmap that is saved or a compressible path.
            File f = CameraUtils.getCapturedFile();
            if (data != null) {
                // The target path is cacheDir + "/tx_" + the current millis + ".png". It is used
                // by whichever branch below writes a new file.
                String
                        fileName =
                        getCacheDir().getAbsolutePath() + "/tx_" + System.currentTimeMillis() + ".png";
                Bundle extras = data.getExtras();
                // A Bitmap in the "data" extra is saved as JPEG at DEFAULT_QUALITY. If saving
                // returns null, f keeps the captured file.
                if (extras != null && extras.get("data") instanceof Bitmap) {
                    Bitmap bitmap = (Bitmap) extras.get("data");
                    File saved = BitmapUtils.saveBitmapAsJpeg(bitmap, fileName, BitmapUtils.DEFAULT_QUALITY);
                    if (saved != null) {
                        f = saved;
                    }
                } else if (data.getData() != null && !TextUtils.isEmpty(data.getData().getEncodedPath())) {
                    // Without a bitmap, the image at the returned URI's encoded path is compressed
                    // into fileName. f switches to that file only if compressImage reports
                    // success.
                    if (BitmapUtils.compressImage(data.getData().getEncodedPath(), fileName)) {
                        f = new File(fileName);
                    }
                }
            }
            // In this branch both lists get the same single entry or stay empty together.
            ArrayList<String> list = new ArrayList<>();
            ArrayList<Uri> res = new ArrayList<>();
            // A missing or absent file still leads to onPicturesSelected, with two empty lists, so
            // subclasses must accept empty input.
            if (f != null && f.exists()) {
                list.add(f.getAbsolutePath());
                // Uri.parse on a bare absolute path gives a URI with no scheme.
                res.add(Uri.parse(f.getAbsolutePath()));
            }
            onPicturesSelected(list, res);
        } else if (requestCode == PICK_IMAGE_REQUEST_CODE) {
            List<String> list = new ArrayList<>();
            List<Uri> res = Matisse.obtainResult(data);
            // URIs that uriToFile cannot resolve are skipped in list but stay in res. For example,
            // 3 picks with 1 unresolved give 2 paths and 3 URIs.
            for (int i = 0; i < res.size(); i++) {
                File file = UriUtils.uriToFile(res.get(i),context);
                if(file!=null){
                    list.add(file.getAbsolutePath());
                    LogUtils.debug(file.getAbsolutePath());
                }
            }
            onPicturesSelected(list, res);
        }
    }

    @Override
    protected void onDestroy() {
        // A pending permission answer must not reach a screen that is gone.
        if (permissionDisposable != null) {
            permissionDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Passed to Matisse as maxSelectable each time the gallery opens after storage is granted.
     */
    protected abstract int getMaxSelectCount();

    /**
     * For the camera, paths and res hold the same zero or one image. For the gallery, res can be
     * longer than paths.
     */
    protected abstract void onPicturesSelected(List<String> paths, List<Uri> res);
}
