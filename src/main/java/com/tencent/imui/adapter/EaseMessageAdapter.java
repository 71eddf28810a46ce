/*
 * Backs a ListView of chat messages with an in-memory list; the load, history, update and remove
 * methods change that list and then notify. getView picks a sent or received layout by direction
 * and caches its views in a ViewHolder. It then binds the timestamp, the sender, the content and,
 * for sent rows only, the delivery status. Style, click listener, avatar and consultation type are
 * read at bind time, so setting them and refreshing restyles visible rows. One MediaPlayer and one
 * playing message are shared, so only one voice clip sounds at a time.
 */
package com.tencent.imui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.tencent.imui.R;
import com.tencent.imui.model.styles.EaseMessageListItemStyle;
import com.tencent.imui.temp.EMImageMessageBody;
import com.tencent.imui.temp.EMMessage;
import com.tencent.imui.temp.EMTextMessageBody;
import com.tencent.imui.temp.EMVoiceMessageBody;
import com.tencent.imui.widget.EaseChatMessageList;
import com.tencent.imui.widget.chatrow.EaseCustomChatRowProvider;
import com.normeno.basecore.message.ImRecommendItem;
import com.normeno.lib.util.DateUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天消息列表的 adapter：发出的和收到的消息各一种行，行里按消息类型显示文字、图片、语音，
 * 或处方（扩展 type 为 rx）、推荐商品/用药（rerecommend、recommendDrug）、记录（record）卡片
 */
public class EaseMessageAdapter extends BaseAdapter {
    private static final String TAG = "EaseMessageAdapter";

    /**
     * getItemViewType must return values from 0 to getViewTypeCount() - 1, so the two row kinds
     * are 0 and 1.
     */
    private static final int VIEW_TYPE_RECEIVED = 0;
    private static final int VIEW_TYPE_SENT = 1;

    /**
     * 与上一条消息相隔超过 5 分钟才显示时间
     */
    private static final long TIMESTAMP_INTERVAL = 5 * 60 * 1000;

    private Context context;
    private String toChatUsername;
    private int chatType;
    private ListView listView;
    /**
     * Holds the messages in display order, top to bottom. History pages are inserted at index 0,
     * so older messages come first.
     */
    private List<EMMessage> messages = new ArrayList<>();

    /**
     * A null or empty value turns off the consultation filter in loadMessageList.
     */
    private String inquiryId;
    private EaseMessageListItemStyle itemStyle;
    private EaseChatMessageList.MessageListItemClickListener itemClickListener;
    private EaseCustomChatRowProvider customChatRowProvider;
    /**
     * 对方（患者）的头像
     */
    private int toChatAvatarRes;
    /**
     * 问诊类型：极速问诊（2）的患者头像带极速标记
     */
    private int inquiryType;

    private MediaPlayer mediaPlayer;
    /**
     * Compared by reference to tell whether a tap hits the clip that is already playing; null when
     * nothing plays.
     */
    private EMMessage playingMessage;

    public EaseMessageAdapter(Context context, String toChatUsername, int chatType, ListView listView) {
        this.context = context;
        this.toChatUsername = toChatUsername;
        this.chatType = chatType;
        this.listView = listView;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public EMMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getDirect() == EMMessage.Direct.SEND ? VIEW_TYPE_SENT : VIEW_TYPE_RECEIVED;
    }

    /**
     * 加入消息；overwrite 时替换列表里 msgId 相同的那条。扩展属性里问诊单号不是本问诊的消息不加入
     */
    public void loadMessageList(List<EMMessage> list, boolean overwrite) {
        for (EMMessage message : list) {
            String messageInquiryId = message.getStringAttribute("inquiryId");
            // A message is skipped only when both ids are non-empty and differ. With the adapter
            // set to A, a message tagged B is dropped, while one tagged A or one with no tag is
            // kept.
            if (!TextUtils.isEmpty(inquiryId) && !TextUtils.isEmpty(messageInquiryId) && !inquiryId.equals(messageInquiryId)) {
                continue;
            }
            // Without overwrite, every message is appended, even one already in the list. With
            // overwrite, each lookup scans the list, so loading m messages into n costs up to n×m
            // comparisons.
            int index = overwrite ? indexOf(message.getMsgId()) : -1;
            if (index >= 0) {
                messages.set(index, message);
            } else {
                messages.add(message);
            }
        }
        refresh();
    }

