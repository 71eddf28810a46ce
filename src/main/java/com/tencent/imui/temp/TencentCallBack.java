/*
 * Result of a history fetch: the converted messages, or an error code and text.
 */
package com.tencent.imui.temp;

import java.util.List;

/**
 * 获取历史消息的回调
 */
public interface TencentCallBack {

    void onSuccess(List<EMMessage> messages);

    void onError(int code, String desc);
}
