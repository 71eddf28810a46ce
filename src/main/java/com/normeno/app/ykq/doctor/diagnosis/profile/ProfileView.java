/*
 * Declares a view contract that adds nothing to ActivityNavigator.
 */
package com.normeno.app.ykq.doctor.diagnosis.profile;

import com.normeno.lib.mvp.ActivityNavigator;

public interface ProfileView extends ActivityNavigator {
}
