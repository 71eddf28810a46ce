/*
 * Loads a boolean confirmation status from AuthStatusRepository for a ConfirmView. Success hands
 * the value to showConfirmResult. Any failure, after default ErrorConsumer handling, opens
 * showConfirmDialog.
 */
package com.normeno.app.ykq.doctor.diagnosis.presenter.toggle;

import com.normeno.app.ykq.doctor.diagnosis.verify.ConfirmContract;
import com.normeno.app.ykq.doctor.diagnosis.net.observer.ErrorConsumer;
import com.normeno.app.ykq.doctor.diagnosis.net.observer.RefreshConsumer;
import com.normeno.app.ykq.doctor.diagnosis.repository.auth.AuthStatusRepository;
import com.normeno.lib.mvp.BasePresenter;
import com.normeno.lib.rx.ResultTransformer;

public class TogglePresenter extends BasePresenter<ConfirmContract.ConfirmModel,ConfirmContract.ConfirmView> {

    public static TogglePresenter newInstance() {
        return new TogglePresenter();
    }

    @Override
    protected ConfirmContract.ConfirmModel createModel() {
        // The declared return type is the contract interface, so callers see only ConfirmModel and
        // not the concrete repository.
        return AuthStatusRepository.create();
    }

    public void loadToggle() {
        if(view == null || model == null){
            return;
        }
        requestManager.add(model.fetchConfirmStatus()
                .compose(new ResultTransformer<Boolean>())
                .subscribe(new RefreshConsumer<Boolean>(view) {
                    @Override
                    public void onData(Boolean confirmed) {
                        view.showConfirmResult(confirmed);
                    }
                },new ErrorConsumer(view) {
                    @Override
                    protected void onErrorHandled(Throwable e, String errMsg) {
                        super.onErrorHandled(e, errMsg);
                        // Reached for every error after super's handling, so a failed status
                        // lookup always ends in the confirm dialog, whatever the cause.
                        view.showConfirmDialog();
                    }
                })
        );
    }
}
