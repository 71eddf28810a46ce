/*
 * Connects a view to a repository for two one-shot loads: the IM account and version information.
 * Each load method checks that view and model exist, asks the model for an Rx stream and passes it
 * through ResultTransformer. It then subscribes a RefreshConsumer that hands the data to one show
 * method, while ErrorConsumer takes failures. Every subscription goes into requestManager, which
 * all loads in this presenter share.
 */
package com.normeno.app.ykq.doctor.diagnosis.presenter.main;

import com.normeno.app.ykq.doctor.diagnosis.bean.ImAccountInfoBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.VersionInfo;
import com.normeno.app.ykq.doctor.diagnosis.im.ImAccountContract;
import com.normeno.app.ykq.doctor.diagnosis.net.observer.ErrorConsumer;
import com.normeno.app.ykq.doctor.diagnosis.net.observer.RefreshConsumer;
import com.normeno.app.ykq.doctor.diagnosis.repository.version.VersionRepository;
import com.normeno.lib.mvp.BasePresenter;
import com.normeno.lib.rx.ResultTransformer;

import java.util.Map;

/**
 * @describe 获取IM账号信息
 */

public class MainPresenter extends BasePresenter<ImAccountContract.ImAccountModel, ImAccountContract.ImAccountView> {

  /**
   * Static factory that returns a new presenter on each call, so instances share no state.
   */
  public static MainPresenter create() {
    return new MainPresenter();
  }

  public void loadAccountInfo() {
    // Without a view there is nowhere to deliver the result, so the call does nothing and no
    // request is made.
    if (view == null || model == null) {
      return;
    }
    // The Disposable from subscribe is kept in requestManager rather than dropped, so the request
    // stays tied to this presenter.
    requestManager.add(
        model
            .fetchImAccount()
            .compose(new ResultTransformer<>())
            .subscribe(
                new RefreshConsumer<ImAccountInfoBean>(view) {
                  @Override
                  public void onData(ImAccountInfoBean imAccountInfoBean) {
                    view.showImAccount(imAccountInfoBean);
                  }
                },
                new ErrorConsumer(view)));
  }

  /**
   * url and params pass unchanged to fetchVersionInfo; failures get only the default
   * ErrorConsumer handling.
   */
  public void loadVersionInfo(String url, Map<String, Object> params) {
    if (view == null || model == null) {
      return;
    }
    requestManager.add(
        model
            .fetchVersionInfo(url, params)
            .compose(new ResultTransformer<VersionInfo>())
            .subscribe(
                new RefreshConsumer<VersionInfo>(view) {
                  @Override
                  public void onData(VersionInfo data) {
                    view.showVersionInfo(data);
                  }
                },
                new ErrorConsumer(view)));
  }

  /**
   * Returns a new VersionRepository on each call.
   */
  @Override
  protected VersionRepository createModel() {
    return VersionRepository.create();
  }
}
