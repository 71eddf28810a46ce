/*
 * Image helpers for decoding, downscaling, EXIF rotation, circular cropping, JPEG saving and
 * tinting. The main path is compressImage. loadBitmap reads the EXIF rotation, decodes the bounds
 * only, and picks a sample size against the 1080x1920 limits. It then decodes, retrying up to two
 * times with a doubled sample size, and rotates the result. saveBitmapAsJpeg writes that result at
 * quality 80, and ExifUtils copies the source tags across. downsampleFile and scaleFile instead
 * rewrite the given file in place. All methods are static and share no state.
 */
package com.normeno.app.ykq.doctor.diagnosis.utils;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.support.annotation.ColorInt;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理工具类
 */
public class BitmapUtils {
    /**
     * Upper bounds passed to calculateInSampleSize by loadBitmap; the decoded bitmap can still be
     * larger than these.
     */
    public static final int MAX_IMAGE_WIDTH = 1080;
    public static final int MAX_IMAGE_HEIGHT = 1920;

    // 压缩后图片的质量
    public static final int DEFAULT_QUALITY = 100;

    /**
     * 获取压缩比
     *
     * @param options   BitmapFactory.Options
     * @param reqWidth  要求的宽度
     * @param reqHeight 要求的高度
     * @return int sampleSize
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // outWidth and outHeight must already be filled by a bounds-only decode. On a fresh
        // Options object both are 0, and the method returns 1.
        int height = options.outHeight;
        int width = options.outWidth;

        // Example: 1000x1500 fits on both sides and gives 1. A 4000x3000 landscape image gives
        // 3000/1920 = 1.56, which rounds to 2. A 3000x4000 portrait image gives 3000/1080 = 2.78,
        // which rounds to 3; the decoder rounds values that are not powers of two down, so 3 acts
        // as 2.
        if (height <= reqHeight && width <= reqWidth) {
            return 1;
        }

        // Landscape compares height with reqHeight and portrait compares width with reqWidth, so
        // only one side decides the factor.
        return (width > height) ? Math.round((float) height / (float) reqHeight) : Math.round((float) width / (float) reqWidth);
    }

    /**
     * 获取图片的大小
     *
     * @param path 图片的路径
     * @return Point
     */
    public static final Point getImageSize(String path) {
        // An empty path gives (-1, -1), the same values BitmapFactory leaves in outWidth/outHeight
        // when the file cannot be decoded.
        if (TextUtils.isEmpty(path)) {
            return new Point(-1, -1);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the header, so no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        Point point = new Point();
        point.set(options.outWidth, options.outHeight);
        return point;
    }

    /**
     * 从此路径读取图片的方向
     *
     * @param path 图片路径
     * @return 图片的方向
     */
    public static int getExifRotation(String path) {
        // Stays 0 when the file has no EXIF, cannot be read, or uses a mirrored orientation; only
        // the three plain rotations are reported.
        int rotation = 0;
        try {
            // The constructor throws IOException when the file cannot be read, and that lands in
            // the catch below.
            ExifInterface exif = new ExifInterface(path);
            // A missing tag reads as ORIENTATION_NORMAL, so it falls to the default branch and
            // gives 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                default:
                    rotation = 0;
                    break;
            }
        } catch (IOException e) {
            // The error is only logged; the caller gets 0 and treats the image as upright.
            e.printStackTrace();
        }
        return rotation;
    }

