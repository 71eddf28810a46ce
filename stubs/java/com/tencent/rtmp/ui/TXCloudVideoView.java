// Stand-in for TRTC (com.tencent.rtmp.ui): the view a video is shown in. TRTCCloud puts a
// TXCGLSurfaceView in it for the local camera and a TextureView for a remote user's video.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.liteav.renderer.TXCGLSurfaceView;

public class TXCloudVideoView extends FrameLayout {
    private TXCGLSurfaceView glSurfaceView;
    /** remote video is decoded in "hardware" onto this one view */
    private TextureView videoView;

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TXCGLSurfaceView getGLSurfaceView() {
        return glSurfaceView;
    }

    public TextureView getVideoView() {
        return videoView;
    }

    public TextureView getHWVideoView() {
        return videoView;
    }

    public void addVideoView(TXCGLSurfaceView view) {
        glSurfaceView = view;
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void addVideoView(TextureView view) {
        videoView = view;
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
