package com.tencent.imui.widget.chatrow;

/**
 * 自定义消息行的提供者。本模块的文字、图片、语音和处方/推荐消息行都由 EaseMessageAdapter 自己绘制，
 * 调用方传入的提供者只被保存
 */
public interface EaseCustomChatRowProvider {
}
