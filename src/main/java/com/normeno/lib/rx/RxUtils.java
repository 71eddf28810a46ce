/*
 * Small RxJava 2 helpers: a reusable scheduler transformer, and wrappers that turn a plain value
 * into a one-item stream.
 */
package com.normeno.lib.rx;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxUtils {

    //线程调度
    public static <T> ObservableTransformer<T, T> applySchedulers() {
        // Work subscribes on Schedulers.io() and results are delivered on the Android main thread.
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
    //将任意对象转换成Observable
    public static <T> Observable<T> toObservable(T t){
        // Each subscription emits t once, then completes. A null t becomes a NullPointerException
        // error from the emitter, since RxJava 2 rejects null items.
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                try {
                    emitter.onNext(t);
                    emitter.onComplete();
                }catch (Exception e){
                    emitter.onError(e);
                }
            }
        });
    }

    //将任意对象转换成Flowable
    public static <T> Flowable<T> toFlowable(T t){
        // Same single emission as toObservable. BUFFER holds the item until the subscriber
        // requests it, so a subscriber that has not requested yet does not lose it.
        return Flowable.create(new FlowableOnSubscribe<T>() {
            @Override
            public void subscribe(FlowableEmitter<T> emitter) throws Exception {
                try {
                    emitter.onNext(t);
                    emitter.onComplete();
                }catch (Exception e){
                    emitter.onError(e);
                }
            }
        }, BackpressureStrategy.BUFFER);
    }


}
