/*
 * Lets the user edit one profile text, chosen by the modify type in the launching intent: the
 * sitting note, the good-at text or the introduction. initWidgets reads the type and the current
 * text from the intent. initEditor depends on both values, so initWidgets must have run before
 * initData. initData then prefills the editor, sets the length cap, hint and title bar, and
 * attaches a live character counter. Saving trims and validates the text and passes it, with the
 * stored user info and the type, to the presenter. The onInfoSaved callback reports success with
 * RESULT_CODE_MODIFY_SUCCESS and closes the screen.
 */
package com.normeno.app.ykq.doctor.diagnosis.ui.activity.personal;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.normeno.app.ykq.doctor.diagnosis.R;
import com.normeno.app.ykq.doctor.diagnosis.bean.UserInfoBean;
import com.normeno.app.ykq.doctor.diagnosis.profile.ProfileStatusContract;
import com.normeno.app.ykq.doctor.diagnosis.presenter.profile.UserInfoPresenter;
import com.normeno.app.ykq.doctor.diagnosis.ui.BaseMVPCompatActivity;
import com.normeno.app.ykq.doctor.diagnosis.utils.AppPreferences;
import com.normeno.app.ykq.doctor.diagnosis.utils.TextInputUtils;
import com.normeno.lib.mvp.BasePresenter;
import com.normeno.lib.widgets.titlebar.TitleBar;

/**
 * @Description : 修改信息
 */
public class PersonalModifyInfoActivity extends BaseMVPCompatActivity<UserInfoPresenter> implements ProfileStatusContract.ProfileStatusView {
    /**
     * Length limits: the sitting note, and the good-at and introduction texts.
     */
    private static final int SITTING_NOTE_MAX_LENGTH = 70;
    private static final int TEXT_MAX_LENGTH = 500;
    /**
     * Shared cap for the good-at and introduction texts; the sitting note uses
     * SITTING_NOTE_MAX_LENGTH instead.
     */
    private static final int INFO_MAX_LENGTH = 255;
    /**
     * The caller receives this code only after the presenter reports a successful save. The
     * unchanged-text path in saveContent finishes without setting a result.
     */
    public static final int RESULT_CODE_MODIFY_SUCCESS = 1001;
    /**
     * Values carried in EXTRA_MODIFY_TYPE. If the extra is missing, the type defaults to 0, the
     * sitting note.
     */
    public static final int TYPE_SITTING_NOTE = 0;
    public static final int TYPE_GOOD_AT = 1;
    public static final int TYPE_INTRODUCTION = 2;
    public static final String EXTRA_MODIFY_TYPE = "modify_type";
    public static final String EXTRA_MODIFY_CONTENT = "modify_content";

    @BindView(R.id.et_modify_info_description)
    EditText mDes;
    @BindView(R.id.tv_modify_info_show_num)
    TextView mTextNum;
    private int modifyType;
    /**
     * This keeps its "" only when there is no intent. getStringExtra returns null for a missing
     * extra, so later checks go through TextUtils.isEmpty.
     */
    String originalContent = "";
    /**
     * Set by initEditor from the modify type. It stays 0 for any type other than the three known
     * ones.
     */
    private int maxLength;
    /**
     * Loaded in initEditor and passed unchanged to the presenter on save.
     */
    private UserInfoBean userInfo;

    @Override
    public void onInfoSaved() {
        showToast(getString(R.string.save_success));
        setResult(RESULT_CODE_MODIFY_SUCCESS);
        finish();
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        if (getIntent() != null) {
            modifyType = getIntent().getIntExtra(EXTRA_MODIFY_TYPE, 0);
            originalContent = getIntent().getStringExtra(EXTRA_MODIFY_CONTENT);
        }
    }

    @NonNull
    @Override
    public BasePresenter getPresenter() {
        return UserInfoPresenter.create();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The prefill in initEditor happens before the watcher is attached, so the counter
        // for prefilled text is set directly there.
        initEditor();
        addCountWatcher();
    }

    private void initEditor() {
        // With no stored user info, the method returns before the text, hint, length filter and
        // title bar are set, so the screen shows no save button.
        userInfo = AppPreferences.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        String tipTitle = "";
        String tipContent = "";
        // An unknown type leaves the title and hint empty and maxLength at 0.
        switch (modifyType) {
            case TYPE_SITTING_NOTE: {
                tipTitle = getString(R.string.personal_info_sitting_note_title);
                tipContent = getString(R.string.personal_info_sitting_note_title_hint);
                maxLength = SITTING_NOTE_MAX_LENGTH;
                break;
            }
            case TYPE_GOOD_AT: {
                tipTitle = getString(R.string.personal_info_good_title);
                tipContent = getString(R.string.personal_info_good_title_hint);
                maxLength = INFO_MAX_LENGTH;
                break;
            }
            case TYPE_INTRODUCTION: {
                tipTitle = getString(R.string.personal_info_introduction_title);
                tipContent = getString(R.string.personal_info_introduction_title_hint);
                maxLength = INFO_MAX_LENGTH;
                break;
            }


        }
        if (!TextUtils.isEmpty(originalContent)) {
            mDes.setText(originalContent);
            mDes.setSelection(originalContent.length());
            // The prefill count uses the untrimmed length. For example, a 35-character good-at
            // text shows 35 against 255.
            mTextNum.setText(getString(R.string.task_description_number, originalContent.length(), maxLength));
        } else {
            mTextNum.setText(getString(R.string.task_description_number, 0, maxLength));
        }
        mDes.setHint(tipContent);

        // Limits input to maxLength through TextInputUtils, so typing cannot exceed the cap shown
        // in the counter.
        TextInputUtils.setLengthAndChineseFilter(mDes, maxLength);

        /**
         * 标题栏
         */
        new TitleBar.TitleBarBuilder(this)
                .setTitle(tipTitle)
                .setRightText(getString(R.string.save))
                .setRightTextColor(getResources().getColor(R.color.color_theme))
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This title bar button is the only path to saving.
                        saveContent();
                    }
                }).build();
    }

    private void addCountWatcher() {
        if (null != mDes) {
            mDes.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (mTextNum != null && s != null) {
                        // The live counter counts trimmed text, the same form that saveContent
                        // validates and sends. For example, "  abc " shows 3.
                        String content = s.toString().trim();
                        int length = content.length();

                        mTextNum.setText(getString(R.string.task_description_number, length, maxLength));
                    }
                }
            });
        }
    }

    private void saveContent() {
        if (mDes == null || mDes.getText() == null) {
            return;
        }
        // The trimmed text is what gets validated and saved.
        String content = mDes.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast(getString(R.string.content_empty_hint));
            return;
        }
        // Any text under 20 characters after trimming is refused, whatever the type. A
        // 19-character entry stops here with the toast.
        if(content.length()<20){
            showToast("字数范围20-255字以内");
            return;
        }
        // With a non-empty original, an identical edit skips the request: it shows the success
        // toast and closes without a result code. An empty original has nothing to compare
        // against, so the text is always sent.
        if (!TextUtils.isEmpty(originalContent)) {
            if (originalContent.equals(content)) {
                showToast(getString(R.string.save_success));
                finish();
            } else {
                // If there is no presenter, the save tap does nothing.
                if (presenter != null) {
                    presenter.updateUserInfo(userInfo, modifyType, content);
                }
            }
        } else {
            if (presenter != null) {
                presenter.updateUserInfo(userInfo, modifyType, content);
            }
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_modify_info;
    }
}
