// Stand-in for the in-house analytics SDK (com.xyyio.analysis.core), whose collection server is not
// here: it takes each reported event and writes it to Android's log.
package com.xyyio.analysis.core;

import android.util.Log;

import org.json.JSONObject;

public class AnalysisReporter {
    private static final String TAG = "AnalysisReporter";
    private static final AnalysisReporter instance = new AnalysisReporter();

    public static AnalysisReporter getInstance() {
        return instance;
    }

    public void reportEvent(String eventName, JSONObject properties) {
        Log.i(TAG, eventName + " " + properties);
    }
}
