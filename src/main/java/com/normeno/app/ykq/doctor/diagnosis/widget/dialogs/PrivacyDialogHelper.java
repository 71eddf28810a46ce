/*
 * Shows the agreement and privacy dialog on every call, without reading the stored flag itself.
 * Agreeing records the flag through AppPreferences, and disagreeing finishes every activity known
 * to AppManager.
 */
package com.normeno.app.ykq.doctor.diagnosis.widget.dialogs;

import android.app.Activity;

import com.normeno.app.ykq.doctor.diagnosis.R;
import com.normeno.app.ykq.doctor.diagnosis.utils.AppPreferences;
import com.normeno.lib.common.AppManager;
import com.normeno.lib.util.ColorUtils;
import com.normeno.lib.widgets.dialog.ConfirmDialog;

/**
 * 首次使用时的用户协议与隐私政策弹框：同意后记下已展示，不同意则退出应用
 */
public class PrivacyDialogHelper {

    private PrivacyDialogHelper() {
    }

    public static void showPrivacyDialog(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(activity, activity.getString(R.string.privacy_dialog_title), false);
        dialog.setMessage(activity.getString(R.string.privacy_dialog_content));
        dialog.setPositiveTextColor(ColorUtils.getColor(activity, R.color.color_theme));
        dialog.setNegativeButton(activity.getString(R.string.privacy_dialog_disagree), v -> {
            dialog.dismiss();
            // The dialog is dismissed before the activities finish, so it is not left attached to
            // a window that is going away.
            AppManager.getInstance().finishAllActivity();
        });
        dialog.setPositiveButton(activity.getString(R.string.privacy_dialog_agree), v -> {
            // Only this button writes the flag; leaving through the disagree button keeps it
            // unset.
            AppPreferences.getInstance().markAgreementShown();
            dialog.dismiss();
        }).show();
    }
}
