/*
 * Read-receipt message carrying the timestamp up to which messages were read.
 */
package com.normeno.basecore.message;

public class ImReadMessage extends ImMessageBase {
    //已经读的时间戳
    public long readTimestamp;
    //未读列表数据源，不需要设置
    public int readCount;

}
