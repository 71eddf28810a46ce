/*
 * Loads the refund reason list and submits one refund, each as a single request whose result goes
 * straight to the view. Both methods follow the same steps: guard on view and model, call
 * RefundRemoteRepo and unwrap with ResultTransformer. Data is then routed to RefreshConsumer and
 * failures to ErrorConsumer. The two calls share no state, so the reasons need not be loaded
 * before submit.
 */
package com.normeno.app.ykq.doctor.diagnosis.chat2;

import com.normeno.app.ykq.doctor.diagnosis.chat.RefundContract;
import com.normeno.app.ykq.doctor.diagnosis.net.observer.ErrorConsumer;
import com.normeno.app.ykq.doctor.diagnosis.net.observer.RefreshConsumer;
import com.normeno.app.ykq.doctor.diagnosis.data.remote.RefundRemoteRepo;
import com.normeno.lib.mvp.BasePresenter;
import com.normeno.lib.rx.ResultTransformer;

import java.util.List;

/**
 * Presenter for the refund screen. It loads the refund reasons and submits a refund through
 * RefundRemoteRepo.
 */
public class RefundPresenter
        extends BasePresenter<RefundContract.RefundModel,RefundContract.RefundView> {

    public static RefundPresenter newInstance() {
        return new RefundPresenter();
    }

    @Override
    protected RefundRemoteRepo createModel() {
        // Returns the concrete repo, which the base class holds as its RefundModel.
        return RefundRemoteRepo.create();
    }

    public void loadList(){
        // Returns without starting a request while the view or model is null, because the
        // callbacks below call view directly.
        if(view == null || model == null){
            return;
        }
        // Adding the subscription to requestManager keeps it with this presenter's other requests.
        requestManager.add(model.fetchRefundReasons()
                .compose(new ResultTransformer<List<String>>())
                .subscribe(new RefreshConsumer<List<String>>(view) {
                    @Override
                    public void onData(List<String> reasons) {
                        view.showRefundReasons(reasons);
                    }
                },new ErrorConsumer(view) {
                    @Override
                    protected void onErrorHandled(Throwable e, String errMsg) {
                        super.onErrorHandled(e, errMsg);
                    }
                })
        );
    }

    /**
     * inquiryGuid and refundReason are passed to refund unchanged.
     */
    public void submit(String inquiryGuid,final String refundReason){
        // A submit made while view or model is null is dropped silently and not retried later.
        if(view == null || model == null){
            return;
        }
        requestManager.add(model.refund(inquiryGuid,refundReason)
                .compose(new ResultTransformer<>())
                .subscribe(new RefreshConsumer(view,"请稍等...") {
                    @Override
                    public void onData(Object o) {
                      // A successful refund is reported to the view. The returned object is
                      // not read.
                      view.onRefunded();
                    }
                },new ErrorConsumer(view) {
                    @Override
                    protected void onErrorHandled(Throwable e, String errMsg) {
                        super.onErrorHandled(e, errMsg);
                    }
                })
        );
    }
}
