/*
 * Sends each event to two places, the analytics tracker first and then the monitor reporter, with
 * an optional JSON payload. A null payload selects each one's event-only call.
 */
package com.normeno.basecore.util;

import com.xyyio.analysis.core.AnalysisTracker;
import com.ybm.monitorreport.core.MonitorReporter;

import org.json.JSONObject;

public class EventReporter {

    public static void report(String eventId, JSONObject data) {
        reportToAnalytics(eventId, data);
        reportToMonitor(eventId, data);
    }

    public static void report(String eventId) {
        // Shorthand for an event with no data. Passing null makes both reporters use their
        // event-only overloads.
        report(eventId, null);
    }

    /**
     * 上报到监控平台
     */
    public static void reportToMonitor(String eventId, JSONObject data) {
        if (data != null) {
            // The event id is passed as both of the first two arguments, and the payload is sent
            // as its JSON string.
            MonitorReporter.report(eventId, eventId, data.toString());
        } else {
            MonitorReporter.report(eventId, eventId);
        }
    }

    /**
     * 上报到埋点分析平台
     */
    public static void reportToAnalytics(String eventId, JSONObject data) {
        //有数据时附带数据上报，无数据时只上报事件
        if (data != null) {
            AnalysisTracker.getInstance().track(eventId, data);
        } else {
            AnalysisTracker.getInstance().track(eventId);
        }
    }

}
