/*
 * Collects one line of text for a quick-reply group name or a quick-reply word and sends it to
 * QuickReplyPresenter as an add, a rename or an update. initWidgets reads editType, wordId,
 * groupId and replyContent from the launching intent. initData then uses them to pick the title,
 * hint and length limit, prefill the field, ask for the keyboard and install the input watcher.
 * Tapping the right title-bar text submits: an empty wordId means add, a non-empty one means edit.
 * The presenter reports success through showNotice, which posts RxBus code 10030, sets RESULT_OK
 * and finishes.
 */
package com.normeno.app.ykq.doctor.diagnosis.ui.activity.chat;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.normeno.app.ykq.doctor.diagnosis.R;
import com.normeno.app.ykq.doctor.diagnosis.chat.UsedWordsContract;
import com.normeno.app.ykq.doctor.diagnosis.chat2.QuickReplyPresenter;
import com.normeno.app.ykq.doctor.diagnosis.ui.BaseMVPCompatActivity;
import com.normeno.app.ykq.doctor.diagnosis.utils.TextInputUtils;
import com.normeno.basecore.chat.UsedWordsBean;
import com.normeno.lib.mvp.BasePresenter;
import com.normeno.lib.rxbus.RxBus;
import com.normeno.lib.widgets.titlebar.TitleBar;

import java.util.Timer;
import java.util.TimerTask;

