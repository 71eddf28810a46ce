/*
 * Invocation handler behind the Window.Callback proxy: reports finger-up touches to PageMonitor
 * and forwards every call, returning its result unchanged.
 */
package com.normeno.lib.base.pagemonitor

import android.view.MotionEvent
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

class TouchInterceptor(val callback: Any) : InvocationHandler {
    override fun invoke(proxy: Any?, method: Method?, args: Array<out Any>?): Any? {
        if ("dispatchTouchEvent" == method?.name) {
            val ev = args?.get(0) as MotionEvent
            //监听Touch
            if (MotionEvent.ACTION_UP == ev.action) {
                PageMonitor.getInstance().onTouch()
            }
        }
        return method?.invoke(callback, *(args ?: arrayOf()))
    }
}
