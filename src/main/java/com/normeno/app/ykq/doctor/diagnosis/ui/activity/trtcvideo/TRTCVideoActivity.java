/*
 * Runs the screen for a two-party video call. initWidgets fills room, user, signature, name and
 * source fields from the launching intent, and initData later builds the SDK params from them,
 * sets the shared TrtcVideoState fields, creates the shared TRTC cloud, then enters the room and
 * starts a one-second timer. SDK callbacks arrive at the static RoomListener, which reaches the
 * activity through a weak reference. It updates the video layout and the list of remote streams,
 * reports events, and rebuilds the cloud mix layout from that list. Back-key and button presses
 * move the task to the background and bind a float-window service, and onRestart unbinds it and
 * moves the video surface back into the page.
 */
package com.normeno.app.ykq.doctor.diagnosis.ui.activity.trtcvideo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.OnClick;

import com.tencent.liteav.renderer.TXCGLSurfaceView;
import com.tencent.rtmp.TXLog;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.normeno.app.ykq.doctor.diagnosis.R;
import com.normeno.app.ykq.doctor.diagnosis.constants.AppConfig;
import com.normeno.app.ykq.doctor.diagnosis.ui.BaseMVPCompatActivity;
import com.normeno.app.ykq.doctor.diagnosis.widget.trtc.videolayout.TRTCVideoLayoutManager;
import com.normeno.basecore.util.EventReporter;
import com.normeno.lib.common.BaseApplication;
import com.normeno.lib.mvp.BasePresenter;
import com.normeno.lib.rxbus.RxBus;
import com.normeno.lib.rxbus.Subscribe;
import com.normeno.lib.util.ActivityUtils;
import com.normeno.lib.util.ColorUtils;
import com.normeno.lib.util.LogUtils;
import com.normeno.lib.util.NetworkUtils;
import com.normeno.lib.util.ToastUtils;
import com.normeno.lib.widgets.dialog.ConfirmDialog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the click handler, the two layout-manager interfaces let the video layout report back
 * here. Fill-mode and mute changes are forwarded to the SDK, and main-user changes are tracked in
 * mainUserId.
 */
public class TRTCVideoActivity extends BaseMVPCompatActivity implements View.OnClickListener, TRTCVideoLayoutManager.IVideoLayoutListener, TRTCVideoLayoutManager.VideoFrameChangeListener {

    private static final String TAG = TRTCVideoActivity.class.getSimpleName();

    /**
     * Holds -1 when the launching intent has no roomId extra, because initWidgets reads it with
     * that default.
     */
    private int roomId;
    private String userId;
    private String userName;
    private String userSign;
    private String inquirySource;
    private TRTCVideoLayoutManager videoLayoutManager;
    private TRTCCloud trtcCloud;

    /**
     * Starts as the own user id in initData and is replaced whenever the layout calls
     * onMainUserChanged. onRestart uses it to pick which surface to move back, and the video-off
     * paths use it to decide whether the layout is reset to side mode.
     */
    private String mainUserId;
    /**
     * Last remote user seen in onRemoteUserEnterRoom or onUserVideoAvailable. While it is empty, a
     * tap on ll_video_to_open_rx does nothing.
     */
    private String remoteUserId;
    private boolean isVideoEnabled;
    private TRTCCloudDef.TRTCParams trtcParams;

