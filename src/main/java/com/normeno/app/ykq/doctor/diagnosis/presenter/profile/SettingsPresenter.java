/*
 * Binds a profile view to an organization repository and defines no load methods of its own.
 */
package com.normeno.app.ykq.doctor.diagnosis.presenter.profile;

import com.normeno.app.ykq.doctor.diagnosis.profile.ProfileView;
import com.normeno.app.ykq.doctor.diagnosis.repository.personal.OrganizationRepository;
import com.normeno.lib.mvp.BasePresenter;

public class SettingsPresenter extends BasePresenter<OrganizationRepository, ProfileView> {

  public static SettingsPresenter create() {
    return new SettingsPresenter();
  }

  /**
   * Returns a new OrganizationRepository as the model.
   */
  @Override
  protected OrganizationRepository createModel() {
    return OrganizationRepository.create();
  }
}
