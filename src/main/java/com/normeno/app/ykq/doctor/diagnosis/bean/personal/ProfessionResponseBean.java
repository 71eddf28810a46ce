package com.normeno.app.ykq.doctor.diagnosis.bean.personal;

/**
 * 职称列表接口的返回数据，调用方只把它整体交给界面
 */
public class ProfessionResponseBean {
}
