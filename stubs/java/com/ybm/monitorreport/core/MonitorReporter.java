// Stand-in for the in-house monitoring SDK (com.ybm.monitorreport.core), whose server is not here:
// it takes each report and writes it to Android's log.
package com.ybm.monitorreport.core;

import android.util.Log;

public class MonitorReporter {
    private static final String TAG = "MonitorReporter";

    public static void report(String eventId, String eventName) {
        Log.i(TAG, eventId + " " + eventName);
    }

    public static void report(String eventId, String eventName, String data) {
        Log.i(TAG, eventId + " " + eventName + " " + data);
    }
}
