package com.normeno.app.ykq.doctor.diagnosis.update;

import android.annotation.SuppressLint;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.e_2;
import io.reactivex.functions.Consumer;
import io.reactivex.subscribers.c_2;
import io.reactivex.z;

import okhttp3.ResponseBody;

public abstract class ProgressDownloadSubscriber extends c_2<ResponseBody> {
    private String fileName;

    public ProgressDownloadSubscriber(String fileName) {
        this.fileName = fileName;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onNext(ResponseBody body) {
        new FileDownloader().downloadToFile(body, fileName, new DownloadListener() {
            @Override
            public void onProgress(long currentBytes, long totalBytes, int progress, boolean isComplete, String filePath) {
                z.just(progress)
                        .distinctUntilChanged()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(@e_2 Integer i) {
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
