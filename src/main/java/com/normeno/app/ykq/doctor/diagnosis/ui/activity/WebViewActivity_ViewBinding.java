/*
 * Binds the three views WebViewActivity reads by id, using the decor view when no source view is
 * given, and sets them back to null on unbind.
 */
package com.normeno.app.ykq.doctor.diagnosis.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.normeno.app.ykq.doctor.diagnosis.R;
import com.normeno.app.ykq.doctor.diagnosis.widget.webview.YbmWebView;

public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  @UiThread
  public WebViewActivity_ViewBinding(WebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or has the wrong type, naming the field in the
    // message.
    target.wbH5 = Utils.findRequiredViewAsType(source, R.id.wb_h5, "field 'wbH5'", YbmWebView.class);
    target.mTvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'mTvError'", TextView.class);
    target.mLlRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'mLlRoot'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebViewActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wbH5 = null;
    target.mTvError = null;
    target.mLlRoot = null;
  }
}
