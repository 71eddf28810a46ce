/*
 * Shows the signed-in user's saved reply phrases, fetched through the presenter and listed in a
 * swipe-menu recycler view. Tapping a row posts its text on the RxBus and closes the screen. The
 * add bar and each row's edit view both open AddCommonUsedWordActivity under one request code, and
 * a RESULT_OK return reloads the list. Swiping a row reveals a delete action; a successful delete
 * result also reloads. The adapter and all its listeners are built once, on the first non-empty
 * list, and reused for every later reload.
 */
package com.normeno.app.ykq.doctor.diagnosis.ui.activity.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.normeno.app.ykq.doctor.diagnosis.R;
import com.normeno.app.ykq.doctor.diagnosis.contract.chat.WordContract;
import com.normeno.app.ykq.doctor.diagnosis.bean.chat.CommonUsedWordBaseBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.chat.CommonUsedWordBean;
import com.normeno.app.ykq.doctor.diagnosis.presenter.chat.WordPresenter;
import com.normeno.app.ykq.doctor.diagnosis.utils.AppPreferences;
import com.normeno.app.ykq.doctor.diagnosis.ui.BaseMVPCompatActivity;
import com.normeno.app.ykq.doctor.diagnosis.ui.adapter.chat.CommonUsedWordsAdapter;
import com.normeno.basecore.message.ImMessageBase;
import com.normeno.basecore.message.ImSimpleMessage;
import com.normeno.lib.mvp.BasePresenter;
import com.normeno.lib.rxbus.RxBus;
import com.normeno.lib.widgets.titlebar.TitleBar;
import com.normeno.lib.widgets.statusview.StatusViewLayout;

import java.util.List;

public class CommonUsedWordsActivity extends BaseMVPCompatActivity<WordPresenter> implements WordContract.View {

    @BindView(R.id.mStatusViewLayout)
    StatusViewLayout mStatusViewLayout;
    @BindView(R.id.mRecyclerView)
    SwipeMenuRecyclerView mRecyclerView;

    /**
     * Holds the list from the latest showWordList call; each reload replaces it, and it is handed
     * to the adapter.
     */
    private List<CommonUsedWordBean> words;

    @BindView(R.id.tv_button_add)
    TextView mButtonAdd;
    @BindView(R.id.ll_add)
    LinearLayout mLlAdd;

    private TitleBar titleBar;

    /**
     * Shared by the add and edit launches; onActivityResult never checks it, so any RESULT_OK
     * return triggers a reload.
     */
    private static final int REQUEST_ADD_WORD = 1000;

    private CommonUsedWordsAdapter wordsAdapter;
    /**
     * Set in initData; until then sendReplyContent posts nothing.
     */
    private Context context;

    @NonNull
    @Override
    public BasePresenter getPresenter() {
        return WordPresenter.newInstance();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        context = CommonUsedWordsActivity.this;
        titleBar = new TitleBar.TitleBarBuilder(this).setTitle(getString(R.string.common_used_words_title)).build();
    }

