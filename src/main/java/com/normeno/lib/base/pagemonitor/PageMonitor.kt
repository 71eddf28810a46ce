/*
 * Tracks user inactivity on screens outside the whitelist and reports it by broadcast.
 * monitorWindow wraps a window's callback in a TouchInterceptor proxy whose finger-up events call
 * onTouch; onTouch records the time, starts a one-second timer if none runs, and broadcasts a
 * count update. Each tick either broadcasts a timeout and stops the timer, or broadcasts an
 * update. Whitelisted classes stop the timer instead. init must run first, since ticks dereference
 * its context with !!.
 */
package com.normeno.lib.base.pagemonitor

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.Window
import com.normeno.lib.base.pagemonitor.MonitorConstants.ACTION_TIMEOUT
import com.normeno.lib.base.pagemonitor.MonitorConstants.ACTION_TIME_COUNT
import com.normeno.lib.util.ConfigUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit

class PageMonitor {
    private var context: Context? = null
    /**
     * Holds Class objects, tested with contains against the class given to monitorWindow and
     * onActivityChanged.
     */
    private val whitelist = ArrayList<Any>()

    //上次触摸时间
    private var lastTouchTime: Long = System.currentTimeMillis()

    /**
     * Null whenever no timer runs; onTouch relies on this to start at most one timer.
     */
    private var timerDisposable: Disposable? = null

    fun init(context: Context, list: ArrayList<Any>) {
        this.context = context
        if (!list.isEmpty()) {
            whitelist.addAll(list)
        }
    }

    fun monitorWindow(clz: Class<*>, window: Window) {
        if (whitelist.contains(clz)) {
            stopTimer()
        } else {
            // The proxy forwards every Window.Callback call to the existing callback, so the
            // window behaves as before while touches are observed.
            val callback = window.callback
            val interceptor = TouchInterceptor(callback)
            val proxy = Proxy.newProxyInstance(
                Window.Callback::class.java.classLoader,
                arrayOf(Window.Callback::class.java),
                interceptor
            )
            window.callback = proxy as Window.Callback
            // Showing the window counts as activity, so the idle clock restarts from now.
            onTouch()
        }
    }

    fun onTouch() {
        lastTouchTime = System.currentTimeMillis()
        if (timerDisposable == null) {
            timerDisposable = startTimer()
        }
        context?.sendBroadcast(
            Intent().apply {
                action = ACTION_TIME_COUNT
                putExtra("msg", "on touch")
            }
        )
    }

    fun onActivityChanged(clz: Class<*>) {
        if (!whitelist.contains(clz)) {
            onTouch()
        } else {
            //停止计时
            stopTimer()
        }
    }

    private fun stopTimer() {
        timerDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
            timerDisposable = null
        }
    }

    private fun startTimer(): Disposable {
        // Ticks are handled on the main thread, where touches set lastTouchTime and timerDisposable.
        return Observable.interval(0, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<Long> {
            override fun accept(t: Long?) {
                val diff = (System.currentTimeMillis() - lastTouchTime) / 1000
                // Example with 300 passed as the fallback: a last touch 301 seconds ago gives diff
                // 301, which exceeds 300, so a timeout is sent and the timer stays stopped until
                // the next onTouch.
                if (diff > ConfigUtils.getLong("TIME", 5 * 60L)) {
                    context!!.sendBroadcast(Intent().apply {
                        action = ACTION_TIMEOUT
                    })
                    //停止定时器
                    timerDisposable?.let {
                        if (!it.isDisposed) {
                            it.dispose()
                        }
                        timerDisposable = null
                    }

                } else {
                    context!!.sendBroadcast(Intent().apply {
                        action = ACTION_TIME_COUNT
                        putExtra("msg", "update >> $t current diff = $diff")
                    })
                }
            }
        })
    }

    private object InstanceHolder {
        /**
         * Suppressed because the single instance keeps the Context passed to init for as long as
         * the process lives.
         */
        @SuppressLint("StaticFieldLeak")
        val instance = PageMonitor()
    }

    companion object {
        @JvmStatic
        fun getInstance(): PageMonitor {
            return InstanceHolder.instance
        }
    }
}
