/*
 * Runs two kinds of RxJava timers that update TextViews on the main thread. startCountdown is a
 * 60-second resend countdown that disables its view while it runs. startCountdownUntil shows the
 * hours, minutes and seconds left until a given epoch-millisecond time, formatted by
 * updateCountdownViews. Both store their subscription in the one static disposable, which
 * cancelCountdown disposes.
 */
package com.normeno.app.ykq.doctor.diagnosis.utils;

import android.content.Context;
import android.widget.TextView;

import com.normeno.app.ykq.doctor.diagnosis.R;
import com.normeno.lib.util.ColorUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * 计时器工具
 */

public class CountdownUtils {
    /**
     * Holds only the latest startCountdown or startCountdownUntil subscription; starting again
     * overwrites the handle without disposing the old one.
     */
    private static Disposable disposable;

    /**
     * 开始计时
     */
    public static void startCountdown(Context context, TextView textView) {
        // Emits 0 at once, then one per second; take(61) with 60 - n shows 60 down to 1 and
        // completes at 60 s.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(61)
                .map(aLong -> 60 - aLong)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(d -> textView.setEnabled(false))
                .subscribe(new Observer<Long>() {
                    // Storing the handle here is what lets cancelCountdown end the 60-second run
                    // early.
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // The tick and the resource text are concatenated before valueOf, so a
                        // tick of 45 shows "45" followed by that text.
                        textView.setText(String.valueOf(aLong + context.getString(R.string.n_seconds_send)));
                        // The grey colour is reapplied on every tick; onComplete restores the
                        // theme colour.
                        textView.setTextColor(ColorUtils.getColor(context, R.color.color_A1A5B0));
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // take(61) also emits 60 - 60 = 0, so "0" shows for the last second. Then
                        // this replaces it, re-enables the view and restores its label.
                        textView.setEnabled(true);
                        textView.setText(context.getString(R.string.reply_send));
                        textView.setTextColor(ColorUtils.getColor(context, R.color.color_theme));
                    }
                });
    }

    /**
     * 计时器 开始计时
     *
     * @param futureTime
     * @param tvInternetVisitCountdownHour
     * @param tvInternetVisitCountdownMinute
     * @param tvInternetVisitCountdownSecond
     */
    public static void startCountdownUntil(long futureTime, TextView tvInternetVisitCountdownHour,
                                           TextView tvInternetVisitCountdownMinute,
                                           TextView tvInternetVisitCountdownSecond) {
        // A negative target time shows 00, 00, 00 and starts no timer. A time that has already
        // passed returns with the views left as they were.
        if (futureTime < 0) {
            // 没有剩余时间
            updateCountdownViews(0,
                    0,
                    0,
                    tvInternetVisitCountdownHour,
                    tvInternetVisitCountdownMinute,
                    tvInternetVisitCountdownSecond);

        } else if (futureTime <= System.currentTimeMillis()) {
            // 时间点已经过期,不做处理
            return;
        } else {
            // 有剩余时间
            // 1、首先这里设置一个倒计时的时间节点，不断往下减
            long time = (futureTime - System.currentTimeMillis()) / 1000;

            // Never completes; it is stored in disposable, so cancelCountdown stops it.
            disposable = Observable.interval(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(aLong -> {
                        // 关于时间点的计算
                        long count = time - (aLong + 1);
                        // Example: a target 3725.4 s ahead gives time 3725. The first tick, after
                        // 1 s, has aLong 0, so count is 3724, which shows 01, 02, 04. Once count
                        // drops below 0, ticks keep coming but change nothing.
                        if (count >= 0) {
                            // 2、循环中设置时、分、秒view的文字显示
                            updateCountdownViews(count / 3600,
                                    (count % 3600) / 60,
                                    count % 60,
                                    tvInternetVisitCountdownHour,
                                    tvInternetVisitCountdownMinute,
                                    tvInternetVisitCountdownSecond);
                        }
                    })
                    .subscribe();
        }
    }

    /**
     * Pads single digits to two, so 4 becomes "04", while 100 hours prints as "100". Nothing is
     * written unless all three views are non-null.
     */
    private static void updateCountdownViews(long hour, long minute, long second, TextView
            tvInternetVisitCountdownHour, TextView
                                                     tvInternetVisitCountdownMinute, TextView
                                                     tvInternetVisitCountdownSecond) {
        if (tvInternetVisitCountdownHour != null && tvInternetVisitCountdownMinute != null &&
                tvInternetVisitCountdownSecond != null) {

            tvInternetVisitCountdownHour.setText(hour > 9 ? String.valueOf(hour) : "0" + hour);
            tvInternetVisitCountdownMinute.setText(minute > 9 ? String.valueOf(minute) : "0" +
                    minute);
            tvInternetVisitCountdownSecond.setText(second > 9 ? String.valueOf
                    (second) : "0" + second);
        }
    }

    /**
     * 结束计时
     */
    public static void cancelCountdown() {
        // Only the most recently stored subscription is disposed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
