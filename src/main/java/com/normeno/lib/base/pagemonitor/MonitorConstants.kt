/*
 * Broadcast action names that PageMonitor sends for idle timeout and timer updates.
 */
package com.normeno.lib.base.pagemonitor

object MonitorConstants {

    /**
     * 页面无交互事件广播
     */
    const val ACTION_TIMEOUT = "monitor timeout"
    /**
     * 计时更新事件广播
     */
    const val ACTION_TIME_COUNT = "monitor_time_count"

}
