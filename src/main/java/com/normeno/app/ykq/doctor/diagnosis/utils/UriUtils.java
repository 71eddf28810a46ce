/*
 * Turns an image Uri into a readable File. A file: Uri maps straight to its path. A content: Uri
 * first tries the MediaStore DATA column and otherwise has its bytes copied into the app cache
 * directory. Any other scheme, a null Uri or a failed copy returns null.
 */
package com.normeno.app.ykq.doctor.diagnosis.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <p>描述：Uri转文件</p>
 */
public class UriUtils {
    private static final String TAG = "UriUtils";

    /**
     * file直接取路径；content先查文件路径，读不到就拷到缓存目录。失败返回null
     */
    public static File uriToFile(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        // A file: Uri needs no resolver, and the File is returned without checking that it exists.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        // Only the DATA path column is asked for. Any exception here is logged and falls through
        // to the stream copy.
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                // The path can be null or unreadable by this app. In either case the bytes are
                // copied instead.
                if (path != null && new File(path).canRead()) {
                    return new File(path);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "query " + uri, e);
        }
        try (InputStream in = resolver.openInputStream(uri)) {
            // A null stream from the provider counts as failure and returns null.
            if (in == null) {
                return null;
            }
            // The millisecond timestamp keeps repeated copies apart, and the last path segment
            // keeps part of the source name.
            File file = new File(context.getCacheDir(), "uri_" + System.currentTimeMillis() + "_" + uri.getLastPathSegment());
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                // Copies in 8 KB chunks until read returns -1. try-with-resources closes the
                // output before the input.
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            return file;
        } catch (Exception e) {
            Log.e(TAG, "copy " + uri, e);
            return null;
        }
    }
}
