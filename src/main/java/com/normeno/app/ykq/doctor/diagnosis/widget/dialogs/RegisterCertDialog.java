/*
 * Builds a certification reminder from the dialog_register_cert layout, choosing the title, the
 * confirm text and whether the no-remind checkbox shows from status. Either button passes the
 * checkbox state to RegisterCertListener. The dialog cannot be cancelled by the back key or an
 * outside tap, and neither button closes it, so a caller must close it with dismissIfShowing. show
 * also calls dismissIfShowing first, so only one dialog is open.
 */
package com.normeno.app.ykq.doctor.diagnosis.widget.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.normeno.app.ykq.doctor.diagnosis.R;

/**
 * 认证提醒弹框。status 0、1 为认证信息未完善（可勾选不再提醒），2～4 为审核未通过
 */
public class RegisterCertDialog {

    private static Dialog dialog;

    public interface RegisterCertListener {
        /**
         * @param isChecked 是否勾选了不再提醒
         */
        void onConfirm(boolean isChecked);

        void onCancel(boolean isChecked);
    }

    private RegisterCertDialog() {
    }

    public static void show(Context context, int status, String detail, RegisterCertListener listener) {
        // A plain Context is accepted; only an Activity is checked for finishing.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        dismissIfShowing();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_register_cert, null);
        TextView tvTitle = view.findViewById(R.id.tv_cert_title);
        TextView tvContent = view.findViewById(R.id.tv_cert_content);
        CheckBox cbNoRemind = view.findViewById(R.id.cb_cert_no_remind);
        TextView tvCancel = view.findViewById(R.id.tv_cert_cancel);
        TextView tvConfirm = view.findViewById(R.id.tv_cert_confirm);

        // Any status of 1 or less, negative values included, counts as incomplete; for example, 3
        // gives the rejected title and the modify button text.
        boolean incomplete = status <= 1;
        tvTitle.setText(incomplete ? R.string.cert_dialog_title_incomplete : R.string.cert_dialog_title_rejected);
        tvConfirm.setText(incomplete ? R.string.cert_dialog_to_complete : R.string.cert_dialog_to_modify);
        tvContent.setText(detail);
        // 审核未通过每次都提醒，不显示"不再提醒"
        cbNoRemind.setVisibility(incomplete ? View.VISIBLE : View.GONE);
        // While the checkbox is hidden the user cannot toggle it, so both buttons pass whatever
        // state the layout gives it.
        tvCancel.setOnClickListener(v -> listener.onCancel(cbNoRemind.isChecked()));
        tvConfirm.setOnClickListener(v -> listener.onConfirm(cbNoRemind.isChecked()));

        dialog = new Dialog(context, R.style.LibDialog);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(context.getResources().getDisplayMetrics().widthPixels * 4 / 5,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    public static void dismissIfShowing() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
