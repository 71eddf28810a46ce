/*
 * Shows a draggable floating overlay window for a video call and moves the remote user's video
 * view into it. onCreate registers with RxBus and adds the inflated overlay through WindowManager.
 * onBind then reads the extras and calls bindViews. Android runs onCreate before onBind, so
 * floatView already exists when the views are looked up. When video is enabled, bindViews detaches
 * the remote user's rendering view from the call's layout manager, taken from TrtcVideoState, and
 * re-parents it into the overlay. It also sets TrtcVideoState.isFloatShown, which onDestroy clears
 * after removing the overlay.
 */
package com.normeno.app.ykq.doctor.diagnosis.ui.activity.trtcvideo;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.normeno.app.ykq.doctor.diagnosis.R;
import com.normeno.app.ykq.doctor.diagnosis.ui.activity.main.MainActivity;
import com.normeno.app.ykq.doctor.diagnosis.widget.trtc.videolayout.TRTCVideoLayoutManager;
import com.normeno.lib.rxbus.RxBus;
import com.normeno.lib.rxbus.Subscribe;

import java.lang.ref.WeakReference;
import java.util.List;

public class FloatVideoWindowService extends Service {
    private LayoutInflater inflater;
    private View floatView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * The overlay's own container for the moved video view, separate from
     * TrtcVideoState.videoLayoutManager, which owns the call's views.
     */
    private TRTCVideoLayoutManager videoLayoutManager;
    private boolean enableVideo;
    private LinearLayout noVideoLayout;
    private String userId;
    /**
     * Set when views are bound; clicks arriving within 800 ms of it are ignored.
     */
    long lastLayoutTime;
    /**
     * The frame that receives both the drag listener and the click listener; it is null until
     * bindViews finds it.
     */
    private RelativeLayout smallSizeFrame;//小窗

