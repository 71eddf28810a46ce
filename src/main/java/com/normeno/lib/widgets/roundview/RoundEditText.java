/*
 * Turns a plain colour background on the edit field into a rounded GradientDrawable filled with
 * the same colour. Any other background, such as the theme's default one, is left as it is. The
 * check runs once, in the three-argument constructor, which the other two constructors reach by
 * delegation.
 */
package com.normeno.lib.widgets.roundview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * 圆角EditText: draws its background as a rounded rectangle (4 dp corners). A plain colour
 * background from the layout becomes the fill.
 */
public class RoundEditText extends AppCompatEditText {

    public RoundEditText(Context context) {
        this(context, null);
    }

    public RoundEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.support.v7.appcompat.R.attr.editTextStyle);
    }

    public RoundEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getBackground() instanceof ColorDrawable) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(((ColorDrawable) getBackground()).getColor());
            // The 4 dp radius is converted to pixels: at density 2.0 it is 8 px, and at 3.0 it is
            // 12 px.
            background.setCornerRadius(4 * getResources().getDisplayMetrics().density);
            setBackground(background);
        }
    }
}
