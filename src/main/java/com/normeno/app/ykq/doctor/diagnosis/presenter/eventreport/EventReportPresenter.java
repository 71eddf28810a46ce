/*
 * Sends an event name and log text through EventReporter and ignores what comes back.
 */
package com.normeno.app.ykq.doctor.diagnosis.presenter.eventreport;

import com.normeno.app.ykq.doctor.diagnosis.chat.EventReportContract;
import com.normeno.app.ykq.doctor.diagnosis.eventreport.EventReporter;
import com.normeno.lib.mvp.BasePresenter;
import com.normeno.lib.rx.RxUtils;

import io.reactivex.functions.Consumer;

public class EventReportPresenter
    extends BasePresenter<EventReportContract.EventReportModel, EventReportContract.EventReportView> {

  public static EventReportPresenter newInstance() {
    return new EventReportPresenter();
  }

  @Override protected EventReporter createModel() {
    return EventReporter.create();
  }

  /**
   * Reads neither view nor model: it builds a new EventReporter for each call. The String result
   * and any error are both consumed without reaching the view. The subscription is still added to
   * requestManager.
   */
  public void report(String eventName, String eventLog) {
    requestManager.add(
        createModel().reportEvent(eventName, eventLog)
            .compose(RxUtils.applySchedulers())
            .subscribe(new Consumer<String>() {
              @Override public void accept(String s) throws Exception {

              }
            }, new Consumer<Throwable>() {

              @Override public void accept(Throwable throwable) throws Exception {

              }
            })
    );
  }
}
