/*
 * Receiving side of the chat: a new message, a command carrying an action and ids, and batch
 * updates for delivery, read and recall.
 */
package com.tencent.imui.temp;

import java.util.List;

/**
 * 收到消息和消息状态变化的监听
 */
public interface EMMessageListener {

    void onMessageReceived(EMMessage message);

    /**
     * 收到的命令消息（自定义消息）：动作、问诊单号和处方号
     */
    void onCmdMessageReceived(String action, String inquiryId, String prescriptionId);

    void onMessageChanged(EMMessage message, Object change);

    void onMessageDelivered(List<EMMessage> messages);

    void onMessageRead(List<EMMessage> messages);

    void onMessageRecalled(List<EMMessage> messages);
}
