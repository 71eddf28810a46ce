/*
 * Receives FileDownloader's progress, completion path, or the failure that ended it.
 */
package com.normeno.app.ykq.doctor.diagnosis.update;

public interface DownloadListener {
    void onProgress(long currentBytes, long totalBytes, int progress, boolean isComplete, String filePath);

    void onError(Throwable throwable);
}
