/*
 * Subscriber that takes a response body, saves it through FileDownloader under the given file
 * name, and re-delivers each progress report on the Android main thread through the abstract
 * onProgress. Download errors go straight to this subscriber's onError on the calling thread, so
 * overrides must switch threads themselves.
 */
package com.normeno.app.ykq.doctor.diagnosis.update;

import android.annotation.SuppressLint;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.subscribers.DisposableSubscriber;
import io.reactivex.Observable;

import okhttp3.ResponseBody;

public abstract class ProgressDownloadSubscriber extends DisposableSubscriber<ResponseBody> {
    private String fileName;

    public ProgressDownloadSubscriber(String fileName) {
        this.fileName = fileName;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onNext(ResponseBody body) {
        // The whole download runs synchronously inside onNext, on whatever thread delivers the
        // body.
        new FileDownloader().downloadToFile(body, fileName, new DownloadListener() {
            @Override
            public void onProgress(long currentBytes, long totalBytes, int progress, boolean isComplete, String filePath) {
                // Each report is wrapped in a one-item Observable only to reach the main thread,
                // and the int percent widens to float for onProgress.
                Observable.just(progress)
                        .distinctUntilChanged()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(@NonNull Integer i) {
                                ProgressDownloadSubscriber.this.onProgress(currentBytes, totalBytes, progress, isComplete, filePath);

                            }
                        });
            }

            @Override
            public void onError(Throwable throwable) {
                ProgressDownloadSubscriber.this.onError(throwable);
            }
        });
    }

    public abstract void onProgress(long currentBytes, long totalBytes, float progress,
                                    boolean isComplete, String filePath);

    @Override
    public void onComplete() {
    }
}
