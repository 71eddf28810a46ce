/*
 * Loads a doctor's QR code for display and saves a QR image to the device gallery. loadQrCode
 * follows the usual model-to-view pattern. saveQrCode uses neither the presenter's model nor its
 * view: it downloads through a fresh VersionRepository and reports the outcome with toasts.
 */
package com.normeno.app.ykq.doctor.diagnosis.presenter.profile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.normeno.app.ykq.doctor.diagnosis.MyApplication;
import com.normeno.app.ykq.doctor.diagnosis.bean.personal.DoctroQrCodeBean;
import com.normeno.app.ykq.doctor.diagnosis.profile.DoctorQrCodeContract;
import com.normeno.app.ykq.doctor.diagnosis.update.ProgressDownloadSubscriber;
import com.normeno.app.ykq.doctor.diagnosis.net.observer.ErrorConsumer;
import com.normeno.app.ykq.doctor.diagnosis.net.observer.RefreshConsumer;
import com.normeno.app.ykq.doctor.diagnosis.repository.personal.QrCodeRepository;
import com.normeno.app.ykq.doctor.diagnosis.repository.version.VersionRepository;
import com.normeno.lib.mvp.BasePresenter;
import com.normeno.lib.rx.ResultTransformer;
import com.normeno.lib.util.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

import java.io.FileNotFoundException;

/**
 * @describe 医生二维码
 */

public class QrCodePresenter extends BasePresenter<DoctorQrCodeContract.DoctorQrCodeModel, DoctorQrCodeContract.DoctorQrCodeView> {

  public static QrCodePresenter create() {
    return new QrCodePresenter();
  }

  /**
   * Needs neither view nor model, so it has no null guard. qrCode is handed to downloadFile as the
   * source, and the saved file is named hydoctorqr.png.
   */
  public void saveQrCode(String qrCode) {
    VersionRepository.create().downloadFile(qrCode, new ProgressDownloadSubscriber("hydoctorqr.png") {
      @Override
      public void onProgress(long bytesRead, long contentLength, float percent, boolean done,
                             String filePath) {
        // Only the final progress callback acts, and calls with done set to false are ignored.
        if (done) {
          ToastUtils.showShort("保存成功");
          try {
            // Copies the file into MediaStore images. A FileNotFoundException is only printed, and
            // the scan broadcast below still runs.
            MediaStore.Images.Media.insertImage(MyApplication.getInstance().getContentResolver(), filePath, "hydoctorqr.png", null);
          } catch (FileNotFoundException e) {
            e.printStackTrace();
          }
          Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath));
          MyApplication.getInstance().sendBroadcast(intent);
        }
      }

      @SuppressLint("CheckResult")
      @Override
      public void onError(Throwable e) {
        // Moves to the Android main thread before showing the toast, because onError may arrive on
        // another thread. The returned Disposable is not kept, which is why the CheckResult
        // warning is suppressed.
        Observable.just(1).observeOn(AndroidSchedulers.mainThread()).subscribe(integer -> ToastUtils.showShort("下载失败"));
      }
    });
  }

  /**
   * Returns a new QrCodeRepository, which only loadQrCode uses.
   */
  @Override
  protected QrCodeRepository createModel() {
    return QrCodeRepository.create();
  }

  /**
   * doctorId passes through to fetchQrCode, and the bean goes to showQrCode unchanged.
   */
  public void loadQrCode(String doctorId) {
    if (view == null || model == null) {
      return;
    }
    requestManager.add(
        model
            .fetchQrCode(doctorId)
            .compose(new ResultTransformer<DoctroQrCodeBean>())
            .subscribe(
                new RefreshConsumer<DoctroQrCodeBean>(view) {
                  @Override
                  public void onData(DoctroQrCodeBean doctroQrCodeBean) {
                    view.showQrCode(doctroQrCodeBean);
                  }
                },
                new ErrorConsumer(view)));
  }
}
