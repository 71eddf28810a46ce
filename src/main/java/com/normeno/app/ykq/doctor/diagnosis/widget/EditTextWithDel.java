/*
 * Text field that forwards text changes to an optional TextChangeWatcher and can offer a clear
 * button. Once enabled through the two-argument setWatcher, each text change shows the clear icon
 * at the right end while there is text and removes it when empty. A finger lifted within the
 * right-hand 150 px then empties the field. The flag starts false, so the icon first appears at
 * the first text change after enabling.
 */
package com.normeno.app.ykq.doctor.diagnosis.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.normeno.app.ykq.doctor.diagnosis.R;

public class EditTextWithDel extends AppCompatEditText {
    /**
     * Loaded once in init and reused for every update.
     */
    private Drawable clearDrawable;
    private Context mContext;
    private TextChangeWatcher mWatcher;
    private boolean clearBtnDisplay = false;



    /**
     * Leaves the clear-button flag as it was.
     */
    public void setWatcher( TextChangeWatcher watcher) {
        mWatcher = watcher;
    }

    public EditTextWithDel(Context context) {
        super(context);
        mContext = context;

        init();

    }

    @Override
    protected void finalize() throws Throwable {

        super.finalize();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clearBtnDisplay && clearDrawable != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {

                int x = (int) event.getRawX();
                int y = (int) event.getRawY();

                int[] locs = new int[2];
                this.getLocationOnScreen(locs);
                Rect rect = new Rect(locs[0], locs[1], locs[0] + this.getWidth(), locs[1] + this.getHeight());
                // 点击右侧150像素内的区域时清空内容
                if (x > rect.right - 150 && x < rect.right && y > rect.top && y < rect.bottom)
                    setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    public interface TextChangeWatcher {
        void onTextChanged(CharSequence s, int start, int before, int count);
    }

    public EditTextWithDel(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        this.mContext = mContext;
        init();
    }

    public EditTextWithDel(Context mContext, AttributeSet attrs, int defStyleAttr) {
        super(mContext, attrs, defStyleAttr);
        this.mContext = mContext;
        init();
    }

    /**
     * The listener forwards changes to mWatcher and refreshes the icon after each edit. The first
     * updateClearDrawable does nothing because the flag is still false.
     */
    private void init() {
        clearDrawable = mContext.getResources().getDrawable(R.drawable.icon_clear_empty);
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mWatcher != null) {
                    mWatcher.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearDrawable();
            }
        });
        updateClearDrawable();
    }

    /**
     * Both branches replace all four compound drawables, so left, top or bottom drawables set
     * elsewhere are removed.
     */
    private void updateClearDrawable() {
        if (!clearBtnDisplay) {
            return;
        }
        if (this.length() < 1)
            this.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        else
            this.setCompoundDrawablesWithIntrinsicBounds(null, null, clearDrawable, null);
    }

    /**
     * Does not refresh the icon immediately, so it appears at the next text change.
     */
    public void setWatcher(TextChangeWatcher watcher, boolean isClearBtnDisplay){
        mWatcher = watcher;
        clearBtnDisplay = isClearBtnDisplay;
    }
}
