/*
 * Runs a chat screen's server calls and hands each result to a matching ChatView callback. Each
 * request method first returns silently when view or model is null. It then asks the model for an
 * Observable, unwraps it with ResultTransformer, subscribes a RefreshConsumer for the payload and
 * an ErrorConsumer for failures, and registers the Disposable that subscribe returns with
 * requestManager. The presenter keeps no chat data of its own; its only shared state is the view,
 * model and requestManager inherited from BasePresenter. The inquiry loads call dismissDialog on
 * both success and failure, and the last-diagnosis load does so only when it is not a first load.
 */
package com.normeno.app.ykq.doctor.diagnosis.chat2;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.normeno.app.ykq.doctor.diagnosis.bean.chat.InquiryInfoBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.chat.MessageLastDiagnosisBean;
import com.normeno.app.ykq.doctor.diagnosis.chat.ChatContract;
import com.normeno.app.ykq.doctor.diagnosis.data.remote.ChatRemoteRepo;
import com.normeno.app.ykq.doctor.diagnosis.net.observer.ErrorConsumer;
import com.normeno.app.ykq.doctor.diagnosis.net.observer.RefreshConsumer;
import com.normeno.basecore.chat.UsedWordsBean;
import com.normeno.basecore.message.ImRecommendItem;
import com.normeno.basecore.message.MessageHistoryListBean;
import com.normeno.lib.mvp.BasePresenter;
import com.normeno.lib.rx.ResultTransformer;
import com.normeno.lib.util.ToastUtils;

import java.util.List;

/**
 * The model type parameter is ChatContract.ChatModel, and createModel returns ChatRemoteRepo, so
 * this compiles only because ChatRemoteRepo is a subtype of that interface.
 */
public class ChatPresenter extends BasePresenter<ChatContract.ChatModel, ChatContract.ChatView> {

    /**
     * Each call returns a new presenter.
     */
    public static ChatPresenter create() {
        return new ChatPresenter();
    }

    @Override
    protected ChatRemoteRepo createModel() {
        // The override narrows the return type to ChatRemoteRepo, which Java allows for a subtype
        // of the declared model type.
        return ChatRemoteRepo.create();
    }

    public void loadMessageHistory(String from, String to,
                                   long lastTime, int page, String pageSize, String inquiryGuid) {
        // With no view or no model, no request is sent and no success or error callback ever runs,
        // so the caller gets no signal at all.
        if (view == null || model == null) return;
        // The Disposable from subscribe goes into requestManager, which tracks this request
        // together with the presenter's other requests.
        requestManager.add(model.fetchMessageHistory(from, to,
                lastTime,page,pageSize,inquiryGuid)
                .compose(new ResultTransformer<MessageHistoryListBean>())
                .subscribe(
                        new RefreshConsumer<MessageHistoryListBean>(view, true) {
                            @Override
                            public void onData(MessageHistoryListBean o) {
                                // The bean is stamped with the lastTime this request was made
                                // with, overwriting whatever the response carried. For example, a
                                // call with lastTime 500 always shows a bean whose lastTime is
                                // 500.
                                o.lastTime = lastTime;
                                view.showMessageHistory(o);
                            }
                        },
                        new ErrorConsumer(view)));
    }

    public void loadRecommendations(final String recommendId) {
        // recommendId is final so that both anonymous consumers below can capture it.
        if (view == null || model == null) return;
        requestManager.add(model.fetchRecommendItems(recommendId)
                .compose(new ResultTransformer<List<ImRecommendItem>>())
                .subscribe(
                        new RefreshConsumer<List<ImRecommendItem>>(view, "") {
                            @Override
                            public void onData(List<ImRecommendItem> o) {
                                // The recommendId goes back with the items, so results can be
                                // tied to the request that produced them.
                                view.showRecommendItems(recommendId, o);
                            }
                        },
                        new ErrorConsumer(view) {
                            @Override
                            protected void onErrorHandled(Throwable e, String r) {
                                super.onErrorHandled(e, r);
                                // After the shared error handling, a failed lookup still passes
                                // the recommendId to the view through showRecommendRetry.
                                view.showRecommendRetry(recommendId);
                            }
                        }));
    }

