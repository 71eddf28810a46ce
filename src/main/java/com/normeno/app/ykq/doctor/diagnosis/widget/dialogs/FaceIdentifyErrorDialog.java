/*
 * Shows a titled confirm dialog after a failed face check, with the message and button texts
 * chosen by mode, and forwards both buttons to FaceErrorListener without closing the dialog. The
 * static field keeps the open dialog so the listener or any other caller can close it with
 * dismiss. show itself calls dismiss first, so only one dialog is open at a time.
 */
package com.normeno.app.ykq.doctor.diagnosis.widget.dialogs;

import android.app.Activity;

import com.normeno.app.ykq.doctor.diagnosis.R;
import com.normeno.lib.util.ColorUtils;
import com.normeno.lib.widgets.dialog.ConfirmDialog;

/**
 * 人脸识别失败提示框。按钮不自动关闭弹框，由监听决定何时dismiss()
 */
public class FaceIdentifyErrorDialog {

    /**
     * 重新认证
     */
    public static final int MODE_RETRY = 0;
    /**
     * 多次失败，联系客服
     */
    public static final int MODE_CONTACT_SERVICE = 1;

    /**
     * Non-null only while a dialog created by show has not been closed through dismiss.
     */
    private static ConfirmDialog dialog;

    public interface FaceErrorListener {
        /**
         * 右侧按钮：MODE_RETRY为重新认证，MODE_CONTACT_SERVICE为联系客服
         */
        void onConfirm();

        /**
         * 左侧按钮：MODE_RETRY为取消，MODE_CONTACT_SERVICE为重新认证
         */
        void onCancel();
    }

    private FaceIdentifyErrorDialog() {
    }

    public static void show(Activity activity, int mode, FaceErrorListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismiss();
        dialog = new ConfirmDialog(activity, activity.getString(R.string.face_error_title), false);
        dialog.setPositiveTextColor(ColorUtils.getColor(activity, R.color.color_theme));
        // Any mode other than MODE_CONTACT_SERVICE, unknown values included, gets the retry
        // message and the cancel/retry buttons.
        if (mode == MODE_CONTACT_SERVICE) {
            dialog.setMessage(activity.getString(R.string.face_error_contact_content));
            dialog.setNegativeButton(activity.getString(R.string.face_error_retry), v -> listener.onCancel());
            dialog.setPositiveButton(activity.getString(R.string.face_error_contact), v -> listener.onConfirm());
        } else {
            dialog.setMessage(activity.getString(R.string.face_error_retry_content));
            dialog.setNegativeButton(activity.getString(R.string.cancel), v -> listener.onCancel());
            dialog.setPositiveButton(activity.getString(R.string.face_error_retry), v -> listener.onConfirm());
        }
        dialog.show();
    }

    public static void dismiss() {
        // Does nothing when no dialog is stored.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
