package com.normeno.app.ykq.doctor.diagnosis.presenter.signature;

import com.normeno.app.ykq.doctor.diagnosis.chat.SignatureContract;
import com.normeno.app.ykq.doctor.diagnosis.eventreport.EventReporter;
import com.normeno.lib.mvp.BasePresenter;
import com.normeno.lib.rx.RxUtils;

import io.reactivex.functions.Consumer;

public class CaptchaPresenter
    extends BasePresenter<SignatureContract.SignatureModel, SignatureContract.SignatureView> {

  public static CaptchaPresenter newInstance() {
    return new CaptchaPresenter();
  }

  @Override protected EventReporter createModel() {
    return EventReporter.create();
  }

  public void submit(String token, String businessType) {
    requestManager.add(
        createModel().generateSignature(token, businessType)
            .compose(RxUtils.applySchedulers())
            .subscribe(new Consumer<String>() {
              @Override public void accept(String s) throws Exception {

              }
            }, new Consumer<Throwable>() {

              @Override public void accept(Throwable throwable) throws Exception {

              }
            })
    );
  }
}
