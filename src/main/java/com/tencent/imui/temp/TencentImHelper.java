/*
 * Wraps the V2TIM messaging SDK in a lazily created singleton that sends text, voice, image and
 * recommendation messages and turns SDK messages into EMMessage objects. Each send method builds a
 * V2TIMMessage and passes it to sendMessage. sendMessage stamps JSON cloud data with the
 * inquiryId, converts the message with createMessageInfo, notifies the one EMCallBack set by
 * setSendMessageCallback and reports events. History loading pages back through one user's
 * conversation, keeping only messages whose cloud data carries the same inquiryId and dropping CMD
 * messages. Incoming messages reach the registered EMMessageListener objects only after init has
 * attached advancedMsgListener to the SDK.
 */
package com.tencent.imui.temp;

import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageListGetOption;
import com.tencent.imsdk.v2.V2TIMMessageReceipt;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMSoundElem;
import com.tencent.imsdk.v2.V2TIMTextElem;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.normeno.basecore.util.EventReporter;
import com.normeno.lib.rxbus.RxBus;
import com.normeno.lib.util.ActivityUtils;
import com.normeno.lib.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers get the shared instance from getInstance, so the listener list and send callback below
 * are shared by every caller.
 */
public class TencentImHelper {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile TencentImHelper instance;
    /**
     * Every listener here receives every new message; add does not check membership, so a listener
     * added twice is called twice.
     */
    private List<EMMessageListener> messageListeners = new ArrayList();
    /**
     * Only one send callback exists; the SDK callbacks read this field when they fire, so
     * replacing it also redirects results of sends already in flight.
     */
    private EMCallBack callback;

    /**
     * Callers must handle the null result: TIMMessages2MessageInfos skips it, but onRecvNewMessage
     * and the send success path pass it to listeners and the callback as is.
     */
    private EMMessage TIMMessage2MessageInfo(V2TIMMessage message) {
        // status 4: message has been deleted
        if (message == null || message.getStatus() == 4 || message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_NONE) {
            return null;
        }
        return createMessageInfo(message);
    }

    /**
     * Keeps input order and drops entries that convert to null, e.g. three messages with one
     * deleted give a two-item list; a null list gives null, not an empty list.
     */
    private List<EMMessage> TIMMessages2MessageInfos(List<V2TIMMessage> messageList) {
        if (messageList == null) {
            return null;
        }
        List<EMMessage> retMessageList = new ArrayList<>();
        for (int i = 0; i < messageList.size(); i++) {
            EMMessage message = TIMMessage2MessageInfo(messageList.get(i));
            if (message == null) {
                continue;
            }
            retMessageList.add(message);
        }
        return retMessageList;
    }


