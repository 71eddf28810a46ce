/*
 * Callbacks for one send, each given the message: before handoff, progress, then success or an
 * error code and text.
 */
package com.tencent.imui.temp;

/**
 * 发送消息的状态回调
 */
public interface EMCallBack {

    /**
     * 交给 SDK 发送之前
     */
    void onInvokeSend(EMMessage message);

    void onProgress(int progress);

    void onSuccess(EMMessage message);

    void onError(EMMessage message, int code, String error);
}
