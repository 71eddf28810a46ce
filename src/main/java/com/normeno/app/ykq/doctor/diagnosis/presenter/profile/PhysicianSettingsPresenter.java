/*
 * Drives the physician settings screen through PhysicianSettingsRepository: it loads the settings
 * bean for display and logs the physician out. Both requests are skipped while view or model is
 * null, are added to requestManager, and report failures through ErrorConsumer. Logout converts
 * its reply with BooleanTransformer and shows a loading message. The settings load unwraps its
 * bean with ResultTransformer.
 */
package com.normeno.app.ykq.doctor.diagnosis.presenter.profile;

import com.normeno.app.ykq.doctor.diagnosis.bean.personal.SettingPhysicianInfoBean;
import com.normeno.app.ykq.doctor.diagnosis.profile.PhysicianInfoContract;
import com.normeno.app.ykq.doctor.diagnosis.net.observer.ErrorConsumer;
import com.normeno.app.ykq.doctor.diagnosis.net.observer.RefreshConsumer;
import com.normeno.app.ykq.doctor.diagnosis.repository.personal.PhysicianSettingsRepository;
import com.normeno.lib.mvp.BasePresenter;
import com.normeno.lib.rx.BooleanTransformer;
import com.normeno.lib.rx.ResultTransformer;

public class PhysicianSettingsPresenter
    extends BasePresenter<PhysicianInfoContract.PhysicianInfoModel,
    PhysicianInfoContract.PhysicianInfoView> {

  public static PhysicianSettingsPresenter create() {
    return new PhysicianSettingsPresenter();
  }

  /**
   * Calls logoutPhysician without reading the Boolean. onLoggedOut is called on success and
   * also after default error handling, so the view always gets it.
   */
  public void logout() {
    // This guard matters because both the success path and the error path call view.onLoggedOut.
    if (view == null || model == null) {
      return;
    }
    requestManager.add(
        model
            .logoutPhysician()
            .compose(new BooleanTransformer<>())
            .subscribe(
                new RefreshConsumer<Boolean>(view, "加载中") {
                  @Override
                  public void onData(Boolean data) {
                    view.onLoggedOut();
                  }
                },
                new ErrorConsumer(view) {
                  // Default handling first, then the same onLoggedOut as on success.
                  @Override
                  protected void onErrorHandled(Throwable throwable, String s) {
                    // Removing this call would skip ErrorConsumer's default handling when logout
                    // fails.
                    super.onErrorHandled(throwable, s);
                    view.onLoggedOut();
                  }
                }));
  }

  /**
   * Loads physician settings with an empty progress message and hands the bean to
   * showPhysicianInfo.
   */
  public void loadSettingInfo() {
    // Without a view the result would have nowhere to go, so no request is made.
    if (view == null || model == null) {
      return;
    }
    requestManager.add(
        model
            .fetchPhysicianInfo()
            .compose(new ResultTransformer<SettingPhysicianInfoBean>())
            .subscribe(
                new RefreshConsumer<SettingPhysicianInfoBean>(view, "") {
                  @Override
                  public void onData(SettingPhysicianInfoBean info) {
                    // The bean is passed on as received; no fields are checked here.
                    view.showPhysicianInfo(info);
                  }
                },
                new ErrorConsumer(view)));
  }

  /**
   * PhysicianSettingsRepository serves both the logout and the settings requests.
   */
  @Override
  protected PhysicianSettingsRepository createModel() {
    return PhysicianSettingsRepository.create();
  }
}
