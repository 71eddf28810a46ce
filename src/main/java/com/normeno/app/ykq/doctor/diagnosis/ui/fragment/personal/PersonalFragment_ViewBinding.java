/*
 * Binds the views of a PersonalFragment layout to the fragment's fields and routes clicks on
 * eighteen views to the fragment's single onClick method. The constructor looks each id up in the
 * source view tree with ButterKnife's Utils helpers. It casts a view when the field has a narrower
 * type, and it keeps every clickable view in a field of this class so that unbind can detach its
 * listener later. Views that only display data go straight into fragment fields and get no
 * listener. unbind can run once per instance. It clears the target reference, nulls every fragment
 * field and removes all eighteen listeners.
 */
package com.normeno.app.ykq.doctor.diagnosis.ui.fragment.personal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.normeno.app.ykq.doctor.diagnosis.R;
import com.normeno.app.ykq.doctor.diagnosis.widget.flowLayout.TagFlowLayout;

public class PersonalFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, and unbind uses null here as its already-cleared
   * marker.
   */
  private PersonalFragment target;

  /**
   * Each of the View fields below holds one clickable view so unbind can remove its listener. Some
   * views are also stored in a fragment field, while others, such as the rx history row, are
   * reachable only through these fields.
   */
  private View userInfoEditView;

  private View qrEnterView;

  private View usedWordsView;

  private View diagnosisTutorialView;

  private View withdrawView;

  private View myDrugstoreView;

  private View medicationRecordsView;

  private View rxHistoryView;

  private View contactServiceView;

  private View personalInfoLayoutView;

  private View aboutUsView;

  private View serviceAgreementView;

  private View myPatientsView;

  private View serviceSettingView;

  private View invitationGiftView;

  private View toReplenishView;

  private View informationCertificationView;

  private View settingView;

  /**
   * Must run on the UI thread, and source must be the root that contains every id used below. The
   * description strings only label the field or method in the failure message when a required id
   * is missing or has the wrong type.
   */
  @UiThread
  public PersonalFragment_ViewBinding(final PersonalFragment target, View source) {
    this.target = target;

    // Display-only views are looked up and cast in one call, and they get no listener.
    target.mDoctorHeadPhoto = Utils.findRequiredViewAsType(source, R.id.iv_doctor_headphoto, "field 'mDoctorHeadPhoto'", ImageView.class);
    target.mDoctorName = Utils.findRequiredViewAsType(source, R.id.tv_docotor_name, "field 'mDoctorName'", TextView.class);
    target.mDoctorTitle = Utils.findRequiredViewAsType(source, R.id.tv_docotor_title, "field 'mDoctorTitle'", TextView.class);
    target.mDoctorInstitution = Utils.findRequiredViewAsType(source, R.id.tv_docotor_institution, "field 'mDoctorInstitution'", TextView.class);
    target.mTagFlowLayout = Utils.findRequiredViewAsType(source, R.id.tfl_user_tags, "field 'mTagFlowLayout'", TagFlowLayout.class);
    // One local is reused for every clickable view, so each lookup is stored in its own field
    // before the next one overwrites it.
    View view;
    // A view that is both a field and a click target is found once, cast for the field, and kept
    // for unbind.
    view = Utils.findRequiredView(source, R.id.tv_user_info_edit, "field 'mUserInfoEdit' and method 'onClick'");
    target.mUserInfoEdit = Utils.castView(view, R.id.tv_user_info_edit, "field 'mUserInfoEdit'", TextView.class);
    userInfoEditView = view;
    // ButterKnife's debouncing listener ignores a repeat click that arrives before it has
    // re-enabled itself on the main thread, so a rapid double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener calls the same onClick with the clicked view, so the fragment has to
        // branch on the view's id.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_qr_enter, "field 'mLlQrEnter' and method 'onClick'");
    // mLlQrEnter is a plain View field, so the lookup result is assigned without a cast.
    target.mLlQrEnter = view;
    qrEnterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mReplenishLayout = Utils.findRequiredViewAsType(source, R.id.rl_to_replenish_layout, "field 'mReplenishLayout'", RelativeLayout.class);
    target.mInformationStatus = Utils.findRequiredViewAsType(source, R.id.tv_information_status, "field 'mInformationStatus'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_diagnosis_tutorial, "field 'mDiagnosisTutorialLayout' and method 'onClick'");
    target.mDiagnosisTutorialLayout = Utils.castView(view, R.id.rl_diagnosis_tutorial, "field 'mDiagnosisTutorialLayout'", RelativeLayout.class);
    diagnosisTutorialView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The two red-dot indicators are held as plain Views and are not clickable.
    target.mDiagnosisTutorialPoint = Utils.findRequiredView(source, R.id.diagnosis_tutorial_red_point, "field 'mDiagnosisTutorialPoint'");
    target.mInformationCertPoint = Utils.findRequiredView(source, R.id.information_certification_red_point, "field 'mInformationCertPoint'");
    view = Utils.findRequiredView(source, R.id.rl_withdraw, "field 'mWithdraw' and method 'onClick'");
    // mWithdraw is typed as View, so no cast is needed.
    target.mWithdraw = view;
    withdrawView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_personal_my_drugstore, "field 'mDrugStoreLayout' and method 'onClick'");
    target.mDrugStoreLayout = Utils.castView(view, R.id.rl_personal_my_drugstore, "field 'mDrugStoreLayout'", RelativeLayout.class);
    myDrugstoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_my_medication_records, "field 'mMedicationRecords' and method 'onClick'");
    target.mMedicationRecords = Utils.castView(view, R.id.rl_my_medication_records, "field 'mMedicationRecords'", RelativeLayout.class);
    medicationRecordsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvStatusContent = Utils.findRequiredViewAsType(source, R.id.tv_status_content, "field 'mTvStatusContent'", TextView.class);
    // This row is bound only for its click and has no fragment field, so rxHistoryView is the only
    // reference kept.
    view = Utils.findRequiredView(source, R.id.rl_personal_rx_history, "method 'onClick'");
    rxHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_contact_service, "method 'onClick'");
    contactServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_personal_info_layout, "method 'onClick'");
    personalInfoLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_about_us, "method 'onClick'");
    aboutUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_service_agreement, "method 'onClick'");
    serviceAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_my_patients, "method 'onClick'");
    myPatientsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_service_setting, "method 'onClick'");
    serviceSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_invitation_gift, "method 'onClick'");
    invitationGiftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The replenish text is clickable on its own, separate from the mReplenishLayout container
    // bound earlier.
    view = Utils.findRequiredView(source, R.id.tv_to_replenish, "method 'onClick'");
    toReplenishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_information_certification, "method 'onClick'");
    informationCertificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_setting, "method 'onClick'");
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Bound last even though its field is declared third, which is harmless because each lookup is
    // independent of the others.
    view = Utils.findRequiredView(source, R.id.rl_used_wrods, "method 'onClick'");
    usedWordsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalFragment target = this.target;
    // A second call throws instead of running setOnClickListener on views whose fields are already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before any other work, so a failure partway through still leaves
    // the binding marked as cleared.
    this.target = null;

    // Nulling the fragment's fields drops its references to the old view tree, so the tree can be
    // collected while the fragment instance lives on.
    target.mDoctorHeadPhoto = null;
    target.mDoctorName = null;
    target.mDoctorTitle = null;
    target.mDoctorInstitution = null;
    target.mTagFlowLayout = null;
    target.mUserInfoEdit = null;
    target.mLlQrEnter = null;
    target.mReplenishLayout = null;
    target.mInformationStatus = null;
    target.mDiagnosisTutorialLayout = null;
    target.mDiagnosisTutorialPoint = null;
    target.mInformationCertPoint = null;
    target.mWithdraw = null;
    target.mDrugStoreLayout = null;
    target.mMedicationRecords = null;
    target.mTvStatusContent = null;

    // Each anonymous listener captures the final target parameter, so removing the listeners
    // breaks the link from the views back to the fragment.
    userInfoEditView.setOnClickListener(null);
    userInfoEditView = null;
    qrEnterView.setOnClickListener(null);
    qrEnterView = null;
    diagnosisTutorialView.setOnClickListener(null);
    diagnosisTutorialView = null;
    withdrawView.setOnClickListener(null);
    withdrawView = null;
    myDrugstoreView.setOnClickListener(null);
    myDrugstoreView = null;
    medicationRecordsView.setOnClickListener(null);
    medicationRecordsView = null;
    rxHistoryView.setOnClickListener(null);
    rxHistoryView = null;
    contactServiceView.setOnClickListener(null);
    contactServiceView = null;
    personalInfoLayoutView.setOnClickListener(null);
    personalInfoLayoutView = null;
    aboutUsView.setOnClickListener(null);
    aboutUsView = null;
    serviceAgreementView.setOnClickListener(null);
    serviceAgreementView = null;
    myPatientsView.setOnClickListener(null);
    myPatientsView = null;
    serviceSettingView.setOnClickListener(null);
    serviceSettingView = null;
    invitationGiftView.setOnClickListener(null);
    invitationGiftView = null;
    toReplenishView.setOnClickListener(null);
    toReplenishView = null;
    informationCertificationView.setOnClickListener(null);
    informationCertificationView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    usedWordsView.setOnClickListener(null);
    usedWordsView = null;
  }
}
