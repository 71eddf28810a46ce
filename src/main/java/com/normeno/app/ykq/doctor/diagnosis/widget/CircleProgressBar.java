/*
 * Draws a circular progress indicator in one of three styles (radial tick marks, an open stroked
 * arc or a filled pie), with a formatted label centred on top. The constructor reads XML
 * attributes into fields and configures the paints once. onSizeChanged derives the centre, radius
 * and arc rectangle and rebuilds the gradient shader, which depends on that geometry. onDraw
 * rotates the canvas by startDegree, draws the shape for the current style, restores, and then
 * draws the text so the text stays upright. Setters update fields and paints and invalidate, and
 * only progress survives instance-state save and restore.
 */
package com.normeno.app.ykq.doctor.diagnosis.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.IntDef;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.normeno.app.ykq.doctor.diagnosis.R;
import com.normeno.lib.util.DensityUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CircleProgressBar extends View {
    private static final int STYLE_LINE=0;
    private static final int STYLE_FILL=1;
    private static final int STYLE_STROKE=2;
    /**
     * Rotation applied to the linear gradient about the centre.
     */
    private static final float QUARTER_TURN_DEGREES =90;
    private static final int SHADER_LINEAR =0;
    private static final int SHADER_RADIAL=1;
    private static final int SHADER_SWEEP=2;
    /**
     * Shapes are drawn from 0°, the 3 o'clock position. Rotating the canvas by -90 moves that
     * start to 12 o'clock.
     */
    private static final int DEFAULT_START_DEGREE =-90;
    private static final int DEFAULT_LINE_COUNT = 45;
    private static final float DEFAULT_LINE_WIDTH = 4;
    private static final float DEFAULT_TEXT_SIZE = 11;
    private static final float DEFAULT_STROKE_WIDTH = 1;
    private static final String DEFAULT_PROGRESS_COLOR ="#fff2a670";
    private static final String DEFAULT_BACKGROUND_COLOR ="#ffe3e3e5";
    private static final int DEFAULT_MAX = 100;
    /**
     * Ratio of progress to max times this value gives the sweep angle in degrees.
     */
    private static final float FULL_CIRCLE_DEGREES = 360;



    private float centerX;
    private float centerY;
    /**
     * When true, the background is drawn only over the unfilled part. Otherwise it spans the whole
     * circle beneath the progress.
     */
    private boolean drawBackgroundOutsideProgress;
    /**
     * Half the smaller view side, so the circle fits both dimensions.
     */
    private float radius;


    /**
     * Square around the circle, inset by half the stroke width so strokes stay inside the view.
     */
    private final RectF progressRect = new RectF();
    private final Rect textBounds = new Rect();
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);


    private int style;
    private Paint.Cap cap;
    private float strokeWidth;
    private float lineWidth;
    /**
     * Divisor in every progress ratio, and progress is not clamped to it.
     */
    private int max = DEFAULT_MAX;
    private int progress;
    private int startColor;
    private int endColor;
    private int textColor;
    private float textSize;
    private int backgroundColor;
    private int startDegree;
    private int lineCount;
    private int shaderType;
    /**
     * A null formatter, or one returning empty text, suppresses the label.
     */
    private ProgressFormatter formatter = new DefaultProgressFormatter();

    /**
     * Reads every styled attribute, falling back to the constants above. Dimensions come back as
     * whole pixels, with the dp defaults converted first.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        lineCount = attributes.getInt(R.styleable.CircleProgressBar_lineCount, DEFAULT_LINE_COUNT);
        style = attributes.getInt(R.styleable.CircleProgressBar_style, STYLE_LINE);
        shaderType = attributes.getInt(R.styleable.CircleProgressBar_ProgressShader, SHADER_LINEAR);

        if (attributes.hasValue(R.styleable.CircleProgressBar_Cap)) {
            int index = attributes.getInt(R.styleable.CircleProgressBar_Cap, STYLE_LINE);
            // The integer is used as the Paint.Cap ordinal: 0 is BUTT, 1 is ROUND, 2 is SQUARE,
            // and any other value throws ArrayIndexOutOfBoundsException.
            cap = Paint.Cap.values()[index];
        } else {
            cap = Paint.Cap.BUTT;
        }

        lineWidth = attributes.getDimensionPixelSize(R.styleable.CircleProgressBar_lineWidth,
                DensityUtils.dp2px(DEFAULT_LINE_WIDTH));
        textSize = attributes.getDimensionPixelSize(R.styleable.CircleProgressBar_ProgressTextSize,
                DensityUtils.dp2px(DEFAULT_TEXT_SIZE));
        strokeWidth = attributes.getDimensionPixelSize(R.styleable.CircleProgressBar_strokeWidth,
                DensityUtils.dp2px(DEFAULT_STROKE_WIDTH));

        startColor = attributes.getColor(R.styleable.CircleProgressBar_ProgressStartColor, Color.parseColor(DEFAULT_PROGRESS_COLOR));
        // By default the end colour equals the start colour, so updateShader uses a plain colour
        // with no gradient.
        endColor = attributes.getColor(R.styleable.CircleProgressBar_ProgressEndColor, Color.parseColor(DEFAULT_PROGRESS_COLOR));
        textColor = attributes.getColor(R.styleable.CircleProgressBar_ProgressTextColor, Color.parseColor(DEFAULT_PROGRESS_COLOR));
        backgroundColor = attributes.getColor(R.styleable.CircleProgressBar_ProgressBackgroundColor, Color.parseColor(DEFAULT_BACKGROUND_COLOR));
        startDegree = attributes.getInt(R.styleable.CircleProgressBar_startDegree, DEFAULT_START_DEGREE);
        drawBackgroundOutsideProgress = attributes.getBoolean(R.styleable.CircleProgressBar_drawBackgroundOutsideProgress,
                false);
        // Recycled only after every value has been read, as TypedArray requires.
        attributes.recycle();

    }

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes must be read before setupPaints, which takes style, width, cap and colours
        // from the fields.
        initAttributes(context, attrs);
        setupPaints();

    }

    /**
     * Both paints share style, width and cap. Every style except FILL strokes, so tick marks are
     * strokeWidth thick.
     */
    private void setupPaints() {
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);

        progressPaint.setStyle(style ==STYLE_FILL ? Paint.Style.FILL : Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(startColor);
        progressPaint.setStrokeCap(cap);


        backgroundPaint.setStyle(style ==STYLE_FILL ? Paint.Style.FILL : Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStrokeCap(cap);

    }

    /**
     * Spaces lineCount ticks evenly, each running radially from radius-lineWidth out to radius,
     * and lights the first progress/max fraction of them. For example, 45 lines give 8° steps, and
     * progress 50 of 100 lights (int)(0.5*45)=22 ticks. The negative angle combined with the
     * subtracted sine places ticks clockwise on screen, starting at 3 o'clock before the canvas
     * rotation.
     */
    private void drawTickMarks(Canvas canvas) {
        float lineEachAngle = (float) (2 * Math.PI / lineCount);
        float outerRadius = radius;
        float innerRadius = outerRadius - lineWidth;
        int activeLines = (int) (((float) progress / max) * lineCount);
        for (int i = 0; i < lineCount; i++) {
            double angle = i * -lineEachAngle;
            float startX = (float) Math.cos(angle) * innerRadius + centerX;
            float startY = centerY - (float) Math.sin(angle) * innerRadius;
            float endX = centerX + (float) Math.cos(angle) * outerRadius;
            float endY = centerY - (float) Math.sin(angle) * outerRadius;

            // With the flag set, lit ticks get only the progress paint. Otherwise every tick is
            // drawn in background first and lit ones are overdrawn.
            if (drawBackgroundOutsideProgress) {
                if (i >= activeLines) {
                    canvas.drawLine(startX, startY, endX, endY, backgroundPaint);
                }
            } else {
                canvas.drawLine(startX, startY, endX, endY, backgroundPaint);
            }
            if (i < activeLines) {
                canvas.drawLine(startX, startY, endX, endY, progressPaint);
            }
        }
    }
    /**
     * Open arcs with useCenter false. For example, progress 25 of 100 sweeps 90°, and with the
     * flag set the background covers the remaining 270° starting at 90°.
     */
    private void drawStrokeRing(Canvas canvas) {
        if (drawBackgroundOutsideProgress) {
            float activeSweep = progress * FULL_CIRCLE_DEGREES / max;
            canvas.drawArc(progressRect, activeSweep, FULL_CIRCLE_DEGREES - activeSweep, false,
                    backgroundPaint);
        } else {
            canvas.drawArc(progressRect, 0, FULL_CIRCLE_DEGREES, false, backgroundPaint);
        }
        float sweep = progress * FULL_CIRCLE_DEGREES / max;
        canvas.drawArc(progressRect, 0, sweep, false, progressPaint);
    }
    /**
     * Same angles as drawStrokeRing, but useCenter true closes each arc into a pie wedge through
     * the centre.
     */
    private void drawFilledRing(Canvas canvas) {
        if (drawBackgroundOutsideProgress) {
            float activeSweep = progress * FULL_CIRCLE_DEGREES / max;
            canvas.drawArc(progressRect, activeSweep, FULL_CIRCLE_DEGREES - activeSweep, true,
                    backgroundPaint);
        } else {
            canvas.drawArc(progressRect, 0, FULL_CIRCLE_DEGREES, true, backgroundPaint);
        }
        float sweep = progress * FULL_CIRCLE_DEGREES / max;
        canvas.drawArc(progressRect, 0, sweep, true, progressPaint);
    }
    /**
     * Equal start and end colours drop any shader in favour of a solid colour. Otherwise the
     * gradient is built from the current centre, radius and rectangle, so calls made before the
     * first layout use zero geometry until onSizeChanged rebuilds it.
     */
    private void updateShader() {
        if (startColor == endColor) {
            progressPaint.setShader(null);
            progressPaint.setColor(startColor);
            return;
        }
        Shader shader = null;
        switch (shaderType) {
            case SHADER_LINEAR:
                // Runs top to bottom across the rectangle, then is turned a quarter turn about the
                // centre so it runs across the circle instead.
                shader = new LinearGradient(progressRect.left,
                        progressRect.top,
                        progressRect.left,
                        progressRect.bottom,
                        startColor,
                        endColor, Shader.TileMode.CLAMP);
                Matrix shaderMatrix = new Matrix();
                shaderMatrix.setRotate(QUARTER_TURN_DEGREES, centerX, centerY);
                shader.setLocalMatrix(shaderMatrix);
                break;
            case SHADER_RADIAL:
                shader = new RadialGradient(centerX, centerY, radius, startColor,
                        endColor, Shader.TileMode.CLAMP);
                break;
            case SHADER_SWEEP:
                // For round or square caps, or non-stroke styles, the gradient is turned back by
                // toDegrees(strokeWidth/π*2/radius). For example, stroke 4 and radius 100 give
                // 0.0255 rad, or about -1.46°, so the start colour also lies just before 0°.
                float angle = -(float) (cap == Paint.Cap.BUTT
                        && style == STYLE_STROKE ? 0
                        : Math.toDegrees((float) (strokeWidth / Math.PI * 2 / radius)));
                // A sweep gradient begins at 0°, matching where the arcs begin.
                shader = new SweepGradient(centerX, centerY, new int[]{startColor, endColor}, new float[]{0, 1});
                Matrix matrix = new Matrix();
                matrix.setRotate(angle, centerX, centerY);
                shader.setLocalMatrix(matrix);
                break;
        }
        progressPaint.setShader(shader);
    }
    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    public int getStartDegree() {
        return startDegree;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rotation only affects the shapes. The text is drawn after restore, so it stays level
        // whatever startDegree is.
        super.onDraw(canvas);

        canvas.save();
        canvas.rotate(startDegree, centerX, centerY);
        drawByStyle(canvas);
        canvas.restore();

        drawProgressText(canvas);

    }

    /**
     * Any unknown style value falls through to tick marks.
     */
    private void drawByStyle(Canvas canvas) {
        switch (style) {
            case  STYLE_STROKE:
                drawStrokeRing(canvas);
                break;
            case  STYLE_FILL:
                drawFilledRing(canvas);
                break;
            case  STYLE_LINE:
            default:
                drawTickMarks(canvas);
                break;

        }
    }
    /**
     * Source-only annotation that lets lint check the values passed to setStyle.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({STYLE_LINE, STYLE_STROKE, STYLE_FILL})
    private @interface ProgressStyle {

    }
    /**
     * Source-only annotation that lets lint check the values passed to setShader.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({SHADER_LINEAR, SHADER_RADIAL, SHADER_SWEEP})
    private @interface ShaderType {

    }
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Expects the SavedState written by onSaveInstanceState, and only progress is brought
        // back.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        setProgress(savedState.progress);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.progress = progress;
        return ss;
    }

    /**
     * Centre coordinates come from integer division, so a 201 px width gives centreX 100. For
     * example, a 200x100 view with stroke 4 gets radius 50 and a rectangle of 50..150 by 0..100,
     * inset to 52..148 by 2..98.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2;
        centerY = h / 2;
        radius = Math.min(centerX, centerY);

        progressRect.top = centerY - radius;
        progressRect.bottom = centerY + radius;
        progressRect.left = centerX - radius;
        progressRect.right = centerX + radius;

        // Runs before the inset, so gradients span the full, un-inset square.
        updateShader();
        progressRect.inset(strokeWidth / 2, strokeWidth / 2);
    }

    /**
     * Applied to both paints so background and progress ends match.
     */
    public void setCap(Paint.Cap cap) {
        this.cap = cap;
        progressPaint.setStrokeCap(cap);
        backgroundPaint.setStrokeCap(cap);
        invalidate();
    }

    public void setDrawBackgroundOutsideProgress(boolean value) {
        drawBackgroundOutsideProgress = value;
        invalidate();
    }

    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    /**
     * Not clamped. Above max, every tick lights and the arc sweep passes 360°.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressBackgroundColor(int progressBackgroundColor) {
        this.backgroundColor = progressBackgroundColor;
        backgroundPaint.setColor(progressBackgroundColor);
        invalidate();
    }

    /**
     * Rebuilds the shader because the gradient bakes in both colours.
     */
    public void setProgressEndColor(int progressEndColor) {
        this.endColor = progressEndColor;
        updateShader();
        invalidate();
    }

    public void setProgressFormatter(ProgressFormatter formatter) {
        this.formatter = formatter;
        invalidate();
    }

    public void setProgressStartColor(int progressStartColor) {
        this.startColor = progressStartColor;
        updateShader();
        invalidate();
    }

    public void setProgressStrokeWidth(float progressStrokeWidth) {
        // The rect is already inset by half the old width, so only the difference is applied.
        progressRect.inset((progressStrokeWidth - strokeWidth) / 2, (progressStrokeWidth - strokeWidth) / 2);
        this.strokeWidth = progressStrokeWidth;
        progressPaint.setStrokeWidth(progressStrokeWidth);
        backgroundPaint.setStrokeWidth(progressStrokeWidth);
        invalidate();
    }

    public void setProgressTextColor(int color) {
        this.textColor = color;
        invalidate();
    }

    /**
     * Takes effect at the next draw, since drawProgressText sets the size on every draw.
     */
    public void setProgressTextSize(float textSize) {
        this.textSize = textSize;
        invalidate();
    }

    public void setShader(@ShaderType int shaderType) {

        this.shaderType = shaderType;
        updateShader();
        invalidate();
    }

    public void setStartDegree(int startDegree) {
        this.startDegree = startDegree;
        invalidate();
    }

    /**
     * Tick marks and arcs use STROKE, and only the filled pie uses FILL.
     */
    public void setStyle(@ProgressStyle int style) {
        this.style = style;
        progressPaint.setStyle(style ==STYLE_FILL ? Paint.Style.FILL : Paint.Style.STROKE);
        backgroundPaint.setStyle(this.style ==STYLE_FILL ? Paint.Style.FILL : Paint.Style.STROKE);
        invalidate();
    }

    /**
     * Centres the label horizontally through the centre alignment, and vertically by putting the
     * baseline half the ink height below centreY.
     */
    private void drawProgressText(Canvas canvas) {

        if(formatter == null){
            return;
        }
        CharSequence text = formatter.format(progress, max);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        String textString = String.valueOf(text);
        textPaint.getTextBounds(textString, 0, text.length(), textBounds);
        canvas.drawText(text, 0, text.length(), centerX, centerY + textBounds.height() / 2, textPaint);
    }

    public boolean isDrawBackgroundOutsideProgress() {
        return drawBackgroundOutsideProgress;
    }

    /**
     * Turns progress and max into the label text, and returning empty text hides the label.
     */
    public interface ProgressFormatter {

        CharSequence format(int progress, int max);
    }
    private static final class DefaultProgressFormatter implements ProgressFormatter {

        private static final String PERCENT_FORMAT = "%d%%";

        @Override
        public CharSequence format(int progress, int max) {
            // Truncates toward zero, so progress 1 of max 3 gives 33.33 and the label "33%".
            int percentage = (int) ((float) progress / (float) max * 100f);
            return String.format(PERCENT_FORMAT, percentage);
        }
    }
    /**
     * Parcel order must match: the superclass state first, then progress, in both writeToParcel
     * and the Parcel constructor.
     */
    private static final class SavedState extends BaseSavedState {
        int progress;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            this.progress = in.readInt();
        }
        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.progress);
        }
        /**
         * The Parcelable contract needs this static field to rebuild the state from a Parcel.
         */
        public static final Creator<SavedState> CREATOR =
                new Creator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel source) {
                        return new SavedState(source);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }
}
