/*
 * Base class holding the context, int type and text content that the message subclasses share.
 */
package com.normeno.basecore.message;

import android.content.Context;
import android.util.Log;

public class ImMessageBase {
    public Context context;
    public int type;
    public String content;

    public ImMessageBase() {
        Log.i("ImMessage:", "发送消息:" + type);
    }
}
