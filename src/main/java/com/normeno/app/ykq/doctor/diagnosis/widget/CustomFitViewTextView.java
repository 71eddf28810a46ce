/*
 * Fits a single line of text to the measured width by lowering its own text size during drawing,
 * bounded below by a minimum.
 */
package com.normeno.app.ykq.doctor.diagnosis.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.normeno.app.ykq.doctor.diagnosis.R;

/**
 * Shrinks its own text size when the trimmed text is wider than the last width spec less the
 * padding, but never below minTextSize (10 px unless set).
 */
public class CustomFitViewTextView extends AppCompatTextView {
    private static final String TAG = "CustomFitViewTextView";
    /**
     * In pixels. The XML attribute is converted to pixels by getDimension.
     */
    private float minTextSize = 10;


    public CustomFitViewTextView(Context context) {
        this(context, null);
    }


    public CustomFitViewTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public CustomFitViewTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CustomFitViewTextView);
        minTextSize = attributes.getDimension(R.styleable.CustomFitViewTextView_minTextSize, minTextSize
        );
        attributes.recycle();
    }

    /**
     * Text width grows in proportion to text size, so scaling the size by available/measured makes
     * it fit. For example, 300 px of text at size 30 in 200 px gives size 20. setTextSize requests
     * a new layout and draw, so the new size shows on the next frame, and the size never grows
     * back once the text gets shorter.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        TextPaint paint = getPaint();
        float textSize = getTextSize();
        float textLength = paint.measureText(getText().toString().trim());
        if (textLength > availableWidth) {
            float newTextSize = (availableWidth / (textLength / textSize));
            setTextSize(TypedValue.COMPLEX_UNIT_PX, (newTextSize < minTextSize) ? minTextSize : newTextSize);

        }

    }

    /**
     * Zero until the first onMeasure runs.
     */
    private int availableWidth;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Stores the offered width (the spec size, not the final measured width) less the padding.
        availableWidth = View.MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
    }
}