    /**
     * One entry per remote (user, stream type) pair that is currently available. The
     * hasVideoStream check before each add keeps pairs unique, and the list order decides each
     * stream's slot in updateMixTranscoding.
     */
    private ArrayList<StreamInfo> streamList;
    private TextView timeView;
    private TextView waitPatientView;
    /**
     * Set from the return value of bindService in minimizeToFloat, and cleared by onRestart and
     * onDestroy when they unbind. While it is true, a remote hang-up or an SDK error finishes the
     * page with a toast instead of a dialog.
     */
    private boolean isServiceBound = false;//是否已绑定浮窗服务
    /**
     * Increased once per timer tick. The back key and the hang-up button both need at least 10
     * before they act.
     */
    private int elapsedSeconds = 0;
    /**
     * Two-character zero-padded parts of the call time, rebuilt on every tick.
     */
    private String minutesText, secondsText;
    /**
     * Set once the bound service connects. onRecvCustomCmdMsg uses it to switch the float window
     * to its no-video view.
     */
    private FloatVideoWindowService floatService;
    /**
     * Kept so that showRemoteHangUp and showErrorDialog can stop the clock. This makes the shown
     * call time freeze at the moment the call ended.
     */
    private Disposable timerDisposable;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, final IBinder service) {
            // The cast only works when the service hands back its own LocalBinder. Any other
            // binder type would throw ClassCastException here.
            FloatVideoWindowService.LocalBinder binder = (FloatVideoWindowService.LocalBinder) service;
            floatService = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // startWithParams stores roomId as an Integer, so getIntExtra reads it back. A missing
        // extra gives -1.
        roomId = getIntent().getIntExtra("roomId", -1);
        userId = getIntent().getStringExtra("userId");
        userSign = getIntent().getStringExtra("userSign");
        userName = getIntent().getStringExtra("userName");
        // The key is spelled "inquriySource" to match startWithParams. The same spelling is used
        // as the event parameter name in every report, so changing one side alone breaks the link.
        inquirySource = getIntent().getStringExtra("inquriySource");
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected boolean isImmersionEnabled() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trtcvideo;
    }

    @Override
    @NonNull
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flags and requestWindowFeature are applied before super.onCreate, because
        // requestWindowFeature must run before any content view is set.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    /**
     * 加入房间并配置
     */
    private void enterRoom() {
        // Turned off again here, as initTrtcCloud already did, so the camera, not custom frames,
        // feeds the preview that starts next.
        trtcCloud.enableCustomVideoCapture(false);

        // 开启本地预览
        toggleLocalPreview(true);

        // The call starts with video on. onRecvCustomCmdMsg toggles this flag, and minimizeToFloat
        // forwards it.
        isVideoEnabled = true;
        // 开启本地音频
        trtcCloud.startLocalAudio();

        // TRTC SDK 支持多种美颜效果，大家可以调节美颜、美白、红润3个参数来达到心仪的效果
        // BEAUTY_STYLE_SMOOTH - 光滑
        // BEAUTY_STYLE_NATURE - 自然
        trtcCloud.setBeautyStyle(0, 5, 5, 5);
        trtcCloud.setLocalViewFillMode(0);
        trtcCloud.setLocalViewRotation(0);
        trtcCloud.setGSensorMode(0);

        // 关闭编码镜像和本地预览镜像
        trtcCloud.setVideoEncoderMirror(false);
        trtcCloud.setLocalViewMirror(0);

        // The encoder and QoS settings are applied before enterRoom, so the stream published after
        // joining already uses them.
        configEncoder();
        // The join result comes back asynchronously in RoomListener.onEnterRoom. A non-negative
        // result pushes the mix layout, and a negative one shows a toast and calls exitRoom.
        trtcCloud.enterRoom(trtcParams, 0);
        trackEvent("调用了SDK进房", "video_start_enter_room");

        // The clock starts when the join is requested, not when the join succeeds. So
        // elapsedSeconds also counts time spent waiting for the room.
        startTimer();
    }

    /**
     * 退出房间
     */
    private void exitRoom() {
        // Stops the local preview and releases the own video view before leaving.
        // updateLocalPreview checks both trtcCloud and the layout for null, so this also works
        // from onDestroy or after a failed join.
        toggleLocalPreview(false);
        // With the listener already removed in onDestroy, the onExitRoom callback caused by this
        // call never reaches RoomListener from that path.
        if (trtcCloud != null) {
            trtcCloud.exitRoom();
            trackEvent("调用了SDK退房", "video_start_exit_room");
        }
    }

    /**
     * 创建并初始化TRTC对象
     */
    private void initTrtcCloud() {
        // The listener holds the activity only weakly, so the shared SDK instance does not keep a
        // finished activity alive through it. The instance itself lives until onDestroy calls
        // destroySharedInstance.
        TRTCCloudListener listener = new RoomListener(this);
        trtcCloud = TRTCCloud.sharedInstance(BaseApplication.getContext());
        trtcCloud.setListener(listener);

        // 关闭自定义视频采集
        trtcCloud.enableCustomVideoCapture(false);
    }

    /**
     * 设置编码规则
     */
    private void configEncoder() {
        // 配置编码器
        TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
        // Settings for the main published stream: resolution and resolution mode as numeric SDK
        // values, 15 frames per second, and bitrate 600.
        encParam.videoResolution = 108;
        encParam.videoFps = 15;
        encParam.videoBitrate = 600;
        encParam.videoResolutionMode = 1;
        trtcCloud.setVideoEncoderParam(encParam);

        TRTCCloudDef.TRTCNetworkQosParam qosParam = new TRTCCloudDef.TRTCNetworkQosParam();
        // QoS is set with controlMode 1 and the CLEAR preference, which favours picture clarity
        // over smoothness when the network is weak.
        qosParam.controlMode = 1;
        qosParam.preference = TRTCCloudDef.TRTC_VIDEO_QOS_PREFERENCE_CLEAR;
        trtcCloud.setNetworkQosParam(qosParam);

        // Low-resolution parameters are built for the small stream, but passing false to
        // enableEncSmallVideoStream keeps that stream off. Remote peers then receive only the main
        // encoding.
        TRTCCloudDef.TRTCVideoEncParam param = new TRTCCloudDef.TRTCVideoEncParam();
        param.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_160_90;
        param.videoFps = 15;
        param.videoBitrate = 100;
        param.videoResolutionMode = 1;
        trtcCloud.enableEncSmallVideoStream(false, param);
        // 设置默认接受大画面还是小画面   0:大画面   1:小画面
        trtcCloud.setPriorRemoteVideoStreamType(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
    }

    /**
     * 挂断确认弹窗
     */
    private void showHangUpDialog() {
        // Choosing confirm clears isInCall before finish, and the hang-up is reported after that.
        ConfirmDialog confirmDialog = new ConfirmDialog(context, null, false);
        confirmDialog.setTitle(getString(R.string.prompt));
        confirmDialog.setMessage(getString(R.string.are_you_exit_video));
        confirmDialog.setPositiveTextColor(ColorUtils.getColor(context, R.color.color_theme));
        confirmDialog.setNegativeButton(getString(R.string.cancel), (View v) -> {
            confirmDialog.dismiss();
        }).show();

        // Confirm finishes the activity. onDestroy then removes the listener, leaves the room,
        // destroys the SDK instance and posts bus code 10006.
        confirmDialog.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                // isInCall is cleared before finish so that other readers see the call as over.
                TrtcVideoState.isInCall = false;
                finish();

                // The fields are still readable here because finish only schedules destruction, so
                // the report carries the room, user and source of this call.
                JSONObject params = new JSONObject();
                try {
                    params.put("alias", "点击了挂断按钮");
                    params.put("roomId", roomId);
                    params.put("userId", userId);
                    params.put("inquriySource", inquirySource);
                    EventReporter.report("trtc_click_close", params);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).show();
    }

    /**
     * 启动计时器
     */
    private void startTimer() {
        // interval(0, 1s) emits the first tick at once, so the label shows 00:01 immediately.
        // Ticks are observed on the main thread because onNext writes to timeView.
        Observable.interval(0, 1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<Long>() {
                @Override
                public void onSubscribe(Disposable d) {
                    timerDisposable = d;
                    // The same disposable is also given to the base class through addDisposable,
                    // along with being kept in timerDisposable for the early stops.
                    addDisposable(d);
                }

                @Override
                public void onNext(Long aLong) {
                    // Example: elapsedSeconds 75 gives minutes 1 and seconds 15, shown as "01" and
                    // "15". At 605 it gives "10" and "05". Minutes are not capped, so 100 minutes
                    // and more show three digits.
                    elapsedSeconds++;
                    int minutes = elapsedSeconds / 60;
                    int seconds = elapsedSeconds % 60;
                    if (seconds < 10) {
                        secondsText = "0" + seconds;
                    } else {
                        secondsText = String.valueOf(seconds);
                    }
                    if (minutes < 10) {
                        minutesText = "0" + minutes;
                    } else {
                        minutesText = String.valueOf(minutes);
                    }
                    timeView.setText(String.format(getString(R.string.video_waitting_timmer), minutesText, secondsText));
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onComplete() {
                }
            });
    }

    /**
     * 退出房间并释放TRTC资源
     */
    @Override
    protected void onDestroy() {
        // The listener is removed first, so callbacks caused by the steps below, such as
        // onExitRoom, do not reach this half-destroyed activity.
        if (trtcCloud != null) {
            trtcCloud.setListener(null);
        }
        // The call is marked over and code 10006 is posted on the bus with an empty bundle for any
        // subscribers elsewhere, before the room is left.
        TrtcVideoState.isInCall = false;
        RxBus.getDefault().post(10006, new Bundle());
        // exitRoom runs while trtcCloud still points at the instance, because the field is cleared
        // only after super.onDestroy. After that, the shared instance is destroyed.
        exitRoom();
        TRTCCloud.destroySharedInstance();
        // The float-window service is still bound if the page was minimised and then closed
        // without coming back through onRestart.
        if (isServiceBound) {
            unbindService(serviceConnection);
            isServiceBound = false;
        }

        super.onDestroy();
        // The static reference set in minimizeToFloat is cleared, so TrtcVideoState no longer
        // points at this page's layout after it is gone.
        TrtcVideoState.videoLayoutManager = null;
        trtcCloud = null;
        videoLayoutManager = null;
        RxBus.getDefault().unregister(this);
    }

    /**
     * 从浮窗返回时，把视频画面重新放回页面
     */
    @Override
    protected void onRestart() {
        // Runs when the task comes back to the front. After minimizeToFloat the service is still
        // bound, and unbinding it here hands the video surface back to the page.
        super.onRestart();
        if (isServiceBound) {
            unbindService(serviceConnection);
            isServiceBound = false;
            // The service is unbound even when the layout is gone, so isServiceBound stays
            // accurate before the early return.
            if (videoLayoutManager == null) {
                return;
            }
            // Reuses the main user's stream-0 view when one exists. Otherwise it allocates a new
            // one to receive the surface.
            TXCloudVideoView videoView = videoLayoutManager.findVideoView(mainUserId, 0);
            if (videoView == null) {
                videoView = videoLayoutManager.allocateVideoView(mainUserId, 0);
            }
            // The GL surface view is moved when TrtcVideoState.userId matches mainUserId.
            // Otherwise the TextureView is moved, falling back to the HW view when the plain one
            // is null.
            if (TrtcVideoState.userId.equals(mainUserId)) {
                TXCGLSurfaceView glSurfaceView = videoView.getGLSurfaceView();
                // The surface is moved only if it currently has a parent. It is removed from that
                // parent first, because an Android view can have only one parent and adding it
                // while attached would throw.
                if (glSurfaceView != null && glSurfaceView.getParent() != null) {
                    ((ViewGroup) glSurfaceView.getParent()).removeView(glSurfaceView);
                    videoView.addVideoView(glSurfaceView);
                }
            } else {
                TextureView textureView = videoView.getVideoView();
                if (textureView == null) {
                    textureView = videoView.getHWVideoView();
                }
                // Same detach-then-add order as the GL branch, applied to whichever TextureView
                // was found. If neither view exists, nothing is moved.
                if (textureView != null && textureView.getParent() != null) {
                    ((ViewGroup) textureView.getParent()).removeView(textureView);
                    videoView.addVideoView(textureView);
                }
            }
        }
    }

    /**
     * TRTC SDK 回调
     */
    private static class RoomListener extends TRTCCloudListener {
        private WeakReference<TRTCVideoActivity> activityRef;

        public RoomListener(TRTCVideoActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Because of the finally block, the event is sent even if a put fails, carrying whatever
         * fields were added before the failure.
         */
        private void reportEvent(String alias, String eventName) {
            TRTCVideoActivity activity = activityRef.get();
            JSONObject params = new JSONObject();
            try {
                params.put("alias", alias);
                params.put("userID", activity.remoteUserId);
                params.put("roomId", activity.roomId);
                params.put("inquriySource", activity.inquirySource);
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                EventReporter.report(eventName, params);
            }
        }

        @Override
        public void onCameraDidReady() {
            super.onCameraDidReady();
            reportEvent("摄像头准备就绪", "trtc_onCameraDidReady");
        }

        @Override
        public void onConnectionLost() {
            super.onConnectionLost();
            reportEvent("SDK 跟服务器的连接断开", "trtc_onConnectionLost");
        }

        @Override
        public void onConnectionRecovery() {
            super.onConnectionRecovery();
            reportEvent("SDK 跟服务器的连接恢复", "trtc_onConnectionRecovery");
        }

        @Override
        public void onEnterRoom(long result) {
            Log.i(TAG, "onEnterRoom: elapsed = " + result);
            TRTCVideoActivity activity = activityRef.get();
            if (activity != null) {
                // The code treats a non-negative result as a successful join and a negative one as
                // a failure.
                if (result >= 0) {
                    JSONObject params = new JSONObject();
                    try {
                        params.put("alias", "自己进入房间");
                        params.put("result", result);
                        params.put("roomId", activity.roomId);
                        params.put("inquriySource", activity.inquirySource);
                        EventReporter.report("trtc_enter", params);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // On success, the mix layout is pushed with the own user full-frame plus any
                    // remote streams already in streamList.
                    activity.updateMixTranscoding();
                } else {
                    Toast.makeText(activity, activity.getString(R.string.join_the_room_failed), Toast.LENGTH_SHORT).show();
                    // On failure the room is left, but the activity stays open with its timer
                    // still running.
                    activity.exitRoom();
                }
            }
        }

        @Override
        public void onExitRoom(int reason) {
            super.onExitRoom(reason);
            TRTCVideoActivity activity = activityRef.get();
            JSONObject params = new JSONObject();
            try {
                params.put("alias", "trtc_onExitRoom回调");
                params.put("roomId", activity.roomId);
                params.put("userID", activity.remoteUserId);
                params.put("inquriySource", activity.inquirySource);
                // The exit reason is sent under the key "i".
                params.put("i", reason);
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                EventReporter.report("onExitRoom", params);
            }
        }

        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            Log.i(TAG, "onError: errCode = " + errCode + " errMsg = " + errMsg);
            TRTCVideoActivity activity = activityRef.get();
            JSONObject params = new JSONObject();
            try {
                params.put("alias", "错误");
                params.put("code", errCode);
                params.put("msg", errMsg);
                params.put("inquriySource", activity.inquirySource);
                params.put("roomId", activity.roomId);
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                EventReporter.report("trtc_error", params);
            }
            // Stops the timer, then either finishes at once when minimised or shows a confirm
            // dialog that ends the call.
            activity.showErrorDialog(errMsg, errCode);
        }

        @Override
        public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
            Log.i(TAG, "onFirstVideoFrame: userId = " + userId + " streamType = " + streamType
                + " width = " + width + " height = " + height);
            TRTCVideoActivity activity = activityRef.get();
            try {
                JSONObject params = new JSONObject();
                params.put("alias", "第一帧视频");
                params.put("userID", userId);
                params.put("roomId", activity.roomId);
                params.put("inquriySource", activity.inquirySource);
                EventReporter.report("trtc_first_video_frame", params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Any first frame with a non-empty user id switches the layout to side mode. An empty
            // id leaves the layout as it is.
            if (activity != null && activity.videoLayoutManager != null) {
                if (!TextUtils.isEmpty(userId)) {
                    activity.videoLayoutManager.setLayout(TRTCVideoLayoutManager.MODE_SIDE);
                }
            }
        }

        @Override
        public void onMicDidReady() {
            super.onMicDidReady();
            reportEvent("麦克风准备就绪", "trtc_onMicDidReady");
        }

        @Override
        public void onNetworkQuality(TRTCCloudDef.TRTCQuality quality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQualities) {
            TRTCVideoActivity activity = activityRef.get();
            if (activity != null) {
                // The banner is hidden whenever at least one remote quality arrives. It is then
                // shown again for a poor first remote quality (above 3), and the own-quality check
                // runs last, so its text wins. Example: remote 5 and own 4 give "您的通话质量不佳".
                if (remoteQualities != null && remoteQualities.size() > 0) {
                    activity.waitPatientView.setVisibility(View.GONE);
                    TRTCCloudDef.TRTCQuality remoteQuality = remoteQualities.get(0);
                    if (remoteQuality != null && remoteQuality.quality > 3) {
                        activity.waitPatientView.setVisibility(View.VISIBLE);
                        activity.waitPatientView.setText("对方的通话质量不佳");
                    }
                    if (quality != null && quality.quality > 3) {
                        activity.waitPatientView.setVisibility(View.VISIBLE);
                        activity.waitPatientView.setText("您的通话质量不佳");
                    }
                }

                // Every reported quality, own and remote, is handed to the layout keyed by user
                // id, so each video slot can show its own indicator.
                if (activity.videoLayoutManager != null && quality != null) {
                    activity.videoLayoutManager.setQuality(quality.userId, quality.quality);
                    for (TRTCCloudDef.TRTCQuality item : remoteQualities) {
                        activity.videoLayoutManager.setQuality(item.userId, item.quality);
                    }
                }
            }
        }

        @Override
        public void onRecvCustomCmdMsg(String userId, int cmdId, int seq, byte[] message) {
            super.onRecvCustomCmdMsg(userId, cmdId, seq, message);
            // Command 1 toggles isVideoEnabled. It starts true, so the first command makes it false
            // and calls muteLocalVideo(true). A second command unmutes.
            if (cmdId == 1) {
                TRTCVideoActivity activity = activityRef.get();
                if (activity != null) {
                    // Both names are refreshed with video off, and the own view is released. The
                    // layout is reset to side mode only if the own user currently holds the main
                    // view.
                    ToastUtils.showShort(activity.getString(R.string.other_user_change_voice));
                    activity.isVideoEnabled = !activity.isVideoEnabled;
                    activity.trtcCloud.muteLocalVideo(!activity.isVideoEnabled);
                    if (activity.videoLayoutManager != null) {
                        activity.videoLayoutManager.updateUserInfo(userId, activity.userName, false);
                        activity.videoLayoutManager.updateUserInfo(activity.trtcParams.userId, activity.userName, false);
                        activity.videoLayoutManager.releaseVideoView(activity.trtcParams.userId, 0);
                        if (activity.mainUserId.equals(activity.trtcParams.userId)) {
                            activity.videoLayoutManager.setLayout(TRTCVideoLayoutManager.MODE_SIDE);
                        }
                    }
                    // When minimised, the float window is switched to its no-video view so it
                    // matches the muted camera.
                    if (activity.isServiceBound && activity.floatService != null) {
                        activity.floatService.showNoVideoView();
                    }

                    JSONObject params = new JSONObject();
                    try {
                        params.put("alias", "对方切换为了语音通话");
                        params.put("roomId", activity.roomId);
                        params.put("userId", userId);
                        params.put("inquriySource", activity.inquirySource);
                        EventReporter.report("video_click_other_changeaudio", params);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
            super.onRemoteUserEnterRoom(userId);
            // Code 10005 is posted for every remote entry, even before the weak reference is
            // checked.
            RxBus.getDefault().post(10005, new Bundle());
            Log.i(TAG, "onUserEnter: userId = " + userId);
            TRTCVideoActivity activity = activityRef.get();
            if (activity != null) {
                // Recording the remote user here enables the ll_video_to_open_rx minimise path in
                // onClick.
                activity.remoteUserId = userId;
                //设置对方声音的音量 100
                activity.trtcCloud.setRemoteAudioVolume(userId, 100);
                if (activity.waitPatientView != null) {
                    activity.waitPatientView.setVisibility(View.GONE);
                }
                try {
                    JSONObject params = new JSONObject();
                    params.put("alias", "用户进入房间");
                    params.put("userID", userId);
                    params.put("roomId", activity.roomId);
                    params.put("inquriySource", activity.inquirySource);
                    EventReporter.report("trtc_user_enter", params);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            super.onRemoteUserLeaveRoom(userId, reason);
            Log.i(TAG, "onUserExit: userId = " + userId + " reason = " + reason);
            // Hands off to showRemoteHangUp, which stops the timer and ends the page.
            activityRef.get().showRemoteHangUp(userId, reason);
        }

        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
            Log.i(TAG, "onUserAudioAvailable: userId = " + userId + " available = " + available);
            if (activityRef != null) {
                TRTCVideoActivity activity = activityRef.get();
                if (activity != null) {
                    try {
                        JSONObject params = new JSONObject();
                        params.put("alias", "用户是否开启音频");
                        params.put("userID", userId);
                        params.put("roomId", activity.roomId);
                        params.put("audio", available);
                        params.put("inquriySource", activity.inquirySource);
                        EventReporter.report("trtc_audio_available", params);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onUserSubStreamAvailable(String userId, boolean available) {
            Log.i(TAG, "onUserSubStreamAvailable: userId = " + userId + " available = " + available);
            // Sub-streams are tracked as type 2. A repeated "available" for the same user is not
            // added twice, and the mix layout is rebuilt after every change so the cloud mix
            // follows streamList.
            StreamInfo streamInfo = new StreamInfo();
            streamInfo.userId = userId;
            streamInfo.streamType = 2;
            TRTCVideoActivity activity = activityRef.get();
            if (activity != null) {
                activity.updateRemoteView(userId, available, 2);
                if (available) {
                    if (!activity.hasVideoStream(userId, 2)) {
                        activity.streamList.add(streamInfo);
                        TXLog.i(TAG, "addVideoStream " + streamInfo.userId + ", stream " + streamInfo.streamType + ", size " + activity.streamList.size());
                    }
                } else {
                    activity.removeVideoStream(userId, 2);
                }
                activity.updateMixTranscoding();
            }
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            Log.i(TAG, "onUserVideoAvailable: userId = " + userId + " available = " + available);
            StreamInfo streamInfo = new StreamInfo();
            streamInfo.userId = userId;
            streamInfo.streamType = 0;
            TRTCVideoActivity activity = activityRef.get();
            if (activity != null) {
                // Camera events for the own id do not overwrite remoteUserId.
                if (!userId.equals(activity.userId)) {
                    activity.remoteUserId = userId;
                }
                // The remote user's availability is applied to both the remote id and the own id,
                // so the own slot is started or stopped together with the remote camera state.
                activity.updateRemoteView(userId, available, 0);
                activity.updateRemoteView(activity.trtcParams.userId, available, 0);
                if (available) {
                    if (!activity.hasVideoStream(userId, 0)) {
                        activity.streamList.add(streamInfo);
                        TXLog.i(TAG, "addVideoStream " + streamInfo.userId + ", stream " + streamInfo.streamType + ", size " + activity.streamList.size());
                    } else {
                        Log.i(TAG, "onUserVideoAvailable: already contains video");
                    }
                } else {
                    activity.removeVideoStream(userId, 0);
                }
                activity.updateMixTranscoding();
                if (activity.videoLayoutManager != null) {
                    activity.videoLayoutManager.updateUserInfo(userId, activity.userName, available);
                    // The own user's label is set to an empty name, while the remote user gets
                    // userName.
                    activity.videoLayoutManager.updateUserInfo(activity.trtcParams.userId, "", available);
                }
                // When the remote camera goes off, the own stream-0 view is also released. The
                // layout is reset to side mode if the own user was the main view.
                if (!available) {
                    if (activity.videoLayoutManager != null) {
                        activity.videoLayoutManager.releaseVideoView(activity.trtcParams.userId, 0);
                        if (activity.mainUserId.equals(activity.trtcParams.userId)) {
                            activity.videoLayoutManager.setLayout(TRTCVideoLayoutManager.MODE_SIDE);
                        }
                    }
                }

                try {
                    JSONObject params = new JSONObject();
                    params.put("alias", "用户是否开启摄像头视频");
                    params.put("userID", userId);
                    params.put("roomId", activity.roomId);
                    params.put("video", available);
                    params.put("inquriySource", activity.inquirySource);
                    EventReporter.report("trtc_video_available", params);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
            // Each reported volume is passed to the layout by user id. totalVolume is not used.
            for (int i = 0; i < userVolumes.size(); ++i) {
                activityRef.get().videoLayoutManager.setVolume(userVolumes.get(i).userId, userVolumes.get(i).volume);
            }
        }

        @Override
        public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
            super.onWarning(warningCode, warningMsg, extraInfo);
            TRTCVideoActivity activity = activityRef.get();
            JSONObject params = new JSONObject();
            try {
                params.put("alias", "trtc_onWarning回调");
                params.put("s", warningMsg);
                params.put("userID", activity.remoteUserId);
                params.put("roomId", activity.roomId);
                params.put("inquriySource", activity.inquirySource);
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                EventReporter.report("onWarning", params);
            }
        }
    }

    /**
     * One remote stream. streamType is 0 for the main camera stream and 2 for the sub-stream, as
     * the callbacks above set it.
     */
    private static class StreamInfo {
        public String userId;
        public int streamType;
    }

    /**
     * 返回键：通话满10秒后最小化到浮窗，否则提示并不处理
     */
    @Override
    @SuppressLint("NewApi")
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Before 10 seconds the back press only shows a toast, and super is skipped, so the
            // call stays open. After 10 seconds it minimises to the float window, or asks for the
            // overlay permission first if it is missing.
            if (elapsedSeconds >= 10) {
                // Without overlay permission, the float window cannot be shown, so the user is
                // sent to grant it and the page stays as it is.
                if (!TrtcHelper.canDrawOverlays()) {
                    TrtcHelper.requestOverlayPermission(context);
                } else {
                    minimizeToFloat();
                }
            } else {
                ToastUtils.showShort(getString(R.string.video_time_no_less_than_ten));
                return false;
            }
            // After 10 seconds, the back key is always consumed, whether the permission request or
            // the minimise ran.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 最小化到浮窗
     */
    private void minimizeToFloat() {
        // moveTaskToBack(true) sends the whole task to the background without finishing, so
        // onRestart runs when the user returns.
        moveTaskToBack(true);
        // The service reaches the live layout through this static field. onDestroy clears it
        // again.
        TrtcVideoState.videoLayoutManager = videoLayoutManager;
        final Intent intent = new Intent(TRTCVideoActivity.this, FloatVideoWindowService.class);
        // The service receives the current main user id, along with the video flag below.
        intent.putExtra("userId", mainUserId);
        // The extra named isEnableVideo carries isVideoEnabled.
        intent.putExtra("isEnableVideo", isVideoEnabled);
        // Holds the result of bindService, which is false when the bind request was refused. With
        // BIND_AUTO_CREATE the service is created if it is not already running.
        isServiceBound = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 点击事件：最小化到浮窗、挂断
     */
    @Override
    @SuppressLint("NewApi")
    @OnClick({R.id.iv_video_small, R.id.ll_video_to_open_rx, R.id.tv_voice_hang_up})
    public void onClick(View view) {
        int id = view.getId();
        // Hang-up is refused for the first 10 seconds, matching the back-key rule, and only shows
        // the same toast.
        if (id == R.id.tv_voice_hang_up) {
            if (elapsedSeconds < 10) {
                ToastUtils.showShort(getString(R.string.video_time_no_less_than_ten));
            } else {
                showHangUpDialog();
            }
        } else if (id == R.id.iv_video_small || id == R.id.ll_video_to_open_rx) {
            // ll_video_to_open_rx only minimises once a remote user is known. iv_video_small
            // minimises at any time, still subject to the overlay check.
            if (id == R.id.ll_video_to_open_rx) {
                if (TextUtils.isEmpty(remoteUserId)) {
                    return;
                }
            }
            if (!TrtcHelper.canDrawOverlays()) {
                TrtcHelper.requestOverlayPermission(context);
            } else {
                minimizeToFloat();
            }
        }
    }


    /**
     * 设置云端的混流转码参数
     */
    private void updateMixTranscoding() {
        // Canvas is 368x640 at 15 fps and bitrate 800, with GOP 1 and audio at 48000 Hz, bitrate
        // 64, one channel. appId and bizId are fixed values.
        TRTCCloudDef.TRTCTranscodingConfig config = new TRTCCloudDef.TRTCTranscodingConfig();
        config.appId = 1300196397;
        config.bizId = 61303;
        config.videoWidth = 368;
        config.videoHeight = 640;
        config.videoGOP = 1;
        config.videoFramerate = 15;
        config.videoBitrate = 800;
        config.audioSampleRate = 48000;
        config.audioBitrate = 64;
        config.audioChannels = 1;

        TRTCCloudDef.TRTCMixUser mainVideo = new TRTCCloudDef.TRTCMixUser();
        // 主画面为自己
        mainVideo.userId = trtcParams.userId;
        mainVideo.zOrder = 0;
        mainVideo.x = 0;
        mainVideo.y = 0;
        mainVideo.width = 368;
        mainVideo.height = 640;


        config.mixUsers = new ArrayList<TRTCCloudDef.TRTCMixUser>();
        config.mixUsers.add(mainVideo);

        TXLog.i(TAG, "updateCloudMixtureParams " + streamList.size());
        LogUtils.debug("======", "updateCloudMixtureParams " +
                "" + "size" + streamList.size());
        for (StreamInfo s : streamList) {
            LogUtils.debug("======", "s=" + "userId=" + s.userId);
        }

        // Slots: index 0–2 go in the right column at x=273, and index 3–5 in the left column at
        // x=5. Each is 90x160, with y = 590 - 160*row - 160, so rows 0, 1 and 2 sit at y 430, 270
        // and 110. A seventh or later stream is added with its zOrder but no position or size set
        // here.
        int index = 0;
        for (StreamInfo streamInfo : streamList) {
            TRTCCloudDef.TRTCMixUser mixUser = new TRTCCloudDef.TRTCMixUser();
            mixUser.userId = streamInfo.userId;
            mixUser.streamType = streamInfo.streamType;
            mixUser.zOrder = index + 1;
            if (index < 3) {
                mixUser.x = 273;
                mixUser.y = 590 - index * 160 - 160;
                mixUser.width = 90;
                mixUser.height = 160;
            } else if (index < 6) {
                mixUser.x = 5;
                mixUser.y = 590 - (index - 3) * 160 - 160;
                mixUser.width = 90;
                mixUser.height = 160;
            }//最多给前6路小画面设置位置

            TXLog.i(TAG, "updateCloudMixtureParams userId " + mixUser.userId);
            config.mixUsers.add(mixUser);
            index++;
        }
        // trtcCloud is checked because this can run from the remote hang-up dialog after the SDK
        // reference was cleared.
        if (trtcCloud != null) {
            trtcCloud.setMixTranscodingConfig(config);
        }
    }

    /**
     * 收到关闭通知后结束页面
     */
    @Subscribe(code = 10004)
    public void rxBusEvent(Bundle bundle) {
        TrtcVideoState.isInCall = false;
        finish();
    }

    /**
     * 对方挂断弹出dialog提示
     */
    private void showRemoteHangUp(String userId, int reason) {
        // The timer is stopped first, so the shown call time freezes at the hang-up moment.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
        // When minimised, the page is not visible to host a dialog, so the call ends with a posted
        // toast right away.
        if (isServiceBound) {
            ToastUtils.postShort(getString(R.string.other_user_hang_up));
            TrtcVideoState.isInCall = false;
            finish();
            return;
        }
        ConfirmDialog confirmDialog = new ConfirmDialog(context, null, false);
        confirmDialog.setTitleVisible(false);
        confirmDialog.setMessage(getString(R.string.other_user_hang_up));
        confirmDialog.setPositiveTextColor(ColorUtils.getColor(context, R.color.color_theme));
        // Touches outside do not dismiss the dialog, so the call ends through the confirm button.
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject params = new JSONObject();
                try {
                    params.put("alias", "用户退出房间");
                    params.put("userID", userId);
                    params.put("roomId", roomId);
                    params.put("reason", reason);
                    params.put("inquriySource", inquirySource);
                    EventReporter.report("trtc_user_exit", params);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The mix is pushed again from the current streamList before the page finishes.
                updateMixTranscoding();
                TrtcVideoState.isInCall = false;
                confirmDialog.dismiss();
                finish();
            }
        }).show();
    }

    /**
     * 显示、关闭本地画面
     */
    private void toggleLocalPreview(boolean open) {
        // Passes the flag straight to updateLocalPreview. true starts the camera preview in the
        // own view, and false stops it and frees the view.
        updateLocalPreview(open);
    }

    private void trackEvent(String alias, String event) {
        // Nothing is reported when either the alias or the event name is null or empty.
        if (TextUtils.isEmpty(alias) || TextUtils.isEmpty(event)) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("alias", alias);
            params.put("roomId", roomId);
            params.put("mUserId", userId);
            params.put("mUserName", userName);
            params.put("inquriySource", inquirySource);
            // Records only whether the SDK object existed at the time of the call, not any of its
            // details.
            params.put("TRTCCloud", trtcCloud == null ? "null" : "mTRTCCloud");
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            EventReporter.report(event, params);
        }
    }

    private void updateLocalPreview(boolean open) {
        if (open) {
            // The own stream-0 view is allocated from the layout. If none can be given, a toast is
            // shown and the preview is not started.
            TXCloudVideoView videoView = videoLayoutManager.allocateVideoView(trtcParams.userId, 0);
            if (videoView != null) {
                trtcCloud.startLocalPreview(true, videoView);
                trackEvent("开启本地预览", "video_start_local_preview");
            } else {
                Toast.makeText(this, getString(R.string.video_preview_error), Toast.LENGTH_SHORT).show();
            }
        } else {
            if (trtcCloud != null) {
                trtcCloud.stopLocalPreview();
            }
            if (videoLayoutManager != null) {
                // Releases the own stream-0 view, matching the allocation in the open branch.
                videoLayoutManager.releaseVideoView(trtcParams.userId, 0);
            }
        }
    }

    /**
     * Linear scan that matches on both user id and stream type. Null entries and null ids are
     * skipped.
     */
    private boolean hasVideoStream(String userId, int streamType) {
        for (StreamInfo streamInfo : streamList) {
            if (streamInfo != null) {
                String streamUserId = streamInfo.userId;
                if (streamUserId != null && streamUserId.equals(userId) && streamInfo.streamType == streamType) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes only the first match. Since adds are guarded by hasVideoStream, there is at most one
     * entry per pair. A missing pair leaves the list unchanged.
     */
    private void removeVideoStream(String userId, int streamType) {
        if (streamList == null) {
            return;
        }
        int index = -1;
        for (int i = 0; i < streamList.size(); i++) {
            StreamInfo streamInfo = streamList.get(i);
            if (streamInfo != null) {
                String streamUserId = streamInfo.userId;
                if (streamUserId != null && streamUserId.equals(userId) && streamInfo.streamType == streamType) {
                    index = i;
                    break;
                }
            }
        }
        if (index != -1) {
            streamList.remove(index);
            TXLog.i(TAG, "removeVideoStream " + userId + ", stream " + streamType + ", size " + streamList.size());
        }
    }

    /**
     * 开始或停止显示远端画面
     */
    private void updateRemoteView(String userId, boolean available, int streamType) {
        // An existing view for the pair is reused before a new one is allocated. The SDK calls run
        // only when both a view and trtcCloud exist.
        if (available) {
            if (videoLayoutManager != null) {
                TXCloudVideoView videoView = videoLayoutManager.findVideoView(userId, streamType);
                if (videoView == null) {
                    videoView = videoLayoutManager.allocateVideoView(userId, streamType);
                }
                if (videoView != null && trtcCloud != null) {
                    trtcCloud.setDebugViewMargin(userId, new TRTCCloud.TRTCViewMargin(0.0f, 0.0f, 0.1f, 0.0f));
                    // Main streams use fill mode 0 and sub-streams use fill mode 1. Any other
                    // stream type gets the debug margin but is not started.
                    if (streamType == 0) {
                        trtcCloud.setRemoteViewFillMode(userId, 0);
                        trtcCloud.startRemoteView(userId, videoView);
                    } else if (streamType == 2) {
                        trtcCloud.setRemoteSubStreamViewFillMode(userId, 1);
                        trtcCloud.startRemoteSubStreamView(userId, videoView);
                    }
                }
            }
        } else if (streamType == 0) {
            if (trtcCloud != null) {
                trtcCloud.stopRemoteView(userId);
            }
        } else if (streamType == 2) {
            if (trtcCloud != null) {
                trtcCloud.stopRemoteSubStreamView(userId);
            }
            if (videoLayoutManager != null) {
                videoLayoutManager.releaseVideoView(userId, 2);
            }
        }
    }

    /**
     * Sends the text as UTF-8 bytes with both boolean flags set. UTF-8 is always supported by the
     * JVM, so the catch is not reached in practice.
     */
    public void sendCustomCmd(String cmdContent, int cmdID) {
        byte[] cmdMsg = null;
        try {
            cmdMsg = cmdContent.getBytes("UTF-8");
            if (trtcCloud != null) {
                trtcCloud.sendCustomCmdMsg(cmdID, cmdMsg, true, true);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * roomId must be a decimal integer string, because Integer.valueOf throws
     * NumberFormatException for null or non-numeric input. The value is stored as an int extra for
     * initWidgets.
     */
    public static void startWithParams(Context context, String roomId, String userId, String userSign, String userName, String inquriySource) {
        Intent intent = new Intent(context, TRTCVideoActivity.class);
        intent.putExtra("roomId", Integer.valueOf(roomId));
        intent.putExtra("userId", userId);
        intent.putExtra("userSign", userSign);
        intent.putExtra("userName", userName);
        intent.putExtra("inquriySource", inquriySource);
        context.startActivity(intent);
    }

    /**
     * Only brings an already existing instance to the front and does nothing when none exists. A
     * context that is not an activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    public static void launch(Context context) {
        if (ActivityUtils.isActivityExist(context, TRTCVideoActivity.class.getName())) {
            Intent intent = new Intent();
            intent.setClass(context.getApplicationContext(), TRTCVideoActivity.class);
            if (context instanceof Activity) {
                context.startActivity(intent);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    @Override
    public void onFillModeChanged(String userId, int type, boolean isFillMode) {
        if (trtcCloud == null) {
            return;
        }
        // Big and small streams use the main-view fill mode, and any other type uses the
        // sub-stream one. isFillMode true maps to 0 and false to 1.
        if (type == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG || type == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL) {
            trtcCloud.setRemoteViewFillMode(userId, !isFillMode ? 1 : 0);
        } else {
            trtcCloud.setRemoteSubStreamViewFillMode(userId, !isFillMode ? 1 : 0);
        }
    }

    @Override
    public void onRemoteVideoMuteChanged(String userId, int streamType, boolean mute) {
        // For main streams the remote video is muted or unmuted in the SDK. For sub-streams
        // rendering is stopped, or restarted only when a view for the user is already allocated.
        if (streamType == 0) {
            if (trtcCloud != null) {
                trtcCloud.muteRemoteVideoStream(userId, mute);
            }
        } else if (streamType == 2) {
            if (mute) {
                if (trtcCloud != null) {
                    trtcCloud.stopRemoteSubStreamView(userId);
                }
            } else if (videoLayoutManager != null) {
                TXCloudVideoView videoView = videoLayoutManager.findVideoView(userId, 2);
                if (videoView != null && trtcCloud != null) {
                    trtcCloud.startRemoteSubStreamView(userId, videoView);
                }
            }
        }
    }

    @Override
    public void onMainUserChanged(String mainUserId) {
        // Only the field is updated here. It is read later by onRestart and by the video-off
        // handling.
        this.mainUserId = mainUserId;
    }

    @Override
    public void onRemoteAudioMuteChanged(String userId, boolean mute) {
        if (trtcCloud != null) {
            trtcCloud.muteRemoteAudio(userId, mute);
        }
    }

    /**
     * 弹出错误提示
     */
    private void showErrorDialog(String errorMsg, int errorCode) {
        // Same shape as showRemoteHangUp: the timer stops, and the page finishes at once when
        // minimised, or otherwise after the user confirms the dialog.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
        if (isServiceBound) {
            ToastUtils.postShort(errorMsg + "(" + errorCode + ")");
            TrtcVideoState.isInCall = false;
            finish();
            return;
        }

        ConfirmDialog confirmDialog = new ConfirmDialog(context, null, false);
        confirmDialog.setTitleVisible(false);
        confirmDialog.setMessage(errorMsg + "(" + errorCode + ")");
        confirmDialog.setPositiveTextColor(ColorUtils.getColor(context, R.color.color_theme));
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrtcVideoState.isInCall = false;
                confirmDialog.dismiss();
                finish();
            }
        }).show();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Registering with the bus first lets the code-10004 close event reach rxBusEvent for the
        // whole life of the page.
        RxBus.getDefault().register(this);

        // Built from the fields that initWidgets read from the intent, so initData relies on those
        // already being filled.
        trtcParams = new TRTCCloudDef.TRTCParams(AppConfig.sdkAppId, userId, userSign, roomId, "", "");
        trtcParams.role = 20;// 主播角色
        mainUserId = trtcParams.userId;
        // The shared user id is set to the own id. onRestart compares it with mainUserId to decide
        // which surface to move back.
        TrtcVideoState.userId = mainUserId;
        TrtcVideoState.isInCall = true;// 通话状态 true 在通话中   false 未通话

        timeView = findViewById(R.id.tv_video_time);
        waitPatientView = findViewById(R.id.tv_wait_patient);
        // The layout manager is a view in this screen's layout. It gets the own id and both
        // listener roles before any stream is shown.
        videoLayoutManager = findViewById(R.id.trtc_video_view_layout);
        videoLayoutManager.setMySelfUserId(trtcParams.userId);
        videoLayoutManager.setIVideoLayoutListener(this);
        videoLayoutManager.setVideoFrameChangeListener(this);
        streamList = new ArrayList<>();
        // The counter is reset, so a new initData starts the call time from zero.
        if (elapsedSeconds != 0) {
            elapsedSeconds = 0;
        }

        initTrtcCloud();

        if (NetworkUtils.getNetworkType(context.getApplicationContext()) == 0) {
            ToastUtils.postShort("您正在使用移动网络");
        }

        // Runs last, because it needs the SDK instance, the params and the layout views set above.
        enterRoom();
    }
}
