/*
 * Shows the quick-reply groups loaded by QuickReplyPresenter and lets the user open, add, rename
 * and delete them. initViews and RxBus code 10030 both call quickMsgList, whose result arrives in
 * showWords; that method fills the adapter, the count line and the add button. The right title
 * text toggles a manage mode. The other exits from it (delete result, activity result, back) go
 * through performClick on that text, so the labels stay in step. Selection is a flag on each group
 * bean; updateSelection recounts it into selectedCount, which gates the delete dialog that leads
 * to presenter.deleteWords and onDeleteResult.
 */
package com.normeno.app.ykq.doctor.diagnosis.ui.activity.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.normeno.app.ykq.doctor.diagnosis.R;
import com.normeno.app.ykq.doctor.diagnosis.chat2.QuickReplyPresenter;
import com.normeno.app.ykq.doctor.diagnosis.chat.UsedWordsContract;
import com.normeno.app.ykq.doctor.diagnosis.ui.BaseMVPCompatActivity;
import com.normeno.app.ykq.doctor.diagnosis.ui.adapter.chat.CommonUsedWordsGroupAdapter;
import com.normeno.basecore.chat.UsedWordsBean;
import com.normeno.lib.util.ColorUtils;
import com.normeno.lib.mvp.BasePresenter;
import com.normeno.lib.rxbus.RxBus;
import com.normeno.lib.rxbus.Subscribe;
import com.normeno.lib.widgets.DefaultItemDecoration;
import com.normeno.lib.widgets.dialog.ConfirmDialog;
import com.normeno.lib.widgets.titlebar.TitleBar;
import com.normeno.lib.widgets.statusview.StatusViewLayout;

import java.util.List;

