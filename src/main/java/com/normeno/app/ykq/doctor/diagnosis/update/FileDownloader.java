/*
 * Writes an OkHttp response body to a named file at the root of external storage, reporting byte
 * counts and a whole-number percent to a DownloadListener as it goes. If a file with exactly the
 * expected length is already there, it is reported complete without reading the body; any other
 * existing file is replaced. Failures go to onError, and the method returns null.
 */
package com.normeno.app.ykq.doctor.diagnosis.update;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

public class FileDownloader {

    public File downloadToFile(ResponseBody body, final String fileName, DownloadListener listener) {
        // 当前下载进度
        long currentLength;
        // 文件总大小
        long totalLength;
        InputStream is = null;
        int oldProgress = 0;
        FileOutputStream os = null;
        File downFile = null;
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();

        totalLength = body.contentLength();
        byte[] buffer = new byte[2048];
        int readCount;
        try {
            is = body.byteStream();
            downFile = new File(path, fileName);
            if (!downFile.exists()) {
                downFile.createNewFile();
            } else if (downFile.length() == totalLength) {
                listener.onProgress(totalLength, totalLength, 100, true, downFile.toString());
                return downFile;
            } else {
                downFile.delete();
                downFile = new File(path, fileName);
                downFile.createNewFile();
            }
            os = new FileOutputStream(downFile);
            currentLength = 0;
            while ((readCount = is.read(buffer)) != -1) {
                currentLength += readCount;
                os.write(buffer, 0, readCount);
                //更新下载的进度
                int nowProgress = (int) (currentLength * 1.0f / totalLength * 100);
                // Only rising percentages are reported, so there is at most one callback per whole
                // percent, however many buffers are read.
                if (nowProgress > oldProgress) {
                    boolean isComplete = currentLength == totalLength;
                    listener.onProgress(currentLength, totalLength, nowProgress, isComplete, downFile.toString());
                    oldProgress = nowProgress;
                }
            }
            // 未知文件大小(分块传输,长度为-1)时,读完即下载完成
            if (totalLength < 0) {
                listener.onProgress(currentLength, currentLength, 100, true, downFile.toString());
            }
            body.close();
            os.flush();
            return downFile;
        } catch (Exception e) {
            // The streams are still closed in finally, and the caller receives null after the
            // listener gets the error.
            listener.onError(e);
            e.printStackTrace();
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
