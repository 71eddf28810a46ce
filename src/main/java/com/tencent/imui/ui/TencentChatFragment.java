/*
 * Runs the chat screen for one consultation: it reads the peer id and order number from its
 * arguments, builds the message list and input menu, and sends text, voice and image messages
 * through the TencentImHelper singleton, passing each returned V2TIMMessage to an OnSendLisener.
 * History comes in from outside as MessageHistoryListBean pages, which refreshHistoryRecord turns
 * into EMMessage objects, reverses and hands to the list. Pulling to refresh posts RxBus code
 * 10026 with the timestamp of the oldest message converted so far. The fragment also talks to
 * other screens over RxBus both ways: it listens for ImMessageBase events and posts typed events
 * for prescriptions, recommendations and phrases. onCreate subscribes and registers as message
 * listener, onActivityCreated fills fields from the arguments before calling the base class, and
 * onDestroy undoes the subscriptions and clears the helper callback.
 */
package com.tencent.imui.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imui.OnSendLisener;
import com.tencent.imui.R;
import com.tencent.imui.model.EaseCompat;
import com.tencent.imui.temp.EMCallBack;
import com.tencent.imui.temp.EMImageMessageBody;
import com.tencent.imui.temp.EMMessage;
import com.tencent.imui.temp.EMMessageListener;
import com.tencent.imui.temp.EMTextMessageBody;
import com.tencent.imui.temp.EMVoiceMessageBody;
import com.tencent.imui.temp.TencentImHelper;
import com.tencent.imui.util.ImUtils;
import com.tencent.imui.utils.EaseCommonUtils;
import com.tencent.imui.widget.DragFloatActionButton;
import com.tencent.imui.widget.EaseChatExtendMenu;
import com.tencent.imui.widget.EaseChatInputMenu;
import com.tencent.imui.widget.EaseChatMessageList;
import com.tencent.imui.widget.EaseVoiceRecorderView;
import com.normeno.basecore.chat.UsedWordsBean;
import com.normeno.basecore.message.MessageHistoryItemBean;
import com.normeno.basecore.message.MessageHistoryListBean;
import com.normeno.basecore.message.ImMessageBase;
import com.normeno.basecore.message.ImTextMessage;
import com.normeno.basecore.message.ImRecallMessage;
import com.normeno.basecore.message.ImRecommendMessage;
import com.normeno.lib.rxbus.RxBus;
import com.normeno.lib.util.ColorUtils;
import com.normeno.lib.widgets.dialog.ConfirmDialog;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.normeno.basecore.message.ImMultiMessage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with TencentImHelper as an EMMessageListener in init, so received, changed,
 * delivered, read and recalled messages come here. Every callback except onMessageReceived just
 * refreshes the whole list, and only after onMessageListInit has set isMessageListInited.
 */
public class TencentChatFragment extends EaseBaseFragment implements EMMessageListener {

    protected static final String TAG = "EaseChatFragment";

    protected static final String ACTION_TYPING_BEGIN = "TypingBegin";
    protected static final String ACTION_TYPING_END = "TypingEnd";

    /**
     * params to fragment
     */
    protected Bundle fragmentArgs;
    /**
     * Read from the "chatType" argument with a default of 1 and handed only to messageList.init.
     */
    protected int chatType;
    /**
     * Peer id from the "userId" argument. It is the recipient of every send, decides message
     * direction in createMsg, and filters incoming messages in onMessageReceived;
     * sendMedicationMessage may replace it when a "home" event supplies a user id.
     */
    protected String toChatUsername;
    /**
     * Order number from the "orderNo" argument. It is attached to every outgoing message, given to
     * the list as its inquiry id, and compared with the "inquiryId" attribute of incoming
     * messages. sendMedicationMessage may overwrite it.
     */
    private String orderNo;
    /**
     * Read from the "ykq_user_id" argument and used only in the recommendation request that
     * sendMedicationMessage posts.
     */
    private String user_id;
    /**
     * Set through setAuditStatus. In refreshOrderStatus a value of 5, or 1 together with
     * serverType 2, hides the status bar even for a private chat.
     */
    private int auditStatus;
    public static final int RXBUS_VALUE_DOWNLOAD_FILE = 10016;

    protected EaseVoiceRecorderView voiceRecorderView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected ListView listView;
    protected boolean isloading;
    protected boolean haveMoreData = true;
    protected int pagesize = 20;

    protected EaseChatMessageList messageList;
    protected EaseChatInputMenu inputMenu;

    /**
     * 最后订单状态
     */
    private TextView tvOrderStatus;
    private TextView tvPrescriptionStatus; //处方状态
    private TextView tvFamousDoctorsOrderStatus; //名医问诊单子状态
    private TextView tvFamousDoctorsOrderLable; //名医问诊单子状态标签
    private TextView tvFamousDoctorsorderReason; //名医问诊单子退诊理由
    private LinearLayout lFamousDoctorsorderStatus; //名医问诊根据单子状态显示的布局

    protected ClipboardManager clipboard;

    /**
     * Created on the thread that builds the fragment and used only for the delayed history load.
     * onPause removes all its pending callbacks, so a load still waiting when the screen pauses is
     * dropped.
     */
    protected Handler handler = new Handler();

    /**
     * Set in selectPicFromCamera before the camera is launched and read back in onActivityResult.
     * The path must still be here when the result arrives, or the photo is not sent.
     */
    protected File cameraFile;
    /**
     * 问诊来源
     */
    private int inquirySource;
    /**
     * Request codes matched in onActivityResult; REQUEST_CODE_LOCAL below is the gallery pick.
     */
    protected static final int REQUEST_CODE_CAMERA = 2;
    protected static final int REQUEST_CODE_LOCAL = 3;

    protected InputMethodManager inputManager;
    protected MyItemClickListener extendMenuItemClickListener;
    private EaseChatMessageList.MessageListItemClickListener onMessageItemClick;
    /**
     * At most one timer is running: startCountDown cancels the old one before it starts a new one,
     * and hideFloatActionButton and onDestroy cancel it.
     */
    private CountDownTimer countDownTimer;
    private DragFloatActionButton floatingActionButton;

    /**
     * Set by onMessageListInit after messageList.init. Listener callbacks and onResume refresh the
     * list only when this is true.
     */
    private boolean isMessageListInited;

    protected static final String SHAREPREFERENCE_KEY_TO_CHAT_USER_NAME = "shareprefercence_key_toChatUsername";

    /**
     * Holds the camera permission request so that onDestroy can dispose it.
     */
    Disposable permissionsDisPosable;

