package com.normeno.app.ykq.doctor.diagnosis.chat2;

import com.normeno.app.ykq.doctor.diagnosis.chat.PhraseContract;
import com.normeno.app.ykq.doctor.diagnosis.net.observer.ErrorConsumer;
import com.normeno.app.ykq.doctor.diagnosis.net.observer.RefreshConsumer;
import com.normeno.app.ykq.doctor.diagnosis.data.remote.RefundRemoteRepo;
import com.normeno.lib.mvp.BasePresenter;
import com.normeno.lib.rx.ResultTransformer;

import java.util.List;

/**
 * Presenter for the phrase screen. It loads the phrase list and saves a new phrase through
 * RefundRemoteRepo.
 */
public class ConsultPresenter
        extends BasePresenter<PhraseContract.PhraseModel,PhraseContract.PhraseView> {

    public static ConsultPresenter newInstance() {
        return new ConsultPresenter();
    }

    @Override
    protected RefundRemoteRepo createModel() {
        return RefundRemoteRepo.create();
    }

    public void loadList(){
        // Returns without starting a request while the view or model is null, because the
        // callbacks below call view directly.
        if(view == null || model == null){
            return;
        }
        // Adding the subscription to requestManager keeps it with this presenter's other requests.
        requestManager.add(model.fetchPhrases()
                .compose(new ResultTransformer<List<String>>())
                .subscribe(new RefreshConsumer<List<String>>(view) {
                    @Override
                    public void onData(List<String> phraseList) {
                        view.showPhrases(phraseList);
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
     * content and avatarPath are passed to savePhrase unchanged.
     */
    public void submit(String content,final String avatarPath){
        if(view == null || model == null){
            return;
        }
        requestManager.add(model.savePhrase(content,avatarPath)
                .compose(new ResultTransformer<>())
                .subscribe(new RefreshConsumer(view,"请稍等...") {
                    @Override
                    public void onData(Object o) {
                      // A successful save switches the view to its empty phrase state. The
                      // returned object is not read.
                      view.showPhraseEmpty();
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
