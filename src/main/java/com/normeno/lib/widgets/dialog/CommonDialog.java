/*
 * Subclass that adds nothing beyond requiring an Activity as the context.
 */
package com.normeno.lib.widgets.dialog;

import android.app.Activity;

/**
 * 通用对话框: the two-button ConfirmDialog, opened from an Activity.
 */
public class CommonDialog extends ConfirmDialog {

    public CommonDialog(Activity activity, String title, boolean cancelable) {
        super(activity, title, cancelable);
    }
}
