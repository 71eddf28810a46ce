/*
 * Sends the remote logout request through RemoteLogoutRepository and calls view.onRemoteLoggedOut
 * once the request ends, whether it succeeded or failed. The request is skipped when there is no
 * view or model. It shows a loading message through RefreshConsumer and is kept in requestManager.
 */
package com.normeno.app.ykq.doctor.diagnosis.presenter.profile;

import com.normeno.app.ykq.doctor.diagnosis.profile.RemoteLogoutContract;
import com.normeno.app.ykq.doctor.diagnosis.net.observer.ErrorConsumer;
import com.normeno.app.ykq.doctor.diagnosis.net.observer.RefreshConsumer;
import com.normeno.app.ykq.doctor.diagnosis.repository.personal.RemoteLogoutRepository;
import com.normeno.lib.mvp.BasePresenter;
import com.normeno.lib.rx.BooleanTransformer;

public class RemoteLogoutPresenter
    extends BasePresenter<RemoteLogoutContract.RemoteLogoutModel, RemoteLogoutContract.RemoteLogoutView> {

  public static RemoteLogoutPresenter create() {
    return new RemoteLogoutPresenter();
  }

  /**
   * The Boolean result is ignored. onRemoteLoggedOut is called on success and also after default
   * error handling, so the view gets the same callback whatever the outcome.
   */
  public void remoteLogout() {
    // Both callbacks use view, so a missing view stops the request before it starts.
    if (view == null || model == null) {
      return;
    }
    requestManager.add(
        model
            .remoteLogout()
            .compose(new BooleanTransformer<>())
            .subscribe(
                new RefreshConsumer<Boolean>(view, "加载中") {
                  @Override
                  public void onData(Boolean data) {
                    view.onRemoteLoggedOut();
                  }
                },
                new ErrorConsumer(view) {
                  // Default handling first, then the same callback as on success.
                  @Override
                  protected void onErrorHandled(Throwable throwable, String s) {
                    // Dropping this super call would lose ErrorConsumer's default reporting for a
                    // failed logout.
                    super.onErrorHandled(throwable, s);
                    view.onRemoteLoggedOut();
                  }
                }));
  }

  @Override
  protected RemoteLogoutRepository createModel() {
    return RemoteLogoutRepository.create();
  }

}
