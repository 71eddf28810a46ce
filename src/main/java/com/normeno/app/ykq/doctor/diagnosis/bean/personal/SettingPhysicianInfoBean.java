/*
 * Public-field holder with no methods; both int fields read 0 until assigned.
 */
package com.normeno.app.ykq.doctor.diagnosis.bean.personal;

public class SettingPhysicianInfoBean {
    public String guid;
    public String telephone;
    public int passwordStatus;//是否设置了登录密码
    public int verifyPasswordSwitch; //机器人登陆自动需要输入密码 1：开 2：关
}
