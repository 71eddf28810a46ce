// Stand-in for the in-house monitoring SDK (com.ybm.monitorreport), whose server is not here: it
// takes each report, tagged with the user's phone, and writes it to Android's log.
package com.ybm.monitorreport;

import android.util.Log;

import org.json.JSONObject;

public class MonitorReporter {
    private static final String TAG = "MonitorReporter";
    private static final MonitorReporter instance = new MonitorReporter();

    private String userPhone;

    public static MonitorReporter getInstance() {
        return instance;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public void report(JSONObject data) {
        Log.i(TAG, "[" + userPhone + "] " + data);
    }
}
