/*
 * Builds a full-width dialog anchored to the bottom of the screen from the dialog_action_sheet
 * layout. It routes its five text buttons, and any back-key or outside-tap cancellation, to
 * callbacks on one ActionSheetListener. Every show call creates a fresh Dialog and records it in
 * the static field, which the static dismiss uses to close it from elsewhere.
 */
package com.normeno.app.ykq.doctor.diagnosis.widget.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.normeno.app.ykq.doctor.diagnosis.R;

/**
 * 底部分享菜单: 微信好友 / 朋友圈 / 复制链接 / 保存图片 / 取消. Only one sheet is kept; a choice
 * closes it before the listener is called.
 */
public class ActionSheet {

    /**
     * Holds the Activity-bound dialog from the latest show call; dismiss clears it so the
     * reference is not kept after the sheet closes.
     */
    private static Dialog dialog;

    public interface ActionSheetListener {
        void onCancel();

        void onSaveImage();

        void onShareTimeline();

        void onCopyLink();

        void onShareSession();
    }

    public static void show(Activity activity, final ActionSheetListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final Dialog sheet = new Dialog(activity);
        sheet.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sheet.setContentView(R.layout.dialog_action_sheet);
        Window window = sheet.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.BOTTOM);
            // Width fills the screen and height wraps the layout, so with bottom gravity the sheet
            // sits flush along the lower edge.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // 返回键或点击外部也算取消
        sheet.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                listener.onCancel();
            }
        });
        // Clicks close the sheet with dismiss rather than cancel, so the cancel listener above
        // does not fire for them, and onCancel for the cancel button is reported only here, once.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheet.dismiss();
                switch (v.getId()) {
                    case R.id.tv_action_share_session:
                        listener.onShareSession();
                        break;
                    case R.id.tv_action_share_timeline:
                        listener.onShareTimeline();
                        break;
                    case R.id.tv_action_copy_link:
                        listener.onCopyLink();
                        break;
                    case R.id.tv_action_save_image:
                        listener.onSaveImage();
                        break;
                    case R.id.tv_action_cancel:
                        listener.onCancel();
                        break;
                    // Any other id is ignored; only the five views bound below use this listener.
                    default:
                }
            }
        };
        sheet.findViewById(R.id.tv_action_share_session).setOnClickListener(clickListener);
        sheet.findViewById(R.id.tv_action_share_timeline).setOnClickListener(clickListener);
        sheet.findViewById(R.id.tv_action_copy_link).setOnClickListener(clickListener);
        sheet.findViewById(R.id.tv_action_save_image).setOnClickListener(clickListener);
        sheet.findViewById(R.id.tv_action_cancel).setOnClickListener(clickListener);
        dialog = sheet;
        sheet.show();
    }

    /**
     * Does nothing visible when no sheet is open or it has already closed, and always clears the
     * stored reference.
     */
    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
