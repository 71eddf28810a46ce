/*
 * Manages one FrameLayout tile per user and stream, each holding a TXCloudVideoView with overlays.
 * The entries list order decides position: index 0 is the large tile in side mode, and each index
 * maps to the same index of the LayoutParams list from VideoLayoutHelper. allocateVideoView and
 * releaseVideoView add and remove tiles, and every change of entries, mode or size goes through
 * applyLayout, which does nothing until the view has a size. Tapping a tile swaps it into index 0
 * and reports the new main user through VideoFrameChangeListener. Tile buttons report fill and
 * mute toggles through IVideoLayoutListener.
 */
package com.normeno.app.ykq.doctor.diagnosis.widget.trtc.videolayout;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;

/**
 * <p>描述：视频通话的画面布局，每个用户的每一路流（0 大画面，2 辅流）对应一个画面</p>
 * 布局1：第一个画面铺满，其余是两侧的小画面，点小画面与大画面互换；其他布局为宫格（4路以内四角，否则九宫格）。
 */
public class TRTCVideoLayoutManager extends RelativeLayout {
    public static final int MODE_SIDE = 1;
    /** 侧边布局的位置数：1个大画面 + 左右各3个小画面 */
    private static final int MAX_VIDEO_COUNT = 7;
    private static final String[] QUALITY_TEXT = {"未知", "极好", "好", "一般", "差", "很差", "断开"};

    /**
     * Positions come from list indexes, so swapping or removing entries moves tiles on screen.
     */
    private final ArrayList<VideoEntry> entries = new ArrayList<>();
    private int mode = MODE_SIDE;
    /**
     * Must be set before the own tile is allocated, because VideoEntry compares against it at
     * construction to decide whether to add the remote controls; entriesOf also uses it for empty
     * ids.
     */
    private String mySelfUserId;
    private IVideoLayoutListener videoLayoutListener;
    private VideoFrameChangeListener videoFrameChangeListener;

    public TRTCVideoLayoutManager(Context context) {
        super(context);
    }

    public TRTCVideoLayoutManager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMySelfUserId(String userId) {
        mySelfUserId = userId;
    }

    public void setIVideoLayoutListener(IVideoLayoutListener listener) {
        videoLayoutListener = listener;
    }

    public void setVideoFrameChangeListener(VideoFrameChangeListener listener) {
        videoFrameChangeListener = listener;
    }

    public TXCloudVideoView findVideoView(String userId, int streamType) {
        VideoEntry entry = findEntry(userId, streamType);
        return entry == null ? null : entry.videoView;
    }

    /**
     * 已有则返回已有的画面，位置用完返回null
     */
    public TXCloudVideoView allocateVideoView(String userId, int streamType) {
        // An empty user id gets no tile, so the own tile has to be allocated under its real id.
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        VideoEntry entry = findEntry(userId, streamType);
        if (entry != null) {
            return entry.videoView;
        }
        // At most seven tiles; with seven present, a new stream gets null and the caller has no
        // view to render into.
        if (entries.size() >= MAX_VIDEO_COUNT) {
            return null;
        }
        entry = new VideoEntry(userId, streamType);
        entries.add(entry);
        addView(entry.layout);
        applyLayout();
        return entry.videoView;
    }

    public void releaseVideoView(String userId, int streamType) {
        VideoEntry entry = findEntry(userId, streamType);
        if (entry == null) {
            return;
        }
        // The index is read before removal, because afterwards the old second entry has moved to
        // index 0, and that is the entry reported below.
        boolean wasMain = entries.indexOf(entry) == 0;
        entries.remove(entry);
        removeView(entry.layout);
        // 大画面被释放时，下一个画面成为大画面
        if (wasMain && !entries.isEmpty() && videoFrameChangeListener != null) {
            videoFrameChangeListener.onMainUserChanged(entries.get(0).userId);
        }
        applyLayout();
    }

    public void setLayout(int mode) {
        this.mode = mode;
        applyLayout();
    }

