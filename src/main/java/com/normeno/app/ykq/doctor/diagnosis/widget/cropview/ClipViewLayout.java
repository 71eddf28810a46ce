/*
 * Lets the user crop a square from an image. The picture is drawn by a full-size ImageView through
 * one Matrix, and a white square with a dimmed surround marks the crop area. setImageSrc decodes a
 * downsampled bitmap, onSizeChanged places the frame, and fitToFrame sets the starting matrix once
 * both exist. Drags and pinches edit that same matrix, keepFrameCovered pulls it back after every
 * move, and clip() inverts it to cut the framed region out of the bitmap.
 */
package com.normeno.app.ykq.doctor.diagnosis.widget.cropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.normeno.app.ykq.doctor.diagnosis.utils.BitmapUtils;

import java.io.InputStream;

/**
 * <p>描述：裁剪图片，中间是正方形裁剪框，图片可拖动和双指缩放，至少盖满裁剪框</p>
 */
public class ClipViewLayout extends FrameLayout {
    private static final String TAG = "ClipViewLayout";
    /** 裁剪框左右留白 */
    private static final float FRAME_MARGIN_RATIO = 0.1f;

    private final ImageView imageView;
    /**
     * Maps bitmap pixels to view coordinates. Display, touch handling and clip() all share it.
     */
    private final Matrix matrix = new Matrix();
    /**
     * The crop square in view coordinates, set in onSizeChanged and empty until the first layout.
     */
    private final RectF frameRect = new RectF();
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;

    /**
     * The last single-finger position and the last two-finger distance, carried from one touch
     * event to the next.
     */
    private float lastX;
    private float lastY;
    private float lastDistance;

