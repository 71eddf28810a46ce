/*
 * Wires PersonalInfoActivity to its layout: the constructor looks up five display views and stores
 * them in the activity's fields, then finds three clickable views and sends their clicks to the
 * activity's single onClick. unbind undoes both steps by clearing the activity's fields and the
 * click listeners. It may run only once per binder. The clickable views are kept in this binder so
 * unbind can detach their listeners without searching the layout again.
 */
package com.normeno.app.ykq.doctor.diagnosis.ui.activity.personal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.normeno.app.ykq.doctor.diagnosis.R;

public class PersonalInfoActivity_ViewBinding implements Unbinder {
    private PersonalInfoActivity target;

    /**
     * The activity has no fields for these three views. They are held here only so unbind can
     * remove their click listeners.
     */
    private View goodLayoutView;
    private View introductionLayoutView;
    private View logoutView;

    @UiThread
    public PersonalInfoActivity_ViewBinding(PersonalInfoActivity target) {
        // With no explicit source, the window's decor view is searched. The activity's content
        // view must therefore be set before this binder is created.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PersonalInfoActivity_ViewBinding(final PersonalInfoActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws an IllegalStateException naming the field if the layout
        // lacks the id or the view has another type. A layout change then fails here at bind time
        // rather than later with a null field.
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvHospital = Utils.findRequiredViewAsType(source, R.id.tv_hospital, "field 'tvHospital'", TextView.class);
        target.tvDeptName = Utils.findRequiredViewAsType(source, R.id.tv_dept_name, "field 'tvDeptName'", TextView.class);
        target.tvTitleName = Utils.findRequiredViewAsType(source, R.id.tv_title_name, "field 'tvTitleName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_personal_info_good_layout, "method 'onClick'");
        goodLayoutView = view;
        // ButterKnife's debouncing listener ignores rapid repeated clicks, so a double tap does
        // not call onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // All three views share one handler, which must tell them apart by the clicked
                // view's id.
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_personal_info_introduction_layout, "method 'onClick'");
        introductionLayoutView = view;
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
    }

    @Override
    @CallSuper
    public void unbind() {
        PersonalInfoActivity target = this.target;
        // A second call to unbind throws here instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before anything else, so the check above fires on any later call.
        this.target = null;

        target.ivAvatar = null;
        target.tvName = null;
        target.tvHospital = null;
        target.tvDeptName = null;
        target.tvTitleName = null;

        // Removing the listeners drops the anonymous listeners' references to the activity.
        goodLayoutView.setOnClickListener(null);
        goodLayoutView = null;
        introductionLayoutView.setOnClickListener(null);
        introductionLayoutView = null;
        logoutView.setOnClickListener(null);
        logoutView = null;
    }
}