    /**
     * 在最前面加入一页更早的消息（按时间从早到晚），已在列表里的跳过。
     * selectLast 时滚到最后一条，否则停在这页的最后一条，即原来第一条的上方
     */
    public void addHistoryList(List<EMMessage> list, boolean selectLast) {
        List<EMMessage> older = new ArrayList<>();
        for (EMMessage message : list) {
            // Only messages already in the list are skipped. A null msgId never matches, so such
            // messages are always added and can never be replaced.
            if (indexOf(message.getMsgId()) < 0) {
                older.add(message);
            }
        }
        messages.addAll(0, older);
        if (selectLast) {
            refreshSelectLast();
        } else {
            // With 20 new messages the list seeks to position 19, the last of the page. That row
            // sits just above the former first message, which is now at 20.
            refreshSeekTo(older.size() - 1);
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void refreshSelectLast() {
        refresh();
        // Posted so that the selection is applied after the ListView has processed the data
        // change, not against the old item count.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(listView.getCount() - 1);
            }
        });
    }

    public void refreshSeekTo(final int position) {
        refresh();
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(position);
            }
        });
    }

    public void removeItem(int position) {
        // position indexes the list directly; a value outside it makes ArrayList.remove throw
        // IndexOutOfBoundsException.
        messages.remove(position);
        refresh();
    }

    /**
     * 用新状态的消息替换 msgId 相同的那条
     */
    public void updateMessage(EMMessage message) {
        int index = indexOf(message.getMsgId());
        if (index >= 0) {
            messages.set(index, message);
        }
        refresh();
    }

    private int indexOf(String msgId) {
        if (msgId == null) {
            return -1;
        }
        for (int i = 0; i < messages.size(); i++) {
            if (msgId.equals(messages.get(i).getMsgId())) {
                return i;
            }
        }
        return -1;
    }

    public void setCustomChatRowProvider(EaseCustomChatRowProvider customChatRowProvider) {
        this.customChatRowProvider = customChatRowProvider;
    }

    public void setInquiryId(String inquiryId) {
        this.inquiryId = inquiryId;
    }

    public void setItemClickListener(EaseChatMessageList.MessageListItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemStyle(EaseMessageListItemStyle itemStyle) {
        this.itemStyle = itemStyle;
    }

    public void setToChatAvatar(int avatarRes, int inquiryType) {
        this.toChatAvatarRes = avatarRes;
        this.inquiryType = inquiryType;
        refresh();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EMMessage message = getItem(position);
        boolean sent = getItemViewType(position) == VIEW_TYPE_SENT;
        ViewHolder holder;
        // A recycled convertView always comes from the same view type, so its tag holds a
        // ViewHolder for the matching layout.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(sent ? R.layout.tencent_row_message_sent
                    : R.layout.tencent_row_message_received, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rows are reused, so each bind step sets every visibility and listener it touches rather
        // than relying on the inflated defaults.
        bindTimestamp(holder, message, position);
        bindUser(holder, message, sent);
        bindContent(holder, message, sent);
        if (sent) {
            bindStatus(holder, message, position);
        }
        return convertView;
    }

    private void bindTimestamp(ViewHolder holder, EMMessage message, int position) {
        // Row 0 always shows its time; any other row needs a gap greater than the interval. With
        // the previous message at 10:00:00, one at 10:05:00 is exactly 300 000 ms later and hides
        // its time, while one at 10:05:01 shows it.
        if (position == 0 || message.getMsgTime() - getItem(position - 1).getMsgTime() > TIMESTAMP_INTERVAL) {
            holder.timestamp.setVisibility(View.VISIBLE);
            holder.timestamp.setText(DateUtils.formatTime(message.getMsgTime(), "yyyy-MM-dd HH:mm"));
        } else {
            holder.timestamp.setVisibility(View.GONE);
        }
    }

    private void bindUser(ViewHolder holder, final EMMessage message, boolean sent) {
        // Without a style the avatar shows; with a style it follows the style's flag.
        boolean showAvatar = itemStyle == null || itemStyle.isShowAvatar();
        holder.avatar.setVisibility(showAvatar ? View.VISIBLE : View.GONE);
        // Sent rows always use the default head. Received rows use the set avatar unless it is 0,
        // which means none was set.
        if (sent || toChatAvatarRes == 0) {
            holder.avatar.setImageResource(R.drawable.icon_head_default);
        } else {
            holder.avatar.setImageResource(toChatAvatarRes);
        }
        // findViewById gives null when the row layout has no rapid-mark view, and this guard lets
        // such a layout still bind. The mark needs both the avatar shown and type 2.
        if (holder.rapidLogo != null) {
            holder.rapidLogo.setVisibility(showAvatar && inquiryType == 2 ? View.VISIBLE : View.GONE);
        }
        // New listeners are created on every bind so they capture this row's message; a recycled
        // row never reports the message it showed before.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onUserAvatarClick(message.getFrom());
                }
            }
        });
        holder.avatar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onUserAvatarLongClick(message.getFrom());
                }
                return true;
            }
        });
        // With no style the nickname stays hidden; when it is shown, it displays the sender id
        // from getFrom.
        if (itemStyle != null && itemStyle.isShowUserNick()) {
            holder.userNick.setVisibility(View.VISIBLE);
            holder.userNick.setText(message.getFrom());
        } else {
            holder.userNick.setVisibility(View.GONE);
        }
    }

    private void bindContent(ViewHolder holder, final EMMessage message, boolean sent) {
        Drawable bubbleBg = itemStyle == null ? null : sent ? itemStyle.getMyBubbleBg() : itemStyle.getOtherBuddleBg();
        if (bubbleBg != null) {
            // newDrawable gives each row its own Drawable built from the style's shared state. A
            // single Drawable instance keeps only one set of bounds and cannot serve several
            // bubbles.
            holder.bubble.setBackground(bubbleBg.getConstantState().newDrawable());
        } else {
            holder.bubble.setBackgroundResource(sent ? R.drawable.im_bubble_send : R.drawable.im_bubble_receive);
        }
        // All four content areas are hidden first, so a recycled row shows only the one this
        // message needs.
        holder.content.setVisibility(View.GONE);
        holder.image.setVisibility(View.GONE);
        holder.voice.setVisibility(View.GONE);
        holder.custom.setVisibility(View.GONE);
        if (message.getType() == EMMessage.Type.IMAGE) {
            EMImageMessageBody body = (EMImageMessageBody) message.getBody();
            // The local thumbnail is preferred; without one, Glide loads the original URL.
            String path = TextUtils.isEmpty(body.getThumbnailPath()) ? body.getOriginUrl() : body.getThumbnailPath();
            holder.image.setVisibility(View.VISIBLE);
            Glide.with(context).load(path).into(holder.image);
        } else if (message.getType() == EMMessage.Type.VOICE) {
            EMVoiceMessageBody body = (EMVoiceMessageBody) message.getBody();
            holder.voice.setVisibility(View.VISIBLE);
            // Shows the length followed by a double-quote mark, so 12 becomes 12 and a quote.
            holder.voiceLength.setText(body.getLength() + "\"");
        } else if (message.getBody() instanceof EMTextMessageBody) {
            String text = ((EMTextMessageBody) message.getBody()).getMessage();
            String type = message.getStringAttribute("type", "");
            // These four types draw a card titled with the message text. Any other type, including
            // the empty default, shows the text plainly.
            if ("rx".equals(type) || "rerecommend".equals(type) || "recommendDrug".equals(type) || "record".equals(type)) {
                holder.custom.setVisibility(View.VISIBLE);
                holder.customTitle.setText(text);
                String detail = "";
                // rx shows the raw rxData string and the two recommend types show the parsed item
                // list. record has no detail, so its detail line is hidden.
                if ("rx".equals(type)) {
                    detail = message.getStringAttribute("rxData", "");
                } else if (!"record".equals(type)) {
                    detail = recommendText(message.getStringAttribute("rerecommendData", ""));
                }
                holder.customContent.setVisibility(TextUtils.isEmpty(detail) ? View.GONE : View.VISIBLE);
                holder.customContent.setText(detail);
            } else {
                holder.content.setVisibility(View.VISIBLE);
                holder.content.setText(text);
            }
        }
        holder.bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener that returns true takes over the tap. Otherwise only voice messages
                // react, by toggling playback.
                if (itemClickListener != null && itemClickListener.onBubbleClick(message)) {
                    return;
                }
                if (message.getType() == EMMessage.Type.VOICE) {
                    playVoice(message);
                }
            }
        });
        holder.bubble.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onBubbleLongClick(message);
                }
                return true;
            }
        });
    }

    /**
     * 发出的消息：发送中显示进度，失败显示重发标记，点击重发
     */
    private void bindStatus(ViewHolder holder, final EMMessage message, final int position) {
        EMMessage.Status status = message.getStatus();
        // CREATE and INPROGRESS show the spinner and FAIL shows the resend mark; every other
        // status hides both.
        holder.progressBar.setVisibility(status == EMMessage.Status.INPROGRESS || status == EMMessage.Status.CREATE
                ? View.VISIBLE : View.GONE);
        holder.statusView.setVisibility(status == EMMessage.Status.FAIL ? View.VISIBLE : View.GONE);
        holder.statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onResendClick(message, position);
                }
            }
        });
        // Runs on every bind while the message is in progress. Scrolling can therefore report the
        // same message several times, and the listener has to tolerate repeats.
        if (status == EMMessage.Status.INPROGRESS && itemClickListener != null) {
            itemClickListener.onMessageInProgress(message);
        }
    }

    /**
     * 推荐商品/用药的 JSON（ImRecommendItem 数组）转成每种药一行名称规格数量、一行用法
     */
    private String recommendText(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        List<ImRecommendItem> items;
        try {
            // Gson reports malformed JSON as JsonSyntaxException, a subclass of
            // JsonParseException. The failure is logged and the card shows no detail.
            items = new Gson().fromJson(data, new TypeToken<List<ImRecommendItem>>() {
            }.getType());
        } catch (JsonParseException e) {
            Log.e(TAG, "recommend data: " + data, e);
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Each item gives a name line and, when it is not empty, a usage line, and items are
        // separated by line breaks. Name A, specification 5g, quantity 2 and unit box give "A 5g
        // ×2box"; the specification and unit are skipped when empty.
        for (ImRecommendItem item : items) {
            if (sb.length() > 0) {
                sb.append("\n");
            }
            sb.append(item.productName);
            if (!TextUtils.isEmpty(item.attributeSpecification)) {
                sb.append(" ").append(item.attributeSpecification);
            }
            sb.append(" ×").append(item.quantity);
            if (!TextUtils.isEmpty(item.medicinesPackageUtil)) {
                sb.append(item.medicinesPackageUtil);
            }
            String usage = item.getDirectionsText() + item.getSingleText()
                    + (TextUtils.isEmpty(item.useFrequencyCH) ? "" : item.useFrequencyCH);
            if (!TextUtils.isEmpty(usage)) {
                sb.append("\n").append(usage);
            }
        }
        return sb.toString();
    }

    /**
     * 播放语音；再点正在播放的那条则停止
     */
    private void playVoice(EMMessage message) {
        // Read before stopVoice clears playingMessage, so a second tap on the playing message is
        // recognised and only stops it.
        boolean playing = message == playingMessage;
        stopVoice();
        String path = ((EMVoiceMessageBody) message.getBody()).getLocalUrl();
        // Playback needs a local file; a voice message without one stays silent.
        if (playing || TextUtils.isEmpty(path)) {
            return;
        }
        mediaPlayer = new MediaPlayer();
        playingMessage = message;
        try {
            mediaPlayer.setDataSource(path);
            // Calling prepareAsync and starting in onPrepared keeps preparation off the UI thread.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // On completion the player is released and the playing message cleared, so the
                    // next tap on the same message plays it again.
                    stopVoice();
                }
            });
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e(TAG, "play voice: " + path, e);
            stopVoice();
        }
    }

    private void stopVoice() {
        if (mediaPlayer != null) {
            // A released MediaPlayer cannot be used again, so the field is cleared and playVoice
            // always builds a new one.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playingMessage = null;
    }

    /**
     * Looks up the same ids in both row layouts; a field stays null where the inflated layout has
     * no such view.
     */
    static class ViewHolder {
        TextView timestamp;
        ImageView avatar;
        ImageView rapidLogo;
        TextView userNick;
        View bubble;
        TextView content;
        ImageView image;
        View voice;
        TextView voiceLength;
        View custom;
        TextView customTitle;
        TextView customContent;
        View progressBar;
        View statusView;

        ViewHolder(View view) {
            timestamp = view.findViewById(R.id.timestamp);
            avatar = view.findViewById(R.id.iv_userhead);
            rapidLogo = view.findViewById(R.id.iv_rapid_logo);
            userNick = view.findViewById(R.id.tv_userid);
            bubble = view.findViewById(R.id.bubble);
            content = view.findViewById(R.id.tv_chatcontent);
            image = view.findViewById(R.id.iv_chat_image);
            voice = view.findViewById(R.id.ll_voice);
            voiceLength = view.findViewById(R.id.tv_length);
            custom = view.findViewById(R.id.ll_custom);
            customTitle = view.findViewById(R.id.tv_custom_title);
            customContent = view.findViewById(R.id.tv_custom_content);
            progressBar = view.findViewById(R.id.progress_bar);
            statusView = view.findViewById(R.id.msg_status);
        }
    }
}
