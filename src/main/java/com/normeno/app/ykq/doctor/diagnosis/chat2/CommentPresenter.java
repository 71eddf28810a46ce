package com.normeno.app.ykq.doctor.diagnosis.chat2;

import com.normeno.app.ykq.doctor.diagnosis.chat.UsedWordsContract;
import com.normeno.app.ykq.doctor.diagnosis.data.remote.QuickReplyRemoteRepo;
import com.normeno.app.ykq.doctor.diagnosis.net.observer.ErrorConsumer;
import com.normeno.app.ykq.doctor.diagnosis.net.observer.RefreshConsumer;
import com.normeno.basecore.chat.UsedWordsBean;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.mvp.BasePresenter;
import com.normeno.lib.rx.ResultTransformer;

public class CommentPresenter extends BasePresenter<UsedWordsContract.UsedWordsModel, UsedWordsContract.UsedWordsView> {

    public static CommentPresenter create() {
        return new CommentPresenter();
    }

    @Override
    protected QuickReplyRemoteRepo createModel() {
        return QuickReplyRemoteRepo.create();
    }

    /**
     * Fetches the words for one integer type id and passes them to showWords.
     */
    public void loadUsedWordsById(int typeId) {
        if (view == null || model == null) return;
        requestManager.add(model.fetchUsedWords(typeId)
                .compose(new ResultTransformer<UsedWordsBean>())
                .subscribe(
                        new RefreshConsumer<UsedWordsBean>(view, "") {
                            @Override
                            public void onData(UsedWordsBean o) {
                                view.showWords(o);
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
     * Passes the Boolean from checkWordExists straight to onSaveResult. Errors get only the
     * default ErrorConsumer handling.
     */
    public void checkValidity(String key) {
        if (view == null || model == null) return;
        requestManager.add(model.checkWordExists(key)
                .compose(new ResultTransformer<Boolean>())
                .subscribe(
                        new RefreshConsumer<Boolean>(view, "") {
                            @Override
                            public void onData(Boolean o) {
                                view.onSaveResult(o);
                            }
                        },
                        new ErrorConsumer(view)
                ));
    }

    /**
     * Calls removeWord for the key. Success shows the fixed notice "result", not anything taken
     * from the response.
     */
    public void loadTemplate(String key) {
        if (view == null || model == null) return;
        requestManager.add(model.removeWord(key)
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
     * Calls updateWord with key and reply, then shows the string the server returns as the notice.
     */
    public void loadReply(String key, String reply) {
        if (view == null || model == null) return;
        requestManager.add(model.updateWord(key, reply)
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
     * Calls saveWord with name and content; the notice shown is the string the server returns.
     */
    public void loadTemplateByKey(String name, String content) {
        if (view == null || model == null) return;
        requestManager.add(model.saveWord(name, content)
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
     * Calls deleteWords with the id and content. Success shows the fixed notice "result".
     */
    public void saveTemplate(int id, String content) {
        if (view == null || model == null) return;
        requestManager.add(model.deleteWords(id, content)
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
