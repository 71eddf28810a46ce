/*
 * Fetches user info for a login from the token, guid and account id, fills in any of those three
 * fields the response left empty with the values passed in, and hands the result to the view. The
 * request goes through the UserInfoModel that createModel supplies, and its subscription is stored
 * in requestManager.
 */
package com.normeno.app.ykq.doctor.diagnosis.presenter.login;

import android.text.TextUtils;

import com.normeno.app.ykq.doctor.diagnosis.bean.UserInfoBean;
import com.normeno.app.ykq.doctor.diagnosis.contract.userinfo.UserInfoContract;
import com.normeno.app.ykq.doctor.diagnosis.data.userinfo.UserInfoModel;
import com.normeno.app.ykq.doctor.diagnosis.net.observer.ErrorConsumer;
import com.normeno.app.ykq.doctor.diagnosis.net.observer.RefreshConsumer;
import com.normeno.lib.mvp.BasePresenter;
import com.normeno.lib.rx.ResultTransformer;

public class LoginPresenter
    extends BasePresenter<UserInfoContract.UserInfoModel, UserInfoContract.UserInfoView> {

  public static LoginPresenter newInstance() {
    return new LoginPresenter();
  }

  @Override protected UserInfoModel createModel() {
    return UserInfoModel.create();
  }

  public void login(final String token, final String guid, final String accountId) {
    // With no attached view or model the call does nothing at all, not even an error callback.
    if (view != null && model != null) {
      requestManager.add(
          model.fetchUserInfo(token, guid, accountId)
              .compose(new ResultTransformer<>())
              .subscribe(new RefreshConsumer<UserInfoBean>(view, "") {
                @Override public void onData(UserInfoBean data) {
                  // fill in the values the server left empty with the ones sent
                  if (TextUtils.isEmpty(data.getToken())) {
                    data.setToken(token);
                  }
                  if (TextUtils.isEmpty(data.getAccountId())) {
                    data.setAccountId(accountId);
                  }
                  if (TextUtils.isEmpty(data.getGuid())) {
                    data.setGuid(guid);
                  }
                  view.showUserInfo(data);
                }
              }, new ErrorConsumer(view) {
                @Override
                protected void onErrorHandled(Throwable t, String errorMsg) {
                  super.onErrorHandled(t, errorMsg);
                }
              }));
    }
  }
}
