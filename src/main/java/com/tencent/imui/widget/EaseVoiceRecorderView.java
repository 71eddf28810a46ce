/*
 * Recording flow driven by the caller passing each touch of the speak button to
 * onPressToSpeakBtnTouch: down calls startRecording, up calls discardRecording or stopRecording,
 * and any other action discards. recorder is non-null only while a recording runs, and every stop
 * path releases it and sets it to null, so the next down starts clean. voiceFile names the current
 * file and is deleted on every path except a finished recording of one second or more.
 */
package com.tencent.imui.widget;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.imui.R;

import java.io.File;

/**
 * 按住说话时的录音与提示框：按下开始录音，上滑到按钮外松开则取消，在按钮上松开则录音完成并回调文件和时长（秒）
 */
public class EaseVoiceRecorderView extends RelativeLayout {
    private static final String TAG = "EaseVoiceRecorderView";

    protected Context context;
    protected TextView recordingHint;

    private MediaRecorder recorder;
    private File voiceFile;
    private long startTime;

    public EaseVoiceRecorderView(Context context) {
        this(context, null);
    }

    public EaseVoiceRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.tencent_widget_voice_recorder, this);
        recordingHint = findViewById(R.id.recording_hint);
    }

    /**
     * 处理"按住说话"按钮的触摸，返回 true 表示事件已处理
     */
    public boolean onPressToSpeakBtnTouch(View v, MotionEvent event, EaseVoiceRecorderCallback recorderCallback) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                startRecording();
                return true;
            case MotionEvent.ACTION_MOVE:
                // event.getY() is relative to the button, so a negative value means the finger is
                // above its top edge.
                recordingHint.setText(event.getY() < 0 ? R.string.im_release_to_cancel : R.string.im_move_up_to_cancel);
                return true;
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                if (event.getY() < 0) {
                    discardRecording();
                } else {
                    // stopRecording returns whole seconds, 0 when too short or -1 on failure; each
                    // gets its own outcome below.
                    int length = stopRecording();
                    if (length > 0) {
                        if (recorderCallback != null) {
                            recorderCallback.onVoiceRecordComplete(voiceFile.getAbsolutePath(), length);
                        }
                    } else if (length == 0) {
                        Toast.makeText(context, R.string.im_recording_too_short, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, R.string.im_recording_failed, Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
            default:
                // Default includes ACTION_CANCEL, so an interrupted gesture drops the recording;
                // returning false leaves the event unhandled.
                discardRecording();
                return false;
        }
    }

    private void startRecording() {
        setVisibility(View.VISIBLE);
        recordingHint.setText(R.string.im_move_up_to_cancel);
        // Named by the current time in milliseconds inside the app's external Music folder, so
        // each recording gets a new file.
        voiceFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_MUSIC), System.currentTimeMillis() + ".amr");
        voiceFile.getParentFile().mkdirs();
        try {
            recorder = new MediaRecorder();
            // MediaRecorder requires this order: source, format, encoder and its settings, output
            // file, prepare, start; calls out of order throw IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setAudioChannels(1);
            recorder.setAudioSamplingRate(8000);
            recorder.setAudioEncodingBitRate(64);
            recorder.setOutputFile(voiceFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            // elapsedRealtime does not follow changes to the wall clock, so the measured length
            // cannot jump backwards.
            startTime = SystemClock.elapsedRealtime();
        } catch (Exception e) {
            Log.e(TAG, "start recording failed", e);
            // After a failed start recorder is null, so the later stop returns -1 and the failure
            // toast shows.
            releaseRecorder();
        }
    }

    /**
     * 结束录音，返回时长（秒）；录音没开始时为 -1
     */
    private int stopRecording() {
        setVisibility(View.INVISIBLE);
        if (recorder == null) {
            return -1;
        }
        try {
            // MediaRecorder.stop throws if no audio was captured yet, such as after a very quick
            // release; that case deletes the file and reports failure.
            recorder.stop();
        } catch (Exception e) {
            Log.e(TAG, "stop recording failed", e);
            releaseRecorder();
            voiceFile.delete();
            return -1;
        }
        releaseRecorder();
        // Truncated to whole seconds: 1900 ms gives 1 and is sent; 800 ms gives 0, the file is
        // deleted and the too-short toast shows.
        int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        if (seconds == 0) {
            voiceFile.delete();
        }
        return seconds;
    }

    private void discardRecording() {
        setVisibility(View.INVISIBLE);
        if (recorder != null) {
            try {
                // A stop failure is only logged here, since the file is deleted either way.
                recorder.stop();
            } catch (Exception e) {
                Log.e(TAG, "discard recording", e);
            }
            releaseRecorder();
            voiceFile.delete();
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    public interface EaseVoiceRecorderCallback {
        void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength);
    }
}
