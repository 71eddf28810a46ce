// Stand-in for TRTC (com.tencent.rtmp): the SDK's log, written to Android's log.
package com.tencent.rtmp;

import android.util.Log;

public class TXLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
