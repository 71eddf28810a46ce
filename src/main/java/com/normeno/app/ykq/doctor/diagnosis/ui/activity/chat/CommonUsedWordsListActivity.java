/*
 * Shows the quick-reply words of one group, chosen by the groupId extra, and lets the user add,
 * edit and batch-delete them. initWidgets reads the group id and name, initData registers on RxBus
 * and builds the title bar, and initViews asks the presenter to load. showWords takes the first
 * directory of the response, keeps its word list and creates the adapter on the first non-empty
 * load. The title bar's right button toggles editMode, which shows the bottom select-all and
 * delete bar. The selected flag on each word bean is shared by the adapter's check boxes,
 * updateSelection, selectAll and deleteSelectedWords, and onDeleteResult leaves edit mode and
 * reloads after a delete.
 */
package com.normeno.app.ykq.doctor.diagnosis.ui.activity.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.normeno.app.ykq.doctor.diagnosis.R;
import com.normeno.app.ykq.doctor.diagnosis.chat.UsedWordsContract;
import com.normeno.app.ykq.doctor.diagnosis.chat2.QuickReplyPresenter;
import com.normeno.app.ykq.doctor.diagnosis.ui.BaseMVPCompatActivity;
import com.normeno.app.ykq.doctor.diagnosis.ui.adapter.chat.CommonUsedWordsListAdapter;
import com.normeno.basecore.chat.UsedWordsBean;
import com.normeno.basecore.message.ImMessageBase;
import com.normeno.basecore.message.ImSimpleMessage;
import com.normeno.lib.mvp.BasePresenter;
import com.normeno.lib.rxbus.RxBus;
import com.normeno.lib.rxbus.Subscribe;
import com.normeno.lib.util.ColorUtils;
import com.normeno.lib.widgets.DefaultItemDecoration;
import com.normeno.lib.widgets.dialog.ConfirmDialog;
import com.normeno.lib.widgets.titlebar.TitleBar;
import com.normeno.lib.widgets.statusview.StatusViewLayout;

import java.util.List;

/**
 * 常用语列表
 */
public class CommonUsedWordsListActivity extends BaseMVPCompatActivity<QuickReplyPresenter> implements UsedWordsContract.UsedWordsView {

    @BindView(R.id.mStatusViewLayout)
    StatusViewLayout mStatusViewLayout;
    @BindView(R.id.mRecyclerView)
    SwipeMenuRecyclerView mRecyclerView;
    @BindView(R.id.tv_button_add)
    TextView mButtonAdd;
    @BindView(R.id.tv_title)
    TextView mTitleTip;
    @BindView(R.id.tv_edit_tip)
    TextView mEditTip;
    @BindView(R.id.rl_bottom)
    RelativeLayout mRLbottom;
    @BindView(R.id.cb_all)
    CheckBox mCheckAllBox;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    private Context activityContext;
    /**
     * Used both for adding and for editing a word; onActivityResult does not check it, so either
     * result is handled the same way.
     */
    private static final int REQUEST_CODE_ADD = 1000;
    private TitleBar titleBar;
    private CommonUsedWordsListAdapter adapter;
    /**
     * Replaced on every successful load and handed to the adapter with setNewData, so each bean's
     * selected flag is what both the rows and the delete logic read.
     */
    private List<UsedWordsBean.QuickReplyDirectoryListBean.QuickReplyMsgVoListBean> wordList;
    /**
     * Flipped only inside the title bar's right-button listener; back, onActivityResult and
     * onDeleteResult leave edit mode by calling performClick on that button.
     */
    private boolean editMode;
    /** Whether the last load had reached the maximum number of words; add stays hidden then. */
    private boolean wordsFull;
    /**
     * Recomputed only by updateSelection; the delete button opens the confirm dialog only while it
     * is above zero.
     */
    private int selectedCount = 0;
    /**
     * Falls back to 0 when the starting intent has no groupId extra; it is sent with both the load
     * request and new words.
     */
    private int groupId = 0;
    private String groupName = "";

    /**
     * Counts the selected beans, checks the select-all box only when every word is selected, and
     * gives the delete text its active colour when at least one is selected. For example, 2 of 3
     * selected gives count 2, the box unchecked and the active colour. On a null or empty list it
     * does nothing, so selectedCount keeps its previous value.
     */
    private void updateSelection() {
        if (wordList != null && wordList.size() > 0) {
            selectedCount = 0;
            for (UsedWordsBean.QuickReplyDirectoryListBean.QuickReplyMsgVoListBean bean : wordList) {
                if (bean.isSelected()) {
                    selectedCount = selectedCount + 1;
                }
            }
            if (selectedCount == wordList.size()) {
                mCheckAllBox.setChecked(true);
            } else {
                mCheckAllBox.setChecked(false);
            }
            if (selectedCount > 0) {
                tvDelete.setTextColor(getResources().getColor(R.color.color_F93A4A));
            } else {
                tvDelete.setTextColor(getResources().getColor(R.color.color_C5C6D5));
            }
            // Redraws the rows so their check boxes match the bean flags, which matters after
            // selectAll changed every bean.
            adapter.notifyDataSetChanged();
        }
    }

