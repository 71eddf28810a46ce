package com.tencent.imui.temp;

/**
 * 消息内容的基类：文本、图片、语音各有其子类
 */
public abstract class EMMessageBody {
}