    /**
     * Fetches the inquiry, fills in its parsed last diagnosis and shows it, and closes the dialog
     * however the request ends.
     */
    public void loadInquiryDetail(String inquiryGuid) {
        if (view == null || model == null) return;
        requestManager.add(model.fetchInquiryInfo(inquiryGuid)
                .compose(new ResultTransformer<InquiryInfoBean>())
                .subscribe(
                        new RefreshConsumer<InquiryInfoBean>(view, true) {
                            @Override
                            public void onData(InquiryInfoBean o) {
                                // Only a non-null bean with a non-empty lastDiagnosis string is
                                // parsed. A null or empty string leaves lastDiagnosisBean as it
                                // was, and a null bean is still passed to showInquiryInfo.
                                if (o != null && !TextUtils.isEmpty(o.getLastDiagnosis())) {
                                    // A new Gson is built for each response. Malformed JSON makes
                                    // fromJson throw JsonSyntaxException before showInquiryInfo
                                    // and dismissDialog are reached.
                                    o.lastDiagnosisBean = new Gson().fromJson(
                                            o.getLastDiagnosis(), InquiryInfoBean.LastDiagnosisBean.class);
                                }

                                view.showInquiryInfo(o);
                                view.dismissDialog();
                            }
                        },
                        new ErrorConsumer(view) {
                            @Override
                            protected void onErrorHandled(Throwable e, String r) {
                                super.onErrorHandled(e, r);
                                // Dismissing here as well as in onData means a failed load does
                                // not leave the dialog open.
                                view.dismissDialog();
                            }
                        }));
    }

    /**
     * Makes the same fetchInquiryInfo call as loadInquiryDetail, but the result only tells the
     * view whether the patient has already ordered.
     */
    public void loadInquiryInfo(String inquiryGuid) {
        if (view == null || model == null) return;

        requestManager.add(model.fetchInquiryInfo(inquiryGuid)
                .compose(new ResultTransformer<InquiryInfoBean>())
                .subscribe(
                        new RefreshConsumer<InquiryInfoBean>(view, true) {
                            @Override
                            public void onData(InquiryInfoBean o) {
                                if (o != null && !TextUtils.isEmpty(o.getLastDiagnosis())) {
                                    o.lastDiagnosisBean = new Gson().fromJson(
                                            o.getLastDiagnosis(), InquiryInfoBean.LastDiagnosisBean.class);
                                }

                                // Only an isEffective of exactly "1" counts as ordered. Any
                                // other value, including null, does not.
                                view.recommendMedication("1".equals(o.getIsEffective()));
                                // The dialog is closed after the ordered flag is delivered, and
                                // the error path below closes it as well.
                                view.dismissDialog();
                            }
                        },
                        new ErrorConsumer(view) {
                            @Override
                            protected void onErrorHandled(Throwable e, String r) {
                                super.onErrorHandled(e, r);
                                view.dismissDialog();
                            }
                        }));
    }

    /**
     * A first load leaves the dialog alone on both paths. After a failure, the view is told whether
     * it was the first load.
     */
    public void loadLastDiagnosis(String doctorId, String userId,
                                  String inquiryGuid, final boolean isFirstLoad) {
        if (view == null || model == null) return;
        // showMessage receives an empty string synchronously, before the request is subscribed, on
        // every call that passes the guard.
        view.showMessage("");
        requestManager.add(model.fetchLastDiagnosis(doctorId, userId, inquiryGuid)
                .compose(new ResultTransformer<MessageLastDiagnosisBean>())
                .subscribe(
                        new RefreshConsumer<MessageLastDiagnosisBean>(view, true) {
                            @Override
                            public void onData(MessageLastDiagnosisBean o) {
                                // The diagnosis and isFirstLoad go to the view together. With
                                // isFirstLoad false the dialog is dismissed right after; with true
                                // it stays open here.
                                view.showLastDiagnosis(o, isFirstLoad);
                                if (!isFirstLoad) {
                                    view.dismissDialog();
                                }
                            }
                        },
                        new ErrorConsumer(view) {
                            @Override
                            protected void onErrorHandled(Throwable e, String r) {
                                super.onErrorHandled(e, r);
                                // Only a failed first load goes on to the inquiry info.
                                view.onLastDiagnosisFailed(isFirstLoad);
                                // For example, a reload with isFirstLoad false that fails calls
                                // onLastDiagnosisFailed(false) and then dismissDialog. A failing
                                // first load makes only the first of those two calls.
                                if (!isFirstLoad) {
                                    view.dismissDialog();
                                }
                            }
                        }));
    }

