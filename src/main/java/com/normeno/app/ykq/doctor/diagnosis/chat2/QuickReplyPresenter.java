/*
 * Drives the editing of quick-reply groups and phrases. Each public method checks that a view and
 * a model exist, makes one QuickReplyRemoteRepo request and unwraps the response with
 * ResultTransformer. It then hands the data, or a notice, to the view. Every subscription is added
 * to requestManager together with the presenter's other requests. Failures go to ErrorConsumer.
 * None of the methods depends on another having been called first.
 */
package com.normeno.app.ykq.doctor.diagnosis.chat2;

import com.normeno.app.ykq.doctor.diagnosis.chat.UsedWordsContract;
import com.normeno.app.ykq.doctor.diagnosis.data.remote.QuickReplyRemoteRepo;
import com.normeno.app.ykq.doctor.diagnosis.net.observer.ErrorConsumer;
import com.normeno.app.ykq.doctor.diagnosis.net.observer.RefreshConsumer;
import com.normeno.basecore.chat.UsedWordsBean;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.mvp.BasePresenter;
import com.normeno.lib.rx.ResultTransformer;

public class QuickReplyPresenter extends BasePresenter<UsedWordsContract.UsedWordsModel, UsedWordsContract.UsedWordsView> {

    public static QuickReplyPresenter create() {
        return new QuickReplyPresenter();
    }

    @Override
    protected QuickReplyRemoteRepo createModel() {
        // Narrows the model type to QuickReplyRemoteRepo, which implements
        // UsedWordsContract.UsedWordsModel, so the base class's model is the remote repository.
        return QuickReplyRemoteRepo.create();
    }

    /**
     * Fetches the words of one group id (0 for all groups) and passes them to showWords.
     */
    public void loadUsedWordsById(int groupId) {
        // The callbacks dereference view directly, so no request starts while either reference is
        // missing; the call is dropped, not queued.
        if (view == null || model == null) return;
        // ResultTransformer<UsedWordsBean> reduces the BaseResponseBean<UsedWordsBean> stream to
        // its payload, so onData receives the groups themselves. For example, groupId 3 sends id 3
        // and shows only that group.
        requestManager.add(model.fetchUsedWords(groupId)
                .compose(new ResultTransformer<UsedWordsBean>())
                .subscribe(
                        new RefreshConsumer<UsedWordsBean>(view, "") {
                            @Override
                            public void onData(UsedWordsBean o) {
                                view.showWords(o);
                            }
                        },
                        new ErrorConsumer(view) {
                            // This override only delegates to super, so here and in the other
                            // methods errors get the same handling as a plain ErrorConsumer.
                            @Override
                            protected void onErrorHandled(Throwable e, String r) {
                                super.onErrorHandled(e, r);
                            }
                        }));
    }

    /**
     * Passes the Boolean from deleteWords straight to onDeleteResult. Errors get only the
     * default ErrorConsumer handling.
     */
    public void deleteWords(String ids) {
        if (view == null || model == null) return;
        // ids go to the repo exactly as given. The Boolean from the response is passed to
        // onDeleteResult unchanged, so the view decides what true or false means.
        requestManager.add(model.deleteWords(ids)
                .compose(new ResultTransformer<Boolean>())
                .subscribe(
                        new RefreshConsumer<Boolean>(view, "") {
                            @Override
                            public void onData(Boolean o) {
                                view.onDeleteResult(o);
                            }
                        },
                        new ErrorConsumer(view)
                ));
    }

    /**
     * Calls addGroup with the title. Success shows the fixed notice "result", not anything taken
     * from the response.
     */
    public void addGroup(String title) {
        if (view == null || model == null) return;
        // The repo's data type is itself BaseResponseBean, which is why ResultTransformer is typed
        // on it. onData ignores that value and always shows the same notice.
        requestManager.add(model.addGroup(title)
                .compose(new ResultTransformer<BaseResponseBean>())
                .subscribe(
                        new RefreshConsumer<BaseResponseBean>(view, "") {
                            @Override
                            public void onData(BaseResponseBean o) {
                                view.showNotice("result");
                            }
                        },
                        new ErrorConsumer(view) {
                            @Override
                            protected void onErrorHandled(Throwable e, String r) {
                                super.onErrorHandled(e, r);
                            }
                        }));
    }

    /**
     * Calls updateWord with id and content, then shows the string the server returns as the notice.
     */
    public void updateWord(String id, String content) {
        if (view == null || model == null) return;
        // id is a String here, while loadUsedWordsById and addWord take an int, matching the repo
        // signatures.
        requestManager.add(model.updateWord(id, content)
                .compose(new ResultTransformer<String>())
                .subscribe(
                        new RefreshConsumer<String>(view, "") {
                            @Override
                            public void onData(String o) {
                                view.showNotice(o);
                            }
                        },
                        new ErrorConsumer(view) {
                            @Override
                            protected void onErrorHandled(Throwable e, String r) {
                                super.onErrorHandled(e, r);
                            }
                        }));
    }

    /**
     * Calls renameGroup with id and title; the notice shown is the string the server returns.
     */
    public void renameGroup(String id, String title) {
        if (view == null || model == null) return;
        // The repo sends id and title together, and only the response string reaches the view; the
        // new title is not echoed locally.
        requestManager.add(model.renameGroup(id, title)
                .compose(new ResultTransformer<String>())
                .subscribe(
                        new RefreshConsumer<String>(view, "") {
                            @Override
                            public void onData(String o) {
                                view.showNotice(o);
                            }
                        },
                        new ErrorConsumer(view) {
                            @Override
                            protected void onErrorHandled(Throwable e, String r) {
                                super.onErrorHandled(e, r);
                            }
                        }));
    }

    /**
     * Calls addWord with the group id and content. Success shows the fixed notice "result".
     */
    public void addWord(int groupId, String content) {
        if (view == null || model == null) return;
        // groupId is forwarded to the repo, which sends it under the field name directoryId. The
        // response data is not read.
        requestManager.add(model.addWord(groupId, content)
                .compose(new ResultTransformer<BaseResponseBean>())
                .subscribe(
                        new RefreshConsumer<BaseResponseBean>(view, "") {
                            @Override
                            public void onData(BaseResponseBean o) {
                                view.showNotice("result");
                            }
                        },
                        new ErrorConsumer(view) {
                            @Override
                            protected void onErrorHandled(Throwable e, String r) {
                                super.onErrorHandled(e, r);
                            }
                        }));
    }

}
