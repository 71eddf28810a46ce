/*
 * Binds the views of ChangeEnvirActivity. The constructor writes the four checkboxes into the
 * activity's fields and puts a debouncing click listener on each of the four rows, and every
 * listener forwards to target.onClick. unbind reverses this by clearing the fields and removing
 * the listeners. One construction must come before exactly one unbind, since a second unbind
 * throws.
 */
package com.normeno.app.ykq.doctor.diagnosis.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.normeno.app.ykq.doctor.diagnosis.R;

public class ChangeEnvirActivity_ViewBinding implements Unbinder {

    /**
     * Set to null by unbind, which marks the bindings as already cleared.
     */
    private ChangeEnvirActivity target;

    /**
     * The row views are kept only so unbind can remove their listeners.
     */
    private View betaView;

    private View devView;

    private View stageView;

    private View prodView;

    @UiThread
    public ChangeEnvirActivity_ViewBinding(ChangeEnvirActivity target) {
        // Searches the whole window by binding against the decor view.
        this(target, target.getWindow().getDecorView());
    }

    @Override
    @CallSuper
    public void unbind() {
        ChangeEnvirActivity target = this.target;
        // Stops a second unbind from running on cleared fields.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mCBBeta = null;
        target.mCBDev = null;
        target.mCBProd = null;
        target.mCBStage = null;

        betaView.setOnClickListener(null);
        betaView = null;
        devView.setOnClickListener(null);
        devView = null;
        stageView.setOnClickListener(null);
        stageView = null;
        prodView.setOnClickListener(null);
        prodView = null;
    }

    @UiThread
    public ChangeEnvirActivity_ViewBinding(final ChangeEnvirActivity target, View source) {
        this.target = target;

        View view;
        // Butter Knife's findRequiredViewAsType throws if the id is missing or the view has a
        // different type, so the layout must contain all four checkboxes.
        target.mCBBeta = Utils.findRequiredViewAsType(source, R.id.cb_change_envir_beta, "field 'mCBBeta'", CheckBox.class);
        target.mCBDev = Utils.findRequiredViewAsType(source, R.id.cb_change_envir_dev, "field 'mCBDev'", CheckBox.class);
        target.mCBProd = Utils.findRequiredViewAsType(source, R.id.cb_change_envir_prod, "field 'mCBProd'", CheckBox.class);
        target.mCBStage = Utils.findRequiredViewAsType(source, R.id.cb_change_envir_stage, "field 'mCBStage'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.rl_change_envir_beta, "method 'onClick'");
        betaView = view;
        // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap cannot open
        // two confirm dialogs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_change_envir_dev, "method 'onClick'");
        devView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_change_envir_stage, "method 'onClick'");
        stageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The prod row is bound last, but it forwards to the same onClick as the other three.
        view = Utils.findRequiredView(source, R.id.rl_change_envir_prod, "method 'onClick'");
        prodView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }
}