public class AddCommonUsedWordActivity extends BaseMVPCompatActivity<QuickReplyPresenter>
        implements UsedWordsContract.UsedWordsView {
    @BindView(R.id.et_words)
    EditText mEtWords;
    @BindView(R.id.tv_add_common_used_word_show_num)
    TextView mShowInputNum;

    private TitleBar.TitleBarBuilder titleBar;
    /**
     * These are the values of the "editType" extra. The submit handler and initData test only for
     * EDIT_TYPE_GROUP, so any other value except the missing-extra default of -1 takes the word
     * path.
     */
    public static final int EDIT_TYPE_GROUP = 0;
    public static final int EDIT_TYPE_WORD = 1;
    private int editType;
    /**
     * Null or empty means a new entry is being added; otherwise it is the id passed to renameGroup
     * or updateWord.
     */
    private String wordId;
    private int groupId;
    /**
     * Holds the text being edited, and is set to "" in initWidgets when the extra is absent. It
     * prefills the field and lets an unchanged submit finish without a presenter call.
     */
    private String replyContent;
    /**
     * Sets the limit for both the length filter and the counter text: 200 for words, lowered to 20
     * in initData for groups.
     */
    private int maxInputLength = 200;
    private InputMethodManager inputMethodManager;


    /**
     * The counter shows the trimmed length, so "  hi " reads 2 of maxInputLength while the field
     * holds five characters.
     */
    private void setupInputWatcher() {
        TextInputUtils.setLengthOnlyFilter(mEtWords,maxInputLength);

        mEtWords.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This check uses the untrimmed text, so spaces alone color the submit text as
                // active, while the click handler trims them to nothing and does nothing.
                if (!TextUtils.isEmpty(s.toString())) {
                    if (titleBar != null) {
                        titleBar.build().rightTextView .setTextColor(getResources().getColor(R.color.color_theme));
                    }
                } else {
                    if (titleBar != null) {
                        titleBar.build().rightTextView.setTextColor(getResources().getColor(R.color.color_E3E3E3));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mShowInputNum != null) {
                    mShowInputNum.setText(getString(R.string.task_description_number, s.toString().trim().length(), maxInputLength));
                }
            }
        });
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_common_used_word;
    }

    @Override
    public void showWords(UsedWordsBean s) {
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        editType = getIntent().getIntExtra("editType", -1);
        wordId = getIntent().getStringExtra("wordId");
        groupId = getIntent().getIntExtra("groupId", 0);
        replyContent = getIntent().getStringExtra("replyContent");
        // Replaced by "" so that replyContent.trim() in initData and the equals test in the click
        // handler always have a string to work on.
        if (replyContent == null) {
            replyContent = "";
        }
        // -1 is the default read above, meaning the caller sent no editType.
        if (editType == -1) {
            showToast("缺少类型");
            finish();
        }

    }

    @Override
    public BasePresenter getPresenter() {
        return QuickReplyPresenter.create();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        titleBar = new TitleBar.TitleBarBuilder(this);
        titleBar.setRightText(getString(R.string.add_common_used_words_complete)).setRightTextColor(getResources().getColor(R.color.color_E3E3E3))
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mEtWords == null) {
                            return;
                        }
                        String input = mEtWords.getText().toString().trim();
                        if (!TextUtils.isEmpty(input)) {
                            // With no wordId a new entry is created. A group uses only the text; a
                            // word also needs groupId, which defaults to 0 when the extra is
                            // absent.
                            if (TextUtils.isEmpty(wordId)) {
                                if (editType == EDIT_TYPE_GROUP) {
                                    presenter.addGroup(input);
                                } else {
                                    presenter.addWord(groupId, input);
                                }
                            } else {
                                // Only the input is trimmed. An original of "Hi" with input "Hi "
                                // matches and finishes at once, but an original of "Hi " with the
                                // same input does not match and calls the presenter.
                                if (input.equals(replyContent)) {
                                    //不需要调用接口，finish
                                    setResult(RESULT_OK);
                                    finish();
                                    return;
                                }
                                if (editType == EDIT_TYPE_GROUP) {
                                    presenter.renameGroup(wordId, input);
                                } else {
                                    presenter.updateWord(wordId, input);
                                }
                            }
                        }
                    }
                });
        // The limit must be set here, before setupInputWatcher at the end of this method
        // installs the filter.
        if (editType == EDIT_TYPE_GROUP) {
            maxInputLength = 20;
            mEtWords.setHint("请输入组名");
            // The title says edit only when both wordId and replyContent are non-empty, while
            // submit chooses edit on wordId alone. A wordId with empty content therefore shows the
            // add title but renames.
            if (TextUtils.isEmpty(wordId) || TextUtils.isEmpty(replyContent)) {
                titleBar.setTitle("添加分组").build();
            } else {
                titleBar.setTitle("编辑组名").build();
            }
        } else {
            mEtWords.setHint("请输入常用语内容");
            if (TextUtils.isEmpty(wordId) || TextUtils.isEmpty(replyContent)) {
                titleBar.setTitle(getString(R.string.add_common_used_words_title)).build();
            } else {
                titleBar.setTitle(getString(R.string.add_common_used_words_title_edit)).build();
            }
        }

        if (mEtWords != null) {
            // The field is prefilled only for edits. The counter below still uses replyContent,
            // which is "" unless the caller passed text.
            if (!TextUtils.isEmpty(wordId)) {
                mEtWords.setText(replyContent);
            }
            if (mShowInputNum != null) {
                mShowInputNum.setText(getString(R.string.task_description_number, replyContent.trim().length(), maxInputLength));
            }

            // Focus is requested first so that showSoftInput has a focused target view.
            mEtWords.setFocusable(true);
            mEtWords.setFocusableInTouchMode(true);
            mEtWords.requestFocus();
            // The keyboard is requested once, 200 ms after focus is asked for; then the timer's
            // thread ends.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(mEtWords, 0);
                    timer.cancel();
                }
            }, 200);
            // The watcher is installed after setText, so the prefill fires no watcher callback.
            // The submit text keeps the grey set in the builder until the user types.
            setupInputWatcher();
        }
    }

    @Override
    public void onDeleteResult(Boolean s) {
    }

    @Override
    public void showNotice(String s) {
        //添加成功,通知列表刷新
        RxBus.getDefault().post(10030);
        showToast("成功");
        setResult(RESULT_OK);
        finish();
    }
}
