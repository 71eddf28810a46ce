/*
 * Measures download speed by sampling received-byte totals once a second on a Timer thread, and
 * sends the rate to the given Handler as a string in a message with what set to 100. start must
 * run first to set the baseline, and stop cancels the timer.
 */
package com.normeno.app.ykq.doctor.diagnosis.utils;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class NetworkSpeedMonitor {
    private Context context;
    private Handler handler;

    private long lastRxKb = 0;
    private long lastSampleTime = 0;
    private Timer speedTimer;

    /**
     * A TimerTask can be scheduled only once, so calling start a second time on the same instance
     * throws IllegalStateException.
     */
    TimerTask speedTask = new TimerTask() {
        @Override
        public void run() {
            updateSpeed();
        }
    };

    public NetworkSpeedMonitor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    private long getTotalRxKb() {
        long rxKb = TrafficStats.getUidRxBytes(context.getApplicationInfo().uid);
        // The app's own uid counter only decides availability. The value returned is the
        // device-wide received total divided by 1024, or 0 when the uid counter reports
        // UNSUPPORTED.
        return rxKb == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes() / 1024);
    }

    private void updateSpeed() {
        long totalRxKb = getTotalRxKb();

        long nowTime = System.currentTimeMillis();
        // Example: 301 KB over 1500 ms gives 200 with remainder 1000, which is 6 tenths, shown as
        // "200.6 kb/s".
        long speedKb = ((totalRxKb - lastRxKb) * 1000) / (nowTime - lastSampleTime);
        long remainderKb = ((totalRxKb - lastRxKb) * 1000) % (nowTime - lastSampleTime) * 10 / (nowTime - lastSampleTime);

        // The baseline is moved only after both parts are computed, so the next tick measures from
        // this sample.
        lastSampleTime = nowTime;
        lastRxKb = totalRxKb;

        // The message is built on the Timer thread and delivered on the Handler's own looper.
        Message msg = handler.obtainMessage();
        msg.what = 100;
        msg.obj = speedKb + "." + remainderKb + " kb/s";
        handler.sendMessage(msg);
    }

    public void start() {
        lastRxKb = getTotalRxKb();
        lastSampleTime = System.currentTimeMillis();
        speedTimer = new Timer();
        speedTimer.schedule(speedTask, 1000, 1000);
    }

    /**
     * Ends the timer, so no more messages are posted; call it when the screen goes away.
     */
    public void stop() {
        if (speedTimer != null) {
            speedTimer.cancel();
        }
    }
}
