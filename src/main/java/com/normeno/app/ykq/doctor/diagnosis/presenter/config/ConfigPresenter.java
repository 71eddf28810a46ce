/*
 * Presenter on the base model and view contracts; newInstance builds one, and createModel gives
 * BasePresenter a fresh SyncModel as its model.
 */
package com.normeno.app.ykq.doctor.diagnosis.presenter.config;

import com.normeno.app.ykq.doctor.diagnosis.contract.base.BaseContract;
import com.normeno.app.ykq.doctor.diagnosis.syncmodel.SyncModel;
import com.normeno.lib.mvp.BasePresenter;

public class ConfigPresenter extends BasePresenter<BaseContract.BaseModel, BaseContract.BaseView> {

  public static ConfigPresenter newInstance() {
    return new ConfigPresenter();
  }

  @Override protected SyncModel createModel() {
    return SyncModel.create();
  }
}