    /**
     * Merges push and inquiry keys into the message's existing cloud custom data, overwriting
     * same-named keys. If the existing data is not valid JSON, the exception is printed and a
     * fresh object is used, so the old data is lost.
     */
    private void addExtAttribute(V2TIMMessage v2TIMMessage, final String inquiryId) {
        if (v2TIMMessage == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        String cloudCustomData = v2TIMMessage.getCloudCustomData();
        if (!TextUtils.isEmpty(cloudCustomData)) {
            try {
                jsonObject = new JSONObject(cloudCustomData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject apns = new JSONObject();
        try {
            apns.put("em_push_content", "您有一条新的消息，请及时处理！");
            apns.put("em_push_sound", "hxMsg.caf");
            apns.put("inquiryId", inquiryId);
            // em_apns_ext is stored as a JSON string, not a nested object, so readers must parse
            // it a second time.
            jsonObject.put("em_apns_ext", apns.toString());
            jsonObject.put("inquiryId", inquiryId);
            jsonObject.put("sourceType", "1");
            jsonObject.put("client", "android");
            // Local clock in milliseconds at stamping time; a resend stamps the message again with
            // a new value.
            jsonObject.put("sendMsgTime", System.currentTimeMillis());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        // Must run before the message is converted and handed to the SDK so both see the stamped
        // data.
        v2TIMMessage.setCloudCustomData(jsonObject.toString());
    }

    /**
     * Result is never null: a null or empty input gives an empty list, and CMD messages from
     * custom elements are removed.
     */
    private List<EMMessage> filterAndConvertMsg(List<V2TIMMessage> messages) {
        List<EMMessage> emMessages = new ArrayList<>();
        List<EMMessage> tmpEmMessages = TIMMessages2MessageInfos(messages);
        if (tmpEmMessages != null && tmpEmMessages.size() > 0) {
            for (EMMessage emMessage : tmpEmMessages) {
                if (emMessage != null && emMessage.getType() != EMMessage.Type.CMD) {
                    emMessages.add(emMessage);
                }
            }
        }
        return emMessages;
    }

    /**
     * Keeps only messages whose cloud data has an inquiryId equal to the given one; a null list or
     * empty inquiryId gives an empty list.
     */
    private List<V2TIMMessage> filterMsgByinquiryId(List<V2TIMMessage> messages, String inquiryId) {
        List<V2TIMMessage> filterMessages = new ArrayList<>();
        if (messages == null || TextUtils.isEmpty(inquiryId)) {
            return filterMessages;
        }
        for (int i = 0; i < messages.size(); i++) {
            String cloudData = "";
            String cloudCustomData = messages.get(i).getCloudCustomData();
            if (!TextUtils.isEmpty(cloudCustomData)) {
                try {
                    JSONObject jsonObject = new JSONObject(cloudCustomData);
                    // getString throws when the key is missing; the catch leaves cloudData at its
                    // empty default, which cannot equal the non-empty inquiryId, so messages
                    // without cloud data, with bad JSON or without the key are dropped.
                    cloudData = jsonObject.getString("inquiryId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (inquiryId.equals(cloudData)) {
                filterMessages.add(messages.get(i));
            }
        }
        return filterMessages;
    }

    /**
     * Recursive pager. Each call fetches up to count messages starting after lastMessage (from the
     * latest when null), filters and converts them, then prepends them to totalMessages. Another
     * page is fetched only while the accumulated list is under count and the raw page was full.
     * Example with count 20: a full page of 20 with 5 matches leaves 5 and fetches again; a page
     * of 12 ends the loop whatever matched.
     */
    private void getC2CHistoryMessageListByInquiryId(final List<EMMessage> totalMessages, final String userID, final int count, final EMMessage lastMessage, final String inquiryId, final TencentCallBack callback) {
        V2TIMMessageListGetOption option = new V2TIMMessageListGetOption();
        option.setUserID(userID);
        option.setCount(count);
        option.setGetType(3);
        option.setLastMsg(lastMessage == null ? null : lastMessage.getTimMessage());
        V2TIMManager.getMessageManager().getHistoryMessageList(option, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messages) {
                // Without a callback the page is discarded and no further pages are requested.
                if (callback == null) {
                    return;
                }
                // An empty inquiryId returns the accumulated list without using this page, so a
                // first call with no inquiryId reports an empty list.
                if (TextUtils.isEmpty(inquiryId)) {
                    callback.onSuccess(totalMessages);
                    return;
                }
                if (messages == null || messages.size() == 0) {
                    callback.onSuccess(totalMessages);
                    return;
                }
                List<V2TIMMessage> tmpMessages = filterMsgByinquiryId(messages, inquiryId);
                List<EMMessage> emMessages = filterAndConvertMsg(tmpMessages);
                // Reversing then inserting at index 0 puts this page, in reversed order, ahead of
                // everything gathered from earlier pages.
                Collections.reverse(emMessages);
                totalMessages.addAll(0, emMessages);
                // The accumulated count is of matches only, while the page check uses the raw
                // size, so sparse matches trigger more requests.
                if (totalMessages.size() < count && messages.size() == count) {
                    EMMessage msg = new EMMessage();
                    // The cursor is the last raw message of the page, not the last match, so
                    // unmatched messages are not fetched again.
                    msg.setTimMessage(messages.get(messages.size() - 1));
                    getC2CHistoryMessageListByInquiryId(totalMessages, userID, count, msg, inquiryId, callback);
                } else {
                    callback.onSuccess(totalMessages);
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }
        });
    }


    /**
     * Double-checked locking: the unsynchronized check avoids the lock once the instance exists,
     * and the second check stops two threads both creating one.
     */
    public static TencentImHelper getInstance() {
        if (instance == null) {
            synchronized (TencentImHelper.class) {
                if (instance == null) {
                    instance = new TencentImHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Order matters: cloud data is stamped first so both the converted EMMessage and the SDK send
     * carry it, and onInvokeSend fires before the SDK call starts.
     */
    private void sendMessage(final V2TIMMessage timMessage, final String toUserId, final String inquiryId) {
        addExtAttribute(timMessage, inquiryId);
        final EMMessage message = createMessageInfo(timMessage);
        // A freshly created message may have no user ID yet, so the target is filled from toUserId
        // before onInvokeSend sees it.
        if (TextUtils.isEmpty(message.getTo())) {
            message.setTo(toUserId);
        }
        if (callback != null) {
            callback.onInvokeSend(message);
        }

        V2TIMOfflinePushInfo offlinePushInfo = new V2TIMOfflinePushInfo();
        offlinePushInfo.setTitle("青松医疗");
        offlinePushInfo.setDesc("医生已回复您的问诊，点击详情与医生沟通");
        offlinePushInfo.setAndroidOPPOChannelID("imoffline");
        JsonObject extObj= new JsonObject();
        extObj.addProperty("doctorUserId",getCurrentUserId());
        extObj.addProperty("inquiryId",inquiryId);
        extObj.addProperty("imPlatform","1");
        // The ext JSON is encoded with the platform default charset.
        offlinePushInfo.setExt(extObj.toString().getBytes());
        // The id returned synchronously by the SDK replaces the one createMessageInfo took from
        // the unsent message.
        message.setMsgId(V2TIMManager.getMessageManager().sendMessage(timMessage, toUserId, null, 0, false, offlinePushInfo, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {
                if (callback != null) {
                    callback.onProgress(progress);
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    // desc is rewritten only when a callback is set; text messages get their text
                    // appended, e.g. "timeout" becomes "timeout, text: hi", and the reported event
                    // then carries the longer string.
                    if (desc == null) {
                        desc = "";
                    }
                    if (timMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
                        desc = desc + ", text: " + timMessage.getTextElem().getText();
                    }
                    callback.onError(message, code, desc);
                }

                if (code == 6014) {
                    RxBus.getDefault().post(10031);
                }

                JSONObject parameters = new JSONObject();
                try {
                    parameters.put("alias","tx消息发送失败");
                    parameters.put("error", desc);
                    parameters.put("code", code);
                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    // Reporting in finally sends the failure event even if building the parameters
                    // throws.
                    EventReporter.report("tx_msg_send_fail",parameters);
                }

            }

            @Override
            public void onSuccess(V2TIMMessage timMessage) {
                if (callback != null) {
                    // The sent message is converted again here, so the callback may receive null
                    // for the cases TIMMessage2MessageInfo rejects.
                    callback.onSuccess(TIMMessage2MessageInfo(timMessage));
                }
            }
        }));

        // This event is reported right after the asynchronous send is started, before its outcome
        // is known.
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("alias","tx消息发送");
            if(timMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
                parameters.put("text", timMessage.getTextElem().getText());
            }
            parameters.put("type", timMessage.getElemType());
        } catch (JSONException e) {
            e.printStackTrace();
        }finally {
            EventReporter.report("tx_msg_send",parameters);
        }

    }

    public void addMessageListener(EMMessageListener listener) {
        if (messageListeners != null) {
            messageListeners.add(listener);
        }
    }

    /**
     * Builds an EMMessage that keeps the original V2TIMMessage; custom elements become CMD
     * messages without a body, and element types not handled below get placeholder text.
     */
    public EMMessage createMessageInfo(V2TIMMessage timMessage) {
        EMMessage message = new EMMessage();
        message.setTimMessage(timMessage);
        message.setMsgId(timMessage.getMsgID());

        switch (timMessage.getStatus()) {
            case V2TIMMessage.V2TIM_MSG_STATUS_SENDING:
                message.setStatus(EMMessage.Status.INPROGRESS);
                break;
            case V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL:
                message.setStatus(EMMessage.Status.FAIL);
                break;
            case V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC:
                message.setStatus(EMMessage.Status.SUCCESS);
                break;
            default:
                message.setStatus(EMMessage.Status.CREATE);
                break;

        }

        message.setFrom(timMessage.getSender());
        // SDK timestamps are in seconds and are scaled to milliseconds, e.g. 12 becomes 12000;
        // zero falls back to the current time.
        message.setMsgTime(timMessage.getTimestamp() == 0 ? System.currentTimeMillis() : timMessage.getTimestamp() * 1000);
        // Both fields take the message's user ID whatever the direction.
        message.setTo(timMessage.getUserID());
        message.setConversationId(timMessage.getUserID());
        // An empty sender counts as the current user, so such a message is marked SEND.
        String sender = TextUtils.isEmpty(timMessage.getSender()) ? getCurrentUserId() : timMessage.getSender();
        message.setDirect(sender.equals(getCurrentUserId()) ? EMMessage.Direct.SEND : EMMessage.Direct.RECEIVE);
        switch (timMessage.getElemType()) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                V2TIMTextElem text = timMessage.getTextElem();
                EMTextMessageBody textMessageBody = new EMTextMessageBody();
                textMessageBody.setMessage(text.getText());
                message.setType(EMMessage.Type.TXT);
                message.setBody(textMessageBody);
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND:
                V2TIMSoundElem v2TIMSoundElem = timMessage.getSoundElem();
                EMVoiceMessageBody emVoiceMessageBody = new EMVoiceMessageBody();

                // The sender's own voice message plays from its local path; any other sound is
                // cached in the app's external music directory under the sound's UUID.
                if (sender.equals(getCurrentUserId()) && !TextUtils.isEmpty(v2TIMSoundElem.getPath())) {
                    emVoiceMessageBody.setLocalUrl(v2TIMSoundElem.getPath());
                } else {
                    File desFile = new File(ActivityUtils.getContext().getExternalFilesDir(Environment.DIRECTORY_MUSIC), v2TIMSoundElem.getUUID());
                    String path = desFile.getAbsolutePath();
                    if (!desFile.exists()) {
                        // The download is asynchronous: localUrl is set only on success, after
                        // this method has already returned the message, and stays unset on error.
                        v2TIMSoundElem.downloadSound(path, new V2TIMDownloadCallback() {

                            @Override
                            public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {
                                long currentSize = progressInfo.getCurrentSize();
                                long totalSize = progressInfo.getTotalSize();
                                int progress = 0;
                                if (totalSize > 0) {
                                    // Integer percentage, e.g. 512 of 2048 bytes gives 25; a total
                                    // of 0 gives 0, and the logged value is capped at 100.
                                    progress = (int) (currentSize * 100 / totalSize);
                                }
                                LogUtils.debug("MessageInfoUtil getSoundToFile", "progress:" + (progress > 100 ? 100 : progress));
                            }

                            @Override
                            public void onSuccess() {
                                emVoiceMessageBody.setLocalUrl(path);
                            }

                            @Override
                            public void onError(int code, String desc) {
                            }
                        });
                    } else {
                        emVoiceMessageBody.setLocalUrl(path);
                    }
                }
                emVoiceMessageBody.setLength(v2TIMSoundElem.getDuration());
                message.setType(EMMessage.Type.VOICE);
                message.setBody(emVoiceMessageBody);
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM:
                message.setType(EMMessage.Type.CMD);
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
                V2TIMImageElem imageMessage = timMessage.getImageElem();
                String filePath = imageMessage.getPath();
                EMImageMessageBody imageMessageBody = new EMImageMessageBody();
                // An existing local file serves as both origin and thumbnail, with its size read
                // from the file; otherwise URLs come from the SDK's image list.
                if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                    imageMessageBody.setOriginUrl(filePath);
                    imageMessageBody.setThumbnailPath(filePath);
                    int[] widthAndHeight = ImageUtil.getImageSize(filePath);
                    imageMessageBody.setImgWidth(widthAndHeight[0]);
                    imageMessageBody.setImgHeight(widthAndHeight[1]);
                } else {
                    for (int i = 0; i < imageMessage.getImageList().size(); i++) {
                        V2TIMImageElem.V2TIMImage image = imageMessage.getImageList().get(i);
                        // Width and height come from the thumbnail entry, not the original image.
                        if (image.getType() == V2TIMImageElem.V2TIM_IMAGE_TYPE_THUMB) {
                            imageMessageBody.setThumbnailPath(image.getUrl());
                            imageMessageBody.setImgHeight(image.getHeight());
                            imageMessageBody.setImgWidth(image.getWidth());
                        }
                        if (image.getType() == V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN) {
                            imageMessageBody.setOriginUrl(image.getUrl());
                        }
                    }
                }
                message.setType(EMMessage.Type.IMAGE);
                message.setBody(imageMessageBody);
                break;

            default:
                EMTextMessageBody emTextMessageBody = new EMTextMessageBody();
                emTextMessageBody.setMessage("[ 不支持的消息类型,请升级最新版本。]");
                message.setType(EMMessage.Type.TXT);
                message.setBody(emTextMessageBody);
                break;
        }
        return message;
    }

    /**
     * Starts paging with a fresh accumulator, so each call gathers its own result list.
     */
    public void getC2CHistoryMessageList(String userID, int count, EMMessage lastMessage, String inquiryId, TencentCallBack callback) {
        getC2CHistoryMessageListByInquiryId(new ArrayList<EMMessage>(), userID, count, lastMessage, inquiryId, callback);
    }

    /**
     * One-to-one conversation IDs are the user ID prefixed with c2c_.
     */
    public void getConversationByUserId(String userID, V2TIMSendCallback callback) {
        V2TIMManager.getConversationManager().getConversation("c2c_" + userID, callback);
    }

    public String getCurrentUserId() {
        return V2TIMManager.getInstance().getLoginUser();
    }

    /**
     * Must run before listeners can receive anything, since advancedMsgListener is what feeds
     * messageListeners.
     */
    public void init() {
        V2TIMManager.getMessageManager().addAdvancedMsgListener(advancedMsgListener);
    }

    /**
     * Success and failure are both ignored, so callers learn nothing about the outcome.
     */
    public void markC2CMessageAsRead(String userId) {
        V2TIMManager.getMessageManager().markC2CMessageAsRead(userId, new V2TIMCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    /**
     * A null message is ignored without reporting; otherwise the resend event is reported after
     * the send starts, whatever its result.
     */
    public void reSendMessage(EMMessage message, String inquiryId) {
        if (message == null) {
            return;
        }
        // Resending reuses the stored TIM message and recipient, and runs addExtAttribute on it
        // again.
        sendMessage(message.timMessage, message.to, inquiryId);

        JSONObject parameters = new JSONObject();
        try {
            parameters.put("alias","tx消息重发");
        } catch (JSONException e) {
            e.printStackTrace();
        }finally {
            EventReporter.report("tx_msg_resend",parameters);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        if (messageListeners != null) {
            messageListeners.remove(listener);
        }
    }

    /**
     * Returns the created message after the asynchronous send has started, so the caller can track
     * it.
     */
    public V2TIMMessage sendImageMessage(String imagePath, String toUserId, String inquiryId) {
        V2TIMMessage imageMessage = V2TIMManager.getMessageManager().createImageMessage(imagePath);
        sendMessage(imageMessage, toUserId, inquiryId);
        return imageMessage;
    }

    /**
     * Sent as a text message with a fixed label, carrying the recommendation under type
     * rerecommend in cloud data, where addExtAttribute adds the inquiry keys.
     */
    public void sendRecommendMessage(String toUserId, String inquiryId, String recommendId, String recommendData) {
        JSONObject extJson = new JSONObject();
        try {
            extJson.put("type", "rerecommend");
            extJson.put("rerecommendId", recommendId);
            extJson.put("rerecommendData", recommendData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendTextMessage("[推荐商品]", toUserId, extJson, inquiryId);
    }

    /**
     * 发送文本消息
     *
     * @param message 消息内容
     */
    public V2TIMMessage sendTextMessage(String message, String toUserId, String inquiryId) {
        // A null text sends nothing and returns null.
        if (message != null) {
            V2TIMMessage textMessage = V2TIMManager.getMessageManager().createTextMessage(message);
            sendMessage(textMessage, toUserId, inquiryId);
            return textMessage;
        }
        return null;
    }

    public V2TIMMessage sendVoiceMessage(String path, int duration, String toUserId, String inquiryId) {
        V2TIMMessage message = V2TIMManager.getMessageManager().createSoundMessage(path, duration);
        sendMessage(message, toUserId, inquiryId);
        return message;
    }

    /**
     * Replaces the single shared callback; passing null turns off all send notifications.
     */
    public void setSendMessageCallback(EMCallBack callback) {
        this.callback = callback;
    }

    /**
     * Registered with the SDK by init; it fans each new message out to every listener in
     * messageListeners.
     */
    V2TIMAdvancedMsgListener advancedMsgListener = new V2TIMAdvancedMsgListener() {

        @Override
        public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> receiptList) {
            super.onRecvC2CReadReceipt(receiptList);
        }

        @Override
        public void onRecvMessageRevoked(String msgID) {
            super.onRecvMessageRevoked(msgID);
        }

        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            super.onRecvNewMessage(msg);
            if (messageListeners != null && messageListeners.size() > 0) {
                for (EMMessageListener listener : messageListeners) {
                    // Custom messages are parsed from cloud data and delivered as commands, once
                    // per listener; if parsing throws, that listener gets nothing for this
                    // message.
                    if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                        String cloudData = msg.getCloudCustomData();
                        try {
                            JSONObject jsonObject = new JSONObject(cloudData);
                            // optString yields an empty string for missing keys, so listeners may
                            // get empty type, inquiryId or prescriptionId.
                            String inquiryId = jsonObject.optString("inquiryId");
                            String type = jsonObject.optString("type");
                            String prescriptionId = jsonObject.optString("prescriptionId");
                            listener.onCmdMessageReceived(type, inquiryId, prescriptionId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Each listener gets its own converted copy, which may be null for deleted
                        // or element-less messages.
                        listener.onMessageReceived(TIMMessage2MessageInfo(msg));
                    }
                }
            }

            // This event is reported for every new message, even when no listener is registered.
            JSONObject parameters = new JSONObject();
            try {
                parameters.put("alias","收到腾讯消息");
                parameters.put("messageType", msg.getElemType());
                if(msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT){
                    parameters.put("text", msg.getTextElem().getText());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }finally {
                EventReporter.report("onRecvNewMessage",parameters);
            }
        }
    };

    /**
     * customObject must be non-null whenever text is non-null, as its toString is called
     * unconditionally.
     */
    public void sendTextMessage(String text, String toUserId, JSONObject customObject, String inquiryId) {
        if (text != null) {
            V2TIMMessage message = V2TIMManager.getMessageManager().createTextMessage(text);
            // Custom data is set before sendMessage so that addExtAttribute merges inquiryId and
            // the other keys into it instead of replacing it.
            message.setCloudCustomData(customObject.toString());
            sendMessage(message, toUserId, inquiryId);
        }
    }
}
