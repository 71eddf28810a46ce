/*
 * Shared helper that shows the missing-permission dialog with a cancel choice and a go-to-settings
 * choice.
 */
package com.tencent.imui.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.tencent.imui.R;
import com.normeno.lib.widgets.dialog.ConfirmDialog;

/**
 * 聊天界面的提示工具
 */
public class ImUtils {
    private static ImUtils instance;

    /**
     * Lazy singleton; synchronized so two threads calling at once cannot each create an instance.
     */
    public synchronized static ImUtils getInstance() {
        if (instance == null) {
            instance = new ImUtils();
        }
        return instance;
    }

    /**
     * 缺少权限时的提示：去设置打开本应用的权限页；取消时 finishActivity 为 true 则关闭页面
     */
    public void showPermissionDialog(final Activity activity, String message, final boolean finishActivity) {
        final ConfirmDialog dialog = new ConfirmDialog(activity, null, false);
        dialog.setMessage(message);
        // Cancel always closes the dialog; the activity is finished only when finishActivity is
        // true.
        dialog.setNegativeButton(activity.getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (finishActivity) {
                    activity.finish();
                }
            }
        });
        dialog.setPositiveButton(activity.getString(R.string.im_permission_setting), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Opens the system's details page for this app, addressed by a package: URI built
                // from its own package name; the current activity stays open behind it.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
            }
        }).show();
    }
}
