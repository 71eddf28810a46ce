/*
 * Connects the activity's annotated fields to views in its layout: it looks up the four views by
 * id, checks their types and assigns them, and sends ll_add clicks through a debouncing listener
 * to the activity's onClick. unbind clears those fields and detaches the click listener; a second
 * unbind call throws IllegalStateException.
 */
package com.normeno.app.ykq.doctor.diagnosis.ui.activity.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.normeno.app.ykq.doctor.diagnosis.R;
import com.normeno.lib.widgets.statusview.StatusViewLayout;

public class CommonUsedWordsActivity_ViewBinding implements Unbinder {
  private CommonUsedWordsActivity target;

  private View addView;

  @UiThread
  public CommonUsedWordsActivity_ViewBinding(CommonUsedWordsActivity target) {
    // With no source given, views are searched in the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommonUsedWordsActivity_ViewBinding(final CommonUsedWordsActivity target, View source) {
    this.target = target;

    View view;
    target.mStatusViewLayout = Utils.findRequiredViewAsType(source, R.id.mStatusViewLayout, "field 'mStatusViewLayout'", StatusViewLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", SwipeMenuRecyclerView.class);
    target.mButtonAdd = Utils.findRequiredViewAsType(source, R.id.tv_button_add, "field 'mButtonAdd'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_add, "field 'mLlAdd' and method 'onClick'");
    target.mLlAdd = Utils.castView(view, R.id.ll_add, "field 'mLlAdd'", LinearLayout.class);
    // Keeping the bound view lets unbind remove its click listener after the fields are cleared.
    addView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonUsedWordsActivity target = this.target;
    // A null target means unbind already ran once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatusViewLayout = null;
    target.mRecyclerView = null;
    target.mButtonAdd = null;
    target.mLlAdd = null;

    addView.setOnClickListener(null);
    addView = null;
  }
}