    public FloatVideoWindowService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        userId = intent.getStringExtra("userId");
        // A missing isEnableVideo extra defaults to showing video.
        enableVideo = intent.getBooleanExtra("isEnableVideo", true);
        bindViews();
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Paired with the unregister in onDestroy; without it, the exit event never reaches
        // rxBusExitEvent.
        RxBus.getDefault().register(this);
        addFloatView();
    }

    @Override
    public void onDestroy() {
        RxBus.getDefault().unregister(this);
        // Both references are nulled after removal, so a repeated teardown skips removeView.
        if (floatView != null && windowManager != null) {
            windowManager.removeView(floatView);
            floatView = null;
            windowManager = null;
        }
        videoLayoutManager = null;
        // Resets the flag that bindViews set, so shared state reports the overlay as gone.
        TrtcVideoState.isFloatShown = false;
        super.onDestroy();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Stops the service when an RxBus event with code 10008 arrives. The system destroys it, and
     * onDestroy tears the overlay down, once no client is bound.
     */
    @Subscribe(code = 10008)
    public void rxBusExitEvent(Bundle bundle) {
        stopSelf();
    }


    private WindowManager.LayoutParams createLayoutParams() {
        layoutParams = new WindowManager.LayoutParams();
        // From API 26 the platform requires TYPE_APPLICATION_OVERLAY for app overlay windows;
        // older releases use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // FLAG_NOT_FOCUSABLE keeps key input with the app underneath, and FLAG_NOT_TOUCH_MODAL
        // lets touches outside the overlay reach the windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return layoutParams;
    }

    /**
     * Drag tracking shared with DragTouchListener: last holds the previous pointer position, cur
     * the current one, and down/up decide whether the gesture was a drag or a tap.
     */
    private int lastRawX;
    private int lastRawY;
    private int curRawX;
    private int curRawY;
    private int downRawX;
    private int downRawY;
    private int upRawX;
    private int upRawY;
    private boolean hasMoved;

    /**
     * Static, and it holds the service only through a WeakReference, so the listener attached to
     * the overlay view does not keep the service alive.
     */
    private static class DragTouchListener implements View.OnTouchListener {

        private WeakReference<FloatVideoWindowService> serviceRef;

        public DragTouchListener(FloatVideoWindowService service) {
            serviceRef = new WeakReference<FloatVideoWindowService>(service);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            FloatVideoWindowService service = serviceRef.get();
            if (service != null) {
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        service.hasMoved = false;
                        service.lastRawX = (int) event.getRawX();
                        service.lastRawY = (int) event.getRawY();
                        service.downRawX = service.lastRawX;
                        service.downRawY = service.lastRawY;
                        break;
                    case MotionEvent.ACTION_MOVE:

                        service.curRawX = (int) event.getRawX();
                        service.curRawY = (int) event.getRawY();
                        // The window moves by the pointer delta since the previous event. For
                        // example, last x 100 and current x 130 add 30 to layoutParams.x.
                        service.layoutParams.x += service.curRawX - service.lastRawX;
                        service.layoutParams.y += service.curRawY - service.lastRawY;
                        if (service.floatView != null && service.layoutParams != null) {
                            service.windowManager.updateViewLayout(service.floatView, service.layoutParams);
                        }
                        // Storing the current position makes the next MOVE add only its
                        // incremental delta, not the distance from the touch-down.
                        service.lastRawX = service.curRawX;
                        service.lastRawY = service.curRawY;
                        break;

                    case MotionEvent.ACTION_UP:
                        service.upRawX = (int) event.getRawX();
                        service.upRawY = (int) event.getRawY();
                        // Any displacement of at least 1 px between down and up counts as a drag.
                        // For example, down (100,200) and up (100,201) sets hasMoved.
                        if (Math.abs(service.downRawX - service.upRawX) >= 1 || Math.abs(service.downRawY - service.upRawY) >= 1) {
                            service.hasMoved = true;
                        }

                        break;
                }
            }
            // Returns false for DOWN and MOVE, so the view still tracks the press. It returns true
            // on UP only after a drag, which consumes the event so the click listener does not
            // fire.
            return service.hasMoved;
        }
    }

    /**
     * Gives clients bound in the same process a direct reference to the service, for example to
     * call showNoVideoView.
     */
    public class LocalBinder extends Binder {
        public FloatVideoWindowService getService() {
            return FloatVideoWindowService.this;
        }
    }

    private void bindViews() {
        // Starts the 800 ms click guard. If bound at t=1000, a tap at t=1500 is ignored (500 ≤
        // 800), while one at t=1900 opens MainActivity.
        lastLayoutTime = System.currentTimeMillis();
        // floatView comes from addFloatView in onCreate; if it is null, the views stay null and
        // every use below is null-checked.
        if (floatView != null) {
            videoLayoutManager = floatView.findViewById(R.id.float_videoview);
            noVideoLayout = floatView.findViewById(R.id.ll_float_video_window_no_video);
            smallSizeFrame = floatView.findViewById(R.id.small_size_frame_layout);
        }
        if (enableVideo) {
            if (noVideoLayout != null) {
                noVideoLayout.setVisibility(View.GONE);
            }
            if (TrtcVideoState.videoLayoutManager != null) {
                // 将视频画面移到悬浮窗中
                TXCloudVideoView remoteVideoView = TrtcVideoState.videoLayoutManager.findVideoView(userId, 0);
                if (remoteVideoView == null) {
                    remoteVideoView = TrtcVideoState.videoLayoutManager.allocateVideoView(userId, 0);
                }
                if (remoteVideoView != null) {
                    SurfaceView surfaceView = remoteVideoView.getGLSurfaceView();
                    // The GL surface view is tried first; the texture view is used only when the
                    // GL view is absent or has no parent. A view must be removed from its old
                    // parent before addView, or Android throws IllegalStateException.
                    if (surfaceView != null && surfaceView.getParent() != null) {
                        ViewGroup parent = (ViewGroup) surfaceView.getParent();
                        parent.removeView(surfaceView);
                        if (videoLayoutManager != null) {
                            videoLayoutManager.addView(surfaceView);
                        }
                    } else {
                        TextureView textureView = remoteVideoView.getHWVideoView();
                        if (textureView != null && textureView.getParent() != null) {
                            ViewGroup parent = (ViewGroup) textureView.getParent();
                            parent.removeView(textureView);
                            if (videoLayoutManager != null) {
                                videoLayoutManager.addView(textureView);
                            }
                        }
                    }
                }
            }
        } else {
            if (noVideoLayout != null) {
                noVideoLayout.setVisibility(View.VISIBLE);
            }
        }
        // Set whether or not video is enabled, so the flag means only that the overlay is bound.
        TrtcVideoState.isFloatShown = true;
        if (smallSizeFrame != null) {
            // Both listeners sit on the same frame; the touch listener's return value on UP
            // decides whether this click runs.
            smallSizeFrame.setOnTouchListener(new DragTouchListener(this));
            smallSizeFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long nowTime = System.currentTimeMillis();
                    if ((nowTime - lastLayoutTime) > 800) {
                        MainActivity.start(FloatVideoWindowService.this, 0, 1);
                    }
                }
            });
        }
    }

    private void addFloatView() {
        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = createLayoutParams();
        // With LEFT|TOP gravity, x and y are pixel offsets from the screen's top-left corner,
        // which is what the drag deltas adjust.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = 70;
        layoutParams.y = 210;
        inflater = LayoutInflater.from(getApplicationContext());
        floatView = inflater.inflate(R.layout.float_video_window_layout, null);
        //添加view
        if (windowManager != null && floatView != null && layoutParams != null) {
            windowManager.addView(floatView, layoutParams);
        }
    }

    /**
     * Scans up to 30 running tasks and moves the first one whose top activity is in this package
     * but is not TRTCVideoActivity to the front.
     */
    private void bringAppToFront() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(30);
        for (ActivityManager.RunningTaskInfo rti : tasks) {
            if (rti.topActivity.getPackageName().equals(getPackageName())) {
                if (!rti.topActivity.getClassName().equals(TRTCVideoActivity.class.getName())) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        am.moveTaskToFront(rti.id, 0);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Only ever shows the no-video layout and never hides it; before bindViews has run,
     * noVideoLayout is null and this does nothing.
     */
    public void showNoVideoView() {
        if (noVideoLayout != null) {
            noVideoLayout.setVisibility(View.VISIBLE);
        }
    }
}
