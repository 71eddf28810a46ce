/*
 * Binds three views of MessageListFragment, found by id in the given source view, into its fields,
 * and clears them again on unbind. The constructor sets the fields. Unbind may then run only once,
 * because a second call finds no target and throws.
 */
package com.normeno.app.ykq.doctor.diagnosis.ui.fragment.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.normeno.app.ykq.doctor.diagnosis.R;
import com.normeno.lib.widgets.statusview.StatusViewLayout;

public class MessageListFragment_ViewBinding implements Unbinder {
  private MessageListFragment target;

  @UiThread
  public MessageListFragment_ViewBinding(MessageListFragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view has another type.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_msg_list, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mStatusViewLayout = Utils.findRequiredViewAsType(source, R.id.status_msg_list, "field 'mStatusViewLayout'", StatusViewLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_msg_list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields makes any repeat call fail at the check above.
    this.target = null;

    target.mRefreshLayout = null;
    target.mStatusViewLayout = null;
    target.mRecyclerView = null;
  }
}
