/*
 * Formats an EditText's contents into 3-4-4 digit groups, such as 138 1234 5678, as the user
 * types, deletes or pastes. Each pass strips spaces, reinserts them at index 3 and then at index
 * 8, writes the text back and clamps the cursor. lastLength stores the formatted length, so the
 * onTextChanged call triggered by the watcher's own setText sees an unchanged length and returns
 * early.
 */
package com.normeno.app.ykq.doctor.diagnosis.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class PhoneNumberTextWatcher implements TextWatcher {
    EditText editText;
    /**
     * Length of the text after the last formatting pass, used both to detect deletion and to stop
     * re-entry.
     */
    int lastLength = 0;
    boolean deleting = false;

    public PhoneNumberTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String string = s.toString();
        StringBuffer sb = new StringBuffer(string);

        //避免setText后循环调用此方法
        if (sb.length() == lastLength) {
            return;
        }

        deleting = (sb.length()) < lastLength ? true : false;

        //增加
        if (!deleting && count <= 1) {
            string = string.replace(" ", "");
            sb = new StringBuffer(string);
            // For example, 13812345 becomes 138 12345 after the first insert and 138 1234 5 after
            // the second.
            if (sb.length() >= 4) {
                sb.insert(3, " ");
            }
            if (sb.length() >= 8) {
                sb.insert(8, " ");
            }

            int cursor = editText.getSelectionStart();
            // When the cursor sits one past the old length, it is moved past the newly inserted
            // space; any overshoot is clamped below.
            if (cursor - lastLength == 1) cursor++;
            lastLength = sb.length();
            editText.setText(sb.toString());
            //避免IndexOutOfBoundsException这里还是需要判断一下cursor
            cursor = (cursor > editText.getText().toString().length()) ? editText.getText().toString().length() : cursor;
            editText.setSelection(cursor);
        }

        //删除
        if (deleting) {
            string = string.replace(" ", "");
            sb = new StringBuffer(string);
            if (sb.length() >= 4) {
                sb.insert(3, " ");
            }
            if (sb.length() >= 8) {
                sb.insert(8, " ");
            }

            //变换前后字符串长度一样但内容不同比如（“144”和“144 ”）时光标位置不能变化
            if (sb.length() == 4 || sb.length() == 9) {
                sb.deleteCharAt(sb.length() - 1);
            }

            int cursor = editText.getSelectionStart();
            lastLength = sb.length();

            editText.setText(sb.toString());
            //避免IndexOutOfBoundsException这里还是需要判断一下cursor
            cursor = (cursor > editText.getText().toString().length()) ? editText.getText().toString().length() : cursor;
            editText.setSelection(cursor);
        }

        //粘贴
        if (s.length() == 11 && !sb.toString().contains(" ")) {
            sb.insert(3, " ");
            sb.insert(8, " ");
            updateEditText(sb);
        }
        // Recording the final length makes the nested callback from setText return at the length
        // check.
        lastLength = sb.length();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    private void updateEditText(StringBuffer sb) {
        editText.setText(sb.toString());
        editText.setSelection(sb.length());
    }

}
