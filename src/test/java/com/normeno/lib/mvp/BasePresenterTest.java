/*
 * Checks that BasePresenter.detachView disposes everything added to its requestManager. A
 * subscription to a PublishSubject never completes on its own, so only the detach can dispose it.
 */
package com.normeno.lib.mvp;

import org.junit.Test;

import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BasePresenterTest {

    static class Presenter extends BasePresenter<Object, Object> {
        @Override
        protected Object createModel() {
            return new Object();
        }
    }

    @Test
    public void detachCancelsTheRequests() {
        Presenter presenter = new Presenter();
        presenter.attachView(new Object());
        Disposable request = PublishSubject.create().subscribe();
        presenter.requestManager.add(request);
        assertFalse(request.isDisposed());

        presenter.detachView();
        assertTrue(request.isDisposed());
    }
}
