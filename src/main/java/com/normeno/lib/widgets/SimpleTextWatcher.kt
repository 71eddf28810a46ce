/*
 * Supplies empty before and on-change hooks, so subclasses need only implement afterTextChanged.
 */
package com.normeno.lib.widgets

import android.text.TextWatcher

abstract class SimpleTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
