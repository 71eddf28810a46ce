/*
 * Fetches face-verification data from a FaceVerifyRepository model for a FaceVerifyView in two
 * variants. Both methods make the same fetchFaceVerify request and pass the bean to
 * showFaceVerify. They differ only in the RefreshConsumer argument, an empty string versus true,
 * and in failure handling. verifyFaceStrict also calls showVerifyResult after the default error
 * handling. Either call returns silently when view or model is not attached.
 */
package com.normeno.app.ykq.doctor.diagnosis.presenter.face;

import com.normeno.app.ykq.doctor.diagnosis.bean.face.FaceVerifyBean;
import com.normeno.app.ykq.doctor.diagnosis.face.FaceVerifyContract;
import com.normeno.app.ykq.doctor.diagnosis.net.observer.ErrorConsumer;
import com.normeno.app.ykq.doctor.diagnosis.net.observer.RefreshConsumer;
import com.normeno.app.ykq.doctor.diagnosis.repository.face.FaceVerifyRepository;
import com.normeno.lib.mvp.BasePresenter;
import com.normeno.lib.rx.ResultTransformer;

public class FaceVerifyPresenter extends BasePresenter<FaceVerifyContract.FaceVerifyModel,FaceVerifyContract.FaceVerifyView> {

    public static FaceVerifyPresenter newInstance() {
        return new FaceVerifyPresenter();
    }

    @Override
    protected FaceVerifyRepository createModel() {
        return FaceVerifyRepository.create();
    }

    public void verifyFace(){
        if(view == null || model == null){
            return;
        }
        requestManager.add(model.fetchFaceVerify()
                .compose(new ResultTransformer<FaceVerifyBean>())
                .subscribe(new RefreshConsumer<FaceVerifyBean>(view,"") {
                    @Override
                    public void onData(FaceVerifyBean faceVerifyBean) {
                        view.showFaceVerify(faceVerifyBean);
                    }
                },new ErrorConsumer(view) {
                    @Override
                    protected void onErrorHandled(Throwable e, String errMsg) {
                        // Only delegates to super, so a failed verifyFace gives no view callback
                        // beyond default ErrorConsumer handling.
                        super.onErrorHandled(e, errMsg);
                    }
                })
        );
    }

    public void verifyFaceStrict(){
        if(view == null || model == null){
            return;
        }
        requestManager.add(model.fetchFaceVerify()
                .compose(new ResultTransformer<FaceVerifyBean>())
                .subscribe(new RefreshConsumer<FaceVerifyBean>(view,true) {
                    @Override
                    public void onData(FaceVerifyBean faceVerifyBean) {
                        view.showFaceVerify(faceVerifyBean);
                    }
                },new ErrorConsumer(view) {
                    @Override
                    protected void onErrorHandled(Throwable e, String errMsg) {
                        super.onErrorHandled(e, errMsg);
                        // Runs after super.onErrorHandled, so default error handling finishes
                        // first. The view then moves to the result step on every failure, whatever
                        // its cause.
                        view.showVerifyResult();
                    }
                })
        );
    }
}