    private OnSendLisener onSendLisener;
    private View vLoading;
    public static final int ITEM_TAKE_PICTURE = 1;
    public static final int ITEM_PICTURE = 2;
    public static final int ITEM_AUDIO = 3;
    public static final int ITEM_LANGUAGE = 4;
    public static final int ITEM_CASE = 5;
    public static final int ITEM_MEDICATION = 6;
    /**
     * itemdrawables and itemIds are parallel arrays: entry i of each makes one extend-menu item.
     * registerExtendMenuItem walks the drawable array and reads itemIds at the same index, so both
     * must have the same length and order. setInquirySource and customRegisterExtendMenuItem
     * replace both arrays together.
     */
    protected int[] itemdrawables = {R.drawable.im_ease_picture, R.drawable.im_ease_capture,
            R.drawable.im_ease_language, R.drawable.im_ease_medication};
    protected int[] itemIds = {ITEM_PICTURE, ITEM_TAKE_PICTURE, ITEM_LANGUAGE, ITEM_MEDICATION};
    /**
     * The RxBus subscription made in subscribeImMessages; it is disposed in onDestroy.
     */
    private Disposable disposable;
    /**
     * Paging state taken from the latest history page. isLastPage comes from the page flag.
     * endTime is the timestamp of that page's last item; it stays 0 until a non-empty page
     * arrives, and loadMoreLocalMessage does not page while it is 0.
     */
    private boolean isLastPage = false;
    private long endTime = 0;
    /**
     * Set by setPrescriptionGuid or by command actions 22, 23, 24 and 28. Sent as the content of
     * the type 100005 event when the prescription hint is tapped.
     */
    private String prescriptionGuid;
    /**
     * Only the values 2 and 4 let refreshPrescriptionStatus show the prescription hint.
     */
    private int inquiryType;
    protected String toChatNickname;
    private String myNickName;
    private String myAvatar;

    /**
     * Copies id, sender, recipient and timestamp from the history item at pos onto emMessge and
     * marks it SUCCESS. It returns without change when either argument is null or pos is out of
     * range. Direction: SEND when the sender differs from the peer id, otherwise RECEIVE, which
     * includes a null peer or sender. Example: peer "p1", sender "d9" gives SEND; sender "p1"
     * gives RECEIVE.
     */
    private void createMsg(EMMessage emMessge, List<MessageHistoryItemBean> list, int pos) {
        if (emMessge == null || list == null || list.size() <= pos) {
            return;
        }
        emMessge.setMsgId(list.get(pos).msgId);
        emMessge.setFrom(list.get(pos).msgFrom);
        emMessge.setTo(list.get(pos).msgTo);
        emMessge.setMsgTime(list.get(pos).getlMsgTimestamp());
        if (this.toChatUsername != null && emMessge.getFrom() != null && !this.toChatUsername.equals(emMessge.getFrom())) {
            emMessge.setDirect(EMMessage.Direct.SEND);//划分是谁发的消息
        } else {
            emMessge.setDirect(EMMessage.Direct.RECEIVE);
        }
        emMessge.setStatus(EMMessage.Status.SUCCESS);
    }

    /**
     * 不足两位的数字前补零
     */
    private String doubleBitLong(long lData) {
        String string = lData + "";
        if (lData <= 9) {
            string = "0" + lData;
        }
        return string;
    }

    private static final int FAST_CLICK_DELAY_TIME = 1000;  // 快速点击间隔
    private static long lastClickTime;
    private static int lastMessageCmd;

    /**
     * When the last page has already arrived or no page has loaded yet, it only shows a toast and
     * stops the spinner. Otherwise it posts code 10026 with endTime and leaves the spinner
     * running; refreshHistoryRecord stops it when a later page converts to at least one message.
     */
    private void loadMoreLocalMessage() {
        if (isLastPage || endTime == 0) {
            Toast.makeText(getActivity(), getResources().getString(R.string.no_more_messages), Toast.LENGTH_SHORT).show();
            if (swipeRefreshLayout != null)
                swipeRefreshLayout.setRefreshing(false);
        } else {
            RxBus.getDefault().post(10026, endTime);
        }
    }

