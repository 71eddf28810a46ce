/*
 * One page of chat history, with a flag that marks the final page.
 */
package com.normeno.basecore.message;

import java.util.List;

/**
 * 一页聊天历史；lastTime 为请求这一页时用的时间锚点
 */
public class MessageHistoryListBean {
    public long lastTime;
    public List<MessageHistoryItemBean> list;
    public boolean isLastPage;
}
