/*
 * Base for ReqCallback implementations that need only onSuccess and onFailure; onStart and
 * onFinish are empty.
 */
package com.webank.mbank.wehttp;

public abstract class ReqCallbackAdapter<T> implements WeReq.ReqCallback<T> {
    public ReqCallbackAdapter() {
    }

    @Override
    public void onStart(WeReq request) {
    }

    @Override
    public void onFinish() {
    }
}
