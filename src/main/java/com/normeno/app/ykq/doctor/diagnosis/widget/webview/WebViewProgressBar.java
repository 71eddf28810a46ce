/*
 * Draws a thin theme-colored bar along the top edge whose length is the given percentage of the
 * view width. setProgress stores the value and invalidates the view so onDraw repaints.
 */
package com.normeno.app.ykq.doctor.diagnosis.widget.webview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.normeno.app.ykq.doctor.diagnosis.R;
import com.normeno.lib.util.DensityUtils;

public class WebViewProgressBar extends View {

    private static final int[] EMPTY_STATES = new int[]{};

    private int progress = 1;

    private int strokeWidth = 3;
    private Paint paint;

    public WebViewProgressBar(Context context) {
        this(context,null);
    }

    public WebViewProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Bar thickness becomes 1 dp, replacing the initial 3 px.
        strokeWidth = DensityUtils.dp2px(1);
        paint = new Paint(Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        paint.setColor(context.getResources().getColor(R.color.color_theme));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Multiplying before dividing keeps integer precision: a width of 1080 at progress 37
        // gives a 399 px bar, and progress 0 draws nothing.
        canvas.drawRect(0,0,getWidth()*progress/100,strokeWidth,paint);
    }

    public void setProgress(int progress){
        this.progress = progress;
        invalidate();
    }

}
