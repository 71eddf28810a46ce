/*
 * Shows a cancel/confirm prompt naming the phone number and, on confirm, passes the number to
 * PhoneCallHelper.callPhone together with a BaseCompatActivity.
 */
package com.normeno.app.ykq.doctor.diagnosis.widget.dialogs;

import android.app.Activity;
import android.content.Context;

import com.normeno.app.ykq.doctor.diagnosis.R;
import com.normeno.app.ykq.doctor.diagnosis.utils.PhoneCallHelper;
import com.normeno.lib.base.activity.BaseCompatActivity;
import com.normeno.lib.common.AppManager;
import com.normeno.lib.util.ColorUtils;
import com.normeno.lib.widgets.dialog.ConfirmDialog;

/**
 * 拨打电话确认框，确认后拨号
 */
public class CallPhoneDialog {

    private CallPhoneDialog() {
    }

    public static void show(Context context, String phone) {
        if (context == null) {
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(context, null, true);
        dialog.setMessage(context.getString(R.string.call_phone_content, phone));
        dialog.setPositiveTextColor(ColorUtils.getColor(context, R.color.color_theme));
        // Both buttons close the dialog themselves; nothing keeps a reference to it after show.
        dialog.setNegativeButton(context.getString(R.string.cancel), v -> dialog.dismiss());
        dialog.setPositiveButton(context.getString(R.string.call_phone_ok), v -> {
            dialog.dismiss();
            // 拨号要申请权限，需要页面；不是页面时用当前页面
            Activity activity = context instanceof Activity ? (Activity) context : AppManager.getInstance().getCurrentActivity();
            // If neither the given context nor the current activity is a BaseCompatActivity, the
            // dialog just closes and no call is placed.
            if (activity instanceof BaseCompatActivity) {
                PhoneCallHelper.callPhone(phone, (BaseCompatActivity) activity);
            }
        }).show();
    }
}
