/*
 * Binds CommonUsedWordsListActivity's annotated fields to views in its layout and routes clicks on
 * the add button, the select-all box and the delete text to its onClick. The one-argument
 * constructor searches from the window's decor view; the two-argument one looks up each id, casts
 * it to the field's type and assigns it. It also keeps the three clickable views so that unbind
 * can remove their listeners, and a second unbind throws IllegalStateException.
 */
package com.normeno.app.ykq.doctor.diagnosis.ui.activity.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.normeno.app.ykq.doctor.diagnosis.R;
import com.normeno.lib.widgets.statusview.StatusViewLayout;

public class CommonUsedWordsListActivity_ViewBinding implements Unbinder {
    private CommonUsedWordsListActivity target;

    @UiThread
    public CommonUsedWordsListActivity_ViewBinding(CommonUsedWordsListActivity target) {
        // Uses the whole window as the search root, so every bound id must be somewhere in the
        // activity's content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CommonUsedWordsListActivity_ViewBinding(CommonUsedWordsListActivity target, View source) {
        this.target = target;

        target.mStatusViewLayout = Utils.findRequiredViewAsType(source, R.id.mStatusViewLayout, "field 'mStatusViewLayout'", StatusViewLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", SwipeMenuRecyclerView.class);
        // The same view becomes the mButtonAdd field and the click source, which is why the
        // description names both the field and the method.
        View view = Utils.findRequiredView(source, R.id.tv_button_add, "field 'mButtonAdd' and method 'onClick'");
        target.mButtonAdd = Utils.castView(view, R.id.tv_button_add, "field 'mButtonAdd'", TextView.class);
        addButtonView = view;
        // Each click goes through the debouncing listener before calling the activity's shared
        // onClick, which tells the three views apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.mTitleTip = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTip'", TextView.class);
        target.mEditTip = Utils.findRequiredViewAsType(source, R.id.tv_edit_tip, "field 'mEditTip'", TextView.class);
        target.mRLbottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'mRLbottom'", RelativeLayout.class);
        // The local view variable is reused for each clickable view after its reference has been
        // saved in its own field.
        view = Utils.findRequiredView(source, R.id.cb_all, "field 'mCheckAllBox' and method 'onClick'");
        target.mCheckAllBox = Utils.castView(view, R.id.cb_all, "field 'mCheckAllBox'", CheckBox.class);
        selectAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_delete, "field 'tvDelete' and method 'onClick'");
        target.tvDelete = Utils.castView(view, R.id.tv_delete, "field 'tvDelete'", TextView.class);
        deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Clears this.target before touching the fields, so a repeated unbind hits the null check
        // and throws.
        CommonUsedWordsListActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mStatusViewLayout = null;
        target.mRecyclerView = null;
        target.mButtonAdd = null;
        target.mTitleTip = null;
        target.mEditTip = null;
        target.mRLbottom = null;
        target.mCheckAllBox = null;
        target.tvDelete = null;
        target.tvEmpty = null;

        // Removing the listeners drops the anonymous classes that capture target, so the views no
        // longer refer to the activity.
        addButtonView.setOnClickListener(null);
        addButtonView = null;
        selectAllView.setOnClickListener(null);
        selectAllView = null;
        deleteView.setOnClickListener(null);
        deleteView = null;
    }

    /**
     * Held only so that unbind can remove the click listeners.
     */
    private View addButtonView;
    private View selectAllView;
    private View deleteView;
}
