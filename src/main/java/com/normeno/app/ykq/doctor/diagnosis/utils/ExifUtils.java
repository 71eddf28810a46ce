/*
 * Copies a fixed set of camera and GPS EXIF tags from one image file into another. openExif wraps
 * the ExifInterface constructor and turns an IOException into a null return. copyExifFromPath
 * opens the source that way and hands it to copyExifAttributes, which opens the target the same
 * way, copies each listed tag the source actually holds, and writes the target's header back to
 * disk. Failures are printed and swallowed, so callers get no signal that nothing was copied.
 */
package com.normeno.app.ykq.doctor.diagnosis.utils;

import android.media.ExifInterface;
import android.text.TextUtils;

import java.io.IOException;

/**
 * Exif属性读写工具
 */

public class ExifUtils {

    /**
     * Reads the EXIF header of the file at filePath. If the file cannot be read or parsed, the
     * IOException is printed and null is returned, so every caller must check for null before use.
     */
    public static ExifInterface openExif(String filePath) {
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return exifInterface;
    }

    /**
     * 将给定的Exif属性写入指定文件
     */
    public static void copyExifAttributes(String filePath, ExifInterface sourceExif) {

        ExifInterface outFileExif = ExifUtils.openExif(filePath);

        // If either side is missing, for example a source path that failed to open in
        // copyExifFromPath, the copy ends silently and the target file is left unchanged.
        if (outFileExif == null || sourceExif == null) {
            return;
        }

        // Each tag is copied only when the source value is non-null and non-empty. A tag the
        // source lacks therefore leaves the target's own value in place rather than clearing it;
        // for example, a source without GPS data keeps whatever GPS tags the target already had.
        if (!TextUtils.isEmpty(sourceExif.getAttribute(ExifInterface.TAG_F_NUMBER))) {
            outFileExif.setAttribute(ExifInterface.TAG_F_NUMBER, sourceExif.getAttribute(ExifInterface.TAG_F_NUMBER));
        }
        if (!TextUtils.isEmpty(sourceExif.getAttribute(ExifInterface.TAG_DATETIME))) {
            outFileExif.setAttribute(ExifInterface.TAG_DATETIME, sourceExif.getAttribute(ExifInterface.TAG_DATETIME));
        }
        if (!TextUtils.isEmpty(sourceExif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME))) {
            outFileExif.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, sourceExif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME));
        }
        if (!TextUtils.isEmpty(sourceExif.getAttribute(ExifInterface.TAG_FLASH))) {
            outFileExif.setAttribute(ExifInterface.TAG_FLASH, sourceExif.getAttribute(ExifInterface.TAG_FLASH));
        }
        if (!TextUtils.isEmpty(sourceExif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH))) {
            outFileExif.setAttribute(ExifInterface.TAG_FOCAL_LENGTH, sourceExif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH));
        }
        if (!TextUtils.isEmpty(sourceExif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE))) {
            outFileExif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE, sourceExif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE));
        }
        if (!TextUtils.isEmpty(sourceExif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF))) {
            outFileExif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF, sourceExif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF));
        }
        if (!TextUtils.isEmpty(sourceExif.getAttribute(ExifInterface.TAG_GPS_DATESTAMP))) {
            outFileExif.setAttribute(ExifInterface.TAG_GPS_DATESTAMP, sourceExif.getAttribute(ExifInterface.TAG_GPS_DATESTAMP));
        }
        if (!TextUtils.isEmpty(sourceExif.getAttribute(ExifInterface.TAG_GPS_LATITUDE))) {
            outFileExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, sourceExif.getAttribute(ExifInterface.TAG_GPS_LATITUDE));
        }
        if (!TextUtils.isEmpty(sourceExif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF))) {
            outFileExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, sourceExif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF));
        }
        if (!TextUtils.isEmpty(sourceExif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE))) {
            outFileExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, sourceExif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE));
        }
        if (!TextUtils.isEmpty(sourceExif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF))) {
            outFileExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, sourceExif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF));
        }
        if (!TextUtils.isEmpty(sourceExif.getAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD))) {
            outFileExif.setAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD, sourceExif.getAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD));
        }
        if (!TextUtils.isEmpty(sourceExif.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP))) {
            outFileExif.setAttribute(ExifInterface.TAG_GPS_TIMESTAMP, sourceExif.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP));
        }
        // Width and length are copied too, so the target ends up recording the source's pixel
        // dimensions even if its own image differs in size.
        if (!TextUtils.isEmpty(sourceExif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH))) {
            outFileExif.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, sourceExif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH));
        }
        if (!TextUtils.isEmpty(sourceExif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH))) {
            outFileExif.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, sourceExif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH));
        }
        if (!TextUtils.isEmpty(sourceExif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS))) {
            outFileExif.setAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS, sourceExif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS));
        }
        if (!TextUtils.isEmpty(sourceExif.getAttribute(ExifInterface.TAG_MAKE))) {
            outFileExif.setAttribute(ExifInterface.TAG_MAKE, sourceExif.getAttribute(ExifInterface.TAG_MAKE));
        }
        if (!TextUtils.isEmpty(sourceExif.getAttribute(ExifInterface.TAG_MODEL))) {
            outFileExif.setAttribute(ExifInterface.TAG_MODEL, sourceExif.getAttribute(ExifInterface.TAG_MODEL));
        }
        // Copying orientation makes viewers that honour this tag rotate the target the same way as
        // the source.
        if (!TextUtils.isEmpty(sourceExif.getAttribute(ExifInterface.TAG_ORIENTATION))) {
            outFileExif.setAttribute(ExifInterface.TAG_ORIENTATION, sourceExif.getAttribute(ExifInterface.TAG_ORIENTATION));
        }
        if (!TextUtils.isEmpty(sourceExif.getAttribute(ExifInterface.TAG_WHITE_BALANCE))) {
            outFileExif.setAttribute(ExifInterface.TAG_WHITE_BALANCE, sourceExif.getAttribute(ExifInterface.TAG_WHITE_BALANCE));
        }

        // setAttribute only changes the in-memory copy; nothing reaches the file until
        // saveAttributes rewrites it, and a write failure is printed and otherwise ignored.
        try {
            outFileExif.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 复制Exif属性
     */
    public static void copyExifFromPath(String sourceFilePath, String targetFilePath) {
        // If the source cannot be opened, sourceExif is null and copyExifAttributes returns
        // without touching the target.
        ExifInterface sourceExif = openExif(sourceFilePath);
        copyExifAttributes(targetFilePath, sourceExif);
    }
}
