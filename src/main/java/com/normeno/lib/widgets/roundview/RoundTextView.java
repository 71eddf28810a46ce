/*
 * Replaces the text view's background with one GradientDrawable kept in a field. Later calls to
 * setCornerRadius, setBackgroundColor and setStrokeColor change that same drawable instead of
 * swapping the background. A colour background from the layout is copied into it once, at
 * construction; any other background is dropped.
 */
package com.normeno.lib.widgets.roundview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 圆角TextView: draws its background as a rounded rectangle with a fill colour and an optional
 * 1 dp border. A plain colour background from the layout becomes the fill.
 */
public class RoundTextView extends AppCompatTextView {

    private GradientDrawable background;

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public RoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        background = new GradientDrawable();
        if (getBackground() instanceof ColorDrawable) {
            background.setColor(((ColorDrawable) getBackground()).getColor());
        }
        setBackground(background);
    }

    /**
     * @param radius 圆角半径, in dp
     */
    public void setCornerRadius(int radius) {
        // The radius in dp is multiplied by density, so 8 at density 3.0 gives 24 px. Until this
        // is called, the drawable's radius stays 0, which means square corners.
        background.setCornerRadius(radius * getResources().getDisplayMetrics().density);
    }

    /**
     * Fills the rounded background with the colour.
     */
    @Override
    public void setBackgroundColor(int color) {
        background.setColor(color);
    }

    public void setStrokeColor(int color) {
        // The 1 dp width is rounded to whole pixels, so density 2.625 gives 3 px; each call sets
        // the width again along with the colour.
        background.setStroke(Math.round(getResources().getDisplayMetrics().density), color);
    }
}
