/*
 * Plays the device's default ringtone in a loop on the ring stream through one MediaPlayer held by
 * a process-wide instance. start and stop can be called repeatedly. release also drops the
 * instance, so the next getInstance call builds a new one.
 */
package com.normeno.app.ykq.doctor.diagnosis.widget.trtc;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.util.Log;

/**
 * <p>描述：视频问诊来电响铃，循环播放系统铃声，首页收到来电时开始，超时或接听后停止</p>
 */
public class TrtcCallRinger {
    private static final String TAG = "TrtcFloatWindow";
    private static TrtcCallRinger instance;

    private final Context context;
    private MediaPlayer player;

    private TrtcCallRinger(Context context) {
        // The application context is kept so the long-lived instance does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized TrtcCallRinger getInstance(Context context) {
        if (instance == null) {
            instance = new TrtcCallRinger(context);
        }
        return instance;
    }

    /**
     * 开始响铃，已在响则不重复
     */
    public void start() {
        if (player != null && player.isPlaying()) {
            return;
        }
        // Releases a player that exists but is not playing before a new one is built.
        stop();
        player = new MediaPlayer();
        try {
            player.setDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
            player.setAudioStreamType(AudioManager.STREAM_RING);
            player.setLooping(true);
            player.prepare();
            player.start();
        } catch (Exception e) {
            // 没有可用铃声时只震动
            Log.e(TAG, "start ring failed", e);
            stop();
        }
    }

    public void stop() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
    }

    /**
     * 页面销毁时停止并释放
     */
    public void release() {
        stop();
        // Locks the same class monitor as the static synchronized getInstance, so clearing and
        // creating the instance cannot interleave.
        synchronized (TrtcCallRinger.class) {
            instance = null;
        }
    }
}