    public ClipViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.BLACK);
        imageView = new ImageView(context);
        // The MATRIX scale type makes the ImageView draw only through the matrix passed to
        // setImageMatrix.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        maskPaint.setColor(Color.parseColor("#99000000"));
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2);
    }

    /**
     * 读入图片（按屏幕大小采样，按EXIF转正）
     */
    public void setImageSrc(Uri uri) {
        if (uri == null) {
            return;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions, and the second decodes with the sample
            // size computed from them. Each pass opens a new stream because decoding consumes the
            // old one.
            options.inJustDecodeBounds = true;
            decode(uri, options);
            options.inSampleSize = BitmapUtils.calculateInSampleSize(options, BitmapUtils.MAX_IMAGE_WIDTH, BitmapUtils.MAX_IMAGE_HEIGHT);
            options.inJustDecodeBounds = false;
            bitmap = decode(uri, options);
        } catch (Exception e) {
            Log.e(TAG, "load " + uri, e);
            return;
        }
        if (bitmap == null) {
            return;
        }
        // The EXIF rotation lookup takes a filesystem path, so only file: URIs are turned upright.
        // content: images are shown as decoded.
        if ("file".equals(uri.getScheme())) {
            bitmap = BitmapUtils.rotateBitmap(BitmapUtils.getExifRotation(uri.getPath()), bitmap);
        }
        imageView.setImageBitmap(bitmap);
        // If layout has not happened yet, fitToFrame returns early, and onSizeChanged calls it
        // again later.
        fitToFrame();
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws Exception {
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            // In the bounds-only pass the result is discarded, and only the dimensions written
            // into options are used.
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /**
     * 裁剪框内的图片
     */
    public Bitmap clip() {
        if (bitmap == null) {
            return null;
        }
        // 裁剪框映射回原图坐标
        Matrix inverse = new Matrix();
        // The inverse matrix carries the frame back into bitmap pixels. With the fitToFrame
        // example (scale 0.864, offset -324, 528), the frame (108, 528, 972, 1392) maps to (500,
        // 0, 1500, 1000).
        matrix.invert(inverse);
        RectF src = new RectF(frameRect);
        inverse.mapRect(src);
        // Rounding can push an edge a pixel past the bitmap. The edges are clamped, and width and
        // height are kept at least 1 as createBitmap requires.
        int left = Math.max(0, Math.round(src.left));
        int top = Math.max(0, Math.round(src.top));
        int width = Math.min(bitmap.getWidth() - left, Math.round(src.width()));
        int height = Math.min(bitmap.getHeight() - top, Math.round(src.height()));
        return Bitmap.createBitmap(bitmap, left, top, Math.max(1, width), Math.max(1, height));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The frame is centred in both axes. For example, w = 1080 and h = 1920 give side 864 and
        // the rect (108, 528, 972, 1392).
        float side = w * (1 - 2 * FRAME_MARGIN_RATIO);
        frameRect.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        fitToFrame();
    }

    /**
     * 图片按比例盖满裁剪框并居中
     */
    private void fitToFrame() {
        if (bitmap == null || frameRect.isEmpty()) {
            return;
        }
        // Taking the larger ratio makes the image cover the frame in both directions. A 2000x1000
        // bitmap in that frame gets max(0.432, 0.864) = 0.864, becomes 1728x864, and is shifted by
        // (540 - 864, 960 - 432) = (-324, 528).
        float scale = Math.max(frameRect.width() / bitmap.getWidth(), frameRect.height() / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate(frameRect.centerX() - bitmap.getWidth() * scale / 2, frameRect.centerY() - bitmap.getHeight() * scale / 2);
        imageView.setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The pinch starts from this spacing, and each later move scales by the ratio to
                // it.
                lastDistance = distance(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // With two or more fingers, the image scales by the change in their spacing about
                // their midpoint: 200px to 220px gives 1.1. With one finger, it moves by the
                // position delta.
                if (event.getPointerCount() >= 2) {
                    float distance = distance(event);
                    // lastDistance is 0 right after a finger lifts, so the step is skipped instead
                    // of dividing by zero.
                    if (lastDistance > 0) {
                        float factor = distance / lastDistance;
                        matrix.postScale(factor, factor, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    }
                    lastDistance = distance;
                } else {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                }
                // Always tracks pointer 0, so a following single-finger drag starts from where
                // that finger is.
                lastX = event.getX();
                lastY = event.getY();
                // The correction runs before the matrix is applied, so the frame is never shown
                // uncovered.
                keepFrameCovered();
                imageView.setImageMatrix(matrix);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                lastDistance = 0;
                // 剩下那根手指从当前位置接着拖
                int index = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(index);
                lastY = event.getY(index);
                break;
        }
        return true;
    }

    /**
     * 缩小或拖动后图片不能露出裁剪框
     */
    private void keepFrameCovered() {
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(rect);
        // Scaling up about the frame centre first guarantees the image is at least as large as the
        // frame, so the shift below can always close a gap.
        if (rect.width() < frameRect.width() || rect.height() < frameRect.height()) {
            float scale = Math.max(frameRect.width() / rect.width(), frameRect.height() / rect.height());
            matrix.postScale(scale, scale, frameRect.centerX(), frameRect.centerY());
            rect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(rect);
        }
        // Once the image is at least frame-sized, only one edge per axis can sit inside the frame.
        // For example, image left 150 with frame left 108 gives dx = -42, snapping that edge to
        // the frame.
        float dx = rect.left > frameRect.left ? frameRect.left - rect.left : Math.max(0, frameRect.right - rect.right);
        float dy = rect.top > frameRect.top ? frameRect.top - rect.top : Math.max(0, frameRect.bottom - rect.bottom);
        matrix.postTranslate(dx, dy);
    }

    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * 裁剪框外半透明遮罩和白色边框
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The mask and border are drawn after the children, so they lie over the image.
        super.dispatchDraw(canvas);
        Path mask = new Path();
        // EVEN_ODD filling turns the inner rectangle into a hole, so only the area outside the
        // frame is dimmed.
        mask.setFillType(Path.FillType.EVEN_ODD);
        mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mask.addRect(frameRect, Path.Direction.CW);
        canvas.drawPath(mask, maskPaint);
        canvas.drawRect(frameRect, framePaint);
    }
}
