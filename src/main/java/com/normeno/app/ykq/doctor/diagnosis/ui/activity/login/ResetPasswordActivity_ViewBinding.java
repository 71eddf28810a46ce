/*
 * Binds the password-reset screen's views to fields of a ResetPasswordActivity and routes its two
 * clickable text views to the activity's onClick. The constructor looks up each required view
 * under a root view, stores it on the target, and keeps the two clickable views locally. unbind
 * reverses this once: it nulls every bound field and detaches both listeners so the views no
 * longer reach the activity.
 */
package com.normeno.app.ykq.doctor.diagnosis.ui.activity.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.normeno.app.ykq.doctor.diagnosis.R;
import com.normeno.app.ykq.doctor.diagnosis.widget.EditTextWithDel;

public class ResetPasswordActivity_ViewBinding implements Unbinder {
    private ResetPasswordActivity target;

    /**
     * Kept only so unbind can remove this view's click listener after the target fields are
     * cleared.
     */
    private View viewSendCode;

    private View viewResetButton;

    @UiThread
    public ResetPasswordActivity_ViewBinding(ResetPasswordActivity target) {
        // Uses the activity's whole window decor view as the root for every id lookup.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ResetPasswordActivity_ViewBinding(final ResetPasswordActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is absent or the view has another type; the quoted
        // text names the field in that error.
        target.etLoginPhone = Utils.findRequiredViewAsType(source, R.id.et_login_phone, "field 'etLoginPhone'", EditTextWithDel.class);
        target.tilPhone = Utils.findRequiredViewAsType(source, R.id.til_phone, "field 'tilPhone'", TextInputLayout.class);
        target.etLoginCode = Utils.findRequiredViewAsType(source, R.id.et_login_code, "field 'etLoginCode'", EditTextWithDel.class);
        target.tilCode = Utils.findRequiredViewAsType(source, R.id.til_code, "field 'tilCode'", TextInputLayout.class);
        target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditTextWithDel.class);
        target.tilPassword = Utils.findRequiredViewAsType(source, R.id.til_password, "field 'tilPassword'", TextInputLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_send_code, "field 'tvSendCode' and method 'onClick'");
        target.tvSendCode = Utils.castView(view, R.id.tv_send_code, "field 'tvSendCode'", TextView.class);
        viewSendCode = view;
        // Both clickable views call the same target.onClick, passing the clicked view so the
        // activity can tell them apart; debouncing ignores rapid repeat clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_reset_button, "field 'tvResetButton' and method 'onClick'");
        target.tvResetButton = Utils.castView(view, R.id.tv_reset_button, "field 'tvResetButton'", TextView.class);
        viewResetButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ResetPasswordActivity target = this.target;
        // A second unbind fails here instead of clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etLoginPhone = null;
        target.tilPhone = null;
        target.etLoginCode = null;
        target.tilCode = null;
        target.etPassword = null;
        target.tilPassword = null;
        target.tvSendCode = null;
        target.tvResetButton = null;

        // Detaching listeners drops the anonymous classes' captured reference to the activity.
        viewSendCode.setOnClickListener(null);
        viewSendCode = null;
        viewResetButton.setOnClickListener(null);
        viewResetButton = null;
    }
}
