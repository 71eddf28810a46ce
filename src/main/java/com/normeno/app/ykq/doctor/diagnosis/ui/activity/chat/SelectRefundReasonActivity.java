/*
 * Lets the user pick a refund reason for one inquiry and submit it. initData sets the title, list
 * layout, divider and loading state, initViews asks RefundPresenter for the reasons, and
 * showRefundReasons fills the list through showReasons. Choosing the last entry shows a text box
 * whose trimmed text replaces the chosen reason on submit. The reason goes to presenter.submit
 * with the inquiryGuid extra, and onRefunded closes the screen with result code 1001.
 */
package com.normeno.app.ykq.doctor.diagnosis.ui.activity.chat;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.normeno.app.ykq.doctor.diagnosis.R;
import com.normeno.app.ykq.doctor.diagnosis.chat.RefundContract;
import com.normeno.app.ykq.doctor.diagnosis.chat2.RefundPresenter;
import com.normeno.app.ykq.doctor.diagnosis.ui.BaseMVPCompatActivity;
import com.normeno.app.ykq.doctor.diagnosis.ui.adapter.chat.SelectRefundReasonAdapter;
import com.normeno.lib.util.ToastUtils;
import com.normeno.lib.util.ViewUtils;
import com.normeno.lib.widgets.DefaultItemDecoration;
import com.normeno.lib.widgets.titlebar.TitleBar;
import com.normeno.lib.widgets.roundview.RoundEditText;
import com.normeno.lib.widgets.statusview.StatusViewLayout;

import java.lang.ref.WeakReference;
import java.util.List;

public class SelectRefundReasonActivity extends BaseMVPCompatActivity<RefundPresenter> implements RefundContract.RefundView {

    @BindView(R.id.rv_reason_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.svl_reason)
    StatusViewLayout mStatusViewLayout;
    @BindView(R.id.tv_input_show_num)
    TextView mShowNum;
    @BindView(R.id.et_input_reason)
    RoundEditText mInputReason;
    @BindView(R.id.et_input_reason_parent)
    RelativeLayout mInputReasonParent;

    /**
     * Text of the tapped row, or the typed text if the input box is visible at submit time; it
     * stays null until something is chosen.
     */
    private String selectedReason;
    private String inquiryGuid;

    SelectRefundReasonAdapter adapter;

    /**
     * -1 means no row is selected yet, so the first tap on any row, including row 0, counts as a
     * change.
     */
    int selectedIndex = -1;

    private void setupInputWatcher() {
        if (mInputReason != null) {
            mInputReason.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (mShowNum != null && s != null) {
                        // The counter shows the trimmed length against a limit of 30; for example
                        // "  abc " counts as 3.
                        mShowNum.setText(getString(R.string.task_description_number, s.toString().trim().length(), 30));
                    }
                }
            });
        }
    }


    private void loadReasons() {
        // Shared by initViews and the retry listener, so a retry repeats the same request.
        presenter.loadList();
    }

    /**
     * Each call builds a new adapter, and the click listener keeps this reasons list for its index
     * checks.
     */
    private void showReasons(List<String> reasons) {
        adapter = new SelectRefundReasonAdapter(reasons);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((BaseQuickAdapter baseQuickAdapter, View view, int position) -> {
            // The last row is treated as the free-text option; with four reasons, position 3 shows
            // the input box.
            if (position == reasons.size() - 1) {
                mInputReasonParent.setVisibility(View.VISIBLE);
            } else {
                mInputReasonParent.setVisibility(View.GONE);
                // 切换选项时清空输入框
                mInputReason.setText("");
            }
            // A second tap on the row that is already selected changes nothing and does not redraw
            // the list.
            if (selectedIndex != position) {
                selectedIndex = position;
                selectedReason = reasons.get(position);
                adapter.setSelectedPosition(selectedIndex);
                adapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    protected void initViews() {
        loadReasons();
        setupInputWatcher();

    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        inquiryGuid = getIntent().getStringExtra("inquiryGuid");
    }

    @OnClick({R.id.tv_submit_reason})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit_reason:
                if (!ViewUtils.isClickAllowed()) {
                    return;
                }
                // 如果是编辑框，需要取出内容
                if (mInputReasonParent.getVisibility() == View.VISIBLE) {
                    // When the box is visible, its trimmed text replaces the row text, so an empty
                    // box counts as no reason.
                    selectedReason = mInputReason.getText().toString().trim();
                }
                // A null or empty reason shows a prompt to choose one instead of submitting.
                if (!TextUtils.isEmpty(selectedReason)) {
                    // 去退款
                    presenter.submit(inquiryGuid, selectedReason);
                } else {
                    ToastUtils.showShort("请选择退款原因");
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_refund_reason;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        new TitleBar.TitleBarBuilder(this)
                .setTitle(getString(R.string.im_refund_money))
                .build();
        if (mRecyclerView != null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            mRecyclerView.addItemDecoration(new DefaultItemDecoration(context));
        }
        if (mStatusViewLayout != null) {
            // The retry listener holds only a weak reference, so the status view does not keep the
            // activity alive.
            mStatusViewLayout.setOnRetryListener(new RetryClickListener(this));
            mStatusViewLayout.showLoading();
        }
    }

    @Override
    public void showRefundReasons(List<String> list) {
        // An empty list leaves the status view in its current state but still installs an empty
        // adapter.
        if (!list.isEmpty() && mStatusViewLayout != null) {
            mStatusViewLayout.showContent();
        }
        showReasons(list);
    }

    @Override
    public void onRefunded() {
        ToastUtils.showShort("提交成功");
        // The caller receives result code 1001 to learn that the refund was submitted.
        setResult(1001);
        finish();
    }

    @Override
    @NonNull
    public RefundPresenter getPresenter() {
        return RefundPresenter.newInstance();
    }


    /**
     * Static, so it holds no hidden reference to the activity; once the activity has been
     * collected, a retry tap does nothing.
     */
    static class RetryClickListener implements View.OnClickListener {

        private WeakReference<SelectRefundReasonActivity> activityRef;

        public RetryClickListener(SelectRefundReasonActivity associate) {
            activityRef = new WeakReference<>(associate);
        }

        @Override
        public void onClick(View v) {
            SelectRefundReasonActivity associate = activityRef.get();
            if (associate != null) {
                associate.loadReasons();
            }
        }
    }
}
