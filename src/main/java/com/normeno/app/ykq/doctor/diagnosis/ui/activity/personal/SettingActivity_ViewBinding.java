/*
 * Connects SettingActivity to its layout. The constructor stores four views in the activity's
 * fields and sends clicks from six views to the activity's single onClick, which branches on the
 * view id. The sign-password row serves twice, as the mSignPwdLayout field and as a click source.
 * unbind clears those fields and listeners; it works once and throws if called again.
 */
package com.normeno.app.ykq.doctor.diagnosis.ui.activity.personal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.normeno.app.ykq.doctor.diagnosis.R;

public class SettingActivity_ViewBinding implements Unbinder {
    private SettingActivity target;

    /**
     * These views are held here only so unbind can detach their click listeners; the activity
     * keeps no fields for most of them.
     */
    private View signPwdView;
    private View contactServiceView;
    private View aboutUsView;
    private View serviceAgreementView;
    private View logoutView;
    private View userDeleteView;

    @UiThread
    public SettingActivity_ViewBinding(SettingActivity target) {
        // With no explicit source, the decor view is searched, so the content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SettingActivity_ViewBinding(final SettingActivity target, View source) {
        this.target = target;

        View view;
        target.mAccountPhone = Utils.findRequiredViewAsType(source, R.id.tv_account_phone, "field 'mAccountPhone'", TextView.class);
        // The view is looked up once and then used for both the field and the click listener. The
        // description names both uses, so a missing-view error points at each.
        view = Utils.findRequiredView(source, R.id.rl_sign_pwd, "field 'mSignPwdLayout' and method 'onClick'");
        // castView throws an IllegalStateException if the view with this id is not a
        // RelativeLayout.
        target.mSignPwdLayout = Utils.castView(view, R.id.rl_sign_pwd, "field 'mSignPwdLayout'", RelativeLayout.class);
        signPwdView = view;
        // ButterKnife's debouncing listener ignores rapid repeated taps before forwarding to
        // onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.mSignPwdStatus = Utils.findRequiredViewAsType(source, R.id.tv_sign_pwd_status, "field 'mSignPwdStatus'", TextView.class);
        // The switch's change listener is attached by the activity in initData, so unbind here
        // does not remove it.
        target.sw_sound = Utils.findRequiredViewAsType(source, R.id.sw_sound, "field 'sw_sound'", SwitchCompat.class);
        view = Utils.findRequiredView(source, R.id.rl_contact_service, "method 'onClick'");
        contactServiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_about_us, "method 'onClick'");
        aboutUsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_service_agreement, "method 'onClick'");
        serviceAgreementView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_logout, "method 'onClick'");
        logoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // The account-deletion row is found and wired the same way as the other click rows.
        view = Utils.findRequiredView(source, R.id.rl_user_delete, "method 'onClick'");
        userDeleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAccountPhone = null;
        // The sign-password view is still referenced by signPwdView, whose listener is removed
        // below.
        target.mSignPwdLayout = null;
        target.mSignPwdStatus = null;
        target.sw_sound = null;

        // Detaching every listener drops the anonymous listeners' references to the activity once
        // it is unbound.
        signPwdView.setOnClickListener(null);
        signPwdView = null;
        contactServiceView.setOnClickListener(null);
        contactServiceView = null;
        aboutUsView.setOnClickListener(null);
        aboutUsView = null;
        serviceAgreementView.setOnClickListener(null);
        serviceAgreementView = null;
        logoutView.setOnClickListener(null);
        logoutView = null;
        userDeleteView.setOnClickListener(null);
        userDeleteView = null;
    }
}
