package com.normeno.app.ykq.doctor.diagnosis.presenter.profile;

import com.normeno.app.ykq.doctor.diagnosis.bean.UploadImgResultBean;
import com.normeno.app.ykq.doctor.diagnosis.profile.OrganizationContract;
import com.normeno.app.ykq.doctor.diagnosis.net.observer.ErrorConsumer;
import com.normeno.app.ykq.doctor.diagnosis.net.observer.RefreshConsumer;
import com.normeno.app.ykq.doctor.diagnosis.repository.personal.OrganizationUploadRepository;
import com.normeno.lib.mvp.BasePresenter;
import com.normeno.lib.rx.BooleanTransformer;
import com.normeno.lib.rx.ResultTransformer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class UploadPresenter
    extends BasePresenter<OrganizationContract.OrganizationModel, OrganizationContract.OrganizationView> {

  public static UploadPresenter create() {
    return new UploadPresenter();
  }

  /**
   * Uploads the file at filePath as one multipart part. A null result and any error both end in
   * onImageUploadFailed.
   */
  public void uploadImage(String filePath) {
    if (view == null || model == null) {
      return;
    }
    // Raw Map whose values are RequestBody parts keyed by part name. For "/sdcard/a.jpg" the key
    // becomes: file"; filename="a.jpg
    Map params = new HashMap<>();
    File file = new File(filePath);
    // The whole file is the body, typed multipart/form-data.
    RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"),
        file);

    // the part name carries the file name so the server sees it as a file upload
    params.put("file\"; filename=\"" + file.getName(), requestBody);

    requestManager.add(
        model
            .uploadImages(params)
            .compose(new ResultTransformer<>())
            .subscribe(
                new RefreshConsumer<UploadImgResultBean>(view, "上传图片中...") {
                  @Override
                  public void onData(UploadImgResultBean data) {
                    if (data != null) {
                      // Both the returned path and the local filePath go to the view.
                      view.showUploadedImage(data.getPath(), filePath);
                    } else {
                      view.onImageUploadFailed();
                    }
                  }
                },
                new ErrorConsumer(view) {
                  @Override
                  protected void onErrorHandled(Throwable throwable, String message) {
                    super.onErrorHandled(throwable, message);
                    // Default error handling runs first, then onImageUploadFailed, as in the
                    // null-result case.
                    view.onImageUploadFailed();
                  }
                }));
  }

  /**
   * The caller builds the body. On success only onLicenseUploaded is called, and the Boolean value
   * is not read.
   */
  public void uploadRequestBody(RequestBody requestBody) {
    if (view == null || model == null) {
      return;
    }
    requestManager.add(
        model
            .uploadLicense(requestBody)
            .compose(new BooleanTransformer<>())
            .subscribe(
                new RefreshConsumer<Boolean>(view, "") {
                  @Override
                  public void onData(Boolean data) {
                    view.onLicenseUploaded();
                  }
                },
                new ErrorConsumer(view)));
  }

  @Override
  protected OrganizationContract.OrganizationModel createModel() {
    return OrganizationUploadRepository.create();
  }
}