    public void setQuality(String userId, int quality) {
        // Applies to every stream of the user, for example both the main and the auxiliary tile.
        for (VideoEntry entry : entriesOf(userId)) {
            entry.quality = quality;
            entry.updateInfo();
        }
    }

    public void setVolume(String userId, int volume) {
        for (VideoEntry entry : entriesOf(userId)) {
            entry.volume = volume;
            entry.updateInfo();
        }
    }

    /**
     * 名字为空时不改；视频关闭时盖上“视频已关闭”
     */
    public void updateUserInfo(String userId, String name, boolean videoOn) {
        // Only the stream type 0 tile gets the name and the video-off cover; other streams of the
        // same user are left unchanged.
        VideoEntry entry = findEntry(userId, 0);
        if (entry == null) {
            return;
        }
        if (!TextUtils.isEmpty(name)) {
            entry.tvName.setText(name);
        }
        entry.tvNoVideo.setVisibility(videoOn ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 布局过程中不能再改LayoutParams，放到下一帧
        post(this::applyLayout);
    }

    private void applyLayout() {
        int width = getWidth();
        int height = getHeight();
        // Before the first layout the size is 0 and nothing is applied; onSizeChanged later posts
        // this method, so tiles added early still get positioned.
        if (width == 0 || height == 0) {
            return;
        }
        ArrayList<RelativeLayout.LayoutParams> params;
        // Side mode uses the side params whatever the count, and the params list is rebuilt on
        // every call from the current width and height.
        if (mode == MODE_SIDE) {
            params = VideoLayoutHelper.createSideLayout(getContext(), width, height);
        } else if (entries.size() <= 4) {
            params = VideoLayoutHelper.createFourCornerLayout(getContext(), width, height);
        } else {
            params = VideoLayoutHelper.createNineGridLayout(getContext(), width, height);
        }
        for (int i = 0; i < entries.size(); i++) {
            entries.get(i).layout.setLayoutParams(params.get(i));
        }
        // 小画面叠在大画面上面
        if (mode == MODE_SIDE) {
            // Raised in index order, so the last tile ends up topmost and index 0, the large tile,
            // stays underneath all of them.
            for (int i = 1; i < entries.size(); i++) {
                entries.get(i).layout.bringToFront();
            }
        }
    }

    private void swapToMain(VideoEntry entry) {
        int index = entries.indexOf(entry);
        // Tapping the large tile, or any tile in grid mode, changes nothing.
        if (mode != MODE_SIDE || index <= 0) {
            return;
        }
        // For example, entries A, B, C with C tapped become C, B, A; only the two positions swap,
        // and the others stay.
        entries.set(index, entries.get(0));
        entries.set(0, entry);
        applyLayout();
        if (videoFrameChangeListener != null) {
            videoFrameChangeListener.onMainUserChanged(entry.userId);
        }
    }

    private VideoEntry findEntry(String userId, int streamType) {
        for (VideoEntry entry : entries) {
            // Stored ids are never empty because allocateVideoView rejects them, so a null
            // argument matches nothing.
            if (entry.userId.equals(userId) && entry.streamType == streamType) {
                return entry;
            }
        }
        return null;
    }

    /**
     * SDK回调里自己的userId为空，按自己算
     */
    private ArrayList<VideoEntry> entriesOf(String userId) {
        String id = TextUtils.isEmpty(userId) ? mySelfUserId : userId;
        // Returns an empty list when the user has no tiles, in which case setQuality and setVolume
        // do nothing.
        ArrayList<VideoEntry> list = new ArrayList<>();
        for (VideoEntry entry : entries) {
            if (entry.userId.equals(id)) {
                list.add(entry);
            }
        }
        return list;
    }

    /**
     * 一个画面：视频、名字、信号音量、视频关闭遮罩；对方的画面另有填充/画面/静音三个开关
     */
    private class VideoEntry {
        final String userId;
        final int streamType;
        final FrameLayout layout;
        final TXCloudVideoView videoView;
        final TextView tvName;
        final TextView tvInfo;
        final TextView tvNoVideo;
        int quality;
        int volume;
        /**
         * Toggle states live only in this tile and start as fill mode with video and audio
         * unmuted; releasing the tile discards them.
         */
        boolean fillMode = true;
        boolean muteVideo;
        boolean muteAudio;

        VideoEntry(String userId, int streamType) {
            this.userId = userId;
            this.streamType = streamType;
            Context context = getContext();
            layout = new FrameLayout(context);
            layout.setBackgroundColor(Color.BLACK);
            videoView = new TXCloudVideoView(context);
            // Children stack in add order, so the video-off cover lies above the video, and the
            // name and info labels lie above the cover.
            layout.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            tvNoVideo = newText(context, "视频已关闭");
            tvNoVideo.setGravity(Gravity.CENTER);
            tvNoVideo.setBackgroundColor(Color.DKGRAY);
            tvNoVideo.setVisibility(View.GONE);
            layout.addView(tvNoVideo, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            tvName = newText(context, "");
            layout.addView(tvName, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));
            tvInfo = newText(context, "");
            layout.addView(tvInfo, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
            // Every tile, the own one included, can be tapped into the large position.
            layout.setOnClickListener(v -> swapToMain(this));
            if (!userId.equals(mySelfUserId)) {
                addControls(context);
            }
        }

        private void addControls(Context context) {
            LinearLayout controls = new LinearLayout(context);
            final TextView tvFill = newText(context, "适应");
            final TextView tvVideo = newText(context, "关画面");
            final TextView tvAudio = newText(context, "静音");
            // Each button flips its own state, sets its label to the action it now offers rather
            // than the current state, and reports the new state.
            tvFill.setOnClickListener(v -> {
                fillMode = !fillMode;
                tvFill.setText(fillMode ? "适应" : "填充");
                if (videoLayoutListener != null) {
                    videoLayoutListener.onFillModeChanged(userId, streamType, fillMode);
                }
            });
            tvVideo.setOnClickListener(v -> {
                muteVideo = !muteVideo;
                tvVideo.setText(muteVideo ? "开画面" : "关画面");
                if (videoLayoutListener != null) {
                    videoLayoutListener.onRemoteVideoMuteChanged(userId, streamType, muteVideo);
                }
            });
            tvAudio.setOnClickListener(v -> {
                muteAudio = !muteAudio;
                tvAudio.setText(muteAudio ? "取消静音" : "静音");
                if (videoLayoutListener != null) {
                    // Audio mute is reported per user without the stream type, while each stream's
                    // tile keeps its own muteAudio flag and label.
                    videoLayoutListener.onRemoteAudioMuteChanged(userId, muteAudio);
                }
            });
            controls.addView(tvFill);
            controls.addView(tvVideo);
            controls.addView(tvAudio);
            layout.addView(controls, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        }

        void updateInfo() {
            // Values outside 0 to 6, the bounds of QUALITY_TEXT, fall back to its first label; for
            // example, quality 9 shows the same text as 0.
            String qualityText = quality >= 0 && quality < QUALITY_TEXT.length ? QUALITY_TEXT[quality] : QUALITY_TEXT[0];
            tvInfo.setText("信号:" + qualityText + " 音量:" + volume);
        }
    }

    private static TextView newText(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(12);
        // The 4 dp padding is converted to pixels by VideoLayoutHelper.dpToPx; setTextSize(12) is
        // in scaled pixels.
        int padding = VideoLayoutHelper.dpToPx(context, 4);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    public interface IVideoLayoutListener {
        void onFillModeChanged(String userId, int streamType, boolean isFillMode);

        void onRemoteVideoMuteChanged(String userId, int streamType, boolean mute);

        void onRemoteAudioMuteChanged(String userId, boolean mute);
    }

    public interface VideoFrameChangeListener {
        /**
         * @param userId 现在显示在大画面上的用户
         */
        void onMainUserChanged(String userId);
    }
}
