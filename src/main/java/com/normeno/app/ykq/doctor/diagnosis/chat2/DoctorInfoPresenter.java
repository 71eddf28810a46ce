/*
 * Connects an ImInfoView to a VerifyImRepository model. Each public method does nothing unless
 * both view and model are attached. Otherwise it starts one model request, runs the response
 * through a transformer, passes success to one view callback and failures to an ErrorConsumer.
 * Every subscription is added to requestManager from BasePresenter. No state is kept between
 * calls, and caller arguments such as id and type are captured by the callbacks and handed back to
 * the view with the response.
 */
package com.normeno.app.ykq.doctor.diagnosis.chat2;

import com.normeno.app.ykq.doctor.diagnosis.bean.chat.ImInfoBean;
import com.normeno.app.ykq.doctor.diagnosis.bean.face.FaceVerifyBean;
import com.normeno.app.ykq.doctor.diagnosis.chat.ImInfoContract;
import com.normeno.app.ykq.doctor.diagnosis.net.observer.ErrorConsumer;
import com.normeno.app.ykq.doctor.diagnosis.net.observer.RefreshConsumer;
import com.normeno.app.ykq.doctor.diagnosis.data.remote.VerifyImRepository;
import com.normeno.lib.mvp.BasePresenter;
import com.normeno.lib.rx.BooleanTransformer;
import com.normeno.lib.rx.ResultTransformer;

public class DoctorInfoPresenter extends BasePresenter<ImInfoContract.ImInfoModel,ImInfoContract.ImInfoView> {

    public static DoctorInfoPresenter newInstance() {
        return new DoctorInfoPresenter();
    }

    @Override
    protected VerifyImRepository createModel() {
        // The narrowed return type compiles only because VerifyImRepository is a subtype of the
        // model type BasePresenter expects here.
        return VerifyImRepository.create();
    }

    public void loadImInfo(final String id){
        // With no view or no model the method returns without a request and without any callback,
        // so the caller gets no error signal either.
        if(view == null || model == null){
            return;
        }
        // id is both sent to fetchImInfo and captured for showImInfo, so the view receives the id
        // it asked for alongside the data and can match the two.
        requestManager.add(model.fetchImInfo(id)
                .compose(new ResultTransformer<ImInfoBean>())
                .subscribe(new RefreshConsumer<ImInfoBean>(view) {
                    @Override
                    public void onData(ImInfoBean data) {
                        view.showImInfo(data,id);
                    }
                },new ErrorConsumer(view) {
                    @Override
                    protected void onErrorHandled(Throwable e, String errMsg) {
                        // The override only delegates to super, so failures behave exactly as with
                        // a plain ErrorConsumer.
                        super.onErrorHandled(e, errMsg);
                    }
                })
        );
    }

    /**
     * type is not sent to the model. It is only handed back to showFaceVerify with the
     * response.
     */
    public void verifyFace(final String type){
        if(view == null || model == null){
            return;
        }
        // Unlike loadImInfo, this request builds its RefreshConsumer with an extra empty-string
        // argument.
        requestManager.add(model.fetchFaceVerify()
                .compose(new ResultTransformer<FaceVerifyBean>())
                .subscribe(new RefreshConsumer<FaceVerifyBean>(view,"") {

                    @Override
                    public void onData(FaceVerifyBean faceVerifyBean) {
                        view.showFaceVerify(faceVerifyBean,type);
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
     * result goes to reportFaceResult, and the response passes through BooleanTransformer.
     * The success callback does not forward pass, so only failures reach the view, through
     * ErrorConsumer.
     */
    public void reportFaceResult(int result) {
        if(view == null || model == null){
            return;
        }
        requestManager.add(model.reportFaceResult(result)
                        .compose(new BooleanTransformer<>())
                        .subscribe(new RefreshConsumer<Boolean>(view,false) {
                            @Override
                            public void onData(Boolean pass) {
                            }
                        },new ErrorConsumer(view) {
                            @Override
                            protected void onErrorHandled(Throwable e, String errMsg) {
                                // Only delegates to super, so a failed report is handled the same
                                // as a default ErrorConsumer would handle it.
                                super.onErrorHandled(e, errMsg);
                            }
                        })
        );
    }
}
