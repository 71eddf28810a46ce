/*
 * Named integer codes for order and prescription events that set the state of a chat box. Each
 * constant's value equals the digits in its name, and its comment says whether the box opens,
 * greys out or hides, or is disabled. They are plain int constants, so they can be compared
 * directly with any int code, for example in a switch.
 */
package com.normeno.basecore.message;

public class ImCode {
    public static final int CODE_100000 = 100000;//用户昨天未处理的或者今天新下单产生会话，开放聊天框
    public static final int CODE_100001 = 100001;//用户当天的订单产生会话（昨天的超过门店最大接单时间），聊天框置灰或隐藏
    public static final int CODE_100003 = 100003;//处方单审核通过，待用户支付，开放聊天框
    public static final int CODE_100004 = 100004;//处方单审核未通过，聊天框置灰或隐藏
    public static final int CODE_100005 = 100005;//门店超过最大接单时间未接单自动定单，聊天框置灰或隐藏
    public static final int CODE_100006 = 100006;//处方单未支付订单超时作废，聊天框置灰或隐藏
    public static final int CODE_100010 = 100010;//系统问题，处方单审核拒绝，聊天框禁用
    public static final int CODE_100013 = 100013;//处方单审核中，聊天框禁用
    public static final int CODE_100015 = 100015;//用户下单且支付成功，开放聊天框
    public static final int CODE_100017 = 100017;//售后订单完成，聊天框置灰或隐藏
    public static final int CODE_100018 = 100018;//普通订单退货，聊天框禁用
    public static final int CODE_100019 = 100019;//普通订单售后完成，聊天框置灰或隐藏
}
