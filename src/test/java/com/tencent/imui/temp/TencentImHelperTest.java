/*
 * Exercises TencentImHelper's chat operations. Outgoing text goes out through sendTextMessage and
 * is reported to the send callback, history comes back through getC2CHistoryMessageList, and
 * incoming V2TIM messages reach listeners converted to EMMessage. Each test either logs in through
 * V2TIMManager with a locally computed signature or logs out first, and idles the main looper so
 * queued callbacks run before the asserts. A call made while logged out fails through its callback
 * and also posts RxBus code 10031 to ask for a new login.
 */
package com.tencent.imui.temp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.normeno.lib.rxbus.RxBus;
import com.normeno.lib.rxbus.Subscribe;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMPeer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * TencentImHelper as the chat screen uses it, over the in-memory IM stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TencentImHelperTest {
    /**
     * The id of the logged-in user; the signature is computed over it, and patient messages are
     * addressed to it.
     */
    private static final String DOCTOR = "doctor_1001";

    @Test
    public void sentTextReportsSuccessAndIsKeptInTheConversation() {
        login();
        RecordingCallBack callBack = new RecordingCallBack();
        TencentImHelper.getInstance().setSendMessageCallback(callBack);

        // The arguments are the text, the receiving user and the inquiry id; the same user and
        // inquiry id are passed to the history fetch below.
        TencentImHelper.getInstance().sendTextMessage("请按时服药", "purchase_user_1", "inquiry-1");
        idle();

        // The callback gets the sent message once, already marked SUCCESS.
        assertEquals(1, callBack.succeeded.size());
        assertEquals(EMMessage.Status.SUCCESS, callBack.succeeded.get(0).getStatus());
        final List<EMMessage> history = new ArrayList<>();
        TencentImHelper.getInstance().getC2CHistoryMessageList("purchase_user_1", 20, null, "inquiry-1", new TencentCallBack() {
            @Override
            public void onSuccess(List<EMMessage> messages) {
                history.addAll(messages);
            }

            @Override
            public void onError(int code, String desc) {
                throw new AssertionError("history failed: " + code);
            }
        });
        idle();
        // A single message shows the send was kept once, as an outgoing (SEND) message with the
        // same text.
        assertEquals(1, history.size());
        assertEquals(EMMessage.Direct.SEND, history.get(0).getDirect());
        assertEquals("请按时服药", ((EMTextMessageBody) history.get(0).getBody()).getMessage());
    }

    @Test
    public void patientMessageReachesTheListenerAsAppMessage() {
        login();
        RecordingListener listener = new RecordingListener();
        TencentImHelper.getInstance().addMessageListener(listener);

        // The message is built with the SDK's own factory and routed by V2TIMPeer.send from the
        // patient to DOCTOR, so it arrives as a message from someone else.
        V2TIMMessage message = V2TIMManager.getMessageManager().createTextMessage("医生您好，头痛三天了");
        // The inquiry id travels as JSON in the cloud custom data, and the helper exposes it as
        // the inquiryId string attribute checked below.
        message.setCloudCustomData("{\"inquiryId\":\"inquiry-2\"}");
        V2TIMPeer.send("purchase_user_2", DOCTOR, message);
        idle();
        // The listener is removed before asserting, so it doesn't stay attached to the singleton
        // helper after this test.
        TencentImHelper.getInstance().removeMessageListener(listener);

        assertEquals(1, listener.received.size());
        EMMessage received = listener.received.get(0);
        assertEquals(EMMessage.Type.TXT, received.getType());
        assertEquals(EMMessage.Direct.RECEIVE, received.getDirect());
        assertEquals("purchase_user_2", received.getFrom());
        assertEquals("inquiry-2", received.getStringAttribute("inquiryId"));
        assertEquals("医生您好，头痛三天了", ((EMTextMessageBody) received.getBody()).getMessage());
    }

    @Test
    public void sendBeforeLoginFailsAndAsksForRelogin() {
        // Logs out first, so the helper is logged out whatever ran before.
        V2TIMManager.getInstance().logout(null);
        idle();
        RecordingCallBack callBack = new RecordingCallBack();
        TencentImHelper.getInstance().setSendMessageCallback(callBack);
        ReloginSubscriber subscriber = new ReloginSubscriber();
        // Listens for code 10031, which the helper posts when a call needs a new login.
        RxBus.getDefault().register(subscriber);

        TencentImHelper.getInstance().sendTextMessage("在吗", "purchase_user_3", "inquiry-3");
        final int[] historyError = {0};
        TencentImHelper.getInstance().getC2CHistoryMessageList("purchase_user_3", 20, null, "inquiry-3", new TencentCallBack() {
            @Override
            public void onSuccess(List<EMMessage> messages) {
                throw new AssertionError("history without login");
            }

            @Override
            public void onError(int code, String desc) {
                historyError[0] = code;
            }
        });
        idle();
        RxBus.getDefault().unregister(subscriber);

        // 6014 is the error the send gets before login, and no message is reported as sent.
        assertEquals(6014, callBack.errorCode);
        assertTrue(callBack.succeeded.isEmpty());
        assertTrue(subscriber.asked);
        // The history fetch reports its failure too, so the caller stops waiting.
        assertEquals(6014, historyError[0]);
    }

    private static void login() {
        // Login must succeed; an error fails the test from inside the callback, which runs during
        // idle.
        V2TIMManager.getInstance().login(DOCTOR, userSig(DOCTOR), new V2TIMCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String desc) {
                throw new AssertionError("login failed: " + code);
            }
        });
        idle();
    }

    /**
     * The signature the backend issues with getImAccountInfo (devtools/IM_SIGNATURE.txt).
     */
    private static String userSig(String userId) {
        // Returns the HMAC-SHA256 of the user id as lowercase hex, two digits per byte (a byte
        // 0x0a gives "0a"), so the signature is always 64 characters long.
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec("clinic-im-stub-secret".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(userId.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void idle() {
        // Runs every task queued on the main looper, where the IM callbacks are delivered, so each
        // step idles before asserting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Keeps the successfully sent messages and the last error code; 0 means no error was reported.
     */
    private static class RecordingCallBack implements EMCallBack {
        final List<EMMessage> succeeded = new ArrayList<>();
        int errorCode;

        @Override
        public void onInvokeSend(EMMessage message) {
        }

        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onSuccess(EMMessage message) {
            succeeded.add(message);
        }

        @Override
        public void onError(EMMessage message, int code, String error) {
            errorCode = code;
        }
    }

    /**
     * Records only received messages and ignores every other notification.
     */
    private static class RecordingListener implements EMMessageListener {
        final List<EMMessage> received = new ArrayList<>();

        @Override
        public void onMessageReceived(EMMessage message) {
            received.add(message);
        }

        @Override
        public void onCmdMessageReceived(String action, String inquiryId, String prescriptionId) {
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

    /**
     * asked becomes true once RxBus delivers code 10031.
     */
    public static class ReloginSubscriber {
        boolean asked;

        @Subscribe(code = 10031)
        public void relogin() {
            asked = true;
        }
    }
}
