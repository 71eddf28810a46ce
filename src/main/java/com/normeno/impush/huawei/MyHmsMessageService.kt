/*
 * Receives HMS push callbacks; onNewToken only defers to the base class.
 */
package com.normeno.impush.huawei

import com.huawei.hms.push.HmsMessageService

class MyHmsMessageService : HmsMessageService() {
    override fun onNewToken(token: String?) {
        super.onNewToken(token)
    }
}
