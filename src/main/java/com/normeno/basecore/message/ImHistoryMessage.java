/*
 * Carries one pulled history record together with its conversation id, its position among the
 * fetched records, and an older message id to merge with it.
 */
package com.normeno.basecore.message;

public class ImHistoryMessage extends ImMessageBase {
    //会话id
    public String conversationId;
    //拉取历史记录后的一条记录
    public MessageHistoryItemBean historyItem;
    //历史记录时间排序，最大的在前面，数组顺序
    public int index;
    //需要合并的旧消息id
    public String recallMsgId;
    public String senderName;

}