    private void setupListeners() {
        if (adapter != null && mRecyclerView != null) {
            // The lambda's adapter parameter shadows the field, so the item is read through the
            // outer instance; a position with no item is ignored.
            adapter.setOnItemChildClickListener((adapter, view, position) -> {
                UsedWordsBean.QuickReplyDirectoryListBean.QuickReplyMsgVoListBean word = CommonUsedWordsListActivity.this.adapter.getItem(position);
                if (word == null) {
                    return;
                }
                switch (view.getId()) {
                    // Tapping the text or the arrow opens the editor for that word, passing its id
                    // as a string and its current content but not the group id, unlike the add
                    // button.
                    case R.id.iv_arrow:
                    case R.id.tv_word:
                        Bundle bundle = new Bundle();
                        bundle.putInt("editType", AddCommonUsedWordActivity.EDIT_TYPE_WORD);
                        bundle.putString("wordId", word.getId() + "");
                        bundle.putString("replyContent", word.getContent());
                        launchActivityForResult(AddCommonUsedWordActivity.class, bundle, REQUEST_CODE_ADD);
                        break;
                    case R.id.cb:
                        // The click has already toggled the box, so its new state is copied into
                        // the bean, which is what updateSelection and deleteSelectedWords read.
                        boolean isChecked = ((CheckBox) view).isChecked();
                        word.setSelected(isChecked);
                        updateSelection();
                        break;
                    default:
                        break;
                }
            });
        }
    }

    @Override
    protected void initViews() {
        quickMsgList();
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        Intent intent = getIntent();
        // groupName stays null when the extra is missing, and it is used directly in the title
        // text.
        groupId = intent.getIntExtra("groupId", 0);
        groupName = intent.getStringExtra("groupName");
    }


