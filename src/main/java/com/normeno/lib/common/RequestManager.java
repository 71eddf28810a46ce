/*
 * Collects the disposables of outstanding requests so they can all be cancelled in one call.
 */
package com.normeno.lib.common;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 管理 Presenter 发出的请求，detach 时一起取消
 */
public class RequestManager {

    private final CompositeDisposable disposables = new CompositeDisposable();

    public void add(Disposable disposable) {
        disposables.add(disposable);
    }

    public void cancelAll() {
        // clear disposes everything added so far but keeps the container usable, so add still
        // works after cancelAll.
        disposables.clear();
    }
}
