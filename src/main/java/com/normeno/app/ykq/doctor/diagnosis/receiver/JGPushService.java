/*
 * Extends JPush's JCommonService without overriding or adding anything.
 */
package com.normeno.app.ykq.doctor.diagnosis.receiver;

import cn.jpush.android.service.JCommonService;

public class JGPushService extends JCommonService {
}
