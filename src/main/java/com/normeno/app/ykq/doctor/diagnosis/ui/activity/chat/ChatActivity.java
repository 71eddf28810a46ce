/*
 * Runs the doctor's side of one inquiry chat by hosting a TencentChatFragment and reshaping its
 * header, input area and order-status bar from what the presenter returns. initData reads the
 * launch extras, adds the fragment, registers for RxBus events, then asks for the last diagnosis
 * and the first page of history. The presenter answers through the ChatView callbacks.
 * showLastDiagnosis stores the inquiry's type, source and status fields and can trigger
 * loadInquiryInfo, whose result showInquiryInfo fills in the patient header. Fragment actions
 * arrive as RxBus codes or send callbacks and are turned into presenter calls, new screens or
 * analytics events.
 */
package com.normeno.app.ykq.doctor.diagnosis.ui.activity.chat;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.shinichi.library.ImagePreview;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMTextElem;
import com.tencent.imui.OnSendLisener;
import com.tencent.imui.temp.EMMessage;
import com.tencent.imui.temp.EMTextMessageBody;
import com.tencent.imui.temp.TencentImHelper;
import com.tencent.imui.ui.TencentChatFragment;
import com.tencent.imui.widget.EaseChatMessageList;
import com.normeno.app.ykq.doctor.diagnosis.MyApplication;
import com.normeno.app.ykq.doctor.diagnosis.R;
import com.normeno.app.ykq.doctor.diagnosis.bean.UserInfoBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.chat.InquiryInfoBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.chat.MessageLastDiagnosisBean;
import com.normeno.app.ykq.doctor.diagnosis.chat.ChatContract;
import com.normeno.app.ykq.doctor.diagnosis.net.OkHttpHelper;
import com.normeno.app.ykq.doctor.diagnosis.chat2.ChatPresenter;
import com.normeno.app.ykq.doctor.diagnosis.ui.BaseMVPCompatActivity;
import com.normeno.app.ykq.doctor.diagnosis.ui.adapter.chat.InquiryInfoImgListAdapter;
import com.normeno.app.ykq.doctor.diagnosis.utils.AppPreferences;
import com.normeno.app.ykq.doctor.diagnosis.utils.ImSessionManager;
import com.normeno.app.ykq.doctor.diagnosis.widget.dialogs.EndDiagnosisDialog;
import com.normeno.basecore.chat.UsedWordsBean;
import com.normeno.basecore.message.ImCustomMessage;
import com.normeno.basecore.message.ImMessageBase;
import com.normeno.basecore.message.ImMultiMessage;
import com.normeno.basecore.message.ImRecommendItem;
import com.normeno.basecore.message.ImRecommendMessage;
import com.normeno.basecore.message.MessageHistoryListBean;
import com.normeno.basecore.util.EventReporter;
import com.normeno.lib.mvp.BasePresenter;
import com.normeno.lib.rxbus.RxBus;
import com.normeno.lib.rxbus.Subscribe;
import com.normeno.lib.util.ColorUtils;
import com.normeno.lib.util.DateUtils;
import com.normeno.lib.util.DensityUtils;
import com.normeno.lib.util.ToastUtils;
import com.normeno.lib.widgets.dialog.ConfirmDialog;
import com.normeno.lib.widgets.roundview.RoundTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天界面Activity
 */