    /**
     * The returned string is ignored and no view callback follows success. Failure gets only the
     * shared ErrorConsumer handling.
     */
    public void delayRemindPatient(String inquiryGuid, String msgType, String content) {
        if (view == null || model == null) return;
        requestManager.add(model.delayRemindPatient(inquiryGuid, msgType, content)
                .compose(new ResultTransformer<String>())
                .subscribe(
                        new RefreshConsumer<String>(view) {
                            @Override
                            public void onData(String o) {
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
     * Success shows a fixed toast text; the string returned by reportPatient is not displayed.
     */
    public void reportPatient(String inquiryGuid, String patientGuid,
                             String patientName, String doctorGuid, String doctorName, String content) {
        if (view == null || model == null) return;
        requestManager.add(model.reportPatient(inquiryGuid, patientGuid, patientName,
                doctorGuid, doctorName, content)
                .compose(new ResultTransformer<String>())
                .subscribe(
                        new RefreshConsumer<String>(view) {
                            @Override
                            public void onData(String o) {
                                // The toast goes through the static ToastUtils rather than through
                                // a view callback.
                                ToastUtils.showShort("举报成功");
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
     * After a successful remindPatient, the view is told that the patient was reminded.
     */
    public void remindPatient(String doctorId, String userId, String content,
                             String inquiryGuid) {
        if (view == null || model == null) return;
        // remindPatient gives an envelope without a payload type, so the transformer is raw.
        requestManager.add(model.remindPatient(doctorId, userId, content, inquiryGuid)
                .compose(new ResultTransformer())
                .subscribe(
                        new RefreshConsumer<Object>(view) {
                            @Override
                            public void onData(Object o) {
                                // Any successful emission counts as a reminder sent, and the
                                // payload o is never inspected.
                                view.onPatientReminded();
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
     * Success tells the view that the inquiry was accepted, without reading the returned string.
     */
    public void acceptInquiry(String inquiryGuid, String roomNumber, String patientGuid) {
        if (view == null || model == null) return;
        // onInquiryAccepted is called only after a successful response. Failure gets only the
        // shared ErrorConsumer handling, with no view callback.
        requestManager.add(model.acceptInquiry(inquiryGuid, roomNumber, patientGuid)
                .compose(new ResultTransformer<String>())
                .subscribe(
                        new RefreshConsumer<String>(view, "加载中") {
                            @Override
                            public void onData(String o) {
                                view.onInquiryAccepted();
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
     * A successful closeInquiry tells the view that the inquiry is closed; the returned string is not read.
     */
    public void closeInquiry(String inquiryGuid) {
        if (view == null || model == null) return;
        // As in acceptInquiry, only success reaches the view, through onInquiryClosed. Failure
        // gets only the shared error handling.
        requestManager.add(model.closeInquiry(inquiryGuid)
                .compose(new ResultTransformer<String>())
                .subscribe(
                        new RefreshConsumer<String>(view, "加载中") {
                            @Override
                            public void onData(String o) {
                                view.onInquiryClosed();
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
     * Takes no arguments, so the model alone decides which used words to fetch. The bean reaches
     * showUsedWords unchanged, and failure makes no view callback.
     */
    public void loadUsedWords() {
        if (view == null || model == null) return;
        requestManager.add(model.fetchUsedWords()
                .compose(new ResultTransformer<UsedWordsBean>())
                .subscribe(
                        new RefreshConsumer<UsedWordsBean>(view, "") {
                            @Override
                            public void onData(UsedWordsBean o) {
                                view.showUsedWords(o);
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
