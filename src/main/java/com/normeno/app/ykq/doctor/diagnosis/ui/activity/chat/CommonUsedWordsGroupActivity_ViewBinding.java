/*
 * Binds CommonUsedWordsGroupActivity's views to its fields and routes clicks on tv_button_add,
 * cb_all and tv_delete to its single onClick, which tells them apart by view id. The one-argument
 * constructor searches the window's decor view. unbind nulls every field and detaches the three
 * listeners. It uses its own references to those views, because the activity's fields are already
 * cleared by then.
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

public class CommonUsedWordsGroupActivity_ViewBinding implements Unbinder {
  private CommonUsedWordsGroupActivity target;

  /**
   * Kept only so that unbind can remove the click listeners.
   */
  private View buttonAddView;
  private View checkAllView;
  private View deleteView;

  @UiThread
  public CommonUsedWordsGroupActivity_ViewBinding(CommonUsedWordsGroupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommonUsedWordsGroupActivity_ViewBinding(final CommonUsedWordsGroupActivity target,
      View source) {
    this.target = target;

    target.mStatusViewLayout = Utils.findRequiredViewAsType(source, R.id.mStatusViewLayout, "field 'mStatusViewLayout'", StatusViewLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", SwipeMenuRecyclerView.class);
    View view;
    // findRequiredView and castView are split here because the same view feeds both a field and a
    // click listener. The message names both, so a missing id reports both uses.
    view = Utils.findRequiredView(source, R.id.tv_button_add, "field 'mButtonAdd' and method 'onClick'");
    target.mButtonAdd = Utils.castView(view, R.id.tv_button_add, "field 'mButtonAdd'", TextView.class);
    buttonAddView = view;
    // DebouncingOnClickListener drops rapid repeat taps before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTitleTip = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTip'", TextView.class);
    target.mEditTip = Utils.findRequiredViewAsType(source, R.id.tv_edit_tip, "field 'mEditTip'", TextView.class);
    target.mRLbottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'mRLbottom'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.cb_all, "field 'mCheckAllBox' and method 'onClick'");
    target.mCheckAllBox = Utils.castView(view, R.id.cb_all, "field 'mCheckAllBox'", CheckBox.class);
    checkAllView = view;
    // A CheckBox toggles itself before its listener runs, so onClick reads the new checked state.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'tvDelete' and method 'onClick'");
    target.tvDelete = Utils.castView(view, R.id.tv_delete, "field 'tvDelete'", TextView.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tvEmpty has no click handler, so it is bound with a single typed lookup.
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonUsedWordsGroupActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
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

    // The listeners are detached so these views stop calling into the activity after unbind.
    buttonAddView.setOnClickListener(null);
    buttonAddView = null;
    checkAllView.setOnClickListener(null);
    checkAllView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
