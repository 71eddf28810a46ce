/*
 * Shows a centred dialog, four fifths of the screen width, with an end-inquiry button, a refund
 * button and a close icon, and forwards the two actions to OnActionListener. Each show first
 * closes any previous dialog through dismissIfShowing, so at most one is open. It then keeps the
 * new dialog in the static field for that method to close later.
 */
package com.normeno.app.ykq.doctor.diagnosis.widget.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.normeno.app.ykq.doctor.diagnosis.R;

/**
 * 结束问诊弹窗: 结束问诊 / 退款. Only one dialog is kept; the buttons do not close it, the screen
 * closes it with dismissIfShowing once the inquiry has ended. The refund button works only when
 * the order can be refunded.
 */
public class EndDiagnosisDialog {

    /**
     * Stays set after the close icon dismisses the dialog; dismissIfShowing covers that case by
     * checking isShowing before clearing it.
     */
    private static Dialog dialog;

    public interface OnActionListener {
        void onEndInquiry();

        void onRefund();
    }

    public static void show(Activity activity, boolean canRefund, final OnActionListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismissIfShowing();
        final Dialog endDialog = new Dialog(activity, R.style.LibDialog);
        endDialog.setContentView(R.layout.dialog_end_diagnosis);
        Window window = endDialog.getWindow();
        if (window != null) {
            // For example, a 1080-pixel-wide screen gives 1080 * 4 / 5 = 864 pixels; multiplying
            // before dividing keeps integer division from dropping the fraction early.
            window.setLayout(activity.getResources().getDisplayMetrics().widthPixels * 4 / 5,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        endDialog.findViewById(R.id.tv_end_diagnosis).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEndInquiry();
            }
        });
        TextView tvRefund = endDialog.findViewById(R.id.tv_refund);
        // A disabled TextView does not perform clicks, so onRefund is never called when canRefund
        // is false.
        tvRefund.setEnabled(canRefund);
        tvRefund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRefund();
            }
        });
        endDialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endDialog.dismiss();
            }
        });
        dialog = endDialog;
        endDialog.show();
    }

    public static void dismissIfShowing() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
