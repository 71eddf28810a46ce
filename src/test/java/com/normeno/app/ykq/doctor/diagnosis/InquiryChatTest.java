/*
 * Walks the doctor's chat work from the message tab against the seeded backend. Chats are opened
 * and texts sent over Tencent IM or Easemob, and patients' messages arrive as notifications or in
 * the open chat. Inquiries are accepted, ended and refunded. openChat logs in through AppHost and
 * taps a patient's row by its visible text. patientSays and lastImText use V2TIMPeer and
 * V2TIMManager to play the patient's side and read what reached IM. find and tap locate a visible
 * TextView by its text and click its nearest clickable ancestor, and the backend is stopped after
 * each test.
 */
package com.normeno.app.ykq.doctor.diagnosis;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.normeno.app.ykq.doctor.diagnosis.ui.activity.chat.ChatActivity;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.chat.SelectRefundReasonActivity;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.chat.TencentChatActivity;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageListGetOption;
import com.tencent.imsdk.v2.V2TIMPeer;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat jobs from the main screen's message tab: open an inquiry's chat with its history, send
 * a text, a patient's message arriving, accept, end and refund an inquiry. The seed's inquiries:
 * 王芳 in progress (inq-3002), 张伟 waiting to be accepted (inq-3001), 陈静 on the Easemob platform.
 */
@RunWith(RobolectricTestRunner.class)
public class InquiryChatTest {

    private final AppHost host = new AppHost();
    /**
     * Set by openChat or by the test itself, so later taps can go back to the main screen's
     * message tab.
     */
    private Activity main;

    /** Each test starts from the seed's data. */
    @After
    public void freshBackend() {
        StubServer.stop();
    }

    @Test
    public void sentTextReachesImAndTheConversation() throws Exception {
        Activity chat = openChat("王芳");
        assertEquals(TencentChatActivity.class, chat.getClass());
        assertTrue(AppHost.describe(chat).contains("没有发烧，就是咽痛。"));

        ((TextView) chat.findViewById(R.id.et_sendmessage)).setText("请多喝水");
        chat.findViewById(R.id.btn_send).performClick();
        host.settle();
        // Read back from the IM conversation with patient_2002, the user this inquiry's chat sends
        // to.
        assertEquals("请多喝水", lastImText("patient_2002"));

        // Opened again, the chat's history from the backend holds the text.
        chat.onBackPressed();
        host.closeFinished();
        tap(main, "王芳");
        assertTrue(AppHost.describe(host.settle()).contains("请多喝水"));
    }

    @Test
    public void patientMessageNotifiesOutsideChatAndShowsInIt() throws Exception {
        // null keeps the doctor on the message tab, outside any chat, so the message has to
        // surface as a notification.
        openChat(null);
        patientSays("patient_2002", "inq-3002", "我还有点发烧");
        host.settle();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The newest one: each earlier start of the app in this JVM registered the IM listener too.
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        Notification notification = notifications.get(notifications.size() - 1);
        assertEquals("患者消息提醒", notification.extras.getString(Notification.EXTRA_TITLE));

        // The doctor taps the notification: the inquiry's chat opens.
        notification.contentIntent.send();
        Activity chat = host.settle();
        assertEquals(TencentChatActivity.class, chat.getClass());
        assertTrue(AppHost.describe(chat).contains("王芳"));

        // Only messages of this inquiry join its chat, not those of the patient's other inquiries.
        patientSays("patient_2002", "inq-3006", "上次的药吃完了");
        patientSays("patient_2002", "inq-3002", "需要吃什么药？");
        host.settle();
        String screen = AppHost.describe(chat);
        assertTrue(screen.contains("需要吃什么药？"));
        assertFalse(screen.contains("上次的药吃完了"));
    }

    @Test
    public void acceptWaitingInquiry() throws Exception {
        Activity chat = openChat("张伟");
        assertTrue(AppHost.describe(chat).contains("待接诊"));
        // Accepting the waiting inquiry must leave the settled screen showing it in progress, with
        // its end button.
        tap(chat, "接诊");
        String screen = AppHost.describe(host.settle());
        assertTrue(screen.contains("进行中"));
        assertTrue(screen.contains("结束问诊"));
    }

    @Test
    public void endInquiry() throws Exception {
        Activity chat = openChat("王芳");
        tap(chat, "结束问诊");
        host.settle();
        // The confirmation dialog repeats the button text, so its 结束问诊 is searched in the dialog's
        // own window rather than the chat's.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "结束问诊");
        String screen = AppHost.describe(host.settle());
        assertTrue(screen.contains("已完成"));
        assertTrue(screen.contains("本次问诊已结束"));
        assertFalse(screen.contains("进行中"));
    }

    /** A refund needs a reason; "其他" takes the doctor's own words. */
    @Test
    public void refundWithOwnReason() throws Exception {
        Activity chat = openChat("张伟");
        tap(chat, "退诊");
        Activity reasons = host.settle();
        assertEquals(SelectRefundReasonActivity.class, reasons.getClass());

        // Submitting with no reason chosen must show a toast and keep the screen open.
        tap(reasons, "提交");
        host.settle();
        // ToastUtils puts the text in a custom view, so it is found by searching that view.
        assertNotNull(find(ShadowToast.getLatestToast().getView(), "请选择退款原因"));
        assertFalse(reasons.isFinishing());

        // Choosing 其他 makes the typed words the submitted reason, and the chat then shows them
        // after 退诊原因.
        tap(reasons, "其他");
        ((TextView) reasons.findViewById(R.id.et_input_reason)).setText("建议线下就诊");
        tap(reasons, "提交");
        host.settle();
        assertTrue(reasons.isFinishing());

        // returnResult hands the reasons screen's result back to the chat, whose refreshed screen
        // must show the refunded state and the typed reason.
        String screen = AppHost.describe(host.returnResult(chat));
        assertTrue(screen.contains("已退诊"));
        assertTrue(screen.contains("退诊原因: 建议线下就诊"));
    }

