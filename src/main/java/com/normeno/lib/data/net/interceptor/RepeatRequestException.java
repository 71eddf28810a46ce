package com.normeno.lib.data.net.interceptor;

import java.io.IOException;

/**
 * describe: 对重复请求进行取消,抛异常
 */

public class RepeatRequestException extends IOException {
    /**
     * An IOException, so an enqueued call reports it to its callback's onFailure.
     */
    public RepeatRequestException() {
        super();
    }

    public RepeatRequestException(String message) {
        super(message);
    }
}
