/*
 * Chat input panel for stock replies, built entirely in code from one UsedWordsBean. The
 * constructor inflates the fixed layout and wires the back, manage and add buttons. setData stores
 * the group list and keeps the selected index in range, then calls showGroups. showGroups rebuilds
 * the tab row and calls showWords, which rebuilds the reply list and the add button for the
 * selected group. A tab click just changes selectedIndex and runs the same rebuild, so no view
 * state is kept between rebuilds.
 */
package com.normeno.basecore.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normeno.lib.R;

import java.util.List;

/**
 * 聊天输入栏的常用语面板：上方是分组标签，下面是当前分组的常用语。点常用语、添加、管理、返回
 * 都交给 Listener；添加时给出当前分组的 id。
 */
public class ChatUsedWordsLayout extends LinearLayout {

    /**
     * Every call into the listener is preceded by a null check, so the panel works with no
     * listener set; clicks are then ignored.
     */
    public interface Listener {
        void onBackClicked();

        void onUsedWordItemClicked(String content);

        void onAddUsedWordClicked(int groupId);

        void onManageClicked();
    }

    private Listener listener;
    private LinearLayout groupContainer;
    private LinearLayout wordContainer;
    private TextView tvAdd;
    private List<UsedWordsBean.QuickReplyDirectoryListBean> groups;
    /**
     * Index into groups of the tab shown as selected. It starts at 0 and survives setData whenever
     * it still fits the new list.
     */
    private int selectedIndex;

    public ChatUsedWordsLayout(Context context) {
        this(context, null);
    }

    public ChatUsedWordsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatUsedWordsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // Inflating with attachToRoot true makes the panel's views children of this LinearLayout,
        // which is why the findViewById calls below work on this.
        LayoutInflater.from(context).inflate(R.layout.chat_used_words_panel, this, true);
        groupContainer = findViewById(R.id.used_words_groups);
        wordContainer = findViewById(R.id.used_words_list);
        tvAdd = findViewById(R.id.used_words_add);
        findViewById(R.id.used_words_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBackClicked();
                }
            }
        });
        findViewById(R.id.used_words_manage).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onManageClicked();
                }
            }
        });
        tvAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before setData runs, groups is null; with an empty list, 0 < 0 fails. In both
                // cases the click does nothing.
                if (listener != null && groups != null && selectedIndex < groups.size()) {
                    listener.onAddUsedWordClicked(groups.get(selectedIndex).getId());
                }
            }
        });
    }

    public void setOnClickCallback(Listener listener) {
        this.listener = listener;
    }

    /**
     * 重新加载后仍停在原来选中的分组；分组变少时回到第一个
     */
    public void setData(UsedWordsBean bean) {
        // A null bean and a bean with a null list both leave groups null, which shows no tabs, no
        // replies and no add button.
        groups = bean != null ? bean.getQuickReplyDirectoryList() : null;
        // Example: selected index 3 with a new list of 2 groups gives 3 >= 2, so it resets to 0.
        // Index 1 with 4 groups stays 1.
        if (groups == null || selectedIndex >= groups.size()) {
            selectedIndex = 0;
        }
        showGroups();
    }

    private void showGroups() {
        // Tabs are recreated on every call, so moving the selection means rebuilding the whole
        // row.
        groupContainer.removeAllViews();
        if (groups != null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (int i = 0; i < groups.size(); i++) {
                TextView tab = (TextView) inflater.inflate(R.layout.item_chat_used_words_group, groupContainer, false);
                tab.setText(groups.get(i).getTitle());
                tab.setSelected(i == selectedIndex);
                // The anonymous listener needs a final copy of the loop variable.
                final int index = i;
                tab.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedIndex = index;
                        // Clicking the tab that is already selected still rebuilds both rows.
                        showGroups();
                    }
                });
                groupContainer.addView(tab);
            }
        }
        showWords();
    }

    private void showWords() {
        wordContainer.removeAllViews();
        // The add button is hidden first, so it stays hidden for an empty list and for a full
        // group.
        tvAdd.setVisibility(GONE);
        if (groups == null || groups.isEmpty()) {
            return;
        }
        // The index is within range here: setData resets it when it is too large, and tabs only
        // assign indices below groups.size().
        UsedWordsBean.QuickReplyDirectoryListBean group = groups.get(selectedIndex);
        if (group.getQuickReplyMsgVoList() != null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (final UsedWordsBean.QuickReplyDirectoryListBean.QuickReplyMsgVoListBean word : group.getQuickReplyMsgVoList()) {
                TextView item = (TextView) inflater.inflate(R.layout.item_chat_used_word, wordContainer, false);
                item.setText(word.getContent());
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onUsedWordItemClicked(word.getContent());
                        }
                    }
                });
                wordContainer.addView(item);
            }
        }
        // 分组里的常用语未满时才能添加
        if (group.getCount() < group.getContentTotalNum()) {
            tvAdd.setVisibility(VISIBLE);
        }
    }
}