    /**
     * 单独处理从外面接收的消息
     */
    private void onMessage(ImMessageBase message) {
        if (message == null) {
            return;
        }
        // Only two types are handled here; every other type is ignored. The event for 100004 must
        // be an ImRecommendMessage, since it is cast without a check.
        switch (message.type) {
            case 100004: // 发送处方消息
                sendMedicationMessage(true, (ImRecommendMessage) message);
                if (messageList != null) {
                    messageList.refreshSelectLast();
                }
                break;
            case 100010: // 向输入框插入文字
                if (!TextUtils.isEmpty(message.content)) {
                    if (inputMenu != null) {
                        inputMenu.insertText(message.content);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 监听广播队列
     */
    private void subscribeImMessages() {
        // Receives every ImMessageBase posted on RxBus. No scheduler is given, so accept runs on
        // the thread that posts. The subscription starts in onCreate, before any view exists,
        // which is why onMessage checks messageList and inputMenu for null.
        disposable = RxBus.getDefault().toObservable(ImMessageBase.class).subscribe(new Consumer<ImMessageBase>() {
            @Override
            public void accept(ImMessageBase message) throws Exception {
                if (message == null) {
                    return;
                }
                onMessage(message);
            }
        });
    }


    private void showHeaderView() {
        if (messageList != null)
            messageList.showHeaderView();
    }

    /**
     * 设置按钮和点击事件
     */
    private void setListener() {
        floatingActionButton.setOnClickListener(new DragFloatActionButton.OnClickListener() {
            @Override
            public void onClick() {
                // Calls the send listener without a null check, so setOnSendLisener must have been
                // called before the button can be tapped.
                onSendLisener.titleBarRightClickcallback();
            }
        });
        if (inputMenu != null) {
            inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
                @Override
                public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
                    if (voiceRecorderView == null) {
                        return false;
                    }
                    // Recording needs all three permissions. If any one is missing, a dialog
                    // explains why and false is returned, so the recorder never sees the touch; no
                    // permission request is made here.
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO)
                            != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ImUtils.getInstance().showPermissionDialog(getActivity(), getString(R.string.audio_need_permission), false);
                        return false;
                    }
                    return voiceRecorderView.onPressToSpeakBtnTouch(v, event, new EaseVoiceRecorderView.EaseVoiceRecorderCallback() {
                        @Override
                        public void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength) {
                            // When recording ends, the file path and length in seconds go to the
                            // helper with the current peer and order; the returned message is
                            // passed to the send listener.
                            V2TIMMessage imMessage = TencentImHelper.getInstance()
                                    .sendVoiceMessage(voiceFilePath, voiceTimeLength, toChatUsername, orderNo);
                            if (onSendLisener != null) {
                                onSendLisener.onSendMsg(imMessage);
                            }
                        }
                    });
                }

                @Override
                public void onSendMessage(String content) {
                    V2TIMMessage imMessage = TencentImHelper.getInstance().sendTextMessage(content, toChatUsername, orderNo);
                    if (onSendLisener != null) {
                        onSendLisener.onSendMsg(imMessage);
                    }
                }

                @Override
                public void onTyping(CharSequence s, int start, int before, int count) {}
            });
        }
        // From here on, the helper reports send progress to messageStatusCallback; onDestroy sets
        // the callback back to null.
        TencentImHelper.getInstance().setSendMessageCallback(messageStatusCallback);
        tvPrescriptionStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the prescription hint posts a type 100005 event whose content is the
                // latest prescriptionGuid, with this fragment's context attached.
                ImMessageBase message = new ImMessageBase();
                message.type = 100005;
                message.content = prescriptionGuid;
                message.context = getContext();
                RxBus.getDefault().post(message);
            }
        });
    }

    /**
     * Follows the send lifecycle reported by the helper: onInvokeSend adds the outgoing message to
     * the list, onProgress refreshes it, and onSuccess or onError set the final status and redraw
     * that row.
     */
    protected EMCallBack messageStatusCallback = new EMCallBack() {
        @Override
        public void onProgress(int progress) {
            Log.i(TAG, "onProgress: " + progress);
            if (isMessageListInited && messageList != null) {
                messageList.refresh();
            }
        }

        @Override
        public void onSuccess(EMMessage emMessage) {
            emMessage.setStatus(EMMessage.Status.SUCCESS);
            messageList.updateMessage(emMessage);
        }

        @Override
        public void onError(EMMessage emMessage, int code, String error) {
            // The listener gets the error code and text before the row is marked FAIL.
            if (onSendLisener != null)
                onSendLisener.onSendFail(code, error);
            Log.i("EaseChatRowPresenter", "onError: " + code + ", error: " + error);
            emMessage.setStatus(EMMessage.Status.FAIL);
            messageList.updateMessage(emMessage);
        }

        @Override
        public void onInvokeSend(EMMessage emMessage) {
            // A message that arrives in FAIL state is being resent, so it is set to INPROGRESS
            // before it is shown; the status then changes again through onSuccess or onError.
            if (emMessage == null) return;
            if (onSendLisener != null)
                onSendLisener.onSend(emMessage);
            if (emMessage.getStatus() == EMMessage.Status.FAIL) {
                emMessage.setStatus(EMMessage.Status.INPROGRESS); //如果是刷新重发的消息 则更新status为 inprogress
            }
            messageList.loadMessageList(emMessage, true);
        }
    };

    /**
     * Cancelling the timer too stops onTick from writing to the hidden button, and stops onFinish
     * from calling countDownFinish.
     */
    public void hideFloatActionButton() {
        if (floatingActionButton != null)
            floatingActionButton.setVisibility(View.GONE);
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    /**
     * init view
     */
    @Override
    protected void initView() {
        tvOrderStatus = getView().findViewById(R.id.tv_order_status);
        tvPrescriptionStatus = getView().findViewById(R.id.prescription_status_hint);
        lFamousDoctorsorderStatus = getView().findViewById(R.id.ll_famous_doctorsorder_status);
        tvFamousDoctorsOrderStatus = getView().findViewById(R.id.tv_famous_doctorsorder_status);
        tvFamousDoctorsOrderLable = getView().findViewById(R.id.tv_famous_doctorsorder_lable);
        tvFamousDoctorsorderReason = getView().findViewById(R.id.tv_famous_doctorsorder_reason);
        voiceRecorderView = getView().findViewById(R.id.voice_recorder);

        // message list layout
        messageList = getView().findViewById(R.id.message_list);
        vLoading = getView().findViewById(R.id.progress_bar);
        //pass inquiryId param
        messageList.setInquiryId(orderNo);
        messageList.setItemClickListener(onMessageItemClick);
        listView = messageList.getListView();

        extendMenuItemClickListener = new MyItemClickListener();
        inputMenu = getView().findViewById(R.id.input_menu);
        registerExtendMenuItem();

        inputMenu.init();
        //init swipe layout
        swipeRefreshLayout = messageList.getSwipeRefreshLayout();
        swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);


        inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // Keeps the soft keyboard closed when the chat opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        floatingActionButton = getView().findViewById(R.id.floatbutton);
        setListener();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Reads the arguments before the base class runs, so the peer, names, order and user id
        // are in place for later set-up. The key names must match what the caller puts in the
        // bundle.
        fragmentArgs = getArguments();
        if (fragmentArgs != null) {
            chatType = fragmentArgs.getInt("chatType", 1);
            // userId you are chat with or group id
            toChatUsername = fragmentArgs.getString("userId");
            myNickName = fragmentArgs.getString("my_nick_name");
            myAvatar = fragmentArgs.getString("my_avatar");
            orderNo = fragmentArgs.getString("orderNo");
            user_id = fragmentArgs.getString("ykq_user_id");
        }
        // After a restore, the three auto-message lists in the arguments are set to null, so
        // sendAutoMessage finds nothing for types 0, 1 and 2 and those texts are not sent again.
        if (savedInstanceState != null) {
            getArguments().putStringArrayList("forward_messages_replenish", null);
            getArguments().putStringArrayList("forward_messages_speed_first", null);
            getArguments().putStringArrayList("forward_messages_speed_two", null);
        }
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. The camera case sends cameraFile only if the camera actually
        // wrote it, and a gallery result goes through sendPicByUri.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_CAMERA) {// capture new image
                if (cameraFile != null && cameraFile.exists()) {
                    V2TIMMessage imMessage = TencentImHelper.getInstance().sendImageMessage(cameraFile.getAbsolutePath(),
                            toChatUsername, orderNo);
                    if (onSendLisener != null) {
                        onSendLisener.onSendMsg(imMessage);
                    }
                }
            } else if (requestCode == REQUEST_CODE_LOCAL) { // send local image
                if (data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        sendPicByUri(selectedImage);
                    }
                }
            }
        }
    }

    public void onBackPressed() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * handle the click event for extend menu
     */
    class MyItemClickListener implements EaseChatExtendMenu.EaseChatExtendMenuItemClickListener {

        @Override
        public void onClick(int itemId, View view) {
            // Dispatches by the item id registered with each icon. ITEM_LANGUAGE only posts the
            // integer 10029 on RxBus, and ids with no case do nothing.
            switch (itemId) {
                case ITEM_TAKE_PICTURE:
                    selectPicFromCamera();
                    break;
                case ITEM_PICTURE:
                    selectPicFromLocal();
                    break;
                case ITEM_MEDICATION:
                    // Once showTopButtonContainer has run, the medication item opens the
                    // child-pharmacy dialog instead of requesting a recommendation.
                    if (isChildPharmacy) {
                        showChildPharmacyDialog();
                    } else {
                        // sendMedicationMessage with false ignores this empty message and posts
                        // the recommendation request instead.
                        ImRecommendMessage imRecommendMessage = new ImRecommendMessage();
                        sendMedicationMessage(false, imRecommendMessage);
                        if (messageList != null) {
                            messageList.refreshSelectLast();
                        }
                    }
                    break;
                case ITEM_LANGUAGE:
                    RxBus.getDefault().post(10029);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 拍照发送图片
     */
    protected void selectPicFromCamera() {
        if (this.getActivity() == null) {
            return;
        }
        // Asks for CAMERA through RxPermissions; a denial shows the permission dialog. The photo
        // goes into the app's external pictures folder, named from the current user id and the
        // time in milliseconds, for example "u1_123456.jpg". The camera gets a content Uri from
        // EaseCompat.getUriForFile rather than the raw path.
        permissionsDisPosable = new RxPermissions(this.getActivity())
                .request(Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (!granted) {
                            ImUtils.getInstance()
                                    .showPermissionDialog(getActivity(), getString(R.string.camera_need_permission), false);
                            return;
                        }
                        if (!EaseCommonUtils.isSdcardExist()) {
                            Toast.makeText(getActivity(), R.string.sd_card_does_not_exist, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        cameraFile = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), TencentImHelper.getInstance().getCurrentUserId() +
                                "_" + System.currentTimeMillis() + ".jpg");
                        // Makes sure the pictures folder exists before the camera app tries to
                        // write into it.
                        cameraFile.getParentFile().mkdirs();
                        startActivityForResult(
                                new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                                        .putExtra(MediaStore.EXTRA_OUTPUT, EaseCompat.getUriForFile(getContext(), cameraFile)),
                                REQUEST_CODE_CAMERA);
                    }
                });
    }

    /**
     * select local image
     */
    protected void selectPicFromLocal() {
        Intent intent;
        try {
            // Before API 19 a generic image chooser is used; from 19 on, the media store image
            // picker. If no app can handle the intent, a toast is shown instead.
            if (Build.VERSION.SDK_INT < 19) {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");

            } else {
                intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            }
            startActivityForResult(intent, REQUEST_CODE_LOCAL);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "无法找到相册应用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCmdMessageReceived(String action, String inquiryId, String prescriptionGuid) {
        // Marks the conversation read on every command, even one with an empty action.
        TencentImHelper.getInstance().markC2CMessageAsRead(toChatUsername);
        if (TextUtils.isEmpty(action)) return;
        // Maps command actions to prescription hint states: "24" gives 1 (issued), "23" gives 3
        // (rejected), "28" gives 6 (withdrawn), and "22" gives 2, which refreshPrescriptionStatus
        // hides. The guid is stored after the refresh, which does not read it.
        switch (action) {
            case "7":
                // For action "7" a recommend message is posted on RxBus, and this fragment shows
                // nothing itself.
                ImRecommendMessage message = new ImRecommendMessage();
                // For action "7" the inquiryId argument is forwarded in the
                // message's productName field and the action in url, where the activity reads them.
                message.productName = inquiryId;
                message.url = action;
                RxBus.getDefault().post(message);
                break;
            case "24":
                refreshPrescriptionStatus(1);
                this.prescriptionGuid = prescriptionGuid;
                break;
            case "22":
                refreshPrescriptionStatus(2);
                this.prescriptionGuid = prescriptionGuid;
                break;
            case "23":
                refreshPrescriptionStatus(3);
                this.prescriptionGuid = prescriptionGuid;
                break;
            case "28":
                refreshPrescriptionStatus(6);
                this.prescriptionGuid = prescriptionGuid;
                break;
            default:
                break;
        }
    }

    /**
     * 将会话标记为已读
     */
    protected void onConversationInit() {
        TencentImHelper.getInstance().markC2CMessageAsRead(toChatUsername);
    }

    /**
     * set refresh listener of message list
     */
    protected void setRefreshLayoutListener() {
        if (swipeRefreshLayout != null) {
            // Pulling down waits 600 ms before loading. isAdded guards against the fragment having
            // been detached in the meantime, and onPause drops the pending run.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (handler != null) {
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (isAdded()) {
                                    loadMoreLocalMessage();
                                }
                            }
                        }, 600);
                    }
                }
            });
        }
    }

    /**
     * 设置标题栏右侧文字
     *
     * @param content
     */
    public void setTitleBarRightText(final String content) {
        // A null or empty text hides the right area and removes its click listener; other text
        // shows it and routes clicks to the send listener.
        if (titleBar != null) {
            if (!TextUtils.isEmpty(content)) {
                titleBar.setRightLayoutVisibility(View.VISIBLE);
                titleBar.setRightText(content);
                titleBar.setRightLayoutClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onSendLisener != null) {
                            onSendLisener.titleBarRightClickcallback();
                        }
                    }
                });
            } else {
                titleBar.setRightLayoutVisibility(View.GONE);
                titleBar.setRightText("");
                titleBar.setRightLayoutClickListener(null);
            }
        }
    }

    @Override
    protected void setUpView() {
        // Runs in this order: title and back button, mark the conversation read, initialise the
        // list, then the pull-to-refresh listener. isMessageListInited becomes true in the list
        // step.
        if (titleBar != null) {
            if (!TextUtils.isEmpty(toChatNickname)) {
                titleBar.setTitle(toChatNickname);
            }
            titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
        onConversationInit();
        onMessageListInit();
        setRefreshLayoutListener();
    }

    protected void onMessageListInit() {
        if (messageList != null) {
            messageList.init(toChatUsername, chatType, null);
            // Any touch on the list hides the keyboard and the extend menu. Returning false leaves
            // the event to the list, so scrolling still works.
            messageList.getListView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard();
                    if (inputMenu != null) {
                        inputMenu.hideExtendMenuContainer();
                    }
                    return false;
                }
            });
            isMessageListInited = true;
        }
    }

    /**
     * Does nothing while the activity, input manager, window or its attributes are missing, and
     * does not try to hide the keyboard when the window is marked SOFT_INPUT_STATE_HIDDEN or
     * nothing has focus.
     */
    protected void hideKeyboard() {
        if (getActivity() == null || inputManager == null || getActivity().getWindow() == null
                || getActivity().getWindow().getAttributes() == null) {
            return;
        }

        if (getActivity().getWindow().getAttributes().softInputMode !=
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                && getActivity().getCurrentFocus() != null) {
            inputManager.hideSoftInputFromWindow(getActivity()
                    .getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * register extend menu
     */
    protected void registerExtendMenuItem() {
        // Before initView sets inputMenu this returns, so arrays changed early are registered when
        // initView runs. Existing items are cleared first, so each call rebuilds the menu rather
        // than adding to it.
        if (itemdrawables == null) {
            return;
        }
        if (inputMenu == null) {
            return;
        }
        inputMenu.getExtendMenu().clearItemModels();
        for (int i = 0; i < itemdrawables.length; i++) {
            inputMenu.registerExtendMenuItem(null, itemdrawables[i], itemIds[i], extendMenuItemClickListener);
        }
    }

    public View getHeaderView() {
        if (messageList != null)
            return messageList.getHeaderView();
        return null;
    }

    /**
     * The name is stored even when the title bar is not ready, so setUpView can apply it later.
     * inquiryType here goes only to the list's avatar and does not change the inquiryType field.
     */
    public void setChatNameAndAvatar(String toChatNickname, @DrawableRes int avatarRes, int inquiryType) {
        this.toChatNickname = toChatNickname;
        if (messageList != null) {
            messageList.setToChatAvatar(avatarRes, inquiryType);
        }
        if (titleBar != null && !TextUtils.isEmpty(toChatNickname)) {
            titleBar.setTitle(toChatNickname);
        }
    }


    /**
     * 发送自动消息
     */
    public void sendAutoMessage(int type) {
        // An unknown type leaves an empty list, so nothing is sent; empty strings in a list are
        // skipped too.
        ArrayList<String> list = new ArrayList<>();
        // Types 0, 1 and 2 read the replenish, first-speed and second-speed lists from the
        // arguments. Each non-empty string is sent as its own text message with the current peer
        // and order. These sends are not passed to onSendLisener.
        switch (type) {
            case 0:
                list = this.getArguments().getStringArrayList("forward_messages_replenish");
                break;
            case 1:
                list = this.getArguments().getStringArrayList("forward_messages_speed_first");
                break;
            case 2:
                list = this.getArguments().getStringArrayList("forward_messages_speed_two");
                break;

        }

        if (list != null && list.size() > 0) {
            for (String message : list) {
                if (!message.isEmpty())
                    TencentImHelper.getInstance().sendTextMessage(message, toChatUsername, orderNo);
            }

        }
    }

    /**
     * 发送处方消息，或请求推荐用药
     */
    public void sendMedicationMessage(boolean isFromMessage, ImRecommendMessage message) {
        // With true, a message whose source is "home" can redirect the peer and order for this and
        // every later send from this fragment. Three texts then go out in order: the prescription
        // marker carrying an rx extension, then two fixed texts.
        if (isFromMessage) {
            if (message == null) {
                return;
            } else {
                if ("home".equals(message.source)) {
                    if (message.userId != null && !message.userId.isEmpty()) {
                        toChatUsername = message.userId;
                    }
                    if (message.orderNo != null && !message.orderNo.isEmpty()) {
                        orderNo = message.orderNo;
                    }
                }
            }
            // For content "R1" the extension is {"type":"rx","rxId":"R1"}. If a put fails, the
            // error is only logged and the marker text is still sent.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", "rx");
                jsonObject.put("rxId", message.content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            TencentImHelper.getInstance().sendTextMessage("[处方]", toChatUsername, jsonObject,
                    orderNo);
            TencentImHelper.getInstance().sendTextMessage(getString(R.string.im_finish_auto_text1), toChatUsername,
                    orderNo);
            TencentImHelper.getInstance().sendTextMessage(getString(R.string.im_finish_auto_text2), toChatUsername,
                    orderNo);
            //发了三条消息后发送通知
            ImRecallMessage imRecallMessage = new ImRecallMessage();
            // The recall event reuses its fields: conversationId holds the order number and msgId
            // holds the peer id. It is posted with code 10020.
            imRecallMessage.conversationId = orderNo;
            imRecallMessage.msgId = toChatUsername;
            RxBus.getDefault().post(10020, imRecallMessage);
        } else {
            // With false, no chat message is sent: a type 100003 event carrying order, user id,
            // source and activity is posted for another screen to handle.
            ImTextMessage imTextMessage = new ImTextMessage();
            imTextMessage.type = 100003;
            imTextMessage.orderNo = orderNo;
            imTextMessage.userId = user_id;
            imTextMessage.inquirySource = inquirySource;
            imTextMessage.context = getActivity();
            RxBus.getDefault().post(imTextMessage);
        }
    }

    /**
     * 发送选中的图片
     *
     * @param selectedImage
     */
    protected void sendPicByUri(Uri selectedImage) {
        if (selectedImage == null) {
            return;
        }
        // Looks up the DATA column of the picked Uri. A null or literal "null" path shows a toast,
        // and a path ending in ".mp4" is rejected. Any exception, such as an empty cursor, is only
        // logged and nothing is sent. The cursor is closed in finally on every path, including the
        // early returns.
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        if (getActivity() == null || getActivity().getContentResolver() == null) {
            return;
        }
        Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
        if (cursor != null) {
            String picturePath = null;
            try {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                picturePath = cursor.getString(columnIndex);
                if (picturePath == null || "null".equals(picturePath)) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.cant_find_pictures), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (picturePath != null && picturePath.endsWith(".mp4")) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.cant_send_video), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    V2TIMMessage imMessage = TencentImHelper.getInstance().sendImageMessage(picturePath, toChatUsername, orderNo);
                    if (onSendLisener != null) {
                        onSendLisener.onSendMsg(imMessage);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        } else {
            // With no cursor, the Uri path is used directly as a file path; a missing file shows a
            // centred toast.
            File file = new File(selectedImage.getPath());
            if (!file.exists()) {
                Toast toast = Toast.makeText(getActivity(), R.string.cant_find_pictures, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;

            }
            V2TIMMessage imMessage = TencentImHelper.getInstance().sendImageMessage(file.getAbsolutePath(), toChatUsername, orderNo);
            if (onSendLisener != null) {
                onSendLisener.onSendMsg(imMessage);
            }
        }
    }

    public void refreshHistoryMessage(List<EMMessage> messages2Refresh, boolean selectLast) {
        // The loading view is hidden before the null checks, so even a null list ends the loading
        // state.
        vLoading.setVisibility(View.GONE);
        if (messageList != null && messages2Refresh != null) {
            messageList.refreshHistoryMessage(messages2Refresh, selectLast);
        }
    }

    /**
     * A null page only shows the header. The code treats each page as newest first: the last
     * item's timestamp becomes the paging cursor, and the converted list is reversed before
     * display.
     */
    public void refreshHistoryRecord(MessageHistoryListBean message, boolean refreshSelectLast) {
        if (message == null) {
            showHeaderView();
            return;
        }
        isLastPage = message.isLastPage;
        if (isLastPage) {
            showHeaderView();
        }
        if (message.list != null && !message.list.isEmpty()) {
            int length = message.list.size();
            endTime = message.list.get(length - 1).getlMsgTimestamp();
            List<EMMessage> emMsgList = new ArrayList<>();//记录消息的list
            for (int i = 0; i < message.list.size(); i++) {
                EMMessage emMessage = new EMMessage();
                JSONArray jsonArray;
                JSONObject jsonOExt;
                V2TIMMessage v2TIMMessage = null;
                try {
                    // Each item needs msgBodies as a JSON array and msgExt as a JSON object; if
                    // either fails to parse, the item is skipped. Only the first body element is
                    // read. An item whose body array is empty is not skipped: it is added with no
                    // type or body.
                    jsonArray = new JSONArray(message.list.get(i).msgBodies);
                    jsonOExt = new JSONObject(message.list.get(i).msgExt);
                    if (jsonArray.length() != 0) {
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        if (jsonObject == null) {
                            continue;
                        }
                        String msgType = jsonObject.getString("MsgType");
                        JSONObject msgContent = jsonObject.getJSONObject("MsgContent");
                        // Text items get a V2TIMMessage whose cloud custom data keeps only the ext
                        // keys that belong to its "type". Example: ext
                        // {"type":"record","recordId":"9","rxId":"x"} becomes
                        // {"type":"record","recordId":"9"}. Missing keys become "", and an unknown
                        // type gives "{}". The finally block sets the data even if a put fails.
                        if ("TIMTextElem".equals(msgType)) {
                            String contentText = msgContent.getString("Text");
                            v2TIMMessage = V2TIMManager.getMessageManager().createTextMessage(contentText);

                            String rxData = "";
                            String rxId = "";
                            String type = "";
                            String rerecommendId = "";
                            String recordId = "";
                            String rerecommendData = "";
                            if (jsonOExt.has("rxData")) {
                                rxData = jsonOExt.getString("rxData");
                            }
                            if (jsonOExt.has("rxId")) {
                                rxId = jsonOExt.getString("rxId");
                            }
                            if (jsonOExt.has("type")) {
                                type = jsonOExt.getString("type");
                            }
                            if (jsonOExt.has("rerecommendId")) {
                                rerecommendId = jsonOExt.getString("rerecommendId");
                            }
                            if (jsonOExt.has("recordId")) {
                                recordId = jsonOExt.getString("recordId");
                            }
                            if (jsonOExt.has("rerecommendData")) {
                                rerecommendData = jsonOExt.getString("rerecommendData");
                            }
                            JSONObject jsonObjectExt = new JSONObject();
                            try {
                                if ("rx".equals(type)) {
                                    jsonObjectExt.put("type", "rx");
                                    jsonObjectExt.put("rxId", rxId);
                                    jsonObjectExt.put("rxData", rxData);
                                } else if ("rerecommend".equals(type)) {
                                    jsonObjectExt.put("type", "rerecommend");
                                    jsonObjectExt.put("rerecommendId", rerecommendId);
                                    jsonObjectExt.put("rerecommendData", rerecommendData);
                                } else if ("recommendDrug".equals(type)) {
                                    jsonObjectExt.put("type", "recommendDrug");
                                    jsonObjectExt.put("rerecommendId", rerecommendId);
                                    jsonObjectExt.put("rerecommendData", rerecommendData);
                                } else if ("record".equals(type)) {
                                    jsonObjectExt.put("type", "record");
                                    jsonObjectExt.put("recordId", recordId);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } finally {
                                v2TIMMessage.setCloudCustomData(jsonObjectExt.toString());
                            }
                            EMTextMessageBody emTextMessageBody = new EMTextMessageBody();
                            emTextMessageBody.setMessage(contentText);
                            emMessage.setType(EMMessage.Type.TXT);
                            emMessage.setBody(emTextMessageBody);
                        } else if ("TIMImageElem".equals(msgType)) {
                            String contentImageUrl = "";
                            try {
                                // The first ImageInfoArray entry's URL is used for both origin and
                                // thumbnail; without it the item is skipped. Size comes from entry
                                // 2, and if that cannot be read it falls back to 200 by 400. Image
                                // and voice items keep a null V2TIMMessage.
                                contentImageUrl = msgContent.getJSONArray("ImageInfoArray").getJSONObject(0).getString("URL");
                                EMImageMessageBody emImageMessageBody = new EMImageMessageBody();
                                try {
                                    emImageMessageBody.setImgWidth(msgContent.getJSONArray("ImageInfoArray").getJSONObject(2).getInt("Width"));
                                    emImageMessageBody.setImgHeight(msgContent.getJSONArray("ImageInfoArray").getJSONObject(2).getInt("Height"));
                                } catch (Exception e) {
                                    emImageMessageBody.setImgWidth(200);
                                    emImageMessageBody.setImgHeight(400);
                                }
                                emImageMessageBody.setOriginUrl(contentImageUrl);
                                emImageMessageBody.setThumbnailPath(contentImageUrl);
                                emMessage.setType(EMMessage.Type.IMAGE);

                                emMessage.setBody(emImageMessageBody);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                continue;
                            }
                        } else if ("TIMSoundElem".equals(msgType)) {
                            // Voice items take "Second" and "Url", and the remote URL is stored as
                            // the local URL. A missing key throws, and the outer catch skips the
                            // item.
                            int seconds = msgContent.getInt("Second");
                            String url = msgContent.getString("Url");
                            EMVoiceMessageBody emVoiceMessageBody = new EMVoiceMessageBody();
                            emVoiceMessageBody.setLocalUrl(url);
                            emVoiceMessageBody.setLength(seconds);
                            emMessage.setType(EMMessage.Type.VOICE);
                            emMessage.setBody(emVoiceMessageBody);
                        } else {
                            continue;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    continue;
                }
                // Only items that got this far are filled in by createMsg and kept, so skipped
                // items leave no gaps.
                emMessage.setTimMessage(v2TIMMessage);
                createMsg(emMessage, message.list, i);
                emMsgList.add(emMessage);
            }
            // When at least one item was converted, the reversed list is shown and the
            // pull-to-refresh spinner stops.
            if (emMsgList.size() > 0) {
                Collections.reverse(emMsgList);
                refreshHistoryMessage(emMsgList, refreshSelectLast);
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            } else {
                //当错误消息的类型没识别到，但还可以再去拿一次，如果本来请求过来就没数据就不再去拿了
                if (message.list.size() == 20) {
                    loadMoreLocalMessage();
                } else {
                    vLoading.setVisibility(View.GONE);
                }
            }
        } else {
            vLoading.setVisibility(View.GONE);
        }
    }

    /**
     * 设置会话的顶部提示
     */
    public void refreshOrderStatus(boolean isPrivate, int status) {
        refreshOrderStatus(isPrivate, status, "");
    }

    /**
     * Visibility is decided first and the text is set regardless. Example: private chat,
     * auditStatus 1 and serverType 2 hide the bar, and a non-private chat always hides it. -9903
     * inserts refundReason into its string resource, and unknown statuses use the prescription
     * text.
     */
    public void refreshOrderStatus(boolean isPrivate, int status, String refundReason) {
        if (isPrivate) {
            tvOrderStatus.setVisibility(View.VISIBLE);
            if (auditStatus == 5 || (auditStatus == 1 && serverType == 2)) {
                tvOrderStatus.setVisibility(View.GONE);
            }
        } else {
            tvOrderStatus.setVisibility(View.GONE);
        }

        switch (status) {
            case 3: //无处方
                tvOrderStatus.setText(getString(R.string.im_top_hint_without));
                break;
            case 1: //有处方
                tvOrderStatus.setText(getString(R.string.im_top_hint_prescription));
                break;
            case 5: //处方审核通过
                tvOrderStatus.setText(getString(R.string.im_top_hint_pass));
                break;
            case 7: //处方审核驳回
                tvOrderStatus.setText(getString(R.string.im_top_hint_reject));
                break;
            case 6: //处方作废
                tvOrderStatus.setText(getString(R.string.im_top_hint_cancel));
                break;
            case 8:
                tvOrderStatus.setText(getString(R.string.im_top_hint_audit));
                break;
            case -9902://无建议购药
                tvOrderStatus.setText("请给患者咨询建议");
                break;
            case -9903: //退款
                tvOrderStatus.setText(getString(R.string.im_top_refund, refundReason));
                break;
            case -9901: //极速问诊
                tvOrderStatus.setText("该订单为极速问诊,请耐心与患者交流");
                break;
            default:
                tvOrderStatus.setText(getString(R.string.im_top_hint_prescription));
                break;
        }
    }

    public void refreshFamousDoctorsOrderStatus(boolean showToast, int status, String refundReason, String doctorName) {
        // Shows the layout and hides the reason at the start of every call, so a reason from an
        // earlier status does not stay on screen. Any status other than 3, 0 and 5 is shown as
        // completed.
        lFamousDoctorsorderStatus.setVisibility(View.VISIBLE);
        tvFamousDoctorsorderReason.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(doctorName))
            tvFamousDoctorsOrderLable.setText(doctorName);
        switch (status) {
            case 3://待接诊
                tvFamousDoctorsOrderStatus.setText("待接诊");
                tvFamousDoctorsOrderStatus.setTextColor(Color.parseColor("#00B955"));
                break;
            case 0://进行中
                tvFamousDoctorsOrderStatus.setText("进行中");
                tvFamousDoctorsOrderStatus.setTextColor(Color.parseColor("#FF3B30"));
                break;
            case 5://退诊 需要展示理由
                tvFamousDoctorsOrderStatus.setText("已退诊");
                tvFamousDoctorsOrderStatus.setTextColor(Color.parseColor("#9D9FB8"));
                if (!TextUtils.isEmpty(refundReason) && showToast) {//首次不展示退理由 消息进来才展示
                    tvFamousDoctorsorderReason.setVisibility(View.VISIBLE);
                    tvFamousDoctorsorderReason.setText("退诊原因: " + refundReason);
                }
                break;
            default://已完成
                tvFamousDoctorsOrderStatus.setText("已完成");
                tvFamousDoctorsOrderStatus.setTextColor(Color.parseColor("#9D9FB8"));
                break;
        }
    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {
        if (isMessageListInited && messageList != null) {
            messageList.refresh();
        }
    }

    @Override
    public void onMessageDelivered(List<EMMessage> message) {
        if (isMessageListInited && messageList != null) {
            messageList.refresh();
        }
    }

    @Override
    public void onMessageRead(List<EMMessage> messages) {
        if (isMessageListInited && messageList != null) {
            messageList.refresh();
        }
    }

    @Override
    public void onMessageRecalled(List<EMMessage> messages) {
        if (isMessageListInited && messageList != null) {
            messageList.refresh();
        }
    }


    @Override
    public void onMessageReceived(EMMessage message) {
        if (message == null) {
            return;
        }
        String from = message.getFrom();
        // A message counts for this chat if its sender, recipient or conversation id equals the
        // peer id; with no peer id, nothing is accepted.
        if (toChatUsername == null || !((from != null && from.equals(toChatUsername))
                || (message.getTo() != null && message.getTo().equals(toChatUsername))
                || (message.getConversationId() != null && message.getConversationId().equals(toChatUsername)))) {
            return;
        }
        if (messageList != null) {
            //从扩展字段中取出问诊单号比对
            if (orderNo.equals(message.getStringAttribute("inquiryId"))) {
                messageList.loadMessageList(message, true);
                messageList.refreshSelectLast();
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        //设置当前视图统一刷新
        if (isMessageListInited && messageList != null) {
            messageList.refresh();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (handler != null) {
            // Passing null removes every pending callback and message on this handler, including
            // the delayed history load.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes and registers as listener before any view exists, so events can arrive while
        // messageList and inputMenu are still null.
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tencent_fragment_chat, container, false);
    }

    /**
     * Same layout as the standard overload; the roaming flag is not used.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, boolean roaming) {
        return inflater.inflate(R.layout.tencent_fragment_chat, container, false);
    }

    public void init() {
        // 响应监听的消息
        subscribeImMessages();
        TencentImHelper.getInstance().addMessageListener(this);
    }

    @Override
    public void onDestroy() {
        // Tears down in reverse of set-up: Rx subscriptions, the timer, the helper's send callback
        // and the message listener, all before the base class is destroyed.
        if (disposable != null) {
            disposable.dispose();
        }
        if (permissionsDisPosable != null) {
            permissionsDisPosable.dispose();
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        TencentImHelper.getInstance().setSendMessageCallback(null);
        TencentImHelper.getInstance().removeMessageListener(this);
        super.onDestroy();
    }

    public void startCountDown(long endTimeSeconds) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        floatingActionButton.setVisibility(View.VISIBLE);
        // Takes the remaining time in seconds and ticks once a second. Example: 3725 s gives hour
        // 1, then 125000 ms left gives minute 2 and second 5, shown as "01小时02分05秒". The hour part
        // is shown only when it is above 0.
        countDownTimer = new CountDownTimer(endTimeSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                //共计毫秒数
                long msTotal = millisUntilFinished;

                //天数
                long dayCount = msTotal / (24 * 60 * 60 * 1000);
                //天数外的毫秒数
                long msOne = msTotal - dayCount * 24 * 60 * 60 * 1000;

                //小时数
                long hourCount = msOne / (60 * 60 * 1000);
                //小时外的毫秒数
                long msTwo = msOne - hourCount * 60 * 60 * 1000;
                //分钟数
                long minuteCount = msTwo / (60 * 1000);
                //分钟外的毫秒数
                long msThree = msTwo - minuteCount * 60 * 1000;
                //秒钟
                long secondCount = msThree / 1000;

                //秒
                String secondC = doubleBitLong(secondCount);
                //分
                String minuteC = doubleBitLong(minuteCount);
                //小时
                String hourC = doubleBitLong(hourCount);

                String timeHour = "";
                if (hourCount > 0) {
                    timeHour = hourC + "小时";
                }
                String sbTime = timeHour + minuteC + "分" + secondC + "秒";
                String text = "　　　距离结束还剩\n　　　" + sbTime;
                //替换\n换行
                floatingActionButton.setText(text.replace("\\n", "\n"));
            }

            @Override
            public void onFinish() {
                // When the time runs out the send listener is told, if one is set; the button text
                // is not changed here.
                if (onSendLisener != null)
                    onSendLisener.countDownFinish();
            }
        };

        countDownTimer.start();

    }

    public void setServerType(int serverType) {
        this.serverType = serverType;
    }

    /**
     * Read only in refreshOrderStatus, where 2 combined with auditStatus 1 hides the status bar.
     */
    private int serverType;

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public void setInquirySource(int inquirySource) {
        this.inquirySource = inquirySource;
        // Only source 10 changes the menu: the fourth icon becomes the recommend icon while its id
        // stays ITEM_MEDICATION. Any other value keeps the current arrays.
        if (inquirySource == 10) {
            itemdrawables = new int[]{R.drawable.im_ease_picture, R.drawable.im_ease_capture,
                    R.drawable.im_ease_language, R.drawable.im_ease_recommend};
            itemIds = new int[]{ITEM_PICTURE, ITEM_TAKE_PICTURE, ITEM_LANGUAGE, ITEM_MEDICATION};
            changeExtendMenuItem();
        }
    }

    public void setOnSendLisener(OnSendLisener onSendLisener) {
        this.onSendLisener = onSendLisener;
    }

    /**
     * Must be called before initView, which hands this listener to the list once.
     */
    public void setItemClickListener(EaseChatMessageList.MessageListItemClickListener clickListener) {
        onMessageItemClick = clickListener;
    }

    public void showMessageContainer() {
        if (inputMenu == null) {
            return;
        }
        inputMenu.showMessageContainer();
    }

    public void hideMessageContainer(long delayMillis) {
        if (inputMenu != null)
            inputMenu.hideMessageContainer(delayMillis);
    }

    /**
     * Forwards to the input menu; does nothing before initView has found it.
     */
    public void showTakeInquireLayout(long waitedMinutes, View.OnClickListener leftListener, View.OnClickListener rightListener) {
        if (inputMenu != null)
            inputMenu.showTakeInquireLayout(waitedMinutes, leftListener, rightListener);
    }

    public void hideTakeInquireLayout() {
        if (inputMenu != null)
            inputMenu.hideTakeInquireLayout();
    }

    public void hideVoiceButton() {
        if (inputMenu != null)
            inputMenu.hideVoiceButton();
    }

    public void customRegisterExtendMenuItem() {
        // Leaves out the medication item, so the menu has three items: picture, camera and
        // language.
        itemdrawables = new int[]{R.drawable.im_ease_picture, R.drawable.im_ease_capture,
                R.drawable.im_ease_language};
        itemIds = new int[]{ITEM_PICTURE, ITEM_TAKE_PICTURE, ITEM_LANGUAGE};
        changeExtendMenuItem();
    }

    public void changeExtendMenuItem() {
        // Registers the current arrays again, then re-initialises the extend menu so it redraws
        // with them.
        registerExtendMenuItem();
        if (inputMenu != null && inputMenu.getExtendMenu() != null) {
            inputMenu.getExtendMenu().init();
        }
    }

    public void showUsedWordsContainer(UsedWordsBean bean) {
        if (inputMenu != null)
            inputMenu.showUsedWordsContainer(bean);

    }

    /**
     * 把合并转发消息的内容文件存到缓存目录
     */
    public File writeFile(Response response, ImMultiMessage multiMessage) throws IOException {
        // Saves into a "multi" folder under the app cache. The file name is the decimal hashCode
        // of multiMessage.url, so the same URL always writes to the same file; a hash of -12345
        // gives "-12345". Both streams are closed even when the copy fails, and an IOException is
        // passed on to the caller.
        File dir = new File(getContext().getCacheDir(), "multi");
        dir.mkdirs();
        File file = new File(dir, String.valueOf(multiMessage.url.hashCode()));
        try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }

    public void removeItem(int position) {
        // The position uses the list's own indexing and is passed on unchanged.
        if (messageList != null)
            messageList.removeItem(position);
    }

    public void setInquiryType(int inquiryType) {
        this.inquiryType = inquiryType;
    }

    public void setPrescriptionGuid(String prescriptionGuid) {
        this.prescriptionGuid = prescriptionGuid;
    }

    public void refreshPrescriptionStatus(int payload) {
        // The hint appears only for inquiry types 2 and 4. Payloads 1, 3 and 6 show an HTML
        // message ending in a coloured link-style phrase; any other payload, including 2, hides
        // it.
        if (inquiryType == 2 || inquiryType == 4) {//开处方会提示
            switch (payload) {
                case 1:

                    tvPrescriptionStatus.setVisibility(View.VISIBLE);
                    tvPrescriptionStatus.setText(Html.fromHtml("处方已开具，等待药师审核中，" +
                            "<font color='#00B955'>点击查看</font>"));
                    break;
                case 3:

                    tvPrescriptionStatus.setVisibility(View.VISIBLE);
                    tvPrescriptionStatus.setText(Html.fromHtml("处方被驳回，请尽快修改，" +
                            "<font color='#00B955'>点击查看原因</font>"));
                    break;
                case 6:
                    tvPrescriptionStatus.setVisibility(View.VISIBLE);
                    tvPrescriptionStatus.setText(Html.fromHtml("处方已撤回，您可重新修改处方，" +
                            "<font color='#00B955'>点击查看</font>"));
                    break;
                default:
                    tvPrescriptionStatus.setVisibility(View.GONE);
                    break;
            }
        } else {
            tvPrescriptionStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Only showTopButtonContainer sets this, to true, and nothing here sets it back to false.
     */
    private boolean isChildPharmacy = false;

    /**
     * Sets the flag even when inputMenu is still null, so the medication item opens the dialog
     * from now on. The top layout is inflated without a parent, and its button posts code 10033.
     */
    public void showTopButtonContainer() {
        isChildPharmacy = true;
        if (inputMenu == null) {
            return;
        }
        final View topLayout = LayoutInflater.from(getContext()).inflate(R.layout.layout_input_menu, null);
        topLayout.findViewById(R.id.bt_child_pharmacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RxBus.getDefault().post(10033);
            }
        });
        inputMenu.setTopButtonContainer(topLayout);
    }

    private void showChildPharmacyDialog() {
        // Its positive button closes the dialog and posts the same 10033 code as the top button;
        // the negative button only closes it.
        final ConfirmDialog dialog = new ConfirmDialog(getContext(), null, true);
        dialog.setTitle("提示");
        dialog.setMessage("患者年龄小于6岁，无法开具处方，可推荐用药");
        dialog.setPositiveTextColor(ColorUtils.getColor(getContext(), R.color.color_theme));
        dialog.setPositiveButton("推荐用药", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                RxBus.getDefault().post(10033);
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }).show();
    }
}
