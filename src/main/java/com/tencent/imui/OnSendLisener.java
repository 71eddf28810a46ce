/*
 * A host implements all five callbacks. Send events arrive in two forms: onSend with an untyped
 * object, and onSendMsg with an SDK V2TIMMessage.
 */
package com.tencent.imui;

import com.tencent.imsdk.v2.V2TIMMessage;

/**
 * 聊天 fragment 通知宿主页面的事件：消息发送、发送失败、倒计时结束和标题栏右侧按钮
 */
public interface OnSendLisener {

    /**
     * 消息交给 SDK 发送之前，object 是列表里的 EMMessage
     */
    void onSend(Object object);

    void onSendFail(int code, String error);

    /**
     * 输入栏、拍照、相册、语音发出的消息
     */
    void onSendMsg(V2TIMMessage message);

    /**
     * 问诊倒计时结束
     */
    void countDownFinish();

    /**
     * 标题栏右侧文字或悬浮倒计时按钮被点击
     */
    void titleBarRightClickcallback();
}
