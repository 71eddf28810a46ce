/*
 * Binds views of SelectRefundReasonActivity's layout into that activity's fields and routes taps
 * on the submit view to its onClick, then undoes both on unbind. The two-argument constructor does
 * the lookups against a given root view. The one-argument form uses the activity window's decor
 * view as that root. Construction must come after the layout is set, since each required lookup
 * throws when its id is missing, and unbind may run only once.
 */
package com.normeno.app.ykq.doctor.diagnosis.ui.activity.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.normeno.app.ykq.doctor.diagnosis.R;
import com.normeno.lib.widgets.roundview.RoundEditText;
import com.normeno.lib.widgets.statusview.StatusViewLayout;

public class SelectRefundReasonActivity_ViewBinding implements Unbinder {
    /**
     * Held so unbind can clear the activity's fields. It is null after unbind, which is how a
     * second unbind is detected.
     */
    private SelectRefundReasonActivity target;

    /**
     * Kept only so unbind can detach the click listener from the submit view.
     */
    private View viewSubmitReason;

    @UiThread
    public SelectRefundReasonActivity_ViewBinding(SelectRefundReasonActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SelectRefundReasonActivity_ViewBinding(final SelectRefundReasonActivity target, View source) {
        this.target = target;

        // Each required lookup throws an exception naming the field if the id is absent from
        // source or the view is not of the given class.
        target.mStatusViewLayout = Utils.findRequiredViewAsType(source, R.id.svl_reason, "field 'mStatusViewLayout'", StatusViewLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_reason_list, "field 'mRecyclerView'", RecyclerView.class);
        target.mInputReason = Utils.findRequiredViewAsType(source, R.id.et_input_reason, "field 'mInputReason'", RoundEditText.class);
        target.mInputReasonParent = Utils.findRequiredViewAsType(source, R.id.et_input_reason_parent, "field 'mInputReasonParent'", RelativeLayout.class);
        target.mShowNum = Utils.findRequiredViewAsType(source, R.id.tv_input_show_num, "field 'mShowNum'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_submit_reason, "method 'onClick'");
        viewSubmitReason = view;
        // DebouncingOnClickListener ignores repeat taps that arrive in quick succession before
        // forwarding to onClick.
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
        SelectRefundReasonActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before touching anything else makes any later unbind call fail the check
        // above instead of clearing fields twice.
        this.target = null;

        target.mStatusViewLayout = null;
        target.mRecyclerView = null;
        target.mInputReason = null;
        target.mInputReasonParent = null;
        target.mShowNum = null;

        // Removing the listener stops taps on the submit view from reaching an activity whose
        // fields are already nulled.
        viewSubmitReason.setOnClickListener(null);
        viewSubmitReason = null;
    }
}