public class ChatActivity extends BaseMVPCompatActivity<ChatPresenter> implements
        ChatContract.ChatView, OnSendLisener {

    /**
     * 历史消息每页条数
     */
    public static final String PAGE_SIZE = "20";

    /**
     * Created in initData and added to R.id.container. Most view updates go through it, and many
     * callers check it for null first because presenter results can arrive after it is gone.
     */
    private TencentChatFragment chatFragment;
    /**
     * Replaced each time showInquiryInfo finds check images. The expand or collapse click listener
     * edits displayImages and then notifies this adapter.
     */
    private InquiryInfoImgListAdapter imgAdapter;
    /**
     * 患者guid
     */
    private String patientGuid;
    /**
     * 患者姓名
     */
    private String patientName;
    /**
     * Taken from the userId extra. It is the peer id for history paging and the recipient passed
     * to sendRecommendMessage.
     */
    private String userId;
    /**
     * Taken from the ykq_user_id extra and passed only to the presenter's loadLastDiagnosis.
     */
    private String ykqUserId;

    /////// 患者信息相关变量
    private String inquiryGuid = "";
    /**
     * 是否拿到了问诊信息
     */
    private boolean inquiryInfoLoaded = false;
    /**
     * 订单状态
     */
    private int orderStatus;
    /**
     * 是否允许退款
     */
    private boolean refund;
    /**
     * 是否复诊，"1"为复诊
     */
    private String offlineDiagnosis;
    /**
     * 问诊类型
     */
    private int inquiryType;
    /**
     * 问诊来源
     */
    private int inquirySource;
    /**
     * 极速问诊状态
     */
    private int speedStatus;
    /**
     * 退款原因
     */
    private String refundReason;
    /**
     * Taken from the extra_room_number extra, which the short start overload sets to an empty
     * string. It goes to acceptInquiry when the doctor takes a waiting inquiry.
     */
    private String roomNumber;
    /**
     * Launch time of the inquiry from the send_inquiry_time extra, defaulting to 0. A value of 0
     * or less leaves the computed waiting time at 0 minutes, and 1 minute is shown instead.
     */
    private long sendInquiryTime;

    /**
     * 获取推荐商品失败的重试弹框
     */
    ConfirmDialog recommendDialog;
    /**
     * Built lazily by showSendFailDialog and reused, so a run of send failures shows one dialog,
     * not a stack of them.
     */
    private ConfirmDialog sendFailDialog;
    /**
     * Request code for SelectRefundReasonActivity. onActivityResult reloads the last diagnosis
     * only when that screen returns result code 1001.
     */
    private final int refundRequestCode = 1000;
    /**
     * Shared by both used-words screens, so returning from either one reloads the used words.
     */
    private static final int usedWordsRequestCode = 10001;

    /**
     * Time of the last accepted tap on the refund button in the take-inquiry layout. A tap within
     * 1000 ms of it is ignored.
     */
    private long lastRefundClickTime;

    /**
     * Paired with inquiryInfoLoaded. Whichever of the two results arrives second makes
     * R.id.container visible, so the chat stays hidden until both have arrived.
     */
    private boolean lastDiagnosisLoaded = false;

    /**
     * 退出时是否需要确认
     */
    private boolean showExitHint;
    /**
     * From the notification extra. When it is true, initData posts code 10013, the code
     * rxBusJgMsgEvent subscribes to, which reloads the last diagnosis once more.
     */
    boolean fromNotification;
    /**
     * Lets onSendMsg report the first-message analytics event only once per activity instance.
     */
    private boolean firstMessageSent;
    /**
     * The full list of check image URLs from the last diagnosis. The preview opens this list,
     * while the grid shows displayImages.
     */
    private List<String> checkImageList;
    /**
     * Either a three-item copy of checkImageList or, with three or fewer images, the same list
     * object. The expand listener edits it in place, so the adapter keeps seeing changes.
     */
    private List<String> displayImages = new ArrayList<>();

    /**
     * Handles taps on message bubbles and avatars in the fragment's list. Only long-press and
     * resend do any work. The bubble click returns false and the other callbacks are empty.
     */
    private EaseChatMessageList.MessageListItemClickListener messageItemClickListener =
            new EaseChatMessageList.MessageListItemClickListener() {
                @Override
                public void onBubbleLongClick(EMMessage message) {
                    // A long press on a list position without a message does nothing.
                    if (message == null) {
                        return;
                    }
                    //长按患者的文本消息可举报患者
                    if (message.getType() == EMMessage.Type.TXT && message.getDirect() == EMMessage.Direct.RECEIVE) {
                        // The dialog local is captured by both button listeners so that each can
                        // dismiss it before acting.
                        ConfirmDialog dialog = new ConfirmDialog(ChatActivity.this, null, true);
                        dialog.setMessage("\u662f\u5426\u56e0\u4e3a\u8be5\u60a3\u8005\u6709\u8fdd\u6cd5\u6709\u5bb3\u4fe1\u606f\u7b49\u539f\u56e0\u4e3e\u62a5\u6b64\u60a3\u8005");
                        dialog.setPositiveTextColor(ColorUtils.getColor(ChatActivity.this.getApplicationContext(), R.color.color_theme));
                        dialog.setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.setPositiveButton("\u4e3e\u62a5", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                // The report goes out only for a text body, and the text becomes
                                // the reported content. patientGuid and patientName come from
                                // showInquiryInfo, so they are still null if that has not run yet.
                                if (message.getBody() instanceof EMTextMessageBody) {
                                    EMTextMessageBody body;
                                    try {
                                        body = (EMTextMessageBody) message.getBody();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        body = null;
                                    }
                                    if (body != null) {
                                        // The doctor's name and guid are read from the stored user
                                        // info each time a report is made, not cached.
                                        String doctorName = AppPreferences.getInstance().getUserInfo().getDoctorName();
                                        String guid = AppPreferences.getInstance().getUserInfo().getGuid();
                                        presenter.reportPatient(inquiryGuid, patientGuid, patientName, guid,
                                                doctorName, body.getMessage());
                                    }
                                }
                            }
                        });
                        dialog.show();
                    }
                }

                @Override
                public boolean onResendClick(EMMessage message, int index) {
                    // The failed entry is removed and the message is sent again under this inquiry.
                    // false is returned after it.
                    chatFragment.removeItem(index);
                    // inquiryGuid is the current value, which showLastDiagnosis may have replaced
                    // with the server's guid after launch.
                    TencentImHelper.getInstance().reSendMessage(message, inquiryGuid);
                    return false;
                }

                @Override
                public boolean onBubbleClick(EMMessage message) {
                    return false;
                }

                @Override
                public void onMessageInProgress(EMMessage message) {
                }

                @Override
                public void onUserAvatarClick(String username) {
                }

                @Override
                public void onUserAvatarLongClick(String username) {
                }
            };

    /**
     * Asks for the inquiry detail, which arrives in showInquiryInfo. Nothing happens when the
     * presenter is not attached.
     */
    private void loadInquiryInfo() {
        if (presenter == null) {
            return;
        }
        presenter.loadInquiryDetail(inquiryGuid);
    }

    private void registerMessageEvent() {
        RxBus.getDefault().register(this);
        addDisposable(RxBus.getDefault().toObservable(ImMessageBase.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<ImMessageBase>) event -> {
                    if (event == null) {
                        return;
                    }
                    if (event instanceof ImCustomMessage) {
                        ImCustomMessage customMessage = (ImCustomMessage) event;
                        String guid = customMessage.inquiryGuid;
                        // A custom message is acted on only when it names this chat's inquiryGuid.
                        // Messages for other inquiries, and those with an empty guid, are dropped.
                        if (!TextUtils.isEmpty(guid) && guid.equals(inquiryGuid)) {
                            String msgType = customMessage.msgType;
                            // For example, a matching message of type "7" with speedStatus 0
                            // reloads the last diagnosis. The same message with speedStatus 5 is
                            // ignored.
                            if (msgType.equals("7") && speedStatus != 5 && presenter != null) {
                                loadLastDiagnosis(false);
                            }
                        }
                    }
                }));
    }

    /**
     * The dialog cannot be cancelled, so back or an outside tap cannot close it. The button
     * labelled with R.string.confirm closes the dialog and finishes the activity. The one labelled
     * with R.string.cancel only closes the dialog.
     */
    private void showExitDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this, null, true);
        dialog.setCancelable(false);
        dialog.setMessage(getString(R.string.im_exit_hint));
        dialog.setPositiveTextColor(ColorUtils.getColor(context, R.color.color_theme));
        dialog.setPositiveButton(getString(R.string.cancel), view -> dialog.dismiss()).show();
        dialog.setNegativeButton(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                ChatActivity.this.finish();
            }
        }).show();
    }

    /**
     * The work is posted through runOnUiThread, so the dialog is built and shown on the main
     * thread whatever thread reports the failure.
     */
    private void showSendFailDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is rebuilt when it was never made or its inner dialog is gone.
                // Otherwise the existing instance is reused.
                if (sendFailDialog == null || sendFailDialog.getDialog() == null) {
                    sendFailDialog = new ConfirmDialog(ChatActivity.this, null, true);
                    sendFailDialog.setCancelable(false);
                    sendFailDialog.setCanceledOnTouchOutside(false);
                    sendFailDialog.setMessage("\u60a8\u6709\u6d88\u606f\u53d1\u9001\u5931\u8d25,\u8bf7\u53ca\u65f6\u5904\u7406");
                    sendFailDialog.setPositiveTextColor(ColorUtils.getColor(context, R.color.color_theme));
                    sendFailDialog.setPositiveButton("\u6211\u77e5\u9053\u4e86", view -> sendFailDialog.dismiss());
                }
                // A failure while the dialog is already up shows nothing new.
                if (!sendFailDialog.getDialog().isShowing()) {
                    sendFailDialog.show();
                }
            }
        });
    }

    /**
     * Makes this activity the fragment's send listener, so onSend, onSendFail and onSendMsg
     * receive its send events. This happens only if the fragment already exists at this point.
     */
    @Override
    protected void initViews() {
        if (chatFragment != null) {
            chatFragment.setOnSendLisener(this);
        }
    }

    @Subscribe(code = 10033)
    public void clickChildPharmacy() {
        // The result arrives in recommendMedication.
        presenter.loadInquiryInfo(inquiryGuid);
    }

    /**
     * When the fragment's countdown ends, the last diagnosis is reloaded so the status-driven
     * layout in showLastDiagnosis can switch to its ended state.
     */
    @Override
    public void countDownFinish() {
        loadLastDiagnosis(false);
    }

    /**
     * Any exception thrown while a touch is dispatched is swallowed, and the event is reported as
     * consumed instead of crashing the activity.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            return super.dispatchTouchEvent(event);
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * RxBus code 10016. A null message is ignored. Otherwise the message's url is downloaded with
     * the app's shared OkHttp client.
     */
    @Subscribe(code = 10016)
    public void downLoadMultiMsg(ImMultiMessage multiMessage) {
        if (multiMessage == null) {
            return;
        }
        Request request = new Request.Builder().url(multiMessage.url).build();
        // The body is written through the fragment only when the response check passes and the
        // fragment exists; otherwise the response is closed. Network failures are dropped without
        // any message.
        OkHttpHelper.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp calls onResponse on its own worker thread, so writeFile runs off the main
                // thread. The response is handed over unclosed and is closed here only when it is
                // not used.
                if (response.isSuccessful() && chatFragment != null) {
                    chatFragment.writeFile(response, multiMessage);
                } else {
                    response.close();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }

    /**
     * RxBus code 10026, also called by initData with 0 for the first page. The presenter gets the
     * doctor's IM user id, the peer userId, the paging time, 1, PAGE_SIZE ("20") and the current
     * inquiryGuid. The result arrives in showMessageHistory.
     */
    @Subscribe(code = 10026)
    public void getHistoryRecord(Long lastTime) {
        presenter.loadMessageHistory(AppPreferences.getInstance().getUserInfo().getEaseMoUserId(), userId, lastTime, 1,
                PAGE_SIZE, inquiryGuid);
    }

    /**
     * RxBus code 10024, also called by the retry button in showRecommendRetry. Success arrives in
     * showRecommendItems and failure in showRecommendRetry.
     */
    @Subscribe(code = 10024)
    public void getRecommendDetail(String recommendId) {
        presenter.loadRecommendations(recommendId);
    }

    /**
     * RxBus code 10029, also called after either used-words screen returns. The result arrives in
     * showUsedWords.
     */
    @Subscribe(code = 10029)
    public void getUsedWords() {
        presenter.loadUsedWords();
    }

    /**
     * Routes results by request code. A refund request reloads the last diagnosis only with result
     * code 1001, so a cancelled refund changes nothing. A used-words request reloads the words
     * whatever the result code. Any other request code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != refundRequestCode) {
            if (requestCode == usedWordsRequestCode) {
                getUsedWords();
            }
        } else if (resultCode == 1001) {
            loadLastDiagnosis(false);
        }
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs first, then the status bar helper is released and this object is
        // removed from RxBus so no subscriber method is called after destruction.
        super.onDestroy();
        ImmersionBar.with(this).destroy();
        RxBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        // Every notification the app has posted is cleared each time the chat comes to the front,
        // not only those for this inquiry.
        super.onResume();
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /**
     * Called by the fragment for each outgoing message. It reminds the patient with a short text
     * and reports an analytics event. A null message does nothing.
     */
    @Override
    public void onSend(Object obj) {
        if (obj == null) {
            return;
        }
        EMMessage message = (EMMessage) obj;
        String to = message.getTo();
        String content;
        // Text messages send their own text, or an empty string when there is no body. Image and
        // voice messages use their string resources, and any other type uses the unknown-message
        // resource.
        if (EMMessage.Type.TXT == message.getType()) {
            EMTextMessageBody body = (EMTextMessageBody) message.getBody();
            content = body != null ? body.getMessage() : "";
        } else {
            content = EMMessage.Type.IMAGE == message.getType() ? getString(R.string.chat_pic_msg)
                    : EMMessage.Type.VOICE == message.getType() ? getString(R.string.chat_voice_msg)
                    : getString(R.string.chat_unknown_msg);
        }
        // The recipient id loses its prefix before it is used as the patient id. For example,
        // "purchase_user_123" becomes "123". replace removes every occurrence, not only a leading
        // one.
        if (to != null && to.contains("purchase_user_")) {
            to = to.replace("purchase_user_", "");
        }
        if (presenter != null) {
            // The doctor's own id, the cleaned recipient id, the summary text and the current
            // inquiryGuid go to the presenter. The call is skipped when the presenter is not
            // attached.
            presenter.remindPatient(AppPreferences.getInstance().getUserInfo().getId(), to, content, inquiryGuid);
        }
        // The report is sent in the finally block, so it goes out even if building the JSON fails
        // partway through. In that case it carries whatever fields were added before the failure.
        JSONObject object = new JSONObject();
        try {
            object.put("alias", "hx\u6d88\u606f\u53d1\u9001");
            object.put("currentemid", ImSessionManager.getEaseMobUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            EventReporter.report("hx_msg_send", object);
        }
    }

    /**
     * Shows the send-failure dialog first, then reports the failure code and error text along with
     * the stored and current IM user ids.
     */
    @Override
    public void onSendFail(int code, String error) {
        showSendFailDialog();
        JSONObject object = new JSONObject();
        try {
            UserInfoBean bean = AppPreferences.getInstance().getUserInfo();
            // When no user info is stored, an empty string is reported instead of the user id.
            String easeMoUserId = "";
            if (bean != null) {
                easeMoUserId = bean.getEaseMoUserId();
            }
            object.put("alias", "\u6d88\u606f\u53d1\u9001\u5931\u8d25");
            object.put("emid", easeMoUserId);
            object.put("currentemid", ImSessionManager.getEaseMobUserId());
            object.put("error", error);
            object.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            EventReporter.report("em_msg_send_fail", object);
        }
    }

    /**
     * Acts only for inquiry types 2 and 4, which showLastDiagnosis stores. Before that result
     * arrives inquiryType is 0, so nothing is done.
     */
    @Override
    public void onSendMsg(V2TIMMessage message) {
        if (message == null) {
            return;
        }
        if (2 == inquiryType || 4 == inquiryType) {
            String msgType = "";
            String content;
            // Element types map to a msgType and a summary. Text gives "txt" and its text, image
            // gives "img" and voice gives "audio", each with a fixed label. Any other element
            // gives an empty msgType and the unknown-message string.
            if (V2TIMMessage.V2TIM_ELEM_TYPE_TEXT == message.getElemType()) {
                V2TIMTextElem body = message.getTextElem();
                content = "";
                if (body != null) {
                    content = body.getText();
                }
                msgType = "txt";
            } else if (V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE == message.getElemType()) {
                content = "[\u56fe\u7247]";
                msgType = "img";
            } else if (V2TIMMessage.V2TIM_ELEM_TYPE_SOUND != message.getElemType()) {
                content = getString(R.string.chat_unknown_msg);
            } else {
                content = "[\u8bed\u97f3]";
                msgType = "audio";
            }
            // Every qualifying message, not only the first, is handed to the presenter's delayed
            // patient reminder.
            presenter.delayRemindPatient(inquiryGuid, msgType, content);
            //记录首条消息的发送时间
            if (!firstMessageSent) {
                firstMessageSent = true;
                try {
                    // The event records the time both as epoch milliseconds and as a formatted
                    // string, along with the inquiry id and type.
                    JSONObject object = new JSONObject();
                    object.put("time", System.currentTimeMillis());
                    object.put("timestamp", DateUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
                    object.put("inquiryId", inquiryGuid);
                    object.put("inquiryType", inquiryType);
                    EventReporter.reportToAnalytics("quick_consultation_first_message_time", object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reports a send-success analytics event that carries only its alias field. It is sent from
     * the finally block even if setting the alias fails.
     */
    public void onSendSuccess() {
        JSONObject object = new JSONObject();
        try {
            object.put("alias", "hx\u6d88\u606f\u53d1\u9001\u6210\u529f");
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            EventReporter.report("em_msg_send_success", object);
        }
    }

    /**
     * After the doctor accepts a waiting inquiry, the last diagnosis is reloaded so
     * showLastDiagnosis can move the type-4 layout out of its waiting state.
     */
    @Override
    public void onInquiryAccepted() {
        loadLastDiagnosis(false);
    }

    /**
     * RxBus code 10013, the same code initData posts when the chat was opened from a notification.
     */
    @Subscribe(code = 10013)
    public void rxBusJgMsgEvent() {
        loadLastDiagnosis(false);
    }

    /**
     * RxBus code 10028. groupId must not be null, because putInt unboxes it. The screen returns
     * under usedWordsRequestCode, which reloads the used words.
     */
    @Subscribe(code = 10028)
    public void startAddUsedWordsActivity(Integer groupId) {
        Bundle bundle = new Bundle();
        bundle.putInt("editType", AddCommonUsedWordActivity.EDIT_TYPE_WORD);
        bundle.putInt("groupId", groupId);
        launchActivityForResult(AddCommonUsedWordActivity.class, bundle, usedWordsRequestCode);
    }

    /**
     * RxBus code 10027. This opens the group list with no extras, using the same request code as
     * adding a word.
     */
    @Subscribe(code = 10027)
    public void startUsedWordsActivity() {
        launchActivityForResult(CommonUsedWordsGroupActivity.class, null, usedWordsRequestCode);
    }

    /**
     * The title bar's right button opens the end-inquiry dialog. The refund choice depends on the
     * refund flag from the latest showLastDiagnosis.
     */
    @Override
    public void titleBarRightClickcallback() {
        showEndInquiryDialog(refund);
    }

    @Override
    @NonNull
    public BasePresenter getPresenter() {
        // The base class obtains a new presenter from the factory here.
        return ChatPresenter.create();
    }

    private void showEndInquiryDialog(boolean canRefund) {
        // Ending the inquiry calls the presenter, whose success arrives in onInquiryClosed. The
        // refund action opens the reason screen with the inquiry guid only when canRefund was true
        // when the dialog was shown, and does nothing otherwise.
        EndDiagnosisDialog.show(this, canRefund, new EndDiagnosisDialog.OnActionListener() {
            @Override
            public void onEndInquiry() {
                presenter.closeInquiry(inquiryGuid);
            }

            @Override
            public void onRefund() {
                if (canRefund) {
                    Bundle bundle = new Bundle();
                    bundle.putString("inquiryGuid", inquiryGuid);
                    ChatActivity.this.launchActivityForResult(SelectRefundReasonActivity.class, bundle, refundRequestCode);
                }
            }
        });
    }

    @Override
    public void showRecommendRetry(String recommendId) {
        // One retry dialog at a time. Its retry button asks again for the same recommendId, and
        // showRecommendItems dismisses and drops it once a result arrives.
        if (recommendDialog == null) {
            // Only the first call while no dialog exists builds one, so its retry button keeps the
            // recommendId from that first call.
            recommendDialog = new ConfirmDialog(this, null, false);
            recommendDialog.setCancelable(false);
            recommendDialog.setMessage("\u83b7\u53d6\u63a8\u8350\u5546\u54c1\u5931\u8d25,\u8bf7\u70b9\u51fb\u6309\u94ae\u91cd\u8bd5");
            recommendDialog.setCanceledOnTouchOutside(false);
            recommendDialog.setPositiveButton("\u91cd\u8bd5", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChatActivity.this.getRecommendDetail(recommendId);
                }
            }).show();
        }
    }

    /**
     * If the first load fails, the inquiry detail is still requested so the header can be filled.
     * Failures of later reloads are ignored.
     */
    @Override
    public void onLastDiagnosisFailed(boolean isFirstLoad) {
        if (isFirstLoad) {
            loadInquiryInfo();
        }
    }

    @Override
    public void onInquiryClosed() {
        // Closes any open end-inquiry dialog before reloading, so it cannot act on an inquiry that
        // is already closed.
        EndDiagnosisDialog.dismissIfShowing();
        loadLastDiagnosis(false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without launch extras there is no inquiry to show, so the activity finishes at once.
        if (getIntent() == null || getIntent().getExtras() == null) {
            finish();
            return;
        }
        userId = getIntent().getExtras().getString("userId");
        ykqUserId = getIntent().getExtras().getString("ykq_user_id");
        // The orderNo extra is used as the inquiry guid until showLastDiagnosis replaces it with
        // the server's value.
        inquiryGuid = getIntent().getExtras().getString("orderNo");
        fromNotification = getIntent().getExtras().getBoolean("notification", false);
        sendInquiryTime = getIntent().getExtras().getLong("send_inquiry_time", 0L);
        roomNumber = getIntent().getExtras().getString("extra_room_number");
        chatFragment = new TencentChatFragment();
        //页面重建时不再重复发送自动消息
        if (savedInstanceState != null) {
            // Clearing these lists before the extras become fragment arguments means a recreated
            // screen does not send the automatic messages again.
            getIntent().putStringArrayListExtra("forward_messages_replenish", null);
            getIntent().putStringArrayListExtra("forward_messages_speed_first", null);
            getIntent().putStringArrayListExtra("forward_messages_speed_two", null);
        }
        // The fragment gets the whole extras bundle, including the name, avatar and
        // automatic-message lists set by start.
        chatFragment.setArguments(getIntent().getExtras());
        chatFragment.setItemClickListener(messageItemClickListener);
        getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
        // Registration comes before the first loads and before the 10013 post below, so those
        // events reach this activity's subscribers.
        registerMessageEvent();
        // The first load passes true, which comes back as isFirstLoad in onLastDiagnosisFailed.
        // The history request starts alongside it at paging time 0.
        loadLastDiagnosis(true);
        getHistoryRecord(0L);
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true, 0.2F).init();
        if (fromNotification) {
            // Posted after registration, so rxBusJgMsgEvent can receive it and reload the last
            // diagnosis once the screen is set up.
            RxBus.getDefault().post(10013);
        }
    }

    /**
     * Sends the doctor's id, ykqUserId, the current inquiryGuid and the first-load flag. The
     * result comes back through showLastDiagnosis or onLastDiagnosisFailed. Nothing happens when
     * the presenter is not attached.
     */
    protected void loadLastDiagnosis(boolean isFirstLoad) {
        if (presenter != null) {
            presenter.loadLastDiagnosis(AppPreferences.getInstance().getUserInfo().getId(), ykqUserId, inquiryGuid,
                    isFirstLoad);
        }
    }

    @Override
    public void showUsedWords(UsedWordsBean bean) {
        // The fragment shows the loaded groups of used words in its own panel.
        chatFragment.showUsedWordsContainer(bean);
    }

    @Override
    public void recommendMedication(boolean hasOrdered) {
        // An existing order only shows a toast. Otherwise a medication message is sent with an
        // empty ImRecommendMessage.
        if (hasOrdered) {
            ToastUtils.showShort("\u60a3\u8005\u5df2\u4e0b\u5355\u8d2d\u836f\uff0c\u65e0\u6cd5\u518d\u6b21\u63a8\u8350\u7528\u836f");
        } else {
            chatFragment.sendMedicationMessage(false, new ImRecommendMessage());
        }
    }

    @Override
    public void showInquiryInfo(InquiryInfoBean bean) {
        // Sets the flag even when the bean is null. If the last diagnosis has already arrived, the
        // container becomes visible here.
        inquiryInfoLoaded = true;
        if (lastDiagnosisLoaded) {
            findViewById(R.id.container).setVisibility(View.VISIBLE);
        }
        if (bean != null && chatFragment != null) {
            patientGuid = bean.getPatientGuid();
            patientName = bean.getPatientName();
            chatFragment.refreshPrescriptionStatus(bean.prescriptionStatus);
            chatFragment.setPrescriptionGuid(bean.prescriptionGuid);
            chatFragment.setServerType(bean.serverType);
            // Without a header view only the patient fields and the fragment's prescription values
            // are set, and the automatic messages are not sent.
            View headerView = chatFragment.getHeaderView();
            if (headerView != null) {
                TextView tvLeftContent1 = headerView.findViewById(R.id.tv_left_content_1);
                TextView tvAllergySymptomExplain = headerView.findViewById(R.id.tv_allergySymptomExplain);
                TextView tvLeftContent2 = headerView.findViewById(R.id.tv_left_content_2);
                TextView tvLiverAndRenalFunction = headerView.findViewById(R.id.tv_liverAndRenalFunction);
                TextView tvLeftContent3 = headerView.findViewById(R.id.tv_left_content_3);
                TextView tvPregnancyAndLactation = headerView.findViewById(R.id.tv_pregnancyAndLactation);
                TextView tvPatientInfo = headerView.findViewById(R.id.tv_patient_info);
                RoundTextView tvFirstOption = headerView.findViewById(R.id.tv_first_option);
                TextView tvShowPromptText = headerView.findViewById(R.id.tv_show_prompt_text);
                TextView tvShowChildPharmacyText = headerView.findViewById(R.id.tv_show_child_pharmacy_text);
                TextView tvMainSuit = headerView.findViewById(R.id.tv_mainSuit);
                TextView tvDiagnosis = headerView.findViewById(R.id.tv_diagnosis);
                TextView tvMedicalHistory = headerView.findViewById(R.id.tv_medical_history);
                TextView tvPrescriptionDetail = headerView.findViewById(R.id.tv_prescriptionDetail);
                TextView tvDrugType = headerView.findViewById(R.id.tv_drug_type);
                ImageView ivRightUserHead1 = headerView.findViewById(R.id.iv_right_userhead_1);
                ImageView ivRightUserHead2 = headerView.findViewById(R.id.iv_right_userhead_2);
                ImageView ivRightUserHead3 = headerView.findViewById(R.id.iv_right_userhead_3);
                ImageView ivLeftUserHead1 = headerView.findViewById(R.id.iv_left_userhead_1);
                ImageView ivLeftUserHead2 = headerView.findViewById(R.id.iv_left_userhead_2);
                ImageView ivLeftUserHead3 = headerView.findViewById(R.id.iv_left_userhead_3);
                ImageView ivLeftUserHead4 = headerView.findViewById(R.id.iv_left_userhead_4);
                LinearLayout llPregnancyAndLactation = headerView.findViewById(R.id.ll_pregnancyAndLactation);
                RelativeLayout rl3 = headerView.findViewById(R.id.rl_3);
                RecyclerView rvList = headerView.findViewById(R.id.rv_list);
                // The check images are laid out three to a row, which matches the three-column
                // offsets below.
                rvList.setLayoutManager(new GridLayoutManager(context, 3));
                LinearLayout llPatientPhone = headerView.findViewById(R.id.ll_patient_phone);
                TextView tvPatientPhone = headerView.findViewById(R.id.tv_patient_phone);
                LinearLayout llPatientAddress = headerView.findViewById(R.id.ll_patient_address);
                TextView tvPatientAddress = headerView.findViewById(R.id.tv_patient_address);
                LinearLayout llPatientOtherPhone = headerView.findViewById(R.id.ll_patient_other_phone);
                TextView tvPatientOtherPhone = headerView.findViewById(R.id.tv_patient_other_phone);
                LinearLayout llPatientPersonalHpi = headerView.findViewById(R.id.ll_patient_personal_hpi);
                TextView tvPatientPersonalHpi = headerView.findViewById(R.id.tv_patient_personal_hpi);
                LinearLayout llGuardianName = headerView.findViewById(R.id.ll_guardian_name);
                TextView tvGuardianName = headerView.findViewById(R.id.tv_guardian_name);
                // The child note is shown only when it is non-empty. Otherwise the view keeps the
                // visibility it already has.
                if (!TextUtils.isEmpty(bean.getChildCopywriting())) {
                    tvShowChildPharmacyText.setText(bean.getChildCopywriting());
                    tvShowChildPharmacyText.setVisibility(View.VISIBLE);
                }
                // A recommendType of "1" shows the fragment's top button row.
                if ("1".equals(bean.getRecommendType())) {
                    chatFragment.showTopButtonContainer();
                }
                // The stored doctor photo is loaded, circle-cropped, into all three doctor
                // avatars. With no photo they keep their layout images.
                String doctorHeadPhoto = AppPreferences.getInstance().getUserInfo().getDoctorHeadPhoto();
                if (!TextUtils.isEmpty(doctorHeadPhoto)) {
                    RequestOptions options = new RequestOptions().centerCrop().circleCrop().dontAnimate();
                    Glide.with(getApplicationContext()).load(doctorHeadPhoto).apply(options).into(ivRightUserHead1);
                    Glide.with(getApplicationContext()).load(doctorHeadPhoto).apply(options).into(ivRightUserHead2);
                    Glide.with(getApplicationContext()).load(doctorHeadPhoto).apply(options).into(ivRightUserHead3);
                }
                // The guardian row needs both a non-empty name and patientSwitchV2 equal to 1.
                if (!TextUtils.isEmpty(bean.guardianName) && bean.patientSwitchV2 == 1) {
                    llGuardianName.setVisibility(View.VISIBLE);
                    tvGuardianName.setText(bean.guardianName);
                }
                // The allergy text goes into both allergy views only when allergySymptom is 2 and
                // the text is non-empty. Otherwise both views keep their layout text.
                if (2 == bean.getAllergySymptom() && !TextUtils.isEmpty(bean.getAllergySymptomExplain())) {
                    tvLeftContent1.setText(bean.getAllergySymptomExplain());
                    tvAllergySymptomExplain.setText(bean.getAllergySymptomExplain());
                }
                if (1 == bean.getLiverAndRenalFunction()) {
                    tvLeftContent2.setText("\u6709");
                    tvLiverAndRenalFunction.setText("\u6709");
                }
                // Sex 2 switches all four patient avatars to the lady image. The pregnancy row
                // appears only for sources 0, 2, 3, 6 and 7. inquirySource is the value stored by
                // showLastDiagnosis, so it is 0 if this result arrives first.
                if (2 == bean.getPatientSex()) {
                    ivLeftUserHead1.setImageResource(R.drawable.ic_im_head_patient_lady);
                    ivLeftUserHead2.setImageResource(R.drawable.ic_im_head_patient_lady);
                    ivLeftUserHead3.setImageResource(R.drawable.ic_im_head_patient_lady);
                    ivLeftUserHead4.setImageResource(R.drawable.ic_im_head_patient_lady);
                    if (inquirySource == 0 || inquirySource == 2 || inquirySource == 3 || inquirySource == 6
                            || inquirySource == 7) {
                        rl3.setVisibility(View.VISIBLE);
                        llPregnancyAndLactation.setVisibility(View.VISIBLE);
                        if (1 == bean.getPregnancyAndLactation()) {
                            tvLeftContent3.setText("\u662f");
                            tvPregnancyAndLactation.setText("\u662f");
                        }
                    }
                }
                // Builds the header line from name, sex label and age, each followed by five
                // spaces. Empty name or age are skipped. For example, an empty name, sex 1 and age
                // "30" give the second sex label, five spaces, "30" and five spaces.
                StringBuffer patientInfo = new StringBuffer();
                if (!TextUtils.isEmpty(bean.getPatientName())) {
                    patientInfo.append(bean.getPatientName() + "     ");
                }
                patientInfo.append((2 == bean.getPatientSex() ? "\u5973" : "\u7537") + "     ");
                if (!TextUtils.isEmpty(bean.getPatientUnifiedAag())) {
                    patientInfo.append(bean.getPatientUnifiedAag() + "     ");
                }
                tvPatientInfo.setText(patientInfo);
                // Check images are read only from the last diagnosis, and are null when there is
                // none.
                checkImageList = bean.getLastDiagnosisBean() != null ? bean.getLastDiagnosisBean().checkImageList : null;
                if (!TextUtils.isEmpty(bean.personalHistory)) {
                    tvPatientPersonalHpi.setText(bean.personalHistory);
                } else {
                    tvPatientPersonalHpi.setText("\u65e0");
                }
                // Type 2 takes offlineDiagnosis from the last diagnosis when it is non-empty,
                // whatever the medicine type. Otherwise the value from an earlier call stays.
                if (2 == bean.getInquiryType()) {
                    if (bean.getMedicineType() == 0) {
                        if (bean.getLastDiagnosisBean() != null
                                && !TextUtils.isEmpty(bean.getLastDiagnosisBean().offlineDiagnosis)) {
                            offlineDiagnosis = bean.getLastDiagnosisBean().offlineDiagnosis;
                        }
                    } else if (bean.getLastDiagnosisBean() != null
                            && !TextUtils.isEmpty(bean.getLastDiagnosisBean().offlineDiagnosis)) {
                        offlineDiagnosis = bean.getLastDiagnosisBean().offlineDiagnosis;
                    }
                    // A value of "1" selects the first styling and prompt text and automatic
                    // message set 2. Any other value, including null, selects the second styling,
                    // set 1 and the extend menu. Types other than 2 and 4 send set 0, and type 4
                    // sends none.
                    if ("1".equals(offlineDiagnosis)) {
                        tvFirstOption.setText("\u590d\u8bca");
                        tvFirstOption.setStrokeColor(context.getResources().getColor(R.color.color_theme));
                        tvFirstOption.setTextColor(context.getResources().getColor(R.color.color_theme));
                        InquiryInfoBean.TipsText tipsText = bean.tipsText;
                        // The prompt comes from tipsText when present and non-empty. Otherwise
                        // source 5 gets its own fixed text, and every other source gets the
                        // default.
                        if (tipsText != null && !TextUtils.isEmpty(tipsText.subsequentInquiry)) {
                            tvShowPromptText.setText(bean.tipsText.subsequentInquiry);
                        } else if (bean.getInquirySource() == 5) {
                            tvShowPromptText.setText("\u8be5\u60a3\u8005\u901a\u8fc7\u4fdd\u9669\u670d\u52a1\u54a8\u8be2\u533b\u751f,\u8bf7\u6839\u636e\u60a3\u8005\u9700\u6c42\u8fdb\u884c\u54a8\u8be2\u3001\u5f00\u65b9\u670d\u52a1\uff0c\u836f\u54c1\u4ec5\u6765\u81ea\u4fdd\u9669\u76ee\u5f55\u8986\u76d6\u836f\u54c1");
                        } else {
                            tvShowPromptText.setText("\u8be5\u8ba2\u5355\u4e3a\u6781\u901f\u95ee\u8bca\u8ba2\u5355\uff0c\u8bf7\u6839\u636e\u60a3\u8005\u75c5\u60c5\u4e3a\u60a3\u8005\u63d0\u4f9b\u8bca\u65ad\u548c\u5904\u65b9");
                        }
                        // speedStatus 0 is split by the order status group 3, 5, 7 and 8, using
                        // orderStatus as stored by showLastDiagnosis. For example, speedStatus 0
                        // and orderStatus 3 give refreshOrderStatus(false, -9901) and the extend
                        // menu. orderStatus 1 gives refreshOrderStatus(true, -9901).
                        if (bean.getSpeedStatus() == 0) {
                            if (orderStatus != 3 && orderStatus != 5 && orderStatus != 7 && orderStatus != 8) {
                                if (chatFragment != null) {
                                    chatFragment.refreshOrderStatus(true, -9901);
                                }
                            } else {
                                if (chatFragment != null) {
                                    chatFragment.refreshOrderStatus(false, -9901);
                                    chatFragment.customRegisterExtendMenuItem();
                                }
                            }
                        } else if (chatFragment != null) {
                            // A speedStatus of 5 shows the -9903 state with the refund reason
                            // stored by showLastDiagnosis. Any other non-zero value gives the
                            // inactive -9901 state.
                            if (bean.getSpeedStatus() == 5) {
                                chatFragment.refreshOrderStatus(true, -9903, refundReason);
                            } else {
                                chatFragment.refreshOrderStatus(false, -9901);
                            }
                        }
                        chatFragment.sendAutoMessage(2);
                    } else {
                        chatFragment.sendAutoMessage(1);
                        tvFirstOption.setText("\u9996\u8bca");
                        tvFirstOption.setStrokeColor(context.getResources().getColor(R.color.color_EF4D4D));
                        tvFirstOption.setTextColor(context.getResources().getColor(R.color.color_EF4D4D));
                        InquiryInfoBean.TipsText tipsText = bean.tipsText;
                        if (tipsText != null && !TextUtils.isEmpty(tipsText.firstInquiry)) {
                            tvShowPromptText.setText(bean.tipsText.firstInquiry);
                        } else if (bean.getInquirySource() == 5) {
                            tvShowPromptText.setText("\u8be5\u60a3\u8005\u901a\u8fc7\u4fdd\u9669\u670d\u52a1\u54a8\u8be2\u533b\u751f\uff0c\u672c\u6b21\u4e3a\u9996\u8bca\uff0c\u65e0\u6cd5\u5f00\u5177\u5904\u65b9\uff0c\u53ea\u53ef\u63d0\u4f9b\u54a8\u8be2\u670d\u52a1");
                        } else {
                            tvShowPromptText.setText("\u8be5\u8ba2\u5355\u4e3a\u6781\u901f\u95ee\u8bca\u8ba2\u5355\uff0c\u4e14\u60a3\u8005\u4e3a\u9996\u8bca\uff0c\u65e0\u6cd5\u5f00\u5177\u5904\u65b9\uff0c\u53ea\u53ef\u63d0\u4f9b\u54a8\u8be2\u670d\u52a1");
                        }
                        if (chatFragment != null) {
                            chatFragment.customRegisterExtendMenuItem();
                        }
                        // This is the same split as the other branch but with -9902, and the
                        // extend menu has already been registered above regardless of status.
                        if (bean.getSpeedStatus() == 0) {
                            if (orderStatus != 3 && orderStatus != 5 && orderStatus != 7 && orderStatus != 8) {
                                if (chatFragment != null) {
                                    chatFragment.refreshOrderStatus(true, -9902);
                                }
                            } else {
                                if (chatFragment != null) {
                                    chatFragment.refreshOrderStatus(false, -9902);
                                }
                            }
                        } else if (chatFragment != null) {
                            if (bean.getSpeedStatus() == 5) {
                                chatFragment.refreshOrderStatus(true, -9903, refundReason);
                            } else {
                                chatFragment.refreshOrderStatus(false, -9902);
                            }
                        }
                    }
                    // All four patient avatars get their badge in type 2, whichever branch ran.
                    headerView.findViewById(R.id.iv_left_userhead_1_rapid_logo).setVisibility(View.VISIBLE);
                    headerView.findViewById(R.id.iv_left_userhead_2_rapid_logo).setVisibility(View.VISIBLE);
                    headerView.findViewById(R.id.iv_left_userhead_3_rapid_logo).setVisibility(View.VISIBLE);
                    headerView.findViewById(R.id.iv_left_userhead_4_rapid_logo).setVisibility(View.VISIBLE);
                    // Contact rows are filled only when patientSwitchV2 is 1. The personal-history
                    // row is shown either way.
                    if (bean.patientSwitchV2 == 1) {
                        showPatientContact(bean, llPatientPhone, tvPatientPhone, llPatientAddress, tvPatientAddress,
                                llPatientOtherPhone, tvPatientOtherPhone, null, null);
                    }
                    llPatientPersonalHpi.setVisibility(View.VISIBLE);
                } else if (4 == bean.getInquiryType()) {
                    if (bean.patientSwitchV2 == 1) {
                        showPatientContact(bean, llPatientPhone, tvPatientPhone, llPatientAddress, tvPatientAddress,
                                llPatientOtherPhone, tvPatientOtherPhone, null, null);
                    }
                    llPatientPersonalHpi.setVisibility(View.VISIBLE);
                } else {
                    chatFragment.sendAutoMessage(0);
                }
                // An empty medical history shows a fixed placeholder text instead of leaving the
                // layout text.
                if (!TextUtils.isEmpty(bean.getMedicalHistory())) {
                    tvMedicalHistory.setText(bean.getMedicalHistory());
                } else {
                    tvMedicalHistory.setText("\u65e0");
                }
                if (bean.getLastDiagnosisBean() != null) {
                    if (!TextUtils.isEmpty(bean.getLastDiagnosisBean().diagnosis)) {
                        // Multiple diagnoses separated by "|" are joined with another separator.
                        // For example, "a|b" shows as "a", the separator, then "b".
                        tvDiagnosis.setText(bean.getLastDiagnosisBean().diagnosis.replace("|", "\u3001"));
                    }
                    if (!TextUtils.isEmpty(bean.getLastDiagnosisBean().mainSuit)) {
                        tvMainSuit.setText(bean.getLastDiagnosisBean().mainSuit);
                    }
                    if (checkImageList != null && checkImageList.size() > 0) {
                        headerView.findViewById(R.id.ll_tests_img).setVisibility(View.VISIBLE);
                        TextView tvShowMoreImg = headerView.findViewById(R.id.tv_show_more_img);
                        ImageView ivArrow = headerView.findViewById(R.id.iv_arrow);
                        //超过3张时默认只显示前3张，可展开查看全部
                        if (checkImageList.size() > 3) {
                            displayImages = new ArrayList<>(checkImageList.subList(0, 3));
                            headerView.findViewById(R.id.ll_img_more).setVisibility(View.VISIBLE);
                            headerView.findViewById(R.id.ll_img_more).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Equal sizes mean the grid is expanded, so a tap collapses it
                                    // to the first three. For example, with 5 images the grid
                                    // shows 3, a tap shows 5, and another tap shows 3 again.
                                    if (displayImages.size() == checkImageList.size()) {
                                        displayImages.clear();
                                        displayImages.addAll(checkImageList.subList(0, 3));
                                        tvShowMoreImg.setText("\u5c55\u5f00\u8be6\u60c5");
                                        ivArrow.setImageResource(R.drawable.icon_arrow_down);
                                    } else {
                                        displayImages.clear();
                                        displayImages.addAll(checkImageList);
                                        tvShowMoreImg.setText("\u6536\u8d77\u8be6\u60c5");
                                        ivArrow.setImageResource(R.drawable.icon_arrow_up);
                                    }
                                    imgAdapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            // Here displayImages is the same list object as checkImageList, so the
                            // arrow and more text are hidden and nothing can be expanded.
                            displayImages = checkImageList;
                            tvShowMoreImg.setVisibility(View.GONE);
                            ivArrow.setVisibility(View.GONE);
                        }
                        rvList.setAdapter(imgAdapter = new InquiryInfoImgListAdapter(displayImages));
                        // The 5 dp gap is converted to pixels once and captured by the decoration,
                        // which a reload keeps rather than adding another.
                        int spacing = DensityUtils.dp2px(5.0F);
                        if (rvList.getItemDecorationCount() == 0) {
                            rvList.addItemDecoration(new RecyclerView.ItemDecoration() {
                                @Override
                                public void getItemOffsets(@NonNull Rect outRect, @NonNull View itemView,
                                        @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                                    // Offsets depend on the column. Column 0 gets only a right
                                    // gap, column 1 gets both and column 2 only a left gap. For
                                    // example, position 4 is 4 % 3 = 1, so it gets 5 dp on each
                                    // side.
                                    if (parent.getChildAdapterPosition(itemView) % 3 == 0) {
                                        outRect.left = 0;
                                        outRect.right = spacing;
                                    } else if (parent.getChildAdapterPosition(itemView) % 3 == 1) {
                                        outRect.right = outRect.left = spacing;
                                    } else if (parent.getChildAdapterPosition(itemView) % 3 == 2) {
                                        outRect.left = spacing;
                                        outRect.right = 0;
                                    }
                                }
                            });
                        }
                        imgAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                // The index is the position in the grid. Since the grid always
                                // shows a prefix of checkImageList, the same index opens the same
                                // image in the full list, with no download button.
                                ImagePreview.getInstance().setContext(ChatActivity.this).setIndex(position).setShowDownButton(false)
                                        .setImageList(checkImageList).start();
                            }
                        });
                    }
                }
                // Medicine type 0 lists each entry as name, a multiplication sign, quantity and a
                // separator. Any other type lists name, a space, quantity, "g" and a separator.
                // Entries with an empty name or quantity are skipped.
                if (bean.getMedicineType() == 0) {
                    tvDrugType.setText("\u897f\u836f");
                    if (bean.getLastDiagnosisBean() != null) {
                        StringBuffer prescriptionDetail = new StringBuffer();
                        if (bean.getLastDiagnosisBean().prescriptionDetail != null) {
                            for (int i = 0; i < bean.getLastDiagnosisBean().prescriptionDetail.size(); i++) {
                                InquiryInfoBean.LastDiagnosisBean.PrescriptionDetailBean detailBean = bean.getLastDiagnosisBean().prescriptionDetail
                                        .get(i);
                                if (detailBean != null && !TextUtils.isEmpty(detailBean.getProductName())
                                        && !TextUtils.isEmpty(detailBean.quantity)) {
                                    prescriptionDetail.append(detailBean.getProductName() + "\u00d7" + detailBean.quantity + "\u3001");
                                }
                            }
                        }
                        // The count appended is the size of the whole detail list, skipped entries
                        // included. For example, two entries with one empty quantity show one item
                        // followed by a count of 2. Nothing is set when no entry was appended.
                        if (!TextUtils.isEmpty(prescriptionDetail)) {
                            tvPrescriptionDetail.setText(prescriptionDetail.append("\u5171"
                                    + bean.getLastDiagnosisBean().prescriptionDetail.size() + "\u79cd\u836f\u54c1"));
                        }
                    }
                } else {
                    tvDrugType.setText("\u4e2d\u836f");
                    if (bean.getLastDiagnosisBean() != null) {
                        StringBuffer prescriptionDetail = new StringBuffer();
                        if (bean.getLastDiagnosisBean().prescriptionTCMDetail != null) {
                            for (int i = 0; i < bean.getLastDiagnosisBean().prescriptionTCMDetail.size(); i++) {
                                InquiryInfoBean.LastDiagnosisBean.PrescriptionDetailBean detailBean = bean.getLastDiagnosisBean().prescriptionTCMDetail
                                        .get(i);
                                if (detailBean != null && !TextUtils.isEmpty(detailBean.getProductName())
                                        && !TextUtils.isEmpty(detailBean.quantity)) {
                                    prescriptionDetail.append(detailBean.getProductName() + " " + detailBean.quantity + "g\u3001");
                                }
                            }
                        }
                        if (!TextUtils.isEmpty(prescriptionDetail)) {
                            tvPrescriptionDetail.setText(prescriptionDetail.append("\u5171"
                                    + bean.getLastDiagnosisBean().prescriptionTCMDetail.size() + "\u79cd\u836f\u54c1"));
                        }
                    }
                }
                //渠道订单使用单独的头部样式
                if (bean.isChannel()) {
                    // Channel orders show the channel label and background and swap the divider.
                    // Titles are recoloured to white80 and values to white so they read on that
                    // background.
                    headerView.findViewById(R.id.tv_channel_label).setVisibility(View.VISIBLE);
                    headerView.findViewById(R.id.iv_channel_bg).setVisibility(View.VISIBLE);
                    headerView.findViewById(R.id.tv_right_content_4).setBackgroundResource(R.drawable.radius_theme_bg_4);
                    headerView.findViewById(R.id.line).setVisibility(View.GONE);
                    headerView.findViewById(R.id.line_channel).setVisibility(View.VISIBLE);
                    ((ImageView) headerView.findViewById(R.id.iv_consulting))
                            .setImageResource(R.drawable.icon_consulting_channel);
                    ((TextView) headerView.findViewById(R.id.tv_diagnosis_title))
                            .setTextColor(context.getResources().getColor(R.color.white));
                    tvFirstOption.setStrokeColor(context.getResources().getColor(R.color.white));
                    tvFirstOption.setTextColor(context.getResources().getColor(R.color.white));
                    ((TextView) headerView.findViewById(R.id.tv_patient_info))
                            .setTextColor(context.getResources().getColor(R.color.white));
                    ((TextView) headerView.findViewById(R.id.tv_guardian_name_title))
                            .setTextColor(context.getResources().getColor(R.color.white80));
                    ((TextView) headerView.findViewById(R.id.tv_guardian_name))
                            .setTextColor(context.getResources().getColor(R.color.white));
                    ((TextView) headerView.findViewById(R.id.tv_patient_phone_title))
                            .setTextColor(context.getResources().getColor(R.color.white80));
                    ((TextView) headerView.findViewById(R.id.tv_patient_phone))
                            .setTextColor(context.getResources().getColor(R.color.white));
                    ((TextView) headerView.findViewById(R.id.tv_patient_address_title))
                            .setTextColor(context.getResources().getColor(R.color.white80));
                    ((TextView) headerView.findViewById(R.id.tv_patient_address))
                            .setTextColor(context.getResources().getColor(R.color.white));
                    ((TextView) headerView.findViewById(R.id.tv_patient_other_phone_title))
                            .setTextColor(context.getResources().getColor(R.color.white80));
                    ((TextView) headerView.findViewById(R.id.tv_patient_other_phone))
                            .setTextColor(context.getResources().getColor(R.color.white));
                    ((TextView) headerView.findViewById(R.id.tv_patient_personal_hpi_title))
                            .setTextColor(context.getResources().getColor(R.color.white80));
                    ((TextView) headerView.findViewById(R.id.tv_patient_personal_hpi))
                            .setTextColor(context.getResources().getColor(R.color.white));
                    ((TextView) headerView.findViewById(R.id.tv_mainSuit_title))
                            .setTextColor(context.getResources().getColor(R.color.white80));
                    ((TextView) headerView.findViewById(R.id.tv_mainSuit))
                            .setTextColor(context.getResources().getColor(R.color.white));
                    ((TextView) headerView.findViewById(R.id.tv_diagnosis_title_title))
                            .setTextColor(context.getResources().getColor(R.color.white80));
                    ((TextView) headerView.findViewById(R.id.tv_diagnosis))
                            .setTextColor(context.getResources().getColor(R.color.white));
                    ((TextView) headerView.findViewById(R.id.tv_allergySymptom))
                            .setTextColor(context.getResources().getColor(R.color.white80));
                    ((TextView) headerView.findViewById(R.id.tv_allergySymptomExplain))
                            .setTextColor(context.getResources().getColor(R.color.white));
                    ((TextView) headerView.findViewById(R.id.tv_medical_history_title))
                            .setTextColor(context.getResources().getColor(R.color.white80));
                    ((TextView) headerView.findViewById(R.id.tv_medical_history))
                            .setTextColor(context.getResources().getColor(R.color.white));
                    ((TextView) headerView.findViewById(R.id.tv_liverAndRenalFunction_title))
                            .setTextColor(context.getResources().getColor(R.color.white80));
                    ((TextView) headerView.findViewById(R.id.tv_liverAndRenalFunction))
                            .setTextColor(context.getResources().getColor(R.color.white));
                    ((TextView) headerView.findViewById(R.id.tv_pregnancyAndLactation_title))
                            .setTextColor(context.getResources().getColor(R.color.white80));
                    ((TextView) headerView.findViewById(R.id.tv_pregnancyAndLactation))
                            .setTextColor(context.getResources().getColor(R.color.white));
                    ((TextView) headerView.findViewById(R.id.tv_drug_type_title))
                            .setTextColor(context.getResources().getColor(R.color.white80));
                    ((TextView) headerView.findViewById(R.id.tv_drug_type))
                            .setTextColor(context.getResources().getColor(R.color.white));
                    ((TextView) headerView.findViewById(R.id.tv_prescriptionDetail_title))
                            .setTextColor(context.getResources().getColor(R.color.white80));
                    ((TextView) headerView.findViewById(R.id.tv_prescriptionDetail))
                            .setTextColor(context.getResources().getColor(R.color.white));
                    ((TextView) headerView.findViewById(R.id.tv_tests_img_title))
                            .setTextColor(context.getResources().getColor(R.color.white80));
                    ((TextView) headerView.findViewById(R.id.tv_show_more_img))
                            .setTextColor(context.getResources().getColor(R.color.white));
                }
            }
        }
    }

    /**
     * Makes the phone, address and emergency-contact rows visible. Each empty or null value shows
     * the same fixed placeholder. Both callers pass null for the last two parameters.
     */
    private void showPatientContact(InquiryInfoBean bean, LinearLayout llPhone, TextView tvPhone,
            LinearLayout llAddress, TextView tvAddress, LinearLayout llOtherPhone, TextView tvOtherPhone,
            LinearLayout llExtra, TextView tvExtra) {
        llPhone.setVisibility(View.VISIBLE);
        llAddress.setVisibility(View.VISIBLE);
        llOtherPhone.setVisibility(View.VISIBLE);
        String telephone = bean.telephone;
        if (telephone != null && !TextUtils.isEmpty(telephone)) {
            tvPhone.setText(bean.telephone);
        } else {
            tvPhone.setText("\u65e0");
        }
        String currentAddress = bean.currentAddress;
        if (currentAddress != null && !TextUtils.isEmpty(currentAddress)) {
            tvAddress.setText(bean.currentAddress);
        } else {
            tvAddress.setText("\u65e0");
        }
        String emergencyContact = bean.emergencyContact;
        if (emergencyContact != null && !TextUtils.isEmpty(emergencyContact)) {
            tvOtherPhone.setText(bean.emergencyContact);
        } else {
            tvOtherPhone.setText("\u65e0");
        }
    }

    @Override
    public void showRecommendItems(String recommendId, List<ImRecommendItem> list) {
        // A result, even an empty one, closes and drops any open retry dialog, so a later failure
        // builds a new one.
        if (recommendDialog != null) {
            recommendDialog.dismiss();
            recommendDialog = null;
        }
        // A null or empty list is sent as "[]", so the message always carries a JSON array.
        String recommendJson = list != null && list.size() > 0 ? new Gson().toJson(list) : "[]";
        ImSessionManager.sendRecommendMessage(userId, inquiryGuid, recommendId, recommendJson);
    }

    @Override
    public void showLastDiagnosis(MessageLastDiagnosisBean bean, boolean needLoadInquiryInfo) {
        // The flag is set before the null check, so the container can still become visible when
        // the bean is null.
        lastDiagnosisLoaded = true;
        if (inquiryInfoLoaded) {
            findViewById(R.id.container).setVisibility(View.VISIBLE);
        }
        // This follows the presenter's flag. The inquiry detail is requested before the null
        // check, so it loads even when the bean is null.
        if (needLoadInquiryInfo) {
            loadInquiryInfo();
        }
        // A null bean leaves every stored status field as it was.
        if (bean == null) {
            return;
        }
        if (chatFragment != null) {
            // The patient's gender string is compared with a fixed literal. A match picks the lady
            // avatar, and anything else, including null, picks the male avatar.
            chatFragment.setChatNameAndAvatar(bean.patientName,
                    "\u5973".equals(bean.patientGender) ? R.drawable.ic_im_head_patient_lady
                            : R.drawable.ic_im_head_patient_male, bean.inquiryType);
        }
        // From here on the server's inquiryGuid replaces the orderNo extra for every later
        // presenter call and RxBus match.
        inquiryGuid = bean.inquiryGuid;
        inquirySource = bean.inquirySource;
        inquiryType = bean.inquiryType;
        orderStatus = bean.status;
        speedStatus = bean.speedStatus;
        refund = bean.refund;
        refundReason = bean.refundReason;
        if (chatFragment != null) {
            chatFragment.setInquirySource(inquirySource);
            chatFragment.setInquiryType(inquiryType);
            chatFragment.setAuditStatus(bean.auditStatus);
        }
        int source = bean.inquirySource;
        long waitMinutes = 0L;
        // Sources outside 0, 2, 3, 6 and 7 take the layout chosen by inquiry type below. Those
        // five sources go straight to the order-status split at the end. For example, source 5
        // takes the type branch, and source 2 takes the split.
        if (source != 0 && 2 != source && 3 != source && 6 != source && 7 != source) {
            View headerView;
            if (chatFragment != null) {
                headerView = chatFragment.getHeaderView();
                if (headerView != null) {
                    // These sources hide the second and third header rows and the liver and
                    // pregnancy rows, which showInquiryInfo may otherwise show.
                    headerView.findViewById(R.id.rl_2).setVisibility(View.GONE);
                    headerView.findViewById(R.id.rl_3).setVisibility(View.GONE);
                    headerView.findViewById(R.id.ll_liverAndRenalFunction).setVisibility(View.GONE);
                    headerView.findViewById(R.id.ll_pregnancyAndLactation).setVisibility(View.GONE);
                }
            } else {
                headerView = null;
            }
            int type = bean.inquiryType;
            if (2 == type) {
                showExitHint = false;
                chatFragment.refreshFamousDoctorsOrderStatus(false, bean.speedStatus, bean.refundReason, bean.reportLable);
                int currentSpeedStatus = bean.speedStatus;
                // Type 2 counts as open only while speedStatus is neither 1 nor 5 and time is
                // left. The countdown then runs from leftTime, and its end calls countDownFinish.
                if (1 != currentSpeedStatus && bean.leftTime > 0L && 5 != currentSpeedStatus) {
                    chatFragment.setTitleBarRightText("\u7ed3\u675f\u95ee\u8bca");
                    long leftTime = bean.leftTime;
                    if (leftTime > 0L) {
                        chatFragment.startCountDown(leftTime);
                    } else {
                        chatFragment.hideFloatActionButton();
                    }
                    // In the open group, offlineDiagnosis is the value set by showInquiryInfo.
                    // While it is still empty, no order status is refreshed. "1" gives the -9901
                    // state, and any other value gives -9902 with the extend menu.
                    if (orderStatus != 3 && orderStatus != 5 && orderStatus != 7 && orderStatus != 8) {
                        if (!TextUtils.isEmpty(offlineDiagnosis)) {
                            if ("1".equals(offlineDiagnosis)) {
                                chatFragment.refreshOrderStatus(true, -9901);
                            } else {
                                chatFragment.refreshOrderStatus(true, -9902);
                                chatFragment.customRegisterExtendMenuItem();
                            }
                        }
                    } else {
                        chatFragment.customRegisterExtendMenuItem();
                        chatFragment.refreshOrderStatus(false, -9901);
                    }
                } else {
                    // Closed type-2 inquiries lose the countdown button, the title action and the
                    // input area, and any open end-inquiry dialog is closed.
                    chatFragment.hideFloatActionButton();
                    chatFragment.setTitleBarRightText("");
                    if (bean.speedStatus == 5) {
                        chatFragment.refreshOrderStatus(true, -9903, bean.refundReason);
                    } else {
                        chatFragment.refreshOrderStatus(false, -9901);
                    }
                    chatFragment.hideMessageContainer(0L);
                    EndDiagnosisDialog.dismissIfShowing();
                }
                // The type-2 header shows the prompt and visit-type label, shows the
                // medical-history section and hides the diagnosis, prescription and drug-type
                // sections. Source 5 also shows the insurance label.
                if (headerView != null) {
                    headerView.findViewById(R.id.tv_show_prompt_text).setVisibility(View.VISIBLE);
                    headerView.findViewById(R.id.tv_first_option).setVisibility(View.VISIBLE);
                    ((TextView) headerView.findViewById(R.id.tv_diagnosis_title))
                            .setText("\u95ee\u8bca\u4eba\u4fe1\u606f");
                    headerView.findViewById(R.id.ll_medical_history_layout).setVisibility(View.VISIBLE);
                    headerView.findViewById(R.id.ll_diagnosis_layout).setVisibility(View.GONE);
                    headerView.findViewById(R.id.ll_prescription_layout).setVisibility(View.GONE);
                    headerView.findViewById(R.id.ll_drug_type).setVisibility(View.GONE);
                    headerView.findViewById(R.id.iv_consulting).setVisibility(View.VISIBLE);
                    if (bean.inquirySource == 5) {
                        headerView.findViewById(R.id.tv_insurance_label).setVisibility(View.VISIBLE);
                    }
                }
            } else if (4 == type) {
                showExitHint = false;
                if (chatFragment != null) {
                    View speedHeaderView = chatFragment.getHeaderView();
                    if (speedHeaderView != null) {
                        // Type 4 also hides the first header row, leaving the medical-history
                        // section as the main content.
                        speedHeaderView.findViewById(R.id.rl_1).setVisibility(View.GONE);
                        speedHeaderView.findViewById(R.id.rl_2).setVisibility(View.GONE);
                        speedHeaderView.findViewById(R.id.rl_3).setVisibility(View.GONE);
                        speedHeaderView.findViewById(R.id.ll_liverAndRenalFunction).setVisibility(View.GONE);
                        speedHeaderView.findViewById(R.id.ll_pregnancyAndLactation).setVisibility(View.GONE);
                        ((TextView) speedHeaderView.findViewById(R.id.tv_diagnosis_title))
                                .setText("\u95ee\u8bca\u4eba\u4fe1\u606f");
                        speedHeaderView.findViewById(R.id.ll_medical_history_layout).setVisibility(View.VISIBLE);
                        speedHeaderView.findViewById(R.id.ll_diagnosis_layout).setVisibility(View.GONE);
                        speedHeaderView.findViewById(R.id.ll_prescription_layout).setVisibility(View.GONE);
                        speedHeaderView.findViewById(R.id.ll_drug_type).setVisibility(View.GONE);
                    }
                    chatFragment.refreshFamousDoctorsOrderStatus(true, bean.speedStatus, bean.refundReason,
                            bean.reportLable);
                    int currentSpeedStatus = bean.speedStatus;
                    // speedStatus 3 is the waiting state: the input is hidden and a take-inquiry
                    // layout shows how long the patient has waited. Accept calls acceptInquiry,
                    // whose success arrives in onInquiryAccepted.
                    if (3 == currentSpeedStatus) {
                        chatFragment.hideMessageContainer(0L);
                        //计算患者已等待的分钟数，最少显示1分钟
                        if (sendInquiryTime > 0L) {
                            // Whole minutes since launch. For example, 150000 ms gives 2, and
                            // 30000 ms gives 0, which is shown as 1.
                            waitMinutes = (System.currentTimeMillis() - sendInquiryTime) / 1000L / 60L;
                        }
                        long shownMinutes = waitMinutes < 1L ? 1L : waitMinutes;
                        chatFragment.showTakeInquireLayout(shownMinutes, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                presenter.acceptInquiry(inquiryGuid, roomNumber, patientGuid);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // For example, taps 600 ms apart open the refund screen only once.
                                // A tap 1200 ms later opens it again.
                                if (System.currentTimeMillis() - lastRefundClickTime <= 1000L) {
                                    return;
                                }
                                lastRefundClickTime = System.currentTimeMillis();
                                Bundle bundle = new Bundle();
                                bundle.putString("inquiryGuid", inquiryGuid);
                                ChatActivity.this.launchActivityForResult(SelectRefundReasonActivity.class, bundle,
                                        refundRequestCode);
                            }
                        });
                    } else if (currentSpeedStatus == 0) {
                        chatFragment.hideTakeInquireLayout();
                        chatFragment.showMessageContainer();
                        chatFragment.setTitleBarRightText("\u7ed3\u675f\u95ee\u8bca");
                        long leftTime = bean.leftTime;
                        if (leftTime > 0L) {
                            chatFragment.startCountDown(leftTime);
                        } else {
                            chatFragment.hideFloatActionButton();
                        }
                        if (orderStatus == 3 || orderStatus == 5 || orderStatus == 7 || orderStatus == 8) {
                            chatFragment.customRegisterExtendMenuItem();
                        }
                    } else {
                        // Any other speedStatus closes the chat for input, clears the title action
                        // and closes any open end-inquiry dialog.
                        chatFragment.hideFloatActionButton();
                        chatFragment.setTitleBarRightText("");
                        chatFragment.hideMessageContainer(0L);
                        EndDiagnosisDialog.dismissIfShowing();
                    }
                }
            } else {
                // Other types in these sources hide the voice button for source 1 and then use the
                // same order-status split as the final branch.
                if (1 == bean.inquirySource) {
                    chatFragment.hideVoiceButton();
                }
                // Outside status 3, 5, 7 and 8 the input stays open and back asks for
                // confirmation. Inside that group the input is hidden and back leaves at once.
                // Both pass the raw orderStatus to the fragment.
                if (orderStatus != 3 && orderStatus != 5 && orderStatus != 7 && orderStatus != 8) {
                    showExitHint = true;
                    if (chatFragment != null) {
                        chatFragment.showMessageContainer();
                        chatFragment.refreshOrderStatus(true, orderStatus);
                    }
                } else {
                    showExitHint = false;
                    if (chatFragment != null) {
                        chatFragment.hideMessageContainer(0L);
                        chatFragment.refreshOrderStatus(true, orderStatus);
                    }
                }
            }
        } else {
            // Sources 0, 2, 3, 6 and 7 skip the type-specific layout. For example, orderStatus 3
            // hides the input and clears the exit hint, and orderStatus 1 shows the input and sets
            // it.
            if (orderStatus != 3 && orderStatus != 5 && orderStatus != 7 && orderStatus != 8) {
                showExitHint = true;
                if (chatFragment != null) {
                    chatFragment.showMessageContainer();
                    chatFragment.refreshOrderStatus(true, orderStatus);
                }
            } else {
                showExitHint = false;
                if (chatFragment != null) {
                    chatFragment.hideMessageContainer(0L);
                    chatFragment.refreshOrderStatus(true, orderStatus);
                }
            }
        }
    }

    @Override
    public void showMessageHistory(MessageHistoryListBean bean) {
        // A null page is ignored. Otherwise a lastTime of 0 in the result is passed to the
        // fragment as a flag alongside the page.
        if (bean == null) {
            return;
        }
        if (chatFragment != null) {
            chatFragment.refreshHistoryRecord(bean, bean.lastTime == 0L);
        }
    }

    /**
     * All extras are handed on to the chat fragment as its arguments in initData. With
     * sendAutoMessage, three one-item message lists are added, and the third is formatted with the
     * doctor's name.
     */
    public static void start(Context context, String userId, String orderNo, String ykqUserId,
            boolean sendAutoMessage, long sendInquiryTime, String roomNumber) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("ykq_user_id", ykqUserId);
        intent.putExtra("orderNo", orderNo);
        // The doctor's name and avatar are read from stored user info when the chat is launched
        // and travel as extras to the fragment.
        intent.putExtra("my_nick_name", AppPreferences.getInstance().getUserInfo().getDoctorName());
        intent.putExtra("my_avatar", AppPreferences.getInstance().getUserInfo().getDoctorHeadPhoto());
        intent.putExtra("send_inquiry_time", sendInquiryTime);
        intent.putExtra("extra_room_number", roomNumber);
        // Each list holds one string resource. The third one fills in the doctor's name as a
        // format argument. initData clears these lists when the screen is recreated.
        if (sendAutoMessage) {
            ArrayList<String> replenishMessages = new ArrayList<>();
            replenishMessages.add(MyApplication.getInstance().getResources().getString(R.string.im_atuo_message1));
            intent.putStringArrayListExtra("forward_messages_replenish", replenishMessages);
            ArrayList<String> speedFirstMessages = new ArrayList<>();
            speedFirstMessages.add(MyApplication.getInstance().getResources().getString(R.string.im_atuo_message2));
            intent.putStringArrayListExtra("forward_messages_speed_first", speedFirstMessages);
            ArrayList<String> speedTwoMessages = new ArrayList<>();
            speedTwoMessages.add(MyApplication.getInstance().getResources().getString(R.string.im_atuo_message3,
                    AppPreferences.getInstance().getUserInfo().getDoctorName()));
            intent.putStringArrayListExtra("forward_messages_speed_two", speedTwoMessages);
        }
        context.startActivity(intent);
    }

    /**
     * Launches without an inquiry time or room number. A time of 0 makes the type-4 waiting layout
     * show 1 minute.
     */
    public static void start(Context context, String userId, String orderNo, String ykqUserId,
            boolean sendAutoMessage) {
        start(context, userId, orderNo, ykqUserId, sendAutoMessage, 0L, "");
    }

    @Override
    public void onBackPressedSupport() {
        // showExitHint is set only by showLastDiagnosis in the open order-status branches, so back
        // asks for confirmation only there.
        if (showExitHint) {
            showExitDialog();
            return;
        }
        super.onBackPressedSupport();
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain R.id.container, which initData fills with the chat fragment and
        // which stays hidden until both results have arrived.
        return R.layout.activity_chat;
    }

    protected boolean showToolbar() {
        return false;
    }

    @Override
    public void onPatientReminded() {
    }
}
