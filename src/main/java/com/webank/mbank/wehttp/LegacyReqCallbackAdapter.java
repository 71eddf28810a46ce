/*
 * Lets deprecated legacy listeners implement only onSuccess and onFailure; onStart and onFinish do
 * nothing.
 */
package com.webank.mbank.wehttp;

@Deprecated
public abstract class LegacyReqCallbackAdapter<T> implements WeReq.LegacyReqListener<T> {
    public LegacyReqCallbackAdapter() {
    }

    @Override
    public void onStart(WeReq request) {
    }

    @Override
    public void onFinish() {
    }
}
