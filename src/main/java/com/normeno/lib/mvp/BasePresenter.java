/*
 * Generic presenter base holding a model and a view. attachView builds a fresh model through
 * createModel and stores the view. detachView cancels every pending request in its request
 * manager, then clears both references.
 */
package com.normeno.lib.mvp;

import android.support.annotation.NonNull;

import com.normeno.lib.common.RequestManager;

/**
 * mvp Presenter基类
 */

public abstract class BasePresenter<M, V> {
    protected M model;
    protected V view;
    protected RequestManager requestManager = new RequestManager();

    public void attachView(@NonNull V view) {
        // A new model is created on every attach, so a second attach does not reuse the earlier
        // model.
        model = createModel();
        this.view = view;
    }

    public void detachView() {
        requestManager.cancelAll();
        view = null;
        model = null;
    }

    protected abstract M createModel();

}
