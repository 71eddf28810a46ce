/*
 * Runtime-retained marker that RxBus.register reads by reflection to decide which methods to
 * subscribe.
 */
package com.normeno.lib.rxbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记 RxBus 的订阅方法：收到 code 相同的事件时在主线程调用；
 * 方法可以没有参数，或者有一个参数接收事件携带的数据
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
    /**
     * Several methods may share one code, and each of them receives the event.
     */
    int code();
}
