/*
 * Connects the IM helper's message callbacks to the app. One shared instance is registered once as
 * a listener. Ordinary messages become system notifications through NotificationHelper. Command
 * messages are repackaged as ImCustomMessage and posted on the default RxBus. The remaining
 * callbacks are left empty.
 */
package com.normeno.app.ykq.doctor.diagnosis.message.event;

import com.normeno.app.ykq.doctor.diagnosis.utils.NotificationHelper;
import com.normeno.basecore.message.ImCustomMessage;
import com.normeno.lib.common.BaseApplication;
import com.normeno.lib.rxbus.RxBus;
import com.tencent.imui.temp.EMMessage;
import com.tencent.imui.temp.EMMessageListener;
import com.tencent.imui.temp.TencentImHelper;

import java.util.List;

/**
 * 问诊消息分发：订阅收到的 IM 消息。患者发来的消息弹通知栏提醒；命令消息（如 "7" 刷新问诊状态）
 * 以 ImCustomMessage 发到 RxBus，由打开该问诊的聊天页处理。
 */
public class InquiryMessageDispatcher implements EMMessageListener {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no lock.
     */
    private static final InquiryMessageDispatcher instance = new InquiryMessageDispatcher();

    /**
     * Read and written only inside the synchronized subscribeMessages, so two threads cannot both
     * add the listener.
     */
    private boolean subscribed;

    public static InquiryMessageDispatcher getInstance() {
        return instance;
    }

    /**
     * 只订阅一次，重复调用不会重复收到消息
     */
    public synchronized void subscribeMessages() {
        if (subscribed) {
            return;
        }
        subscribed = true;
        TencentImHelper.getInstance().addMessageListener(this);
    }

    @Override
    public void onMessageReceived(EMMessage message) {
        if (message == null) {
            return;
        }
        // Uses the application context from BaseApplication because the listener holds no context
        // of its own.
        NotificationHelper.showTencentChatNotification(BaseApplication.getContext(), message);
    }

    @Override
    public void onCmdMessageReceived(String action, String inquiryId, String prescriptionId) {
        // action becomes msgType and inquiryId becomes inquiryGuid; prescriptionId is not copied
        // into the event.
        ImCustomMessage customMessage = new ImCustomMessage();
        customMessage.inquiryGuid = inquiryId;
        customMessage.msgType = action;
        // Posting does not check whether any chat page is open. Every RxBus subscriber for
        // ImCustomMessage receives the event, so filtering by inquiryGuid is up to those
        // subscribers.
        RxBus.getDefault().post(customMessage);
    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {
    }

    @Override
    public void onMessageDelivered(List<EMMessage> messages) {
    }

    @Override
    public void onMessageRead(List<EMMessage> messages) {
    }

    @Override
    public void onMessageRecalled(List<EMMessage> messages) {
    }
}
