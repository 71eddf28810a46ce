package com.normeno.lib.data.net.interceptor;

/**
 * describe: 对重复请求进行取消,抛异常
 */

public class RepeatRequestException extends RuntimeException {
    /**
     * Unchecked, so intercept() can throw it without declaring it.
     */
    public RepeatRequestException() {
        super();
    }

    public RepeatRequestException(String message) {
        super(message);
    }
}