    private void showDeleteConfirm() {
        // Cancel only dismisses; confirm dismisses first and then starts the delete.
        ConfirmDialog dialog = new ConfirmDialog(activityContext, null, false);
        dialog.setTitle("提示");
        dialog.setMessage("是否确认删除?");
        dialog.setPositiveTextColor(ColorUtils.getColor(activityContext, R.color.color_theme));
        dialog.setNegativeButton(getString(R.string.main_notifiction_tip_cancel), (view) -> {
            dialog.dismiss();
        });
        dialog.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteSelectedWords();
            }
        }).show();
    }

    /**
     * Sets every bean to the same flag, then lets updateSelection recount and refresh; an empty or
     * null list is left untouched.
     */
    private void selectAll(boolean select) {
        if (wordList != null && wordList.size() > 0) {
            for (UsedWordsBean.QuickReplyDirectoryListBean.QuickReplyMsgVoListBean bean : wordList) {
                bean.setSelected(select);
            }
            updateSelection();
        }
    }

    @OnClick({R.id.tv_delete, R.id.tv_button_add, R.id.cb_all})
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            case R.id.tv_button_add:
                bundle = new Bundle();
                bundle.putInt("editType", AddCommonUsedWordActivity.EDIT_TYPE_WORD);
                bundle.putInt("groupId", groupId);
                launchActivityForResult(AddCommonUsedWordActivity.class, bundle, REQUEST_CODE_ADD);
                break;
            case R.id.tv_delete:
                // Without a selection the tap is ignored and no dialog appears.
                if (selectedCount > 0)
                    showDeleteConfirm();
                break;
            case R.id.cb_all:
                // The box has already toggled by the time the click arrives, so its new checked
                // state is applied to every word.
                selectAll(mCheckAllBox.isChecked());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData, so the @Subscribe method stops receiving
        // events once the screen is gone.
        RxBus.getDefault().unregister(this);

    }

    /**
     * Joins the selected ids with a trailing comma, e.g. ids 12 and 15 give "12,15,". It reads
     * wordList without a null check and relies on the confirm dialog opening only after
     * updateSelection found a non-empty list.
     */
    public void deleteSelectedWords() {
        if (presenter != null) {
            String ids = "";

            for (UsedWordsBean.QuickReplyDirectoryListBean.QuickReplyMsgVoListBean bean : wordList) {
                if (bean.isSelected()) {
                    ids = ids + bean.getId() + ",";
                }
            }
            presenter.deleteWords(ids);
        }
    }

    /**
     * Posts a simple IM message carrying this context and the word on RxBus; an empty word or a
     * missing context posts nothing.
     */
    protected void sendWordToChat(String word) {
        if (TextUtils.isEmpty(word) || activityContext == null)
            return;

        ImMessageBase msgBase = new ImSimpleMessage();
        msgBase.type = 100010;
        msgBase.context = activityContext;
        msgBase.content = word;
        RxBus.getDefault().post(msgBase);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK from the add or edit screen leaves edit mode by reusing the title button's
        // toggle logic.
        if (resultCode == Activity.RESULT_OK) {
            if (editMode) {
                titleBar.rightTextView.performClick();//切换到非编辑模式
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called directly from initViews and onDeleteResult, and also subscribed on RxBus under code
     * 10030; it does nothing while there is no presenter.
     */
    @Subscribe(code = 10030)
    public void quickMsgList() {
        if (presenter != null)
            presenter.loadUsedWordsById(groupId);
    }

    @Override
    @NonNull
    public BasePresenter getPresenter() {
        // Builds a new QuickReplyPresenter on every call.
        return QuickReplyPresenter.create();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_used_words;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        RxBus.getDefault().register(this);
        // Kept for the confirm dialog and for the chat message posted by sendWordToChat.
        activityContext = this;
        mEditTip.setText("点击" + "常用语进行修改");

        // The title is the group name followed by the manage label; the left button goes through
        // back() so that it leaves edit mode before closing the screen.
        titleBar = new TitleBar.TitleBarBuilder(this)
                .setTitle(groupName + "管理")
                .setTitleColor(getResources().getColor(R.color.color_theme))
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Entering edit mode clears all selections while editMode is still false.
                        // The adapter is switched only after the flag flips, so it always gets the
                        // new mode. Until a non-empty list has loaded there is no adapter and
                        // nothing to manage.
                        if (adapter == null) {
                            return;
                        }
                        if (editMode) {
                            titleBar.rightTextView.setText("管理");
                            // Leaving edit mode brings back the add button only when the last load
                            // had room for more words.
                            mButtonAdd.setVisibility(wordsFull ? View.GONE : View.VISIBLE);
                            mRLbottom.setVisibility(View.GONE);
                            mEditTip.setVisibility(View.GONE);
                        } else {
                            titleBar.rightTextView.setText("完成");
                            mButtonAdd.setVisibility(View.GONE);
                            mRLbottom.setVisibility(View.VISIBLE);
                            mEditTip.setVisibility(View.VISIBLE);
                            // 进入编辑模式时取消全部选择
                            selectAll(false);
                        }
                        editMode = !editMode;
                        adapter.setEditMode(editMode);
                    }
                })
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        back();
                    }
                })
                .build();
        mButtonAdd.setText("添加常用语");
    }

    @Override
    public void onDeleteResult(Boolean result) {
        // A null result is dropped completely: the screen stays in edit mode and nothing is
        // reloaded or posted.
        if (result == null) {
            return;
        }
        // Any delete result other than null leaves edit mode first. Only a true result reloads here.
        if (editMode) {
            titleBar.rightTextView.performClick();//切换到非编辑模式
        }

        if (result) {
            quickMsgList();
        }
        // Posted for true and false results alike, on the same code that quickMsgList is
        // subscribed to.
        RxBus.getDefault().post(10030);
    }

    @Override
    public void showWords(UsedWordsBean response) {
        if (null == response) {
            return;
        }
        if (mStatusViewLayout == null || response.getQuickReplyDirectoryList() == null || response.getQuickReplyDirectoryList().size() == 0)
            return;
        UsedWordsBean.QuickReplyDirectoryListBean bean = response.getQuickReplyDirectoryList().get(0);
        if (bean == null)
            return;
        // Replaces the list even when it is empty, so a later selectAll or updateSelection sees
        // the new, empty list.
        wordList = bean.getQuickReplyMsgVoList();
        // An empty or null word list hides the list, blanks the "manage" title button and shows add.
        if (wordList == null || wordList.isEmpty()) {
            tvEmpty.setVisibility(View.VISIBLE);
            mTitleTip.setVisibility(View.INVISIBLE);
            // Blanking the right text hides the manage label, while the add button stays visible
            // so a first word can be created.
            titleBar.rightTextView.setText("");
            mStatusViewLayout.setVisibility(View.GONE);
            wordsFull = false;
            mButtonAdd.setVisibility(View.VISIBLE);
        } else {
            titleBar.rightTextView.setText("管理");
            mStatusViewLayout.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
            mTitleTip.setVisibility(View.VISIBLE);
            // With count 5 and total 10 the tip reads 5/10 and wordsFull is false; with count 10
            // and total 10, wordsFull is true and add is hidden.
            mTitleTip.setText("已建常用语 (" + bean.getCount() + "/" + bean.getContentTotalNum() + ")");
            wordsFull = bean.getCount() >= bean.getContentTotalNum();
            if (wordsFull) {
                mButtonAdd.setVisibility(View.GONE);
            } else {
                mButtonAdd.setVisibility(View.VISIBLE);
            }
            if (mStatusViewLayout != null)
                mStatusViewLayout.showContent();
            // The adapter, click listeners, layout manager and divider are set up only once; later
            // loads only swap the data below.
            if (adapter == null) {
                adapter = new CommonUsedWordsListAdapter();
                setupListeners();
                mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
                mRecyclerView.setAdapter(adapter);
                mRecyclerView.addItemDecoration(new DefaultItemDecoration(this));
            }
            if (mRecyclerView == null)
                return;
            adapter.setNewData(wordList);
            adapter.notifyDataSetChanged();
            // Recounts the selection against the newly loaded beans so the select-all box and the
            // delete colour match the fresh list.
            updateSelection();
        }
    }

    @Override
    public void showNotice(String message) {

    }

    @Override
    public void back() {
        if (editMode) {
            titleBar.rightTextView.performClick();
        } else {
            super.back();
        }
    }
}
