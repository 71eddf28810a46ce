/*
 * Turns each response bean into true on success and into an error otherwise, with work on the io
 * scheduler and delivery on the Android main thread.
 */
package com.normeno.lib.rx;

import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 把 ResultBean 转化成 Boolean
 */

public class BooleanTransformer<T extends BaseResponseBean> implements
        ObservableTransformer<T, Boolean> {

    @Override
    public ObservableSource<Boolean> apply(Observable<T> upstream) {
        return upstream.map(tResultBean -> {
            // Never emits false: a failed bean throws BaseException, which ends the stream with
            // onError.
            if (!tResultBean.isSuccess())
                throw new BaseException(tResultBean.getCode(), tResultBean.getMsg());
            return true;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
