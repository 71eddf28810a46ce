/*
 * Reports a native_invoke_h5 event through EventReporter with a payload naming handelCloseVideo,
 * whatever string the callback receives.
 */
package com.normeno.app.ykq.doctor.diagnosis.widget.webview;

import android.webkit.ValueCallback;

import com.normeno.basecore.util.EventReporter;

import org.json.JSONException;
import org.json.JSONObject;

class CloseVideoCallback implements ValueCallback<String> {

    final YbmWebView webView;

    CloseVideoCallback(YbmWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onReceiveValue(String value) {
        JSONObject object = new JSONObject();
        // A JSONException is only printed, so the event is still reported, with an empty object.
        try {
            object.put("fun", "handelCloseVideo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventReporter.report("native_invoke_h5", object);
    }
}
