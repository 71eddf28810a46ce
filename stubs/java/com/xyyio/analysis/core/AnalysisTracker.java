// Stand-in for the in-house analytics SDK (com.xyyio.analysis.core), whose collection server is not
// here: it takes each tracked event and writes it to Android's log.
package com.xyyio.analysis.core;

import android.util.Log;

import org.json.JSONObject;

public class AnalysisTracker {
    private static final String TAG = "AnalysisTracker";
    private static final AnalysisTracker instance = new AnalysisTracker();

    public static AnalysisTracker getInstance() {
        return instance;
    }

    public void track(String eventId) {
        Log.i(TAG, eventId);
    }

    public void track(String eventId, JSONObject properties) {
        Log.i(TAG, eventId + " " + properties);
    }
}
