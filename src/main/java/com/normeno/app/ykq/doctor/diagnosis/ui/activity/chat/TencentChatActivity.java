/*
 * Runs one doctor–patient inquiry chat. It reads the inquiry and peer ids from the launching
 * intent, hosts a TencentChatFragment in R.id.container, and reshapes that fragment's header,
 * input area, title button and status banner from what ChatPresenter returns. Loading is chained:
 * initData asks for the last diagnosis with needLoadInquiryInfo true, and showLastDiagnosis stores
 * the inquiry's source, type, statuses and refund data before requesting the inquiry detail.
 * showInquiryInfo then fills the header and sets offlineDiagnosis, patientGuid and patientName.
 * Later reloads skip the detail and are triggered by RxBus codes, matching IM messages, activity
 * results, countdown end, acceptance and closing.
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
import com.tencent.imui.temp.EMImageMessageBody;
import com.tencent.imui.temp.EMMessage;
import com.tencent.imui.temp.EMTextMessageBody;
import com.tencent.imui.temp.TencentImHelper;
import com.tencent.imui.ui.TencentChatFragment;
import com.tencent.imui.widget.EaseChatMessageList;
import com.normeno.app.ykq.doctor.diagnosis.MyApplication;
import com.normeno.app.ykq.doctor.diagnosis.R;
import com.normeno.app.ykq.doctor.diagnosis.bean.chat.InquiryInfoBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.chat.MessageLastDiagnosisBean;
import com.normeno.app.ykq.doctor.diagnosis.chat.ChatContract;
import com.normeno.app.ykq.doctor.diagnosis.chat2.ChatPresenter;
import com.normeno.app.ykq.doctor.diagnosis.ui.BaseMVPCompatActivity;
import com.normeno.app.ykq.doctor.diagnosis.ui.adapter.chat.InquiryInfoImgListAdapter;
import com.normeno.app.ykq.doctor.diagnosis.utils.AppPreferences;
import com.normeno.app.ykq.doctor.diagnosis.utils.ImSessionManager;
import com.normeno.app.ykq.doctor.diagnosis.widget.dialogs.EndDiagnosisDialog;
import com.normeno.basecore.chat.UsedWordsBean;
import com.normeno.basecore.message.ImMessageBase;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the ChatContract view that ChatPresenter calls back into, and as the fragment's send
 * listener, so both server results and outgoing chat messages arrive here. Most state lives in
 * fields that showLastDiagnosis and showInquiryInfo overwrite on every load, so handlers must read
 * those fields rather than cache them.
 */
