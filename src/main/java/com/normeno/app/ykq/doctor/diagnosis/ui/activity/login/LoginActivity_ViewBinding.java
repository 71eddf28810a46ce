/*
 * Binds LoginActivity's input layouts, fields, checkbox and clickable views, and wires six views
 * to the activity's single onClick, which switches on the view id. Lookups run against a supplied
 * root, or against the window's decor view in the one-argument constructor. They throw when a
 * required id is absent or has the wrong type. unbind nulls the bound fields, removes every
 * listener and clears its own references, and calling it a second time throws.
 */
package com.normeno.app.ykq.doctor.diagnosis.ui.activity.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.normeno.app.ykq.doctor.diagnosis.R;
import com.normeno.app.ykq.doctor.diagnosis.widget.EditTextWithDel;

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind. Its null state is the guard against a repeated
     * unbind.
     */
    private LoginActivity target;

    /**
     * References to each clickable view, kept only so unbind can remove their listeners. Two of
     * them are also the activity's tvSendCode and tvLoginButton fields.
     */
    private View viewSendCode;
    private View viewLoginButton;
    private View viewPasswordLogin;
    private View viewService;
    private View viewLoginLogo;
    private View viewRegister;

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        target.etLoginPhone = Utils.findRequiredViewAsType(source, R.id.et_login_phone, "field 'etLoginPhone'", EditTextWithDel.class);
        target.tilPhone = Utils.findRequiredViewAsType(source, R.id.til_phone, "field 'tilPhone'", TextInputLayout.class);
        target.etLoginCode = Utils.findRequiredViewAsType(source, R.id.et_login_code, "field 'etLoginCode'", EditTextWithDel.class);
        target.tilCode = Utils.findRequiredViewAsType(source, R.id.til_code, "field 'tilCode'", TextInputLayout.class);
        View view;
        // The send-code view is looked up once and used both as a bound field, via castView, and
        // as a click target, so its description names both.
        view = Utils.findRequiredView(source, R.id.tv_send_code, "field 'tvSendCode' and method 'onClick'");
        target.tvSendCode = Utils.castView(view, R.id.tv_send_code, "field 'tvSendCode'", TextView.class);
        viewSendCode = view;
        // Every listener forwards to the same onClick, and the activity tells the sources apart by
        // id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Setting a click listener makes an Android view clickable, so the activity's
        // setClickable(false) on this button holds only if it runs after this binding.
        view = Utils.findRequiredView(source, R.id.tv_login_button, "field 'tvLoginButton' and method 'onClick'");
        target.tvLoginButton = Utils.castView(view, R.id.tv_login_button, "field 'tvLoginButton'", TextView.class);
        viewLoginButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The checkbox gets no listener. The activity reads its state only when validating the
        // code.
        target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_service_checkBox, "field 'mCheckBox'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.tv_password_login, "method 'onClick'");
        viewPasswordLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_service, "method 'onClick'");
        viewService = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_login_logo, "method 'onClick'");
        viewLoginLogo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_register, "method 'onClick'");
        viewRegister = view;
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
        LoginActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Fields are nulled before listeners are removed. The activity's watcher null-checks these
        // fields, so it does nothing after this point.
        target.etLoginPhone = null;
        target.tilPhone = null;
        target.etLoginCode = null;
        target.tilCode = null;
        target.tvSendCode = null;
        target.tvLoginButton = null;
        target.mCheckBox = null;

        // Removing each listener stops taps from reaching an activity whose views are now unbound.
        viewSendCode.setOnClickListener(null);
        viewSendCode = null;
        viewLoginButton.setOnClickListener(null);
        viewLoginButton = null;
        viewPasswordLogin.setOnClickListener(null);
        viewPasswordLogin = null;
        viewService.setOnClickListener(null);
        viewService = null;
        viewLoginLogo.setOnClickListener(null);
        viewLoginLogo = null;
        viewRegister.setOnClickListener(null);
        viewRegister = null;
    }
}