public class CommonUsedWordsGroupActivity extends BaseMVPCompatActivity<QuickReplyPresenter>
        implements UsedWordsContract.UsedWordsView {

    private TitleBar titleBar;
    private Context activityContext;
    /**
     * Recounted by updateSelection. The delete button does nothing while it is 0.
     */
    private int selectedCount = 0;
    private CommonUsedWordsGroupAdapter adapter;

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
    /**
     * One code serves both the add and the rename launches; onActivityResult checks only the
     * result code.
     */
    private static final int REQUEST_CODE = 1000;

    /**
     * Holds the groups from the last non-empty load. Their selected flags are the selection state
     * that updateSelection counts and selectAll writes.
     */
    private List<UsedWordsBean.QuickReplyDirectoryListBean> groupList;
    /**
     * Flipped only in the right title-text listener, and the adapter is told of every flip.
     */
    private boolean isEditMode;
    /** Whether the last load had reached the maximum number of groups; add stays hidden then. */
    private boolean groupsFull;

    @Override
    @NonNull
    public BasePresenter getPresenter() {
        return QuickReplyPresenter.create();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_used_words;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy, this lets quickMsgList run when code 10030 is
        // posted.
        RxBus.getDefault().register(this);
        activityContext = this;

        titleBar = new TitleBar.TitleBarBuilder(this).setTitle("常用语管理").setRightTextColor(getResources().getColor(R.color.color_theme))
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles manage mode. Entering it clears every selection first. Other
                        // code leaves manage mode by calling performClick on this text. Until a
                        // non-empty list has loaded there is no adapter and nothing to manage.
                        if (adapter == null) {
                            return;
                        }
                        if (isEditMode) {
                            titleBar.rightTextView.setText("管理");
                            // Leaving manage mode brings back the add button only when the last
                            // load was not full.
                            mButtonAdd.setVisibility(groupsFull ? View.GONE : View.VISIBLE);
                            mRLbottom.setVisibility(View.GONE);

                            mEditTip.setVisibility(View.GONE);
                        } else {
                            titleBar.rightTextView.setText("完成");
                            mButtonAdd.setVisibility(View.GONE);
                            mRLbottom.setVisibility(View.VISIBLE);
                            mEditTip.setVisibility(View.VISIBLE);
                            selectAll(false);
                        }
                        isEditMode = !isEditMode;
                        adapter.setEditMode(isEditMode);
                    }
                }).setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goBack();
                    }
                }).build();
        mButtonAdd.setText("添加分组");
    }

    @Override
    protected void initViews() {
        quickMsgList();
    }

    @Override
    public void showNotice(String s) {
    }

    @Subscribe(code = 10030)
    public void quickMsgList() {
        if (presenter != null) {
            presenter.loadUsedWordsById(0);
        }
    }

    @Override
    public void onDeleteResult(Boolean result) {
        // A null result leaves everything as it was, manage mode included.
        if (result == null) {
            return;
        }
        // Any non-null result leaves manage mode. Only true reloads the list, so after false the
        // old rows stay with their flags.
        if (isEditMode) {
            titleBar.rightTextView.performClick();
        }
        if (result) {
            quickMsgList();
        }
    }

    @Override
    public void showWords(UsedWordsBean response) {
        if (response == null || mStatusViewLayout == null) {
            return;
        }
        groupList = response.getQuickReplyDirectoryList();

        // With no groups the list is hidden, the right title text is blanked and add is shown.
        if (groupList == null || groupList.isEmpty()) {
            tvEmpty.setVisibility(View.VISIBLE);
            mTitleTip.setVisibility(View.INVISIBLE);
            titleBar.rightTextView.setText("");
            groupsFull = false;
            mButtonAdd.setVisibility(View.VISIBLE);

            mStatusViewLayout.setVisibility(View.GONE);
            return;
        }

        // A non-empty load always resets the right text to the manage label, whatever isEditMode
        // holds.
        titleBar.rightTextView.setText("管理");
        mStatusViewLayout.setVisibility(View.VISIBLE);
        tvEmpty.setVisibility(View.GONE);

        mTitleTip.setVisibility(View.VISIBLE);
        mTitleTip.setText("已建分组 (" + response.getTitleCount() + "/" + response.getTitleTotalNum() + ")");

        // For example, 10 of 10 groups hides the add button and 9 of 10 shows it. The flag is read
        // again when manage mode ends.
        groupsFull = response.getTitleCount() >= response.getTitleTotalNum();
        if (groupsFull) {
            mButtonAdd.setVisibility(View.GONE);
        } else {
            mButtonAdd.setVisibility(View.VISIBLE);
        }

        if (mStatusViewLayout != null) {
            //调用此方法显示正常内容
            mStatusViewLayout.showContent();
        }
        // The adapter and its child-click listener are made once, on the first non-empty load, and
        // later loads reuse them. The title listener ignores clicks until then.
        if (adapter==null) {
            adapter = new CommonUsedWordsGroupAdapter();
            setupListeners();
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.setAdapter(adapter);
            mRecyclerView.addItemDecoration(new DefaultItemDecoration(this));
        }

        if (mRecyclerView == null) {
            return;
        }
        // updateSelection follows so that the check-all box and the delete color match the flags
        // of the newly loaded beans.
        adapter.setNewData(groupList);
        adapter.notifyDataSetChanged();
        updateSelection();

    }

    private void setupListeners() {
        if (adapter==null||mRecyclerView==null) {
            return;
        }
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Looks the row up through the activity's adapter field; a null item ends the
                // click.
                UsedWordsBean.QuickReplyDirectoryListBean item =
                        CommonUsedWordsGroupActivity.this.adapter.getItem(position);
                if (item == null) {
                    return;
                }
                switch (view.getId()) {
                    case R.id.cb:
                        // The CheckBox has already toggled by the time this runs, so its state is
                        // copied onto the bean.
                        boolean isChecked = ((CheckBox) view).isChecked();
                        item.setSelected(isChecked);
                        updateSelection();
                        break;
                    case R.id.iv_arrow:
                    case R.id.tv_word:
                        // In manage mode a tap opens the rename screen, with the group's id as a
                        // string and its title as the text to edit. Otherwise it opens the group's
                        // word list with groupId and groupName and expects no result.
                        if (isEditMode) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("editType", AddCommonUsedWordActivity.EDIT_TYPE_GROUP);
                            bundle.putString("wordId", "" + item.getId());
                            bundle.putString("replyContent", item.getTitle());
                            launchActivityForResult(AddCommonUsedWordActivity.class, bundle, REQUEST_CODE);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putInt("groupId", item.getId());
                            bundle.putString("groupName", item.getTitle());
                            launchActivityWithBundle(CommonUsedWordsListActivity.class, bundle);
                        }
                        break;
                }
            }
        });
    }

    /**
     * For example, with 3 groups and 2 flagged, selectedCount is 2, check-all is unchecked and
     * delete uses color_F93A4A; with all 3 flagged, check-all is checked. A null or empty list
     * leaves selectedCount and the views untouched.
     */
    private void updateSelection() {
        if (groupList != null && groupList.size() > 0) {
            selectedCount = 0;
            for (UsedWordsBean.QuickReplyDirectoryListBean replyBean : groupList) {
                if (replyBean.isSelected()) {
                    selectedCount++;
                }
            }
            if (selectedCount == groupList.size()) {
                mCheckAllBox.setChecked(true);
            } else {
                mCheckAllBox.setChecked(false);
            }

            if (selectedCount > 0) {
                tvDelete.setTextColor(getResources().getColor(R.color.color_F93A4A));
            } else {
                tvDelete.setTextColor(getResources().getColor(R.color.color_C5C6D5));
            }

            // Redraws the rows so their checkboxes show the flags.
            adapter.notifyDataSetChanged();
        }
    }

    private void showDeleteConfirmDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(activityContext, null, false);
        dialog.setTitle("提示");
        dialog.setMessage("是否确认删除该组及组中常用语?");
        dialog.setPositiveTextColor(ColorUtils.getColor(activityContext, R.color.color_theme));

        // Cancel only closes the dialog; deletion happens only after confirm.
        dialog.setNegativeButton(getString(R.string.main_notifiction_tip_cancel), (v)->{
            dialog.dismiss();
        });
        dialog.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteSelectedGroups();
            }
        }).show();
    }

    /**
     * Called from the check-all box and when manage mode is entered; updateSelection then resyncs
     * the count and the rows.
     */
    private void selectAll(boolean select) {
        if (groupList != null && groupList.size() > 0) {
            for (UsedWordsBean.QuickReplyDirectoryListBean bean : groupList) {
                bean.setSelected(select);
            }

            updateSelection();
        }
    }

    @OnClick({R.id.cb_all, R.id.tv_button_add, R.id.tv_delete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cb_all:
                // The box has already toggled itself, so its new state is what every group gets.
                selectAll(mCheckAllBox.isChecked());
                break;
            case R.id.tv_button_add:
                Bundle bundle = new Bundle();
                // No wordId is put, so the add screen creates a new group.
                bundle.putInt("editType", AddCommonUsedWordActivity.EDIT_TYPE_GROUP);
                launchActivityForResult(AddCommonUsedWordActivity.class, bundle, REQUEST_CODE);
                break;
            case R.id.tv_delete:
                if (selectedCount <= 0) {
                    return;
                }
                showDeleteConfirmDialog();
                break;
        }
    }

    public void deleteSelectedGroups() {
        String ids = "";
        if (presenter != null) {
            // Builds a comma-terminated id list: groups 3 and 7 flagged give "3,7,". It reads
            // groupList directly. It is reached from the confirm dialog, which tv_delete opens
            // only when selectedCount is above 0.
            for (UsedWordsBean.QuickReplyDirectoryListBean groupBean : groupList) {
                if (groupBean.isSelected()) {
                    ids += groupBean.getId() + ",";
                }
            }
            presenter.deleteWords(ids);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // A saved add or rename leaves manage mode. The list itself reloads through the 10030
            // code that the add screen posts on success.
            if (isEditMode) {
                titleBar.rightTextView.performClick();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void goBack() {
        // The title bar's left button calls this. In manage mode it only leaves manage mode, and a
        // second press exits.
        if (isEditMode) {
            titleBar.rightTextView.performClick();
        } else {
            super.goBack();
        }
    }
}