    /**
     * 从路径加载图片(略小于原始图片尺寸)
     *
     * @param path 图片路径
     * @return Bitmap
     */
    public static final Bitmap loadBitmap(String path) {
        // A null or empty path returns null without touching the file system.
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        // Orientation is read before decoding because the decoded Bitmap carries no EXIF data.
        int rotation = getExifRotation(path);

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This pass returns null and only fills outWidth/outHeight for calculateInSampleSize.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        // This must be switched off first, or the next decode would again return null with bounds
        // only.
        options.inJustDecodeBounds = false;
        options.inSampleSize = calculateInSampleSize(options, MAX_IMAGE_WIDTH, MAX_IMAGE_HEIGHT);

        // ARGB_8888 uses 4 bytes per pixel, so a 1080x1920 result needs about 8 MB.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inPurgeable = true;
        options.inInputShareable = true;

        try {
            // Catching Throwable lets an OutOfMemoryError, not only exceptions, trigger the
            // smaller retries.
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (Throwable e) {
            // Each retry doubles the sample size (0 counts as 1), so it decodes a smaller bitmap.
            options.inSampleSize = Math.max(options.inSampleSize, 1) * 2;
            try {
                bitmap = BitmapFactory.decodeFile(path, options);
            } catch (Throwable t) {
                // Example: a first sample size of 2 becomes 4 on the first retry and 8 on the
                // second. If the third decode also fails, bitmap keeps the null returned by the
                // bounds pass.
                options.inSampleSize = options.inSampleSize * 2;
                try {
                    bitmap = BitmapFactory.decodeFile(path, options);
                } catch (Throwable err) {
                    // 不作任何处理
                }
            }
        }

        // 按EXIF方向旋转图片
        Bitmap rotated = bitmap;
        // bitmap may still be null here if every decode failed; rotateBitmap returns null in that
        // case.
        if (rotation > 0) {
            rotated = rotateBitmap(rotation, bitmap);
        }

        // This is only a hint to the runtime. Once rotation has produced a new bitmap, the
        // unrotated one is no longer reachable from here.
        System.gc();
        return rotated;
    }

    /**
     * 将图片裁减为圆形，位图宽高最小值为直径
     *
     * @param source 原始图片
     * @return 圆形图片
     */
    public static Bitmap cropToCircle(Bitmap source) {
        if (null == source) {
            return null;
        }

        int width = source.getWidth();
        int height = source.getHeight();

        // Zero or negative sizes return null before createBitmap, which throws for a bitmap with a
        // zero side.
        if (width <= 0 || height <= 0) {
            return null;
        }

        int diameter = Math.min(width, height);

        // The square is centred on the longer side, e.g. 300x200 gives left 50, top 0, diameter
        // 200.
        Rect srcRect = new Rect((width - diameter) / 2, (height - diameter) / 2,
                (width - diameter) / 2, (height - diameter) / 2);

        // ARGB_8888 keeps an alpha channel and only the oval is drawn, so the corners outside the
        // circle stay transparent.
        Bitmap output = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        paint.setAntiAlias(true);

        // Copies a diameter-sized square starting at (left, top); the shader then fills the circle
        // from it, clamping at its edges.
        Bitmap inputDuplicate = Bitmap.createBitmap(source, srcRect.left, srcRect.top, diameter, diameter, null, true);
        Path path = new Path();
        RectF oval = new RectF(0, 0, diameter, diameter);
        path.addOval(oval, Path.Direction.CW);
        // CLAMP repeats the edge pixels if drawing reaches past the copied square; the oval fits
        // exactly inside it.
        BitmapShader shader = new BitmapShader(inputDuplicate, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        // Drawing the oval path with the shader paint puts source pixels only inside the circle,
        // with antialiased edges.
        canvas.drawPath(path, paint);
        return output;
    }

    /**
     * Returns true only when the JPEG was written; the EXIF copy does not affect the result.
     */
    public static boolean compressImage(String path, String pathDest) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        // 读取图片
        Bitmap bitmap = loadBitmap(path);
        // A failed decode in loadBitmap ends here, before any file at pathDest is touched.
        if (bitmap == null) {
            return false;
        }

        // 保存为JPG图片
        File fileSaved = saveBitmapAsJpeg(bitmap, pathDest);
        System.gc();

        // 复制源文件的EXIF信息到目标文件
        ExifUtils.copyExifFromPath(path, pathDest);
        System.gc();

        return fileSaved != null;
    }

    /**
     * Returns source itself when there is no rotation, otherwise a new bitmap; callers must not
     * assume a copy.
     */
    private static Bitmap rotateByExif(Bitmap source, String path) {
        // 读取图片方向
        int rotation = getExifRotation(path);

        // 0 covers normal orientation, unreadable EXIF and mirrored values, and all of these
        // return source unchanged.
        if (0 != rotation) {
            Matrix matrix = new Matrix();// 实例化矩阵
            int cx = source.getWidth();
            int cy = source.getHeight();

            matrix.setRotate(rotation);// 旋转

            // Example: a 4000x3000 source with rotation 90 gives a 3000x4000 bitmap; filter true
            // smooths the resampling.
            return Bitmap.createBitmap(source, 0, 0, cx, cy, matrix, true);
        }
        return source;
    }

    /**
     * 将Bitmap保存为JPG格式
     *
     * @param bitmap Bitmap
     * @param path   保存图片文件绝对路径
     * @return 保存图片的文件
     */
    public static File saveBitmapAsJpeg(Bitmap bitmap, String path) {
        // An existing file is deleted and recreated so the JPEG is not written over old content.
        File file = new File(path);
        if (file.exists()) {
            file.delete();
            try {
                // If recreating the file fails, the error is only logged, and the stream below
                // still tries to open the path.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        boolean isCompressed = false;

        FileOutputStream fos = null;

        try {
            // Opening the stream creates the file if it does not exist and truncates it if it
            // does.
            fos = new FileOutputStream(file);
            // Quality is fixed at 80 here; use the overload below for another value.
            isCompressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
        } catch (Exception e) {
            // Returns null on any write error or when compress reports failure.
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        if (isCompressed) {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return file;
        } else {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * 将Bitmap以指定质量保存为JPG格式
     *
     * @param bitmap  Bitmap
     * @param path    保存图片文件绝对路径
     * @param quality 压缩质量
     * @return 保存图片的文件
     */
    public static File saveBitmapAsJpeg(Bitmap bitmap, String path, int quality) {
        // Follows the same steps as the two-argument version but uses the caller's quality, which
        // Bitmap.compress accepts from 0 to 100.
        File file = new File(path);
        if (file.exists()) {
            file.delete();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        boolean isCompressed = false;

        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(file);
            isCompressed = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.flush();
        } catch (Exception e) {
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        // A file is returned only when compress reports success. A false result gives null even
        // though the file now exists on disk.
        if (isCompressed) {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return file;
        } else {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Overwrites file in place with a downsampled, EXIF-rotated JPEG and returns the same File
     * even if writing failed; a file that cannot be decoded is left as it is.
     */
    public static File downsampleFile(File file, int sampleSize) {
        // read bitmap size
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), opts);

        // decode stream with inSampleSize
        opts.inJustDecodeBounds = false;
        // Example: sampleSize 4 on a 4000x3000 file decodes to about 1000x750; the decoder treats
        // values below 1 as 1.
        opts.inSampleSize = sampleSize;
        Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
        if (bm == null) {
            return file;
        }
        bm = rotateByExif(bm, file.getAbsolutePath());

        // The JPEG is built in memory first because opening a FileOutputStream on file truncates
        // it.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Quality 100 keeps the re-encoded JPEG close to the decoded pixels, so the size reduction
        // comes from sampling, not compression.
        bm.compress(Bitmap.CompressFormat.JPEG, DEFAULT_QUALITY, bos);

        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            outputStream.write(bos.toByteArray());
            outputStream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return file;
    }

    /**
     * 缩放文件
     *
     * @param newW     新的宽度
     * @param newH     新的高度
     * @param file     文件
     * @return 缩放后的文件
     */
    public static File scaleFile(int newW, int newH, File file) {
        // Overwrites the source file with a JPEG of exactly newW x newH.
        String srcPath = file.getAbsolutePath();
        // 得到图片的宽，高
        Bitmap b = BitmapFactory.decodeFile(srcPath);
        if (b == null) {
            return null;
        }

        int w = b.getWidth();
        int h = b.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 缩放图片动作
        float sx = (float) newW / w;
        float sy = (float) newH / h;
        // Example: a 2000x1000 image scaled to 500x500 uses sx 0.25 and sy 0.5, so the aspect
        // ratio is not kept.
        matrix.postScale(sx, sy);
        Bitmap scaled = Bitmap.createBitmap(b, 0, 0, w, h, matrix, true);
        // Returns null if the file could not be decoded or the scaled bitmap could not be saved.
        return saveBitmapAsJpeg(scaled, srcPath);
    }

    /**
     * 旋转图片
     *
     * @param orientationDegree 旋转角度
     * @param source            要旋转的图片
     * @return bitmap
     */
    public static Bitmap rotateBitmap(int orientationDegree, Bitmap source) {
        // The matrix is built before the null check; a null source is returned as null.
        Matrix m = new Matrix();
        // postRotate turns about the origin, and createBitmap then moves the result so it starts
        // at 0,0. For example, 90 degrees turns 200x100 into 100x200.
        m.postRotate(orientationDegree);
        if (null == source) {
            return source;
        }
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
    }

    /**
     * 修改图片颜色
     *
     * @param source 资源图片
     * @param color  颜色
     * @return 修改后的图片
     */
    public static Drawable tintDrawableWithColor(Drawable source, @ColorInt int color) {
        // mutate() gives this drawable its own state so the tint does not reach other drawables
        // loaded from the same resource.
        Drawable tintSource = source.mutate();
        tintSource = DrawableCompat.wrap(tintSource);
        // ColorStateList.valueOf gives one color for every state, so pressed and disabled states
        // are tinted the same.
        DrawableCompat.setTintList(tintSource, ColorStateList.valueOf(color));

        return tintSource;
    }

    /**
     * 修改图片颜色
     *
     * @param source 资源图片
     * @param color  颜色对应的StateList
     * @return 修改后的图片
     */
    public static Drawable tintDrawableWithStateList(Drawable source, ColorStateList color) {
        // Without mutate(), other drawables sharing this resource's state may pick up the same
        // tint.
        Drawable tintSource = DrawableCompat.wrap(source);
        DrawableCompat.setTintList(tintSource, color);

        return tintSource;
    }

    /**
     * 修改图片颜色(先mutate，不影响其他使用同一资源的图片)
     *
     * @param source 资源图片
     * @param color  颜色对应的StateList
     * @return 修改后的图片
     */
    public static Drawable tintMutatedDrawable(Drawable source, ColorStateList color) {
        // mutate runs before wrapping, so the wrapper tints the drawable's own copy of its state.
        Drawable tintSource = DrawableCompat.wrap(source.mutate());
        DrawableCompat.setTintList(tintSource, color);

        return tintSource;
    }

    /**
     * Encodes the whole bitmap as PNG in memory and returns a new byte array copied from the
     * stream's buffer.
     */
    public static byte[] toPngBytes(Bitmap bmp) {
        ByteArrayOutputStream ms = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, ms);
        return ms.toByteArray();
    }
}
