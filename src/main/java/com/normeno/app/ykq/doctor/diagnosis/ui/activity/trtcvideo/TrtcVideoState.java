/*
 * Process-wide static call state; FloatVideoWindowService takes video views from
 * videoLayoutManager and sets isFloatShown.
 */
package com.normeno.app.ykq.doctor.diagnosis.ui.activity.trtcvideo;

import com.normeno.app.ykq.doctor.diagnosis.widget.trtc.videolayout.TRTCVideoLayoutManager;

/**
 * <p>描述：记录trtc的状态</p>
 */
public class TrtcVideoState {
    public static boolean isFloatShown;
    public static boolean isInCall;
    public static boolean isCameraOn;
    /**
     * If this is null when the float service binds, no video view is moved into the overlay.
     */
    public static TRTCVideoLayoutManager videoLayoutManager;
    public static String userId;
}