    @Test
    public void easemobInquiryChatOpensAndSends() throws Exception {
        Activity chat = openChat("陈静");
        // This inquiry opens ChatActivity rather than TencentChatActivity. Its sent text is still
        // read back through the same IM message manager.
        assertEquals(ChatActivity.class, chat.getClass());
        assertTrue(AppHost.describe(chat).contains("这是我最近的血糖记录，空腹7.8。"));

        ((TextView) chat.findViewById(R.id.et_sendmessage)).setText("血糖控制得不错");
        chat.findViewById(R.id.btn_send).performClick();
        host.settle();
        assertEquals("血糖控制得不错", lastImText("patient_2004"));
        assertTrue(AppHost.describe(chat).contains("血糖控制得不错"));
    }

    /**
     * The H5 recommend page hands its recommendId over; when its detail fails, a retry is offered,
     * also after an earlier one succeeded. In both chats: Tencent IM (王芳) and Easemob (陈静).
     */
    @Test
    public void failedRecommendationOffersRetryEachTime() throws Exception {
        Activity chat = openChat("王芳");
        // The H5 WebView stays on the main screen behind the chat, and its client receives the
        // recommend URL while the chat is open.
        WebView page = main.findViewById(R.id.wb_h5);
        retryOfferedEachTime(chat, page);
        chat.finish();
        host.closeFinished();
        tap(main, "陈静");
        // The same main-screen page drives the second chat, so a retry dialog must appear there
        // too.
        retryOfferedEachTime(host.settle(), page);
    }

    private void retryOfferedEachTime(Activity chat, WebView page) throws InterruptedException {
        // rec-none fails and shows the retry dialog, and rec-4001 succeeds and closes it. A second
        // rec-none must show a retry dialog again; otherwise the chat's description is given as
        // the failure message.
        recommended(page, "rec-none");
        Dialog retry = ShadowDialog.getLatestDialog();
        assertTrue(retry.isShowing());
        recommended(page, "rec-4001");
        assertFalse(retry.isShowing());
        recommended(page, "rec-none");
        assertTrue(AppHost.describe(chat), ShadowDialog.getLatestDialog().isShowing());
    }

    /** Open inquiries' rows show the patient's last IM text; completed ones keep the backend's. */
    @Test
    public void messageListShowsLastImTextOfOpenInquiries() throws Exception {
        main = host.login("13800138000");
        // Two texts on the same open inquiry; only the later one may appear on its row.
        patientSays("patient_2002", "inq-3002", "吃了药好些了");
        patientSays("patient_2002", "inq-3002", "还要继续吃吗？");
        tap(main, "消息");
        host.settle();
        String list = AppHost.describe(main);
        assertTrue(list.contains("还要继续吃吗？"));
        assertFalse(list.contains("吃了药好些了"));

        // Further down, 张伟's completed inquiry (inq-3005).
        ((RecyclerView) main.findViewById(R.id.rv_msg_list)).scrollToPosition(4);
        host.settle();
        assertTrue(AppHost.describe(main).contains("谢谢医生！"));
    }

    /** Logs in, opens the message tab and taps the patient's row (none: stays on the tab). */
    private Activity openChat(String patient) throws Exception {
        main = host.login("13800138000");
        tap(main, "消息");
        // Runs the tab switch's queued work so the rows exist before they are searched.
        shadowOf(Looper.getMainLooper()).idle();
        if (patient == null) {
            return main;
        }
        tap(main, patient);
        return host.settle();
    }

    private void recommended(WebView page, String recommendId) throws InterruptedException {
        // Settling after the call lets the detail request finish and the dialog show or close
        // before the caller checks it.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "protocol://action/recommendMedicinalSuccess?recommendId=" + recommendId);
        host.settle();
    }

    private static void patientSays(String patient, String inquiryGuid, String text) {
        V2TIMMessage message = V2TIMManager.getMessageManager().createTextMessage(text);
        // The JSON is built by hand, so the inquiry id must contain no quote characters.
        message.setCloudCustomData("{\"inquiryId\":\"" + inquiryGuid + "\"}");
        // Delivered as the patient to doctor_1001, the doctor these tests log in as.
        V2TIMPeer.send(patient, "doctor_1001", message);
    }

    /** The newest text of the doctor's IM conversation with the user. */
    private static String lastImText(String userId) {
        V2TIMMessageListGetOption option = new V2TIMMessageListGetOption();
        option.setUserID(userId);
        // Asks only for the newest message. onSuccess reads messages.get(0), which throws if the
        // history is empty.
        option.setCount(1);
        // A one-element array lets the anonymous callback store its result. On error the
        // description is stored instead, so the calling assert shows it.
        String[] text = new String[1];
        V2TIMManager.getMessageManager().getHistoryMessageList(option, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messages) {
                text[0] = messages.get(0).getTextElem().getText();
            }

            @Override
            public void onError(int code, String desc) {
                text[0] = desc;
            }
        });
        // Idled so that a callback posted to the main looper has run before text[0] is read. If no
        // callback ran, null is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return text[0];
    }

    /** A user's tap on the visible text: the click reaches its nearest clickable parent. */
    private static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    private static void tap(View root, String text) {
        View view = find(root, text);
        // A missing text fails here, with the text as the message, before the loop starts climbing
        // parents.
        assertNotNull(text, view);
        // Climbs to the first clickable ancestor. If there is none, the cast of a parent that is
        // not a View fails.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        // Views that are not VISIBLE are skipped together with all their children, so hidden text
        // is never matched.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Searches depth-first in child order, and the first match is returned.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
