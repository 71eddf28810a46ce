// Stand-in for the in-house monitoring SDK (com.ybm.monitorreport): uploads the call logs whose
// lines hold a keyword. No call writes logs here, and there is no server to take them, so the
// request is only written to Android's log.
package com.ybm.monitorreport;

import android.content.Context;
import android.util.Log;

public class TrtcLogReporter {
    private static final String TAG = "TrtcLogReporter";
    private static final TrtcLogReporter instance = new TrtcLogReporter();

    public static TrtcLogReporter getInstance() {
        return instance;
    }

    public void uploadLog(Context context, String keyword) {
        Log.i(TAG, "upload call logs, keyword: " + keyword);
    }
}
