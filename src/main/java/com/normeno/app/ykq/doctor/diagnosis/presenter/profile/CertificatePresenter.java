package com.normeno.app.ykq.doctor.diagnosis.presenter.profile;

import com.normeno.app.ykq.doctor.diagnosis.profile.SignStatusContract;
import com.normeno.app.ykq.doctor.diagnosis.net.observer.ErrorConsumer;
import com.normeno.app.ykq.doctor.diagnosis.net.observer.RefreshConsumer;
import com.normeno.app.ykq.doctor.diagnosis.repository.personal.DoctorListRepository;
import com.normeno.lib.mvp.BasePresenter;
import com.normeno.lib.rx.BooleanTransformer;

public class CertificatePresenter
    extends BasePresenter<SignStatusContract.SignStatusModel, SignStatusContract.SignStatusView> {

  public static CertificatePresenter create() {
    return new CertificatePresenter();
  }

  /**
   * The Boolean result is ignored. onSignSubmitted is called on success and also after default
   * error handling, so the view gets the same callback whatever the outcome.
   */
  public void loadAuthStatus() {
    if (view == null || model == null) {
      return;
    }
    requestManager.add(
        model
            .fetchSignStatus()
            .compose(new BooleanTransformer<>())
            .subscribe(
                new RefreshConsumer<Boolean>(view, "加载中") {
                  @Override
                  public void onData(Boolean data) {
                    view.onSignSubmitted();
                  }
                },
                new ErrorConsumer(view) {
                  // Default handling first, then the same callback as on success.
                  @Override
                  protected void onErrorHandled(Throwable throwable, String s) {
                    super.onErrorHandled(throwable, s);
                    view.onSignSubmitted();
                  }
                }));
  }

  @Override
  protected DoctorListRepository createModel() {
    return DoctorListRepository.create();
  }

}
