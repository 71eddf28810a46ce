package com.normeno.app.ykq.doctor.diagnosis.bean.personal;

/**
 * 科室列表接口的返回数据，调用方只把它整体交给界面
 */
public class DepartmentResponseBean {
}