    @OnClick({R.id.ll_add})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_add:
                Bundle bundle = new Bundle();
                // An editType with no wordId opens the add form; the edit path below also passes
                // wordId and replyContent.
                bundle.putInt("editType", AddCommonUsedWordActivity.EDIT_TYPE_WORD);
                launchActivityForResult(AddCommonUsedWordActivity.class, bundle, REQUEST_ADD_WORD);
                break;
        }
    }

    @Override
    protected void initViews() {
        // Starts the first fetch; the result arrives later through showWordList.
        loadWords();
    }

    /**
     * Posts the chosen reply as an ImSimpleMessage of type 100010, which the chat fragment inserts
     * into its input. Null or empty text, or a call before initData has set context, posts nothing.
     */
    protected void sendReplyContent(String replyContent) {
        if (TextUtils.isEmpty(replyContent))
            return;

        if (context == null)
            return;
        ImMessageBase mess = new ImSimpleMessage();
        // event code for a chosen reply text
        mess.type = 100010;
        mess.context = context;
        mess.content = replyContent;
        RxBus.getDefault().post(mess);
    }

    public void loadWords() {
        if (presenter != null) {
            // The list is fetched for the current user's id from AppPreferences; a null presenter
            // skips the request silently.
            presenter.getCommonUsedWords(AppPreferences.getInstance().getUserInfo().getId());
        }
    }

    @Override
    public void showWordList(CommonUsedWordBaseBean baseBean) {
        if (baseBean == null) {
            return;
        }
        if (mStatusViewLayout == null) {
            return;
        }
        this.words = baseBean.getList();

        // An empty or null list shows the empty view and returns before setNewData, so the adapter
        // is not updated and the add bar's visibility is left as it was.
        if (words == null || words.isEmpty()) {
            mStatusViewLayout.showEmpty();
            return;
        } else {
            // Whether the add bar shows comes from the server response flag, not from the list
            // size.
            if (!baseBean.isShowAddButton()) {
                mLlAdd.setVisibility(View.GONE);
            } else {
                mLlAdd.setVisibility(View.VISIBLE);
            }
            if (mStatusViewLayout != null) {
                mStatusViewLayout.showContent();
            }
            // Runs only on the first non-empty result. setupListeners is called before setAdapter,
            // so the swipe menu creator is already on the recycler view when the adapter attaches.
            if (wordsAdapter == null) {
                wordsAdapter = new CommonUsedWordsAdapter();
                setupListeners();
                mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
                mRecyclerView.setAdapter(wordsAdapter);
            }
        }
        if (mRecyclerView == null) {
            return;
        }
        // setNewData swaps in the fresh list; later reloads only reach this line.
        wordsAdapter.setNewData(this.words);
        wordsAdapter.notifyDataSetChanged();
    }

    private void setupListeners() {
        if (wordsAdapter == null || mRecyclerView == null) {
            return;
        }
        wordsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position is looked up in the adapter's current data; a null item ends the
                // click with no action.
                CommonUsedWordBean wordBean = wordsAdapter.getItem(position);
                if (wordBean == null) {
                    return;
                }
                sendReplyContent(wordBean.getReplyContent());
                // Closing right after posting makes the screen a one-shot picker: one tap sends
                // one phrase.
                finish();
            }
        });
        wordsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                CommonUsedWordBean wordBean = wordsAdapter.getItem(position);
                if (wordBean == null) {
                    return;
                }
                // tv_edit is the only child view the adapter registers, so this branch handles
                // every child click it can receive.
                if (view.getId() == R.id.tv_edit) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("editType", AddCommonUsedWordActivity.EDIT_TYPE_WORD);
                    bundle.putString("wordId", wordBean.getId());
                    bundle.putString("replyContent", wordBean.getReplyContent());
                    launchActivityForResult(AddCommonUsedWordActivity.class, bundle, REQUEST_ADD_WORD);
                }
            }
        });
        SwipeMenuCreator mCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                // Every row gets the same single right-side delete item, 140 wide and as tall as
                // the row.
                SwipeMenuItem deleteItem = new SwipeMenuItem(CommonUsedWordsActivity.this);
                deleteItem.setText(getString(R.string.common_used_word_delete))
                        .setBackgroundColor(getResources().getColor(R.color.colorAccent)).setTextColor(Color.WHITE).setTextSize(15)
                        .setWidth(140).setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                rightMenu.addMenuItem(deleteItem);
            }
        };
        SwipeMenuItemClickListener mItemClickListener = new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                if (menuBridge == null) {
                    return;
                }
                // The menu closes at once, but the row stays until onDeleteResult reports success
                // and loadWords refetches.
                menuBridge.closeMenu();
                // The adapter position indexes the same list that showWordList passed to
                // setNewData.
                int position = menuBridge.getAdapterPosition();
                CommonUsedWordBean wordBean = wordsAdapter.getItem(position);
                deleteWord(wordBean.getId());
            }
        };
        mRecyclerView.setSwipeMenuCreator(mCreator);
        mRecyclerView.setSwipeMenuItemClickListener(mItemClickListener);
    }

    public void deleteWord(String wordId) {
        if (presenter != null) {
            presenter.deleteCommonUsedWord(wordId, AppPreferences.getInstance().getUserInfo().getId());
        }
    }

    @Override
    public void onDeleteResult(Boolean success) {
        // A null or false result leaves the list unchanged; only true triggers a refetch.
        if (success == null)
            return;
        if (success) {
            loadWords();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_used_words;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any screen returning RESULT_OK reloads the list; other result codes leave it as it is.
        // super is still called in both cases.
        if (resultCode == RESULT_OK) {
            loadWords();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
