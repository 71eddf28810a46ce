/*
 * Saves a single profile field and tells the view when the save succeeded. updateUserInfo sends
 * the type and content through the model's updateStatus and maps the reply with
 * BooleanTransformer. It calls onInfoSaved only when the reply is true, and its subscription joins
 * requestManager.
 */
package com.normeno.app.ykq.doctor.diagnosis.presenter.profile;

import com.normeno.app.ykq.doctor.diagnosis.bean.UserInfoBean;
import com.normeno.app.ykq.doctor.diagnosis.profile.ProfileStatusContract;
import com.normeno.app.ykq.doctor.diagnosis.net.observer.ErrorConsumer;
import com.normeno.app.ykq.doctor.diagnosis.net.observer.RefreshConsumer;
import com.normeno.app.ykq.doctor.diagnosis.repository.personal.DoctorNotesRepository;
import com.normeno.lib.mvp.BasePresenter;
import com.normeno.lib.rx.BooleanTransformer;

public class UserInfoPresenter
    extends BasePresenter<ProfileStatusContract.ProfileStatusModel,
    ProfileStatusContract.ProfileStatusView> {

  /**
   * Static factory that returns a new presenter on each call.
   */
  public static UserInfoPresenter create() {
    return new UserInfoPresenter();
  }

  /**
   * Sends type and content via updateStatus. The view is refreshed only when the answer is true.
   * False leaves it untouched, and errors get only the default handling.
   */
  public void updateUserInfo(UserInfoBean userInfoBean, int type, String content) {
    // With no view or model, the update is not sent and no callback fires.
    if (view == null || model == null) {
      return;
    }
    requestManager.add(
        model
            .updateStatus(type, content)
            .compose(new BooleanTransformer<>())
            .subscribe(
                new RefreshConsumer<Boolean>(view, "加载中") {
                  @Override
                  public void onData(Boolean data) {
                    if (data) {
                      view.onInfoSaved();
                    }
                  }
                },
                new ErrorConsumer(view) {
                  @Override
                  protected void onErrorHandled(Throwable throwable, String message) {
                    super.onErrorHandled(throwable, message);
                  }
                }));
  }

  /**
   * Returns a new DoctorNotesRepository, which supplies updateStatus.
   */
  @Override
  protected DoctorNotesRepository createModel() {
    return DoctorNotesRepository.create();
  }
}
