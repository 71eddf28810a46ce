/*
 * Shows a confirm dialog after a permission is refused, naming the missing permission and sending
 * the user to this app's system settings page. Whether the user can back out depends only on the
 * cancelable flag.
 */
package com.normeno.app.ykq.doctor.diagnosis.utils;

import android.content.Context;

import com.normeno.app.ykq.doctor.diagnosis.R;
import com.normeno.lib.util.ActivityUtils;
import com.normeno.lib.util.ColorUtils;
import com.normeno.lib.widgets.dialog.ConfirmDialog;

/**
 * 权限被拒绝后的提示框：说明缺少的权限，去应用设置页开启
 */
public class PermissionDialog {

    /**
     * Static-only helper, so it is never instantiated.
     */
    private PermissionDialog() {
    }

    /**
     * @param permissionName 权限名称，如"存储"
     * @param cancelable     是否可取消，可取消时带取消按钮
     */
    public static void show(Context context, String permissionName, boolean cancelable) {
        ConfirmDialog dialog = new ConfirmDialog(context, null, cancelable);
        // The message joins two strings: the permission-specific text with permissionName filled
        // in, followed by the hint on where to enable it.
        dialog.setMessage(context.getString(R.string.permission_dialog_need, permissionName)
                + context.getString(R.string.please_open_permission_location));
        dialog.setPositiveTextColor(ColorUtils.getColor(context, R.color.color_theme));
        if (cancelable) {
            // The cancel button exists only when cancelable is true. Otherwise the authorize
            // button is the only way forward.
            dialog.setNegativeButton(context.getString(R.string.cancel), v -> dialog.dismiss());
        }
        dialog.setPositiveButton(context.getString(R.string.to_authorize), v -> {
            // The dialog is dismissed before the settings screen opens, so it does not stay on top
            // when the user returns.
            dialog.dismiss();
            ActivityUtils.openAppSettings(context);
        }).show();
    }
}
