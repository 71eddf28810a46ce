/*
 * Mutable event holder; senders fill all three public fields directly.
 */
package com.normeno.basecore.message;

import android.content.Context;

/**
 * RxBus 事件：code 为事件码，source 为发送方，data 为携带的数据
 */
public class MessageEvent {
    public int code;
    public Context source;
    public Object data;
}
