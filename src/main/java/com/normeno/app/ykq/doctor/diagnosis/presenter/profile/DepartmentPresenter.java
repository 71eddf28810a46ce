/*
 * Loads three lookup lists for a profile form: departments, professions and organizations. Each
 * load method forwards its params map unchanged to the matching model fetch and runs the stream
 * through ResultTransformer. It then delivers the bean to its own show method on the view. The
 * three loads do not depend on each other, so they can be called in any order or together, and
 * each adds its subscription to requestManager.
 */
package com.normeno.app.ykq.doctor.diagnosis.presenter.profile;

import com.normeno.app.ykq.doctor.diagnosis.bean.personal.DepartmentResponseBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.personal.OrganizationResponseBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.personal.ProfessionResponseBean;
import com.normeno.app.ykq.doctor.diagnosis.profile.DepartmentContract;
import com.normeno.app.ykq.doctor.diagnosis.net.observer.ErrorConsumer;
import com.normeno.app.ykq.doctor.diagnosis.net.observer.RefreshConsumer;
import com.normeno.app.ykq.doctor.diagnosis.repository.personal.DepartmentRepository;
import com.normeno.lib.mvp.BasePresenter;
import com.normeno.lib.rx.ResultTransformer;

import java.util.Map;

public class DepartmentPresenter extends BasePresenter<DepartmentContract.DepartmentSource, DepartmentContract.DepartmentView> {

  public static DepartmentPresenter create() {
    return new DepartmentPresenter();
  }

  /**
   * params is not read or changed here, so whatever the caller puts in it reaches fetchDepartments
   * as is.
   */
  public void loadDepartments(Map<String, Object> params) {
    // A missing view or model means no request and no callback.
    if (view == null || model == null) {
      return;
    }
    // Keeping the Disposable in requestManager ties this request to the presenter's shared request
    // list.
    requestManager.add(
        model
            .fetchDepartments(params)
            .compose(new ResultTransformer<DepartmentResponseBean>())
            .subscribe(
                new RefreshConsumer<DepartmentResponseBean>(view, "") {
                  // This runs only on success, because Rx sends an error to ErrorConsumer instead
                  // of onData, so showDepartment never sees a failed load.
                  @Override
                  public void onData(DepartmentResponseBean data) {
                    view.showDepartment(data);
                  }
                },
                new ErrorConsumer(view)));
  }

  /**
   * Follows the same pattern as loadDepartments, but the result ends in showProfession.
   */
  public void loadProfessions(Map<String, Object> params) {
    if (view == null || model == null) {
      return;
    }
    requestManager.add(
        model
            .fetchProfessions(params)
            .compose(new ResultTransformer<ProfessionResponseBean>())
            .subscribe(
                new RefreshConsumer<ProfessionResponseBean>(view, "") {
                  @Override
                  public void onData(ProfessionResponseBean data) {
                    view.showProfession(data);
                  }
                },
                new ErrorConsumer(view)));
  }

  /**
   * Follows the same pattern again, and the organization bean goes to showOrganization.
   */
  public void loadOrganizations(Map<String, Object> params) {
    if (view == null || model == null) {
      return;
    }
    requestManager.add(
        model
            .fetchOrganizations(params)
            .compose(new ResultTransformer<OrganizationResponseBean>())
            .subscribe(
                new RefreshConsumer<OrganizationResponseBean>(view, "") {
                  @Override
                  public void onData(OrganizationResponseBean data) {
                    view.showOrganization(data);
                  }
                },
                new ErrorConsumer(view)));
  }

  /**
   * DepartmentRepository supplies fetchDepartments, fetchProfessions and fetchOrganizations.
   */
  @Override
  protected DepartmentRepository createModel() {
    return DepartmentRepository.create();
  }
}
