// Stand-in for TRTC (com.tencent.trtc), the video call service, which needs a camera, a microphone
// and Tencent's servers. Nothing is captured, encoded or played here: the calls keep the room and
// the video views, and the listener gets the callbacks that answer them (enter and exit room, camera
// and microphone ready, errors, a remote user's first frame) on the main thread. A remote user
// enters and leaves through TRTCPeer.
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.liteav.renderer.TXCGLSurfaceView;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class TRTCCloud {
    /** TRTC's code for enterRoom with missing parameters */
    static final int ERR_ENTER_ROOM_PARAM_NULL = -3316;
    private static final int FRAME_WIDTH = 640;
    private static final int FRAME_HEIGHT = 360;

    private static TRTCCloud instance;

    private TRTCCloudListener listener;
    private boolean inRoom;
    private TXCloudVideoView localView;
    /** remote users in the room → whether they send video */
    final Map<String, Boolean> remoteUsers = new LinkedHashMap<>();
    private final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();
    private final Map<String, TXCloudVideoView> remoteSubStreamViews = new HashMap<>();

    private TRTCCloud() {
    }

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud();
        }
        return instance;
    }

    public static synchronized void destroySharedInstance() {
        if (instance != null) {
            instance.exitRoom();
            instance.listener = null;
            instance = null;
        }
    }

    static synchronized TRTCCloud current() {
        return instance;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    /**
     * The scene argument is not read here, so every room behaves alike; TRTC uses it to choose
     * between its call and live-streaming modes.
     */
    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        final long start = System.currentTimeMillis();
        if (params == null || params.sdkAppId == 0 || TextUtils.isEmpty(params.userId)
                || TextUtils.isEmpty(params.userSig) || params.roomId <= 0) {
            notifyListener(new Event() {
                @Override
                public void fire(TRTCCloudListener l) {
                    l.onError(ERR_ENTER_ROOM_PARAM_NULL, "enter room failed: sdkAppId, userId, userSig or roomId missing", null);
                    l.onEnterRoom(ERR_ENTER_ROOM_PARAM_NULL);
                }
            });
            return;
        }
        inRoom = true;
        notifyListener(new Event() {
            @Override
            public void fire(TRTCCloudListener l) {
                l.onEnterRoom(System.currentTimeMillis() - start);
            }
        });
    }

    public void exitRoom() {
        if (!inRoom) {
            return;
        }
        inRoom = false;
        remoteUsers.clear();
        notifyListener(new Event() {
            @Override
            public void fire(TRTCCloudListener l) {
                l.onExitRoom(0);
            }
        });
    }

    /**
     * frontCamera is ignored here, as no camera opens; TRTC uses it to choose the front or rear
     * camera.
     */
    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        localView = view;
        if (view != null) {
            TXCGLSurfaceView surface = view.getGLSurfaceView();
            if (surface == null) {
                view.addVideoView(new TXCGLSurfaceView(view.getContext()));
            } else if (surface.getParent() == null) {
                view.addVideoView(surface);
            }
        }
        notifyListener(new Event() {
            @Override
            public void fire(TRTCCloudListener l) {
                l.onCameraDidReady();
            }
        });
    }

    public void stopLocalPreview() {
        if (localView != null) {
            detach(localView.getGLSurfaceView());
            localView = null;
        }
    }

    public void startLocalAudio() {
        notifyListener(new Event() {
            @Override
            public void fire(TRTCCloudListener l) {
                l.onMicDidReady();
            }
        });
    }

    public void startRemoteView(final String userId, TXCloudVideoView view) {
        showRemote(remoteViews, userId, view);
        if (inRoom && Boolean.TRUE.equals(remoteUsers.get(userId))) {
            notifyListener(new Event() {
                @Override
                public void fire(TRTCCloudListener l) {
                    // The size is always 640 by 360 here, where TRTC reports the width and height
                    // of the frame it decoded.
                    l.onFirstVideoFrame(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, FRAME_WIDTH, FRAME_HEIGHT);
                }
            });
        }
    }

    public void stopRemoteView(String userId) {
        TXCloudVideoView view = remoteViews.remove(userId);
        if (view != null) {
            detach(view.getHWVideoView());
        }
    }

    /**
     * A remote user's second (screen) stream. Remote users here send none, so no frame follows.
     */
    public void startRemoteSubStreamView(String userId, TXCloudVideoView view) {
        showRemote(remoteSubStreamViews, userId, view);
    }

    public void stopRemoteSubStreamView(String userId) {
        TXCloudVideoView view = remoteSubStreamViews.remove(userId);
        if (view != null) {
            detach(view.getHWVideoView());
        }
    }

    /**
     * Sends a command to the other users of the room; false when not in a room.
     */
    public boolean sendCustomCmdMsg(int cmdID, byte[] data, boolean reliable, boolean ordered) {
        // cmdID, data, reliable and ordered are ignored here, and no user gets the message through
        // onRecvCustomCmdMsg; TRTC delivers it to the room's other users.
        return inRoom;
    }

    // The calls below set up capture, encoding, mixing and playback. Nothing is captured, encoded or
    // played here, so they have nothing to change.

    public void enableCustomVideoCapture(boolean enable) {
    }

    public void setBeautyStyle(int style, int beauty, int white, int ruddiness) {
    }

    public void setLocalViewFillMode(int mode) {
    }

    public void setLocalViewRotation(int rotation) {
    }

    public void setGSensorMode(int mode) {
    }

    public void setVideoEncoderMirror(boolean mirror) {
    }

    public void setLocalViewMirror(int mirrorType) {
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
    }

    public void setNetworkQosParam(TRTCCloudDef.TRTCNetworkQosParam param) {
    }

    public int enableEncSmallVideoStream(boolean enable, TRTCCloudDef.TRTCVideoEncParam smallVideoEncParam) {
        return 0;
    }

    public int setPriorRemoteVideoStreamType(int streamType) {
        return 0;
    }

    public void setMixTranscodingConfig(TRTCCloudDef.TRTCTranscodingConfig config) {
    }

    public void muteLocalVideo(boolean mute) {
    }

    public void muteRemoteVideoStream(String userId, boolean mute) {
    }

    public void muteRemoteAudio(String userId, boolean mute) {
    }

    public void setRemoteAudioVolume(String userId, int volume) {
    }

    public void setRemoteViewFillMode(String userId, int mode) {
    }

    public void setRemoteSubStreamViewFillMode(String userId, int mode) {
    }

    public void setDebugViewMargin(String userId, TRTCViewMargin margin) {
    }

    boolean isInRoom() {
        return inRoom;
    }

    private void showRemote(Map<String, TXCloudVideoView> views, String userId, TXCloudVideoView view) {
        if (view == null) {
            return;
        }
        views.put(userId, view);
        TextureView texture = view.getHWVideoView();
        if (texture == null) {
            view.addVideoView(new TextureView(view.getContext()));
        } else if (texture.getParent() == null) {
            view.addVideoView(texture);
        }
    }

    private static void detach(View view) {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    interface Event {
        void fire(TRTCCloudListener listener);
    }

    void notifyListener(final Event event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    event.fire(listener);
                }
            }
        });
    }

    public static class TRTCViewMargin {
        public float leftMargin;
        public float rightMargin;
        public float topMargin;
        public float bottomMargin;

        public TRTCViewMargin(float leftMargin, float rightMargin, float topMargin, float bottomMargin) {
            this.leftMargin = leftMargin;
            this.rightMargin = rightMargin;
            this.topMargin = topMargin;
            this.bottomMargin = bottomMargin;
        }
    }
}
