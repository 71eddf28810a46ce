/*
 * Binds the et_words EditText and the tv_add_common_used_word_show_num TextView of
 * AddCommonUsedWordActivity into its fields, and clears them on unbind. The one-argument
 * constructor searches the activity's decor view. findRequiredViewAsType throws when a view is
 * absent or has another type, and the message names the field.
 */
package com.normeno.app.ykq.doctor.diagnosis.ui.activity.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.normeno.app.ykq.doctor.diagnosis.R;

public class AddCommonUsedWordActivity_ViewBinding implements Unbinder {
  private AddCommonUsedWordActivity target;

  @UiThread
  public AddCommonUsedWordActivity_ViewBinding(AddCommonUsedWordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddCommonUsedWordActivity_ViewBinding(AddCommonUsedWordActivity target, View source) {
    this.target = target;

    target.mEtWords = Utils.findRequiredViewAsType(source, R.id.et_words, "field 'mEtWords'", EditText.class);
    target.mShowInputNum =
        Utils.findRequiredViewAsType(source, R.id.tv_add_common_used_word_show_num, "field 'mShowInputNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddCommonUsedWordActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mEtWords = null;
    target.mShowInputNum = null;
  }
}
