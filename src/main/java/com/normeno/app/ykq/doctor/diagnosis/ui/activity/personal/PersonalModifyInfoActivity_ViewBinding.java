package com.normeno.app.ykq.doctor.diagnosis.ui.activity.personal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.normeno.app.ykq.doctor.diagnosis.R;

/**
 * Binds the description field and counter only. There are no click handlers, so unbind just nulls
 * the two fields.
 */
public class PersonalModifyInfoActivity_ViewBinding implements Unbinder {
    private PersonalModifyInfoActivity target;

    @UiThread
    public PersonalModifyInfoActivity_ViewBinding(PersonalModifyInfoActivity target) {
        // Uses the decor view, so the layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PersonalModifyInfoActivity_ViewBinding(PersonalModifyInfoActivity target, View source) {
        this.target = target;

        target.mDes = Utils.findRequiredViewAsType(source, R.id.et_modify_info_description, "field 'mDes'", EditText.class);
        target.mTextNum = Utils.findRequiredViewAsType(source, R.id.tv_modify_info_show_num, "field 'mTextNum'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PersonalModifyInfoActivity target = this.target;
        // Calling unbind a second time throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDes = null;
        target.mTextNum = null;
    }
}
