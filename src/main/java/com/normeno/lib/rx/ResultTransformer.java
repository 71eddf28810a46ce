/*
 * Unwraps a response bean to its payload, and fails the stream when the bean reports failure or
 * carries no payload. It subscribes on io and observes on the main thread.
 */
package com.normeno.lib.rx;

import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 把 ResultBean 转化成 R
 */

public class ResultTransformer<R> implements
        ObservableTransformer<BaseResponseBean<R>, R> {

    @Override
    public ObservableSource<R> apply(Observable<BaseResponseBean<R>> upstream) {
        return upstream.map(tResultBean -> {
            if (!tResultBean.isSuccess())
                throw new BaseException(tResultBean.getCode(), tResultBean.getMsg(),
                        tResultBean.getResult());
            // An empty result falls back to data, which is written back into the bean. If both are
            // null an error is raised, since an RxJava 2 map may not emit null.
            if (tResultBean.getResult() == null) tResultBean.setResult(tResultBean.getData());
            if (tResultBean.getResult() == null)
                throw new BaseException(tResultBean.getCode(), "result is null");
            return tResultBean.getResult();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
