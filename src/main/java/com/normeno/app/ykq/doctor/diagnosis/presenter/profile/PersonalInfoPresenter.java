/*
 * Fetches four parts of a doctor's profile: personal info, qualification, certification status and
 * CA authentication status. Each load method takes no arguments and pulls a stream from the model.
 * It runs that stream through ResultTransformer and hands the bean to the matching show method on
 * the view, while ErrorConsumer receives failures. The loads do not depend on each other, and each
 * adds its subscription to requestManager.
 */
package com.normeno.app.ykq.doctor.diagnosis.presenter.profile;

import com.normeno.app.ykq.doctor.diagnosis.bean.personal.CaAuthenticationStatusBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.personal.CertificationStatusBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.personal.DoctorQualificationInfoBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.personal.PersonalInfoBean;
import com.normeno.app.ykq.doctor.diagnosis.profile.QualificationContract;
import com.normeno.app.ykq.doctor.diagnosis.net.observer.ErrorConsumer;
import com.normeno.app.ykq.doctor.diagnosis.net.observer.RefreshConsumer;
import com.normeno.app.ykq.doctor.diagnosis.repository.personal.PersonalInfoRepository;
import com.normeno.lib.mvp.BasePresenter;
import com.normeno.lib.rx.ResultTransformer;

public class PersonalInfoPresenter
    extends BasePresenter<QualificationContract.QualificationModel,
    QualificationContract.QualificationView> {

  public static PersonalInfoPresenter create() {
    return new PersonalInfoPresenter();
  }

  /**
   * Uses the one-argument RefreshConsumer constructor. The qualification and CA loads pass true,
   * and the certification load passes an empty string, so each of these picks a different
   * constructor.
   */
  public void loadPersonalInfo() {
    if (view == null || model == null) {
      return;
    }
    requestManager.add(
        model
            .fetchPersonalInfo()
            .compose(new ResultTransformer<PersonalInfoBean>())
            .subscribe(
                new RefreshConsumer<PersonalInfoBean>(view) {
                  @Override
                  public void onData(PersonalInfoBean personalInfoBean) {
                    view.showPersonalInfo(personalInfoBean);
                  }
                },
                new ErrorConsumer(view)));
  }

  /**
   * Returns at once when view or model is null. Otherwise the qualification bean goes straight to
   * showQualification.
   */
  public void loadQualificationInfo() {
    if (view == null || model == null) {
      return;
    }
    requestManager.add(
        model
            .fetchQualification()
            .compose(new ResultTransformer<DoctorQualificationInfoBean>())
            .subscribe(
                new RefreshConsumer<DoctorQualificationInfoBean>(view, true) {
                  @Override
                  public void onData(DoctorQualificationInfoBean qualificationInfoBean) {
                    view.showQualification(qualificationInfoBean);
                  }
                },
                new ErrorConsumer(view)));
  }

  /**
   * This method uses model and view directly, so it may only be called after both are set.
   */
  public void loadCertificationStatus() {
    requestManager.add(
        model
            .fetchCertStatus()
            .compose(new ResultTransformer<CertificationStatusBean>())
            .subscribe(
                new RefreshConsumer<CertificationStatusBean>(view, "") {
                  @Override
                  public void onData(CertificationStatusBean certificationStatusBeans) {
                    view.showCertStatus(certificationStatusBeans);
                  }
                },
                new ErrorConsumer(view) {
                  @Override
                  protected void onErrorHandled(Throwable throwable, String s) {
                    super.onErrorHandled(throwable, s);
                  }
                }));
  }

  /**
   * Reports the CA authentication state through showCaStatus, and like loadQualificationInfo it
   * passes true to RefreshConsumer.
   */
  public void loadCaAuthStatus() {
    if (view == null || model == null) {
      return;
    }
    requestManager.add(
        model
            .fetchCaStatus()
            .compose(new ResultTransformer<CaAuthenticationStatusBean>())
            .subscribe(
                new RefreshConsumer<CaAuthenticationStatusBean>(view, true) {
                  @Override
                  public void onData(CaAuthenticationStatusBean caAuthenticationStatusBean) {
                    view.showCaStatus(caAuthenticationStatusBean);
                  }
                },
                new ErrorConsumer(view)));
  }

  /**
   * Returns a new PersonalInfoRepository, which is the source of all four fetch calls.
   */
  @Override
  protected PersonalInfoRepository createModel() {
    return PersonalInfoRepository.create();
  }
}
