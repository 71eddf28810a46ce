/*
 * Turns a picked or stored image into a JPEG file in a "saas" folder on external storage.
 * decodeSampledBitmap resolves the path from an Intent's Uri or a given string and decodes it at a
 * reduced sample size. It then either scales and center-crops the result to a square or rotates it
 * by its EXIF orientation. saveBitmap compresses the bitmap at quality 70 and recycles it after a
 * successful write. compressImagesAsync runs that decode-and-save pipeline for a list of paths on
 * RxJava's io scheduler and collects the files written.
 */
package com.normeno.app.ykq.doctor.diagnosis.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.support.annotation.Nullable;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ImageUtils {

    /**
     * Maps the EXIF orientation tag to clockwise degrees. Any other value, including mirrored
     * orientations, gives 0, and a file whose EXIF cannot be read also gives 0 after its stack
     * trace is printed.
     */
    public static int getImageRotation(String imgpath) {
        int rotation = 0;
        ExifInterface exifInterface;
        try {
            exifInterface = new ExifInterface(imgpath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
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
            }
        } catch (IOException e) {
            e.printStackTrace();

        }
        return rotation;
    }

    /**
     * Every file written by saveBitmap lands here, and saveBitmap creates the folder when it does
     * not exist.
     */
    public static final File storageDir = new File(Environment.getExternalStorageDirectory(), "saas");

    /**
     * Work is done only when size is positive and at least one side exceeds it. For example,
     * 1200x800 with size 300 scales by 300/800 = 0.375 to 450x300 and then crops a 300x300 center.
     * A 200x250 bitmap with size 300 comes back unchanged.
     */
    private static Bitmap scaleAndCrop(float size, Bitmap bitmap) {
        if (size > 0 && (bitmap.getWidth() > size || bitmap.getHeight() > size)) {
            bitmap = scaleBitmap(size, bitmap);
            bitmap = cropCenterSquare(size, bitmap);
        }
        return bitmap;
    }

    private static Bitmap scaleBitmap(float size, Bitmap bitmap) {
        // The scale is taken from the shorter side, so that side becomes exactly size and the
        // longer side stays at least size, keeping the aspect ratio for the crop.
        float scale = size / (bitmap.getHeight() < bitmap.getWidth() ? bitmap.getHeight() : bitmap.getWidth());
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * An Intent Uri takes precedence over imgPath, and null is returned when neither gives a path
     * or the file cannot be decoded.
     * EXIF rotation is applied only when size <= 0.
     */
    public static Bitmap decodeSampledBitmap(Intent data, String imgPath, Activity activity,
                                             int imageWidth, int imageHeight, float size) {
        Bitmap bitmap;
        String realPath = null;
        if (data != null) {
            Uri selectedImage = data.getData();
            realPath = getRealPathFromUri(selectedImage, activity);
        } else if (imgPath != null) {
            realPath = imgPath;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First decode with inJustDecodeBounds=true to check dimensions
        options.inJustDecodeBounds = true;
        if (realPath == null) {
            return null;
        }
        // With inJustDecodeBounds set, this pass only fills outWidth and outHeight without
        // allocating pixels, which gives calculateInSampleSize its input.
        BitmapFactory.decodeFile(realPath, options);
        options.inJustDecodeBounds = false;
        // The second pass decodes real pixels at the reduced sample size computed from the bounds.
        options.inSampleSize = calculateInSampleSize(options, imageWidth,
                imageHeight);
        bitmap = BitmapFactory.decodeFile(realPath, options);
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        int imageRotation = getImageRotation(realPath);
        matrix.postRotate(imageRotation);
        return size > 0 ? scaleAndCrop(size, bitmap) : Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
    }

    /**
     * Returns the bitmap unchanged when either side is below size. Otherwise it cuts a
     * size-by-size square from the middle, for example x = (450 - 300) / 2 = 75 and y = 0 for a
     * 450x300 bitmap. The identity matrix leaves the rectangle as is, so its width and height
     * equal size, and the offsets are truncated to whole pixels.
     */
    private static Bitmap cropCenterSquare(float size, Bitmap bitmap) {
        if (bitmap.getWidth() < size || bitmap.getHeight() < size) {
            return bitmap;
        }

        float x = (bitmap.getWidth() - size) / 2.0f;
        float y = (bitmap.getHeight() - size) / 2.0f;

        RectF rectSrc = new RectF(x, y, x + size, y + size);

        Matrix matrix = new Matrix();
        matrix.mapRect(rectSrc);

        return Bitmap.createBitmap(bitmap, (int) x, (int) y, (int) rectSrc.width(), (int) rectSrc.height(),
                matrix, true);
    }

    /**
     * Passing size 0 skips scaling and cropping, so the full decoded image is saved with its EXIF
     * rotation applied.
     */
    public static boolean saveImage(Intent data, String imgPath,
                                    Activity activity, int imageWidth, int imageHeight,
                                    String fileNameFull) {
        return saveScaledImage(data, imgPath, activity, imageWidth, imageHeight, fileNameFull, 0);
    }

    /**
     * Returns false when the image cannot be decoded or when saveBitmap does not report success.
     */
    public static boolean saveScaledImage(Intent data, String imgPath, Activity activity,
                                          int imageWidth, int imageHeight, String fileNameFull, float size) {
        Bitmap bitmap = decodeSampledBitmap(data, imgPath, activity, imageWidth, imageHeight, size);
        if (null == bitmap) {
            return false;
        }
        Boolean success = saveBitmap(fileNameFull, bitmap);
        return success != null ? success : false;
    }

    @Nullable
    public static Boolean saveBitmap(String fileNameFull, Bitmap bitmap) {
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        FileOutputStream fos = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            // Opening the stream replaces any existing file with the same name in storageDir.
            fos = new FileOutputStream(storageDir + "/" + fileNameFull);
            byteArrayOutputStream = new ByteArrayOutputStream();
            // The JPEG is built in memory first and then written in one call, so the returned flag
            // is the compress result.
            boolean result = bitmap.compress(Bitmap.CompressFormat.JPEG, 70,
                    byteArrayOutputStream);
            fos.write(byteArrayOutputStream.toByteArray());
            if (bitmap != null) {
                // On success the bitmap is recycled, so callers must not draw or reuse it after
                // saving.
                bitmap.recycle();
            }
            return result;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    public static String getRealPathFromUri(Uri contentURI, Activity activity) {
        String result;
        // Reads the file path column of the first row, and returns null when the resolver gives no
        // cursor or no row.
        Cursor cursor = activity.managedQuery(contentURI, new String[]{Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            result = null;
        } else {
            // getColumnIndexOrThrow throws IllegalArgumentException if the returned cursor has no
            // DATA column.
            int column_index = cursor.getColumnIndexOrThrow(Images.Media.DATA);
            result = cursor.moveToFirst() ? cursor.getString(column_index) : null;
        }
        return result;
    }

    /**
     * Divides the shorter side by the matching requested side. For example, 3000x2000 requested at
     * 600x600 gives round(2000 / 600) = 3, while an image already within the request gives 1.
     * BitmapFactory treats any result below 1 as 1 and uses the nearest lower power of two, so 3
     * decodes at one half.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // Raw height and width of image
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (width <= reqWidth && height <= reqHeight) {
            inSampleSize = 1;
        } else if (width > height) {
            inSampleSize = Math.round((float) height / (float) reqHeight);
        } else {
            inSampleSize = Math.round((float) width / (float) reqWidth);
        }
        return inSampleSize;
    }

    /**
     * Takes raw dimensions instead of Options. For width 3000, height 2000 and 600x600 targets it
     * returns round(2000 / 600) = 3, and it returns 1 when height fits targetWidth and width fits
     * targetHeight.
     */
    public static int calculateSampleSize(int width, int height, int targetWidth, int targetHeight) {
        int inSampleSize = 1;
        if (height <= targetWidth && width <= targetHeight) {
            inSampleSize = 1;
        } else if (height > width) {
            inSampleSize = Math.round((float) width / (float) targetHeight);
        } else {
            inSampleSize = Math.round((float) height / (float) targetWidth);
        }
        return inSampleSize;
    }

    // 压缩图片，可以传进来比较大的图片
    public static Single<List<File>> compressImages(final List<String> photopaths, final Activity activity) {
        // Size 0 saves each image uncropped and rotated by its EXIF tag.
        return ImageUtils.compressImagesAsync(photopaths, activity, 0);
    }

    public static Single<List<File>> compressImagesAsync(
            final List<String> photopaths, final Activity activity, final float size) {
        // concatMap handles one path at a time on the io scheduler and keeps input order, and
        // toList emits once every path is done. An empty input list yields an empty list.
        return Observable.fromIterable(photopaths)
                .subscribeOn(Schedulers.io())
                .concatMap(new Function<String, Observable<File>>() {

                    @Override
                    public Observable<File> apply(String imagePath) throws Exception {
                        // The name comes from the current time in milliseconds, for example image_
                        // followed by the millis and .jpg.
                        String filename = ImageUtils.joinToString("image_",
                                System.currentTimeMillis(),
                                ".jpg");
                        // Every image is decoded against a 600x600 request before any square crop
                        // to size.
                        boolean isSaved = ImageUtils.saveScaledImage(null,
                                imagePath,
                                activity,
                                600,
                                600,
                                filename, size);
                        // A failed save is left out of the list instead of failing it.
                        if (isSaved) {
                            // The emitted File points at storageDir plus the generated name, which
                            // is where saveBitmap wrote it.
                            return Observable.just(new File(joinToString(ImageUtils.storageDir.getAbsolutePath(),
                                    File.separator,
                                    filename)));
                        } else {
                            return Observable.empty();
                        }
                    }
                }).toList();
    }

    /**
     * Concatenates each argument's toString with no separator. A null array returns null, and a
     * null element throws NullPointerException.
     */
    public static String joinToString(Object... args) {
        if (args != null) {
            StringBuilder builder = new StringBuilder();
            for (Object arg : args) {
                builder.append(arg.toString());
            }
            return builder.toString();
        } else {
            return null;
        }
    }

    /**
     * bitmap转字节数组
     */
    public static byte[] bitmapToPngBytes(Bitmap bmp, boolean needRecycle) {
        // PNG is lossless, so the quality value of 30 has no effect on the output.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 30, bos);
        // Recycling happens only after compress has read the pixels, so the returned bytes stay
        // valid.
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = bos.toByteArray();
        try {
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