public class TencentChatActivity extends BaseMVPCompatActivity<ChatPresenter> implements ChatContract.ChatView,
        OnSendLisener {


    /**
     * Sent as a string because loadMessageHistory takes the page size in that form; each history
     * request asks for at most this many records.
     */
    public static final String PAGE_SIZE = "20";
    /**
     * Starts as the "orderNo" extra and is then replaced by lastDiagnosis.inquiryGuid on each
     * successful load. Every presenter call, the refund screen and the RxBus recommend filter key
     * on this value, so it must be set before any of them run.
     */
    private String inquiryGuid = "";
    /**
     * Peer IM user id from the "userId" extra; used as the other party in history requests and as
     * the target of recommendation messages.
     */
    private String userId;
    /**
     * Passed only to loadLastDiagnosis to identify the patient account for that lookup.
     */
    private String ykqUserId;
    /**
     * When true, initData posts RxBus code 10013 once after registering, which makes this same
     * activity run an extra reload.
     */
    boolean fromNotification;
    /**
     * Created lazily and reused, so repeated send failures show one dialog instead of stacking new
     * ones.
     */
    private ConfirmDialog sendFailDialog;
    /**
     * On return from SelectRefundReasonActivity with result code 1001, the chat detail is
     * reloaded; other result codes are ignored.
     */
    private final int REFUND_REQUEST_CODE = 1000;
    private int inquirySource; // 订单来源
    private int inquiryType;
    /**
     * Milliseconds since the epoch, or 0 when the extra is missing (the five-argument start passes
     * 0); used only to compute the waiting minutes shown before acceptance.
     */
    private long sendInquiryTime;//发送问诊的时间
    private int orderStatus; //订单状态
    /**
     * Copied from the last diagnosis; the RxBus handler skips its reload while it equals 5, and
     * showLastDiagnosis picks the type 2 and type 4 layouts from it.
     */
    private int speedStatus;
    /**
     * Filled only in showInquiryInfo and never cleared, so a later load with an empty value keeps
     * the previous one.
     */
    private String offlineDiagnosis;
    /**
     * Decides whether the end-inquiry dialog offers the refund action.
     */
    private boolean refund;
    private String refundReason;

    private String patientGuid;
    private String patientName;

    private String roomNumber;

    /**
     * Guards the analytics report in onSendMsg so it fires once per activity instance, for the
     * first message of an inquiry of type 2 or 4.
     */
    private boolean firstMessageSent;

    /**
     * Shared by the group list and the add-word screen; any result under this code, whatever its
     * resultCode, reloads the used words.
     */
    private static final int USED_WORDS_REQUEST_CODE = 10001; //获取到常用语
    /**
     * Timestamp of the last accepted refund tap in the waiting layout; taps within 1000 ms of it
     * are ignored.
     */
    private long lastRefundClickTime;


    /**
     * Full image list from the last diagnosis; the preview always opens this list, even when only
     * three thumbnails are shown.
     */
    private List<String> checkImages;
    /**
     * The list the image adapter holds. The expand toggle mutates it in place with clear and
     * addAll, because replacing the reference would leave the adapter showing the old list.
     */
    private List<String> displayedImages = new ArrayList<>();
    private InquiryInfoImgListAdapter imageAdapter;
    /**
     * Set by showLastDiagnosis; when true, back() asks for confirmation instead of leaving.
     */
    private boolean exitConfirmRequired;

    // 会话fragment
    private TencentChatFragment chatFragment;
    /**
     * Handed to the fragment in initData before the fragment is added, so bubble clicks, long
     * clicks and resends route here.
     */
    private EaseChatMessageList.MessageListItemClickListener itemClickListener = new EaseChatMessageList.MessageListItemClickListener() {
        @Override
        public boolean onBubbleClick(EMMessage message) {
            // Only image bubbles react, opening a full-screen preview of the origin URL without a
            // download button; false is returned for every message type.
            if (message.getType() == EMMessage.Type.IMAGE) {
                EMImageMessageBody emImageMessageBody = (EMImageMessageBody) message.getBody();
                ImagePreview.getInstance()
                        .setContext(TencentChatActivity.this)
                        .setShowDownButton(false)
                        .setImage(emImageMessageBody.getOriginUrl())
                        .start();
            }
            return false;
        }

        @Override
        public void onBubbleLongClick(EMMessage message) {
            // Long press offers reporting only for received text messages; sent messages and other
            // types are ignored.
            if (message == null) {
                return;
            }
            if (message.getType() == EMMessage.Type.TXT && message.getDirect() == EMMessage.Direct.RECEIVE) {

                ConfirmDialog dialog = new ConfirmDialog(TencentChatActivity.this, null, true);
                dialog.setMessage("是否因为该患者有违法有害信息等原因举报此患者");
                dialog.setPositiveTextColor(ColorUtils.getColor(TencentChatActivity.this.getApplicationContext(), R.color.color_theme));
                dialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveButton("举报", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The body is type-checked and cast inside a try, and a null body skips
                        // the report entirely.
                        if (message.getBody() instanceof EMTextMessageBody) {
                            EMTextMessageBody textBody;
                            try {
                                textBody = (EMTextMessageBody) message.getBody();
                            } catch (Exception e) {
                                e.printStackTrace();
                                textBody = null;
                            }
                            if (null != textBody) {
                                // The report combines the current doctor's name and guid from
                                // preferences with the inquiry and patient fields, then sends the
                                // tapped message text as evidence.
                                String nickName = AppPreferences.getInstance().getUserInfo().getDoctorName();
                                String doctorGuid = AppPreferences.getInstance().getUserInfo().getGuid();
                                presenter.reportPatient(inquiryGuid, patientGuid, patientName, doctorGuid, nickName,
                                        textBody.getMessage());
                            }
                        }
                    }
                });
                dialog.show();
            }
        }

        @Override
        public boolean onResendClick(EMMessage message, int pos) {
            // The failed entry at pos is removed from the list first, then the same message is
            // resent under the current inquiryGuid.
            chatFragment.removeItem(pos);
            TencentImHelper.getInstance().reSendMessage(message, inquiryGuid);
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

    @Override
    protected boolean isImmersionEnabled() {
        return false;
    }

    @Override
    protected void initViews() {
        // Routes onSend, onSendFail and onSendMsg from the fragment back to this activity; nothing
        // is registered while chatFragment is still null.
        if (chatFragment != null) {
            chatFragment.setOnSendLisener(this);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without extras there is no inquiry to show, so the activity closes before any field or
        // fragment is set up.
        if (getIntent() == null || getIntent().getExtras() == null){
            finish();
            return;
        }
        // Extra keys match those written by start(); any of these strings may be null when the
        // caller omits them.
        userId = getIntent().getExtras().getString("userId");
        ykqUserId = getIntent().getExtras().getString("ykq_user_id");
        inquiryGuid = getIntent().getExtras().getString("orderNo");
        fromNotification = getIntent().getExtras().getBoolean("notification",false);
        sendInquiryTime = getIntent().getExtras().getLong("send_inquiry_time", 0);
        roomNumber = getIntent().getExtras().getString("extra_room_number");
        // 开启会话的fragment
        chatFragment = new TencentChatFragment();
        // On recreation the three forwarding lists are cleared from the intent, so the new
        // fragment's arguments no longer carry the messages that the first launch supplied.
        if (savedInstanceState != null){
            getIntent().putStringArrayListExtra("forward_messages_replenish",null);
            getIntent().putStringArrayListExtra("forward_messages_speed_first",null);
            getIntent().putStringArrayListExtra("forward_messages_speed_two",null);
        }
        // The fragment receives every extra, including my_nick_name and my_avatar, which are read
        // only by it.
        chatFragment.setArguments(getIntent().getExtras());
        chatFragment.setItemClickListener(itemClickListener);
        // 将fragment 添加到 container 中
        getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
        // Registration comes before the first loads and before the 10013 post below, so callbacks
        // and that event already reach this activity.
        registerMessageEvent();
        loadChatDetail(true);
        // A lastTime of 0 requests the first history page; showMessageHistory passes lastTime == 0
        // on to the fragment.
        getHistoryRecord(0L);

        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .init();
        // Posting 10013 also reaches rxBusJgMsgEvent here, so an activity opened from a
        // notification loads the chat detail a second time.
        if (fromNotification){
            RxBus.getDefault().post(10013);//通知刷新
        }
        // If the IM session is not logged in, the reconnect dialog is shown at once instead of
        // waiting for code 10031.
        if (!ImSessionManager.isTencentImLoggedIn()) { //检查是否登录了
            showReloginDialog();
        }
    }

    /**
     * Requests the last diagnosis for this doctor, patient and inquiry. needLoadInquiryInfo is returned
     * unchanged in showLastDiagnosis. Nothing happens while presenter is null.
     */
    protected void loadChatDetail(boolean needLoadInquiryInfo) {
        if (presenter != null) {
            presenter.loadLastDiagnosis(AppPreferences.getInstance().getUserInfo().getId(), ykqUserId, inquiryGuid, needLoadInquiryInfo);
        }
    }


    // 注册RxBus并监听当前问诊的消息事件
    private void registerMessageEvent() {
        // Registers the @Subscribe methods below for their RxBus codes; onDestroy undoes it.
        RxBus.getDefault().register(this);
        // A separate typed stream of IM messages, observed on the main thread and disposed with
        // the base class's disposables.
        addDisposable(RxBus.getDefault().toObservable(ImMessageBase.class).observeOn(AndroidSchedulers
                .mainThread()).subscribe((Consumer<ImMessageBase>) message -> {
            if (message == null) {
                return;
            }
            // Only recommendation messages whose productName equals the current inquiryGuid are
            // handled; all other messages pass through without effect.
            if (message instanceof ImRecommendMessage) {
                ImRecommendMessage recommendMessage = (ImRecommendMessage) message;
                String productName = recommendMessage.productName;
                if (!TextUtils.isEmpty(productName)) {
                    if (productName.equals(inquiryGuid)) {
                        String url = recommendMessage.url;
                        // A url of "7" triggers a reload without inquiry info, unless speedStatus
                        // is 5; any other url value does nothing.
                        switch (url) {
                            case "7":
                                if (speedStatus !=  5 && presenter != null) {
                                    loadChatDetail(false);
                                }
                                break;
                        }
                    }
                }
            }
        }));
    }




    @Override
    public void back() {
        // With exitConfirmRequired set, leaving goes through the confirmation dialog, and only its
        // confirm button finishes the activity.
        if (exitConfirmRequired) {
            showExitDialog();
            return;
        }
        super.back();
    }

    // 退出确认弹窗
    private void showExitDialog() {

        // The positive button carries the cancel label and only dismisses; the negative button
        // carries the confirm label and finishes. The dialog cannot be cancelled by the back key.
        ConfirmDialog dialog = new ConfirmDialog(this, null, true);
        dialog.setCancelable(false);
        dialog.setMessage(getString(R.string.im_exit_hint));
        dialog.setPositiveTextColor(ColorUtils.getColor(context, R.color.color_theme));
        dialog.setPositiveButton(getString(R.string.cancel), view -> dialog.dismiss()).show();
        dialog.setNegativeButton(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        }).show();
    }

    private void showSendFailDialog() {
        // A new dialog is built when none exists or its inner dialog is gone; otherwise the
        // existing one is reused.
        if (sendFailDialog == null
                || sendFailDialog.getDialog() == null) {
            sendFailDialog = new ConfirmDialog(this, null, true);
            sendFailDialog.setCancelable(false);
            sendFailDialog.setCanceledOnTouchOutside(false);
            sendFailDialog.setMessage("您有消息发送失败,请及时处理");
            sendFailDialog.setPositiveTextColor(ColorUtils.getColor(context, R.color.color_theme));
            sendFailDialog.setPositiveButton("我知道了", view -> sendFailDialog.dismiss());
        }
        // Showing only when not already visible keeps several failures from opening several
        // dialogs.
        if (!sendFailDialog.getDialog().isShowing()) {
            sendFailDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering from RxBus after super.onDestroy stops the @Subscribe handlers from
        // running on a destroyed activity.
        ImmersionBar.with(this).destroy();
        RxBus.getDefault().unregister(this);
    }

    @Subscribe(code = 10013)
    public void rxBusJgMsgEvent() {
        loadChatDetail(false);
    }

    @Subscribe(code = 10031)
    public void showReloginDialog() {
        dismissDialog();
        ConfirmDialog dialog = new ConfirmDialog(this, null, false);
        dialog.setMessage("您已断开连接，请检查网络并点击重新连接");
        dialog.setPositiveTextColor(ColorUtils.getColor(getApplicationContext(), R.color.color_theme));
        dialog.setNegativeButton("退出页面", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.setPositiveButton("重新连接", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showMessage("正在登录...请稍后...");
                ImSessionManager.loginTencentIm();
            }
        });
        dialog.show();
    }

    @Subscribe(code = 10032)
    public void txLoginSuccess() {
        dismissDialog();
        showToast("登录成功");
    }

    @Subscribe(code = 10033)
    public void clickChildPharmacy() {
        presenter.loadInquiryInfo(inquiryGuid);
    }

    @Subscribe(code = 10029)
    public void getUsedWords() {
        presenter.loadUsedWords();
    }

    @Subscribe(code = 10027)
    public void startUsedWordsActivity() {
        // Opened for a result so the used words list is reloaded on return.
        launchActivityForResult(CommonUsedWordsGroupActivity.class, null, USED_WORDS_REQUEST_CODE);
    }

    @Subscribe(code = 10028)
    public void startAddUsedWordsActivity(Integer groupId) {
        // The group id is forwarded so the new phrase is added to that group in word edit mode.
        Bundle bundle = new Bundle();
        bundle.putInt("editType", AddCommonUsedWordActivity.EDIT_TYPE_WORD);
        bundle.putInt("groupId", groupId);
        launchActivityForResult(AddCommonUsedWordActivity.class, bundle, USED_WORDS_REQUEST_CODE);
    }

    @Subscribe(code = 10026)
    public void getHistoryRecord(Long lastTime) {
        presenter.loadMessageHistory(AppPreferences.getInstance().getUserInfo().getTencentImUserId(), userId, lastTime, 1, PAGE_SIZE,
                inquiryGuid);
    }

    @Subscribe(code = 10024)
    public void getRecommendDetail(String recommendId) {
        presenter.loadRecommendations(recommendId);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any exception thrown while dispatching is caught and the event reported as consumed, so
        // the touch stops there instead of crashing the activity.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception ex) {
            return true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 取消通知栏通知
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Every notification this app has posted is cleared each time the chat comes to the
        // foreground, not only those for this inquiry.
        notificationManager.cancelAll();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refund results reload only when resultCode is 1001; used-word results always reload the
        // phrase list.
        switch (requestCode) {
            case REFUND_REQUEST_CODE: //退款界面
                if (resultCode == 1001) {
                    loadChatDetail(false);
                }
                break;
            case USED_WORDS_REQUEST_CODE:
                getUsedWords();
                break;
        }
    }


    @Override
    public void onSendFail(int code, String error) {
        // Every send failure reported by the fragment funnels into the single shared failure
        // dialog.
        showSendFailDialog();
    }

    @Override
    public void onSend(Object object) {
        if (object == null) {
            return;
        }
        // The preview text depends on the message type: the body text for text messages, fixed
        // strings for image and voice, and a generic string for anything else.
        EMMessage message = (EMMessage) object;
        String id = message.getTo();
        String content;
        if (EMMessage.Type.TXT == message.getType()) {
            EMTextMessageBody body = (EMTextMessageBody) message.getBody();
            content = body != null ? body.getMessage() : "";
        } else if (EMMessage.Type.IMAGE == message.getType()) {
            content = getString(R.string.chat_pic_msg);
        } else if (EMMessage.Type.VOICE == message.getType()) {
            content = getString(R.string.chat_voice_msg);
        } else {
            content = getString(R.string.chat_unknown_msg);
        }
        // The "purchase_user_" marker is removed from the recipient id before it is sent; for
        // example "purchase_user_42" becomes "42". String.replace drops every occurrence, not only
        // a leading one.
        if (id != null) {
            if (id.contains("purchase_user_")) {
                id = id.replace("purchase_user_", "");
            }
        }

        // The reminder carries the doctor's id, the cleaned recipient id, the preview text and the
        // inquiry.
        if (presenter != null) {
            presenter.remindPatient(AppPreferences.getInstance().getUserInfo().getId(), id,
                    content, inquiryGuid);
        }
    }

    @Override
    public void onInquiryAccepted() {
        // After acceptance the detail is reloaded, so showLastDiagnosis switches the layout to the
        // new speedStatus.
        loadChatDetail(false);
    }

    @Override
    public void titleBarRightClickcallback() {
        // The title bar's right text, set to "结束问诊" in the active states, opens the end dialog
        // with the current refund flag.
        showEndInquiryDialog(refund);
    }

    // 结束问诊弹窗，可退款时允许进入退款原因页
    private void showEndInquiryDialog(boolean refundable) {
        // Ending calls closeInquiry, whose success comes back through onInquiryClosed. The refund
        // action opens the reason screen only when refundable is true.
        EndDiagnosisDialog.show(this, refundable, new EndDiagnosisDialog.OnActionListener() {
            @Override
            public void onEndInquiry() {
                presenter.closeInquiry(inquiryGuid);
            }

            @Override
            public void onRefund() {
                if (refundable) {
                    Bundle bundle = new Bundle();
                    bundle.putString("inquiryGuid", inquiryGuid);
                    launchActivityForResult(SelectRefundReasonActivity.class, bundle, REFUND_REQUEST_CODE);
                }
            }
        });
    }

    @Override
    public void onSendMsg(V2TIMMessage message) {
        if (message == null) {
            return;
        }
        // Only inquiry types 2 and 4 schedule a delayed patient reminder and the first-message
        // analytics event; other types ignore outgoing messages here.
        if (2 == inquiryType || 4 == inquiryType) { //仅问诊类型为2或4时保存
            String msgType = "";
            String content = "";
            // Element types follow the Tencent IM V2TIM values for text (1), image (3) and sound
            // (4); any other type keeps msgType as "" and uses the generic text.
            if (1 == message.getElemType()) {
                V2TIMTextElem textElem = message.getTextElem();
                msgType = "txt";
                content = textElem != null ? textElem.getText() : "";
            } else if (3 == message.getElemType()) {
                content = "[图片]";
                msgType = "img";
            } else if (4 == message.getElemType()) {
                content = "[语音]";
                msgType = "audio";
            } else {
                content = getString(R.string.chat_unknown_msg);
            }
            presenter.delayRemindPatient(inquiryGuid, msgType, content);
            // Reported once per activity. The event carries the send time both as epoch
            // milliseconds and as a "yyyy-MM-dd HH:mm:ss" string, plus the inquiry id and type.
            if (!firstMessageSent) { //取第一次发送消息
                firstMessageSent = true;
                try {
                    JSONObject param = new JSONObject();
                    param.put("time", System.currentTimeMillis());//记录事件发生时间
                    param.put("timestamp", DateUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
                    param.put("inquiryId", inquiryGuid);//订单编号
                    param.put("inquiryType", inquiryType);
                    EventReporter.reportToAnalytics("quick_consultation_first_message_time", param);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }


    @io.reactivex.annotations.NonNull
    @Override
    public BasePresenter getPresenter() {
        // Each call builds a new ChatPresenter; the base class keeps it in the presenter field
        // that the rest of the activity uses.
        return ChatPresenter.create();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }


    @Override
    public void onInquiryClosed() {
        // Closing the end dialog first keeps it from staying over a finished inquiry while the
        // detail reloads.
        EndDiagnosisDialog.dismissIfShowing();
        loadChatDetail(false);
    }

    /**
     * Called when the last-diagnosis load fails: true (the first load) still loads the inquiry detail.
     */
    @Override
    public void onLastDiagnosisFailed(boolean isFirstLoad) {
        if (isFirstLoad) {
            loadInquiryInfo();
        }
    }

    // 加载问诊详情
    private void loadInquiryInfo() {
        // Loads the full inquiry detail, whose result arrives in showInquiryInfo; this runs only
        // on the first load path.
        if (presenter == null) {
            return;
        }
        presenter.loadInquiryDetail(inquiryGuid);
    }


    /**
     * Applies the inquiry summary. The two loaded flags make the container visible only once both
     * this and showInquiryInfo have run, in either order; the flags are never reset, so later
     * reloads leave visibility alone. The branches choose input visibility, exit confirmation, the
     * countdown and the status banner from inquirySource, inquiryType, orderStatus and
     * speedStatus.
     */
    @Override
    public void showLastDiagnosis(MessageLastDiagnosisBean lastDiagnosis, boolean needLoadInquiryInfo) {
        lastDiagnosisLoaded = true;
        if (infoLoaded) {
            findViewById(R.id.container).setVisibility(View.VISIBLE);
        }
        // The inquiry detail is chained before the null check, so it is still requested when the
        // server returns no summary.
        if (needLoadInquiryInfo) {
            loadInquiryInfo();
        }
        // With a null summary, every field keeps its previous value and the UI is not
        // reconfigured.
        if (lastDiagnosis == null) {
            return;
        }
        if (chatFragment != null) {
            // A gender of "女" picks the female avatar; any other value, including null, picks the
            // male one.
            chatFragment.setChatNameAndAvatar(lastDiagnosis.patientName, "女".equals(lastDiagnosis.patientGender) ?
                    R.drawable.ic_im_head_patient_lady : R.drawable.ic_im_head_patient_male, lastDiagnosis.inquiryType);
        }
        // The server's guid replaces the launch value, so every later call uses it.
        inquiryGuid = lastDiagnosis.inquiryGuid;

        inquirySource = lastDiagnosis.inquirySource;
        inquiryType = lastDiagnosis.inquiryType;
        orderStatus = lastDiagnosis.status;
        speedStatus = lastDiagnosis.speedStatus;
        refund = lastDiagnosis.refund;
        refundReason = lastDiagnosis.refundReason;

        if (chatFragment != null) {
            chatFragment.setInquirySource(inquirySource);
            chatFragment.setInquiryType(inquiryType);
            chatFragment.setAuditStatus(lastDiagnosis.auditStatus);
        }
        View headerView;
        // For sources 0, 2, 3, 6 and 7, orderStatus 3, 5, 7 or 8 hides the input with no exit
        // confirmation; any other status keeps the input and asks before leaving. Both cases pass
        // the raw orderStatus to the banner.
        if (0 == inquirySource || 2 == inquirySource || 3 == inquirySource
                || 6 == inquirySource || 7 == inquirySource) {
            if (orderStatus == 3 || orderStatus == 5 || orderStatus == 7 || orderStatus == 8) {
                exitConfirmRequired = false;
                if (chatFragment != null) {
                    chatFragment.hideMessageContainer(0);
                    chatFragment.refreshOrderStatus(true, orderStatus);
                }
            } else {
                exitConfirmRequired = true;
                if (chatFragment != null) {
                    chatFragment.showMessageContainer();
                    chatFragment.refreshOrderStatus(true, orderStatus);
                }
            }
        } else {
            if (chatFragment != null) {
                // For every other source, the header's second and third rows and the liver/renal
                // and pregnancy rows are hidden before the type-specific setup.
                headerView = chatFragment.getHeaderView();
                if (headerView != null) {
                    headerView.findViewById(R.id.rl_2).setVisibility(View.GONE);
                    headerView.findViewById(R.id.rl_3).setVisibility(View.GONE);
                    headerView.findViewById(R.id.ll_liverAndRenalFunction).setVisibility(View.GONE);
                    headerView.findViewById(R.id.ll_pregnancyAndLactation).setVisibility(View.GONE);
                }
            } else {
                headerView = null;
            }

            if (2 == lastDiagnosis.inquiryType) {//极速问诊
                // For type 2, back never needs confirmation, and the fragment is told the speed
                // status, refund reason and report label.
                exitConfirmRequired = false;
                chatFragment.refreshFamousDoctorsOrderStatus(false, lastDiagnosis.speedStatus,
                        lastDiagnosis.refundReason,lastDiagnosis.reportLable);

                // The inquiry counts as over when speedStatus is 1 or 5 or leftTime is 0 or less.
                // Example: speedStatus 0 with leftTime 0 is over, while speedStatus 0 with
                // leftTime 300 is active.
                if (1 == speedStatus ||
                        (lastDiagnosis.leftTime <= 0 || 5 == speedStatus)) { //已经结束了
                    chatFragment.hideFloatActionButton();
                    chatFragment.setTitleBarRightText("");
                    // A finished inquiry with speedStatus 5 shows -9903 with the refund reason;
                    // any other finished state shows -9901 with false.
                    if (lastDiagnosis.speedStatus == 5) {
                        chatFragment.refreshOrderStatus(true, -9903, refundReason);
                    } else {
                        chatFragment.refreshOrderStatus(false, -9901);
                    }
                    chatFragment.hideMessageContainer(0);
                    EndDiagnosisDialog.dismissIfShowing();
                } else {
                    // While active, the title shows "结束问诊" and the countdown starts from leftTime.
                    chatFragment.setTitleBarRightText("结束问诊");
                    if (lastDiagnosis.leftTime > 0) {
                        chatFragment.startCountDown(lastDiagnosis.leftTime);
                    } else {
                        chatFragment.hideFloatActionButton();
                    }
                    // orderStatus 3, 5, 7 or 8 adds the extra menu items and shows -9901 with
                    // false; other statuses rely on offlineDiagnosis, as the note below explains.
                    if (orderStatus == 3 || orderStatus == 5 || orderStatus == 7 || orderStatus == 8) {
                        chatFragment.customRegisterExtendMenuItem();
                        chatFragment.refreshOrderStatus(false, -9901);
                    } else {
                        // offlineDiagnosis is only filled in by showInquiryInfo. On the first load
                        // that runs after this method (it is chained through needLoadInquiryInfo), so here
                        // it is usually still empty and no status is set. showInquiryInfo then
                        // sets the -9901/-9902 status itself.
                        if (!TextUtils.isEmpty(offlineDiagnosis)) {
                            if ("1".equals(offlineDiagnosis)){
                                chatFragment.refreshOrderStatus(true, -9901);
                            }else{
                                chatFragment.refreshOrderStatus(true, -9902);
                                chatFragment.customRegisterExtendMenuItem();
                            }

                        }
                    }
                }
                // The type 2 header shows the first or repeat visit badge, the prompt and the
                // medical history, and hides the diagnosis, prescription and drug type rows;
                // source 5 also shows the insurance label.
                if (headerView != null) {
                    headerView.findViewById(R.id.tv_show_prompt_text).setVisibility(View.VISIBLE);
                    headerView.findViewById(R.id.tv_first_option).setVisibility(View.VISIBLE);
                    ((TextView) headerView.findViewById(R.id.tv_diagnosis_title)).setText("问诊人信息");
                    headerView.findViewById(R.id.ll_medical_history_layout).setVisibility(View.VISIBLE);
                    headerView.findViewById(R.id.ll_diagnosis_layout).setVisibility(View.GONE);
                    headerView.findViewById(R.id.ll_prescription_layout).setVisibility(View.GONE);
                    headerView.findViewById(R.id.ll_drug_type).setVisibility(View.GONE);
                    headerView.findViewById(R.id.iv_consulting).setVisibility(View.VISIBLE);
                    if (lastDiagnosis.inquirySource == 5) {
                        headerView.findViewById(R.id.tv_insurance_label).setVisibility(View.VISIBLE);
                    }
                }
            } else if (4 == lastDiagnosis.inquiryType) {
                // For type 4, back never needs confirmation. The header hides all three rows plus
                // the liver/renal and pregnancy rows, and is retitled "问诊人信息".
                exitConfirmRequired = false;
                if (chatFragment != null) {
                    View headerView2 = chatFragment.getHeaderView();
                    if (headerView2 != null) {
                        headerView2.findViewById(R.id.rl_1).setVisibility(View.GONE);
                        headerView2.findViewById(R.id.rl_2).setVisibility(View.GONE);
                        headerView2.findViewById(R.id.rl_3).setVisibility(View.GONE);
                        headerView2.findViewById(R.id.ll_liverAndRenalFunction).setVisibility(View.GONE);
                        headerView2.findViewById(R.id.ll_pregnancyAndLactation).setVisibility(View.GONE);
                        ((TextView) headerView2.findViewById(R.id.tv_diagnosis_title)).setText("问诊人信息");
                        headerView2.findViewById(R.id.ll_medical_history_layout).setVisibility(View.VISIBLE);
                        headerView2.findViewById(R.id.ll_diagnosis_layout).setVisibility(View.GONE);
                        headerView2.findViewById(R.id.ll_prescription_layout).setVisibility(View.GONE);
                        headerView2.findViewById(R.id.ll_drug_type).setVisibility(View.GONE);

                    }
                    chatFragment.refreshFamousDoctorsOrderStatus(true, lastDiagnosis.speedStatus,
                            lastDiagnosis.refundReason,lastDiagnosis.reportLable);
                    // speedStatus 3 hides the input and shows the accept/refund layout. The wait
                    // time is whole minutes since sendInquiryTime, never below 1. Example: 150000
                    // ms ago gives 150000/1000/60 = 2; 30 s ago gives 0, raised to 1; a missing
                    // time gives 1.
                    if (3 == speedStatus) {
                        chatFragment.hideMessageContainer(0);
                        long consultingTime = 0;
                        if (sendInquiryTime > 0) {
                            long currentTime = System.currentTimeMillis();
                            consultingTime = (currentTime - sendInquiryTime) / 1000 / 60; //分钟
                        }
                        if (consultingTime < 1) {
                            consultingTime = 1;
                        }
                        chatFragment.showTakeInquireLayout(consultingTime, new View.OnClickListener() { //接诊
                            @Override
                            public void onClick(View v) {
                                // Acceptance sends roomNumber and patientGuid; patientGuid is set
                                // only after showInquiryInfo has run.
                                presenter.acceptInquiry(inquiryGuid, roomNumber, patientGuid);
                            }
                        }, new View.OnClickListener() { //退款
                            @Override
                            public void onClick(View v) {
                                // Taps within 1000 ms of the last accepted one are dropped, so
                                // fast double taps open a single refund screen.
                                if (System.currentTimeMillis() - lastRefundClickTime > 1000) {
                                    lastRefundClickTime = System.currentTimeMillis();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("inquiryGuid", inquiryGuid);
                                    launchActivityForResult(SelectRefundReasonActivity.class, bundle, REFUND_REQUEST_CODE);
                                }
                            }
                        });
                    } else if (0 == speedStatus) {
                        // speedStatus 0 is the running state: the wait layout gives way to the
                        // input, and the end button and countdown are shown.
                        chatFragment.hideTakeInquireLayout();
                        chatFragment.showMessageContainer();
                        chatFragment.setTitleBarRightText("结束问诊");
                        if (lastDiagnosis.leftTime > 0) {
                            chatFragment.startCountDown(lastDiagnosis.leftTime);
                        } else {
                            chatFragment.hideFloatActionButton();
                        }
                        // orderStatus 3, 5, 7 or 8 still adds the extra menu items during a
                        // running consultation.
                        if (orderStatus == 3 || orderStatus == 5 || orderStatus == 7 || orderStatus == 8) {

                            chatFragment.customRegisterExtendMenuItem();
                        }
                    } else {
                        // Any other speedStatus hides the input and end button and closes an open
                        // end dialog.
                        chatFragment.hideFloatActionButton();
                        chatFragment.setTitleBarRightText("");
                        chatFragment.hideMessageContainer(0);
                        EndDiagnosisDialog.dismissIfShowing();
                    }
                }
            } else {
                // For all other inquiry types, source 1 removes the voice button. The input and
                // exit confirmation follow the same orderStatus rule as the first branch.
                if (1 == lastDiagnosis.inquirySource) {
                    chatFragment.hideVoiceButton();
                }

                if (orderStatus == 3 || orderStatus == 5 || orderStatus == 7 || orderStatus == 8) {
                    exitConfirmRequired = false;
                    if (chatFragment != null) {
                        chatFragment.hideMessageContainer(0);
                        chatFragment.refreshOrderStatus(true, orderStatus);
                    }
                } else {
                    exitConfirmRequired = true;
                    if (chatFragment != null) {
                        chatFragment.showMessageContainer();
                        chatFragment.refreshOrderStatus(true, orderStatus);
                    }
                }
            }
        }
    }

    /**
     * 加载联系人信息
     * @param inquiryInfo
     * @param patientPhoneLayout
     * @param patientPhone
     * @param patientAddressLayout
     * @param patientAddress
     * @param patientOtherLayout
     * @param patientOther
     * @param familyPhoneLayout
     * @param familyPhone
     */
    private void fillContactInfo(InquiryInfoBean inquiryInfo, LinearLayout patientPhoneLayout, TextView patientPhone,
                                 LinearLayout patientAddressLayout, TextView patientAddress, LinearLayout patientOtherLayout,
                                 TextView patientOther, LinearLayout familyPhoneLayout, TextView familyPhone) {
        // The three contact rows are always made visible, and each empty or null value is shown as
        // "无" instead of leaving the row blank.
        patientPhoneLayout.setVisibility(View.VISIBLE);
        patientAddressLayout.setVisibility(View.VISIBLE);
        patientOtherLayout.setVisibility(View.VISIBLE);
        if (inquiryInfo.telephone != null && !TextUtils.isEmpty(inquiryInfo.telephone)) {
            patientPhone.setText(inquiryInfo.telephone);
        } else {
            patientPhone.setText("无");
        }
        if (inquiryInfo.currentAddress != null && !TextUtils.isEmpty(inquiryInfo.currentAddress)) {
            patientAddress.setText(inquiryInfo.currentAddress);
        } else {
            patientAddress.setText("无");
        }
        if (inquiryInfo.emergencyContact != null && !TextUtils.isEmpty(inquiryInfo.emergencyContact)) {
            patientOther.setText(inquiryInfo.emergencyContact);
        } else {
            patientOther.setText("无");
        }
    }

    /**
     * Set by showLastDiagnosis and showInquiryInfo respectively; whichever runs second makes
     * R.id.container visible.
     */
    private boolean lastDiagnosisLoaded = false;
    private boolean infoLoaded = false;

    @Override
    public void showInquiryInfo(InquiryInfoBean inquiryInfo) {
        // The flag is set before the null checks, so even an empty detail counts toward revealing
        // the container.
        infoLoaded = true;
        if (lastDiagnosisLoaded) {
            findViewById(R.id.container).setVisibility(View.VISIBLE);
        }

        // With no detail or no fragment, patientGuid and patientName keep their previous values
        // and the header is untouched.
        if (inquiryInfo == null || chatFragment == null) {
            return;
        }

        // patientGuid and patientName are set only here. Reporting and acceptInquiry send null
        // until this has run.
        patientGuid = inquiryInfo.getPatientGuid();
        patientName = inquiryInfo.getPatientName();

        // Prescription status, guid and server type go to the fragment before the header check, so
        // they apply even without a header view.
        chatFragment.refreshPrescriptionStatus(inquiryInfo.prescriptionStatus);
        chatFragment.setPrescriptionGuid(inquiryInfo.prescriptionGuid);
        chatFragment.setServerType(inquiryInfo.serverType);
        View headerView = chatFragment.getHeaderView();
        if (headerView == null) {
            return;
        }
        // 问诊信息
        TextView patientInfo = headerView.findViewById(R.id.tv_patient_info); //患者信息
        RoundTextView diagnosisTimes = headerView.findViewById(R.id.tv_first_option); // 问诊次数 首诊还是复诊
        TextView showPromptText = headerView.findViewById(R.id.tv_show_prompt_text); //首诊or复诊文本

        TextView personalHistory = headerView.findViewById(R.id.tv_patient_personal_hpi); //现病史
        LinearLayout personalHistoryLayout = headerView.findViewById(R.id.ll_patient_personal_hpi);
        // 快速问诊 联系信息
        LinearLayout phoneLayout = headerView.findViewById(R.id.ll_patient_phone);
        TextView phone = headerView.findViewById(R.id.tv_patient_phone); // 电话
        LinearLayout addressLayout = headerView.findViewById(R.id.ll_patient_address);
        TextView address = headerView.findViewById(R.id.tv_patient_address);  //地址
        LinearLayout otherLayout = headerView.findViewById(R.id.ll_patient_other_phone);
        TextView other = headerView.findViewById(R.id.tv_patient_other_phone);  //紧急联系人

        //用药.病史.过敏
        TextView mainSuit = headerView.findViewById(R.id.tv_mainSuit); //症状
        TextView diagnosis = headerView.findViewById(R.id.tv_diagnosis); // 诊断
        TextView allergySymptomSummary = headerView.findViewById(R.id.tv_left_content_1); //过敏史选项
        TextView allergySymptomExplain = headerView.findViewById(R.id.tv_allergySymptomExplain); // 详情 只有是 才显示

        TextView medicalHistory = headerView.findViewById(R.id.tv_medical_history); // 过往史

        TextView liverAndRenalSummary = headerView.findViewById(R.id.tv_left_content_2);
        final TextView liverAndRenalFunction = headerView.findViewById(R.id.tv_liverAndRenalFunction); //肝肾功能异常
        TextView pregnancySummary = headerView.findViewById(R.id.tv_left_content_3);
        TextView pregnancyAndLactation = headerView.findViewById(R.id.tv_pregnancyAndLactation);  // 怀孕、哺乳史

        TextView medicineType = headerView.findViewById(R.id.tv_drug_type); //西药 or 中药
        final TextView prescriptionDetail = headerView.findViewById(R.id.tv_prescriptionDetail); //出方单  多少种药品

        // 医生头像
        ImageView userHead_1 = headerView.findViewById(R.id.iv_right_userhead_1);
        ImageView userHead_2 = headerView.findViewById(R.id.iv_right_userhead_2);
        ImageView userHead_3 = headerView.findViewById(R.id.iv_right_userhead_3);

        // 患者头像
        ImageView left1 = headerView.findViewById(R.id.iv_left_userhead_1);
        ImageView left2 = headerView.findViewById(R.id.iv_left_userhead_2);
        ImageView left3 = headerView.findViewById(R.id.iv_left_userhead_3);
        ImageView left4 = headerView.findViewById(R.id.iv_left_userhead_4);

        //肝肾功能和孕哺乳史的显示隐藏
        LinearLayout pregnancyLayout = headerView.findViewById(R.id.ll_pregnancyAndLactation);
        RelativeLayout rl_3 = headerView.findViewById(R.id.rl_3);
        //异常报告图
        RecyclerView rvList = headerView.findViewById(R.id.rv_list);
        // A new three-column grid manager is set on each call; the spacing decoration below
        // assumes exactly three columns.
        rvList.setLayoutManager(new GridLayoutManager(context, 3));
        TextView promptText = headerView.findViewById(R.id.tv_show_child_pharmacy_text);

        // The child copy and the top button container are only ever shown here, never hidden again
        // on a later load.
        if (!TextUtils.isEmpty(inquiryInfo.getChildCopywriting())) {
            promptText.setText(inquiryInfo.getChildCopywriting());
            promptText.setVisibility(View.VISIBLE);
        }
        if ("1".equals(inquiryInfo.getRecommendType())) {
            chatFragment.showTopButtonContainer();
        }
        // The doctor's photo fills all three doctor avatars in the header, circle-cropped with
        // animations off; with no photo the layout defaults remain.
        String avatar = AppPreferences.getInstance().getUserInfo().getDoctorHeadPhoto();
        if (!TextUtils.isEmpty(avatar)) {

            RequestOptions options = new RequestOptions().centerCrop().circleCrop().dontAnimate();
            Glide.with(getApplicationContext()).load(avatar).apply(options).into(userHead_1);
            Glide.with(getApplicationContext()).load(avatar).apply(options).into(userHead_2);
            Glide.with(getApplicationContext()).load(avatar).apply(options).into(userHead_3);
        }

        //监护人信息
        LinearLayout guardianNameLayout = headerView.findViewById(R.id.ll_guardian_name);
        TextView guardianName = headerView.findViewById(R.id.tv_guardian_name);
        // The guardian row appears only when a name exists and patientSwitchV2 is 1.
        if (!TextUtils.isEmpty(inquiryInfo.guardianName) && inquiryInfo.patientSwitchV2==1) {
            guardianNameLayout.setVisibility(View.VISIBLE);
            guardianName.setText(inquiryInfo.guardianName);
        }
        //过敏
        if (2 == inquiryInfo.getAllergySymptom()) {
            if (!TextUtils.isEmpty(inquiryInfo.getAllergySymptomExplain())) {
                allergySymptomSummary.setText(inquiryInfo.getAllergySymptomExplain());
                allergySymptomExplain.setText(inquiryInfo.getAllergySymptomExplain());
            }
        }

        //肝肾功能异常
        if (1 == inquiryInfo.getLiverAndRenalFunction()) {
            liverAndRenalSummary.setText("有");
            liverAndRenalFunction.setText("有");
        }
        // patientSex 2 switches the four patient avatars to the female image. For sources 0, 2, 3,
        // 6 and 7 the pregnancy row is also shown; inquirySource comes from showLastDiagnosis,
        // which runs first on the initial load.
        if (2 == inquiryInfo.getPatientSex()){
            left1.setImageResource(R.drawable.ic_im_head_patient_lady);
            left2.setImageResource(R.drawable.ic_im_head_patient_lady);
            left3.setImageResource(R.drawable.ic_im_head_patient_lady);
            left4.setImageResource(R.drawable.ic_im_head_patient_lady);
            if (0 == inquirySource ||
                            2 == inquirySource || 3 == inquirySource|| 6 == inquirySource || 7 == inquirySource){
                rl_3.setVisibility(View.VISIBLE);
                pregnancyLayout.setVisibility(View.VISIBLE);
                if (1 == inquiryInfo.getPregnancyAndLactation()) {
                    pregnancySummary.setText("是");
                    pregnancyAndLactation.setText("是");
                }
            }
        }

        // Builds the summary line from name, gender and age, each followed by five spaces, for
        // example "name     女     age     "; a missing name or age is skipped, while gender is
        // always present.
        StringBuffer buffer = new StringBuffer();
        if (!TextUtils.isEmpty(inquiryInfo.getPatientName())) {
            buffer.append(inquiryInfo.getPatientName() + "     ");
        }
        buffer.append((2 == inquiryInfo.getPatientSex() ? "女" : "男") + "     ");
        if (!TextUtils.isEmpty(inquiryInfo.getPatientUnifiedAag())) {
            buffer.append(inquiryInfo.getPatientUnifiedAag() + "     ");
        }
        patientInfo.setText(buffer);

        //图片
        checkImages = inquiryInfo.getLastDiagnosisBean() != null
                ? inquiryInfo.getLastDiagnosisBean().checkImageList : null;

        if (!TextUtils.isEmpty(inquiryInfo.personalHistory)) {
            personalHistory.setText(inquiryInfo.personalHistory);
        } else {
            personalHistory.setText("无");
        }

        // For type 2, offlineDiagnosis is taken from the last diagnosis whenever it is non-empty,
        // whatever the medicine type, and "1" then selects the repeat-visit branch.
        if (2 == inquiryInfo.getInquiryType()) { //极速问诊
            if (inquiryInfo.getMedicineType() == 0) {
                if (inquiryInfo.getLastDiagnosisBean() != null &&
                        !TextUtils.isEmpty(inquiryInfo.getLastDiagnosisBean().offlineDiagnosis)) {
                    offlineDiagnosis = inquiryInfo.getLastDiagnosisBean().offlineDiagnosis;
                }
            } else {
                if (inquiryInfo.getLastDiagnosisBean() != null &&
                        !TextUtils.isEmpty(inquiryInfo.getLastDiagnosisBean().offlineDiagnosis)) {
                    offlineDiagnosis = inquiryInfo.getLastDiagnosisBean().offlineDiagnosis;
                }
            }
            if ("1".equals(offlineDiagnosis)) {
                diagnosisTimes.setText("复诊");
                diagnosisTimes.setStrokeColor(context.getResources().getColor(R.color.color_theme));
                diagnosisTimes.setTextColor(context.getResources().getColor(R.color.color_theme));
                // Server tip text overrides the built-in prompt; without it, source 5 gets the
                // insurance wording and every other source the standard quick-consultation text.
                if (inquiryInfo.tipsText!=null&&!TextUtils.isEmpty(inquiryInfo.tipsText.subsequentInquiry)){
                    showPromptText.setText(inquiryInfo.tipsText.subsequentInquiry);
                }else {
                    //根据问诊来源显示不一样的文案
                    if (inquiryInfo.getInquirySource()==5){
                        showPromptText.setText("该患者通过保险服务咨询医生,请根据患者需求进行咨询、开方服务，药品仅来自保险目录覆盖药品");
                    }else {
                        showPromptText.setText("该订单为极速问诊订单，请根据患者病情为患者提供诊断和处方");
                    }

                }
                // This uses inquiryInfo.getSpeedStatus(), not the speedStatus field. A value of 0
                // shows -9901 (false, with extra menu items, when orderStatus is 3, 5, 7 or 8;
                // true otherwise); 5 shows -9903 with the refund reason; any other value shows
                // -9901 with false.
                if (inquiryInfo.getSpeedStatus() == 0) {
                    if (orderStatus == 3 || orderStatus == 5 || orderStatus == 7 || orderStatus == 8) {
                        if (chatFragment != null){
                            chatFragment.refreshOrderStatus(false, -9901);
                            chatFragment.customRegisterExtendMenuItem();
                        }
                    } else {
                        if (chatFragment != null){
                            chatFragment.refreshOrderStatus(true, -9901);
                        }
                    }
                }else {
                    if (chatFragment != null){
                        if (inquiryInfo.getSpeedStatus()== 5){ //退款
                            chatFragment.refreshOrderStatus(true, -9903, refundReason);
                        }else {
                            chatFragment.refreshOrderStatus(false, -9901);
                        }
                    }
                }
                // An automatic message is sent on every call that reaches this branch, not only
                // the first.
                chatFragment.sendAutoMessage(2); //发送首次消息 value:1 是首诊 2是复诊
            } else {
                // Every other offlineDiagnosis value, including empty, is treated as a first visit
                // with the red badge, extra menu items and code -9902 in place of -9901.
                chatFragment.sendAutoMessage(1); //发送首次消息  value:1 是首诊 2是复诊
                diagnosisTimes.setText("首诊");
                diagnosisTimes.setStrokeColor(context.getResources().getColor(R.color.color_EF4D4D));
                diagnosisTimes.setTextColor(context.getResources().getColor(R.color.color_EF4D4D));
                if (inquiryInfo.tipsText!=null&&!TextUtils.isEmpty(inquiryInfo.tipsText.firstInquiry)){
                    showPromptText.setText(inquiryInfo.tipsText.firstInquiry);
                }else {
                    if (inquiryInfo.getInquirySource()==5){
                        showPromptText.setText("该患者通过保险服务咨询医生，本次为首诊，无法开具处方，只可提供咨询服务");
                    }else {
                        showPromptText.setText("该订单为极速问诊订单，且患者为首诊，无法开具处方，只可提供咨询服务");
                    }

                }
                if (chatFragment != null){
                    chatFragment.customRegisterExtendMenuItem();
                }
                if (inquiryInfo.getSpeedStatus() == 0) {
                    if (orderStatus == 3 || orderStatus == 5 || orderStatus == 7 || orderStatus == 8) {
                        if (chatFragment != null){
                            chatFragment.refreshOrderStatus(false, -9902);
                        }
                    } else {
                        if (chatFragment != null){
                            chatFragment.refreshOrderStatus(true, -9902);
                        }
                    }
                }else {
                    if (chatFragment != null){
                        if (inquiryInfo.getSpeedStatus()== 5){ //退款
                            chatFragment.refreshOrderStatus(true, -9903, refundReason);
                        }else {
                            chatFragment.refreshOrderStatus(false, -9902);
                        }
                    }
                }
            }
            // All four patient avatars get the quick-inquiry logo for type 2 inquiries.
            headerView.findViewById(R.id.iv_left_userhead_1_rapid_logo).setVisibility(View.VISIBLE);
            headerView.findViewById(R.id.iv_left_userhead_2_rapid_logo).setVisibility(View.VISIBLE);
            headerView.findViewById(R.id.iv_left_userhead_3_rapid_logo).setVisibility(View.VISIBLE);
            headerView.findViewById(R.id.iv_left_userhead_4_rapid_logo).setVisibility(View.VISIBLE);

            //极速联系方式
            if (inquiryInfo.patientSwitchV2 == 1){
                fillContactInfo(inquiryInfo, phoneLayout, phone, addressLayout, address, otherLayout, other, null, null);
            }
            personalHistoryLayout.setVisibility(View.VISIBLE);

        } else if (4 == inquiryInfo.getInquiryType()) {
            if (inquiryInfo.patientSwitchV2 == 1){
                fillContactInfo(inquiryInfo, phoneLayout, phone, addressLayout, address, otherLayout, other, null, null);
            }

            personalHistoryLayout.setVisibility(View.VISIBLE);

        } else {
            // Inquiry types other than 2 and 4 send the automatic message with value 0; type 4
            // sends none here.
            chatFragment.sendAutoMessage(0);
        }
        if (!TextUtils.isEmpty(inquiryInfo.getMedicalHistory())) {
            medicalHistory.setText(inquiryInfo.getMedicalHistory());
        } else {
            medicalHistory.setText("无");
        }


        if (null != inquiryInfo.getLastDiagnosisBean()) { //存在问诊内容
            if (!TextUtils.isEmpty(inquiryInfo.getLastDiagnosisBean().diagnosis)) {
                // Multiple diagnoses arrive joined by "|" and are shown joined by "、"; for example
                // "a|b" becomes "a、b".
                String content = inquiryInfo.getLastDiagnosisBean().diagnosis.replace("|", "、");
                diagnosis.setText(content);
            }
            if (!TextUtils.isEmpty(inquiryInfo.getLastDiagnosisBean().mainSuit)) {
                mainSuit.setText(inquiryInfo.getLastDiagnosisBean().mainSuit);
            }

            if (checkImages != null && checkImages.size() > 0) {
                View img = headerView.findViewById(R.id.ll_tests_img);
                img.setVisibility(View.VISIBLE);
                TextView showMore = headerView.findViewById(R.id.tv_show_more_img);
                ImageView arrow = headerView.findViewById(R.id.iv_arrow);
                // More than three images shows a copy of the first three plus a toggle, and the
                // toggle compares list sizes to tell its state. Example with 5 images: 3 shown,
                // one tap shows 5 with "收起详情", the next tap returns to 3.
                if (checkImages.size() > 3) {
                    displayedImages = new ArrayList<>(checkImages.subList(0, 3));
                    headerView.findViewById(R.id.ll_img_more).setVisibility(View.VISIBLE);
                    headerView.findViewById(R.id.ll_img_more).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (displayedImages.size() == checkImages.size()) {
                                displayedImages.clear();
                                displayedImages.addAll(checkImages.subList(0, 3));
                                showMore.setText("展开详情");
                                arrow.setImageResource(R.drawable.icon_arrow_down);
                            } else {
                                displayedImages.clear();
                                displayedImages.addAll(checkImages);
                                showMore.setText("收起详情");
                                arrow.setImageResource(R.drawable.icon_arrow_up);
                            }
                            imageAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    // With three or fewer images, the displayed list is the same object as
                    // checkImages and the toggle is hidden.
                    displayedImages = checkImages;
                    showMore.setVisibility(View.GONE);
                    arrow.setVisibility(View.GONE);
                }
                // A fresh adapter is created per load around displayedImages, and the toggle
                // listener notifies whichever adapter is current.
                rvList.setAdapter(imageAdapter = new InquiryInfoImgListAdapter(displayedImages));
                int spacing = DensityUtils.dp2px(5.0f);
                // Gaps for the three-column grid: the first column gets spacing on the right, the
                // middle column on both sides, the third on the left. Example: at 5dp, adjacent
                // images are 10dp apart and the outer edges sit flush. A reload keeps the first
                // decoration.
                if (rvList.getItemDecorationCount() == 0) {
                    rvList.addItemDecoration(new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                            // The column is the adapter position modulo 3, so position 4 falls in
                            // the middle column and gets spacing on both sides.
                            if (parent.getChildAdapterPosition(view) % 3 == 0) { //第一列
                                outRect.left = 0;
                                outRect.right = spacing;
                            } else if (parent.getChildAdapterPosition(view) % 3 == 1) { //第二列
                                outRect.left = outRect.right = spacing;
                            } else if (parent.getChildAdapterPosition(view) % 3 == 2) { //第三列
                                outRect.left = spacing;
                                outRect.right = 0;
                            }
                        }
                    });
                }
                // The preview opens the full checkImages list at the tapped position; the
                // displayed list is always a prefix of it, so indexes match.
                imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        ImagePreview.getInstance()
                                .setContext(TencentChatActivity.this)
                                .setIndex(position)
                                .setShowDownButton(false)
                                .setImageList(checkImages)
                                .start();

                    }
                });
            }

        }

        // Medicine type 0 is western: each valid entry becomes "name×qty、" and a "共N种药品" total
        // follows. N is the full list size, including entries skipped for a missing name or
        // quantity. Example: A×2 and B×1 give "A×2、B×1、共2种药品".
        if (inquiryInfo.getMedicineType() == 0) {
            medicineType.setText("西药");
            if (inquiryInfo.getLastDiagnosisBean() != null) {
                StringBuffer sb = new StringBuffer();
                int i = 0;
                if (inquiryInfo.getLastDiagnosisBean().prescriptionDetail != null)
                    for (; i < inquiryInfo.getLastDiagnosisBean().prescriptionDetail.size(); i++) {
                        InquiryInfoBean.LastDiagnosisBean.PrescriptionDetailBean bean = inquiryInfo.getLastDiagnosisBean().prescriptionDetail.get(i);
                        if (bean != null && !TextUtils.isEmpty(bean.getProductName()) && !TextUtils.isEmpty(bean.quantity)) {
                            sb.append(bean.getProductName() + "×" + bean.quantity + "、");
                        }
                    }
                if (!TextUtils.isEmpty(sb)) {
                    int drugCount = inquiryInfo.getLastDiagnosisBean().prescriptionDetail.size();
                    prescriptionDetail.setText(sb.append("共" + drugCount + "种药品"));
                }
            }

        } else {
            // Any other medicine type uses the TCM list, with quantities in grams; for example "A
            // 10g、B 6g、共2种药品".
            medicineType.setText("中药");
            if (inquiryInfo.getLastDiagnosisBean() != null) {
                StringBuffer sb = new StringBuffer();
                int i = 0;
                if (inquiryInfo.getLastDiagnosisBean().prescriptionTCMDetail != null)
                    for (; i < inquiryInfo.getLastDiagnosisBean().prescriptionTCMDetail.size(); i++) {
                        InquiryInfoBean.LastDiagnosisBean.PrescriptionDetailBean bean = inquiryInfo.getLastDiagnosisBean().prescriptionTCMDetail.get(i);
                        if (bean != null && !TextUtils.isEmpty(bean.getProductName()) && !TextUtils.isEmpty(bean.quantity)) {
                            sb.append(bean.getProductName() + " " + bean.quantity + "g、");
                        }
                    }
                if (!TextUtils.isEmpty(sb)) {
                    int drugCount = inquiryInfo.getLastDiagnosisBean().prescriptionTCMDetail.size();
                    prescriptionDetail.setText(sb.append("共" + drugCount + "种药品"));
                }
            }
        }

        // Channel inquiries switch the header to the channel background and white text; nothing
        // reverts this styling if a later load is not a channel inquiry.
        if (inquiryInfo.isChannel()) {//渠道医生显示渠道标识和样式
            headerView.findViewById(R.id.tv_channel_label).setVisibility(View.VISIBLE);
            headerView.findViewById(R.id.iv_channel_bg).setVisibility(View.VISIBLE);
            headerView.findViewById(R.id.tv_right_content_4).setBackgroundResource(R.drawable.radius_theme_bg_4);

            headerView.findViewById(R.id.line).setVisibility(View.GONE);
            headerView.findViewById(R.id.line_channel).setVisibility(View.VISIBLE);
            ((ImageView) headerView.findViewById(R.id.iv_consulting)).setImageResource(R.drawable.icon_consulting_channel);
            ((TextView) headerView.findViewById(R.id.tv_diagnosis_title)).setTextColor(context.getResources().getColor(R.color.white));
            diagnosisTimes.setStrokeColor(context.getResources().getColor(R.color.white));
            diagnosisTimes.setTextColor(context.getResources().getColor(R.color.white));

            ((TextView) headerView.findViewById(R.id.tv_patient_info)).setTextColor(context.getResources().getColor(R.color.white));
            ((TextView) headerView.findViewById(R.id.tv_guardian_name_title)).setTextColor(context.getResources().getColor(R.color.white80));
            ((TextView) headerView.findViewById(R.id.tv_guardian_name)).setTextColor(context.getResources().getColor(R.color.white));
            ((TextView) headerView.findViewById(R.id.tv_patient_phone_title)).setTextColor(context.getResources().getColor(R.color.white80));
            ((TextView) headerView.findViewById(R.id.tv_patient_phone)).setTextColor(context.getResources().getColor(R.color.white));
            ((TextView) headerView.findViewById(R.id.tv_patient_address_title)).setTextColor(context.getResources().getColor(R.color.white80));
            ((TextView) headerView.findViewById(R.id.tv_patient_address)).setTextColor(context.getResources().getColor(R.color.white));
            ((TextView) headerView.findViewById(R.id.tv_patient_other_phone_title)).setTextColor(context.getResources().getColor(R.color.white80));
            ((TextView) headerView.findViewById(R.id.tv_patient_other_phone)).setTextColor(context.getResources().getColor(R.color.white));
            ((TextView) headerView.findViewById(R.id.tv_patient_personal_hpi_title)).setTextColor(context.getResources().getColor(R.color.white80));
            ((TextView) headerView.findViewById(R.id.tv_patient_personal_hpi)).setTextColor(context.getResources().getColor(R.color.white));
            ((TextView) headerView.findViewById(R.id.tv_mainSuit_title)).setTextColor(context.getResources().getColor(R.color.white80));
            ((TextView) headerView.findViewById(R.id.tv_mainSuit)).setTextColor(context.getResources().getColor(R.color.white));
            ((TextView) headerView.findViewById(R.id.tv_diagnosis_title_title)).setTextColor(context.getResources().getColor(R.color.white80));
            ((TextView) headerView.findViewById(R.id.tv_diagnosis)).setTextColor(context.getResources().getColor(R.color.white));
            ((TextView) headerView.findViewById(R.id.tv_allergySymptom)).setTextColor(context.getResources().getColor(R.color.white80));
            ((TextView) headerView.findViewById(R.id.tv_allergySymptomExplain)).setTextColor(context.getResources().getColor(R.color.white));
            ((TextView) headerView.findViewById(R.id.tv_medical_history_title)).setTextColor(context.getResources().getColor(R.color.white80));
            ((TextView) headerView.findViewById(R.id.tv_medical_history)).setTextColor(context.getResources().getColor(R.color.white));
            ((TextView) headerView.findViewById(R.id.tv_liverAndRenalFunction_title)).setTextColor(context.getResources().getColor(R.color.white80));
            ((TextView) headerView.findViewById(R.id.tv_liverAndRenalFunction)).setTextColor(context.getResources().getColor(R.color.white));
            ((TextView) headerView.findViewById(R.id.tv_pregnancyAndLactation_title)).setTextColor(context.getResources().getColor(R.color.white80));
            ((TextView) headerView.findViewById(R.id.tv_pregnancyAndLactation)).setTextColor(context.getResources().getColor(R.color.white));
            ((TextView) headerView.findViewById(R.id.tv_drug_type_title)).setTextColor(context.getResources().getColor(R.color.white80));
            ((TextView) headerView.findViewById(R.id.tv_drug_type)).setTextColor(context.getResources().getColor(R.color.white));
            ((TextView) headerView.findViewById(R.id.tv_prescriptionDetail_title)).setTextColor(context.getResources().getColor(R.color.white80));
            ((TextView) headerView.findViewById(R.id.tv_prescriptionDetail)).setTextColor(context.getResources().getColor(R.color.white));
            ((TextView) headerView.findViewById(R.id.tv_tests_img_title)).setTextColor(context.getResources().getColor(R.color.white80));
            ((TextView) headerView.findViewById(R.id.tv_show_more_img)).setTextColor(context.getResources().getColor(R.color.white));
        }
    }


    @Override
    public void showMessageHistory(MessageHistoryListBean messageListBean) {
        // A null result is dropped; otherwise the page goes to the fragment along with whether its
        // lastTime is 0.
        if (messageListBean == null) {
            return;
        }
        if (chatFragment != null) {
            chatFragment.refreshHistoryRecord(messageListBean, messageListBean.lastTime == 0);
        }
    }



    @Override
    public void showUsedWords(UsedWordsBean usedWordsBean) {
        // The used-word groups are handed straight to the fragment's phrase panel.
        chatFragment.showUsedWordsContainer(usedWordsBean);
    }

    public static void start(Context context, String userId, String orderNo, String ykqUserId, boolean showForwardList,
                             long sendInquiryTime, String roomNumber) {
        // Writes the extras initData reads, plus the doctor's nickname and avatar that only the
        // fragment uses.
        Intent intent = new Intent(context, TencentChatActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("ykq_user_id", ykqUserId);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("my_nick_name", AppPreferences.getInstance().getUserInfo().getDoctorName());
        intent.putExtra("my_avatar", AppPreferences.getInstance().getUserInfo().getDoctorHeadPhoto());
        intent.putExtra("send_inquiry_time", sendInquiryTime);
        intent.putExtra("extra_room_number", roomNumber);

        // When showForwardList is true, three single-item message lists are added; the third is a
        // template filled with the doctor's name.
        if (showForwardList) {
            ArrayList<String> replenishMessages = new ArrayList<>();
            replenishMessages.add(MyApplication.getInstance().getResources().getString(R.string.im_atuo_message1));
            intent.putStringArrayListExtra("forward_messages_replenish", replenishMessages);

            ArrayList<String> speedFirst = new ArrayList<>();
            speedFirst.add(MyApplication.getInstance().getResources().getString(R.string.im_atuo_message2));
            intent.putStringArrayListExtra("forward_messages_speed_first", speedFirst);

            ArrayList<String> speedTwo = new ArrayList<>();
            speedTwo.add(MyApplication.getInstance().getResources().getString(R.string.im_atuo_message3,
                    AppPreferences.getInstance().getUserInfo().getDoctorName()));
            intent.putStringArrayListExtra("forward_messages_speed_two", speedTwo);
        }

        context.startActivity(intent);

    }

    public static void start(Context context, String userId, String orderNo, String ykqUserId, boolean showForwardList) {
        // Omits the send time and room number, so the wait time shows 1 minute and acceptance
        // sends an empty room number.
        start(context, userId, orderNo, ykqUserId, showForwardList, 0, "");
    }

    @Override
    public void countDownFinish() {
        loadChatDetail(false);
    }

    /**
     * Retry dialog shared by showRecommendRetry and showRecommendItems; it is non-null only while
     * a retry is pending.
     */
    ConfirmDialog recommendDialog;

    @Override
    public void onPatientReminded() {

    }

    /**
     * One retry dialog at a time. While it is shown a new failure does nothing here, and retry
     * uses the recommendId captured when the dialog was built; a success dismisses and drops it.
     */
    @Override
    public void showRecommendRetry(String recommendId) {
        // The dialog cannot be cancelled or dismissed by touching outside, so the doctor has to
        // retry; retry re-requests through getRecommendDetail.
        if (recommendDialog == null) {
            recommendDialog = new ConfirmDialog(this, null, false);
            recommendDialog.setCancelable(false);
            recommendDialog.setMessage("获取推荐商品失败,请点击按钮重试");
            recommendDialog.setCanceledOnTouchOutside(false);
            recommendDialog.setPositiveButton("重试", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getRecommendDetail(recommendId);
                }
            }).show();
        }

    }

    @Override
    public void showRecommendItems(String recommendId, List<ImRecommendItem> items) {
        // Any successful result closes and clears the retry dialog, so a later failure builds a
        // new one with its own recommendId.
        if (recommendDialog != null) {
            recommendDialog.dismiss();
            recommendDialog = null;
        }
        // Items are sent to the peer as one JSON array built by Gson; an empty or null list only
        // closes the dialog.
        if (items != null && items.size() > 0) {
            TencentImHelper.getInstance().sendRecommendMessage(userId, inquiryGuid, recommendId, new Gson().toJson(items));
        }
    }

    @Override
    public void recommendMedication(boolean hasOrdered) {
        // When the patient has already ordered, only a toast is shown; otherwise an empty
        // recommendation message is passed to the fragment's medication flow.
        if (hasOrdered) {
            ToastUtils.postShort("患者已下单购药，无法再次推荐用药");
        } else {
            chatFragment.sendMedicationMessage(false, new ImRecommendMessage());
        }
    }
}
