/*
 * Unchecked exception for a failed response; msg becomes getMessage().
 */
package com.normeno.lib.rx;

/**
 * 接口返回失败时抛出的异常，带着服务端的 code 和 msg
 */
public class BaseException extends RuntimeException {

    private final int code;
    /**
     * An optional payload; the two-argument constructor leaves it null.
     */
    private final Object result;

    public BaseException(int code, String msg) {
        this(code, msg, null);
    }

    public BaseException(int code, String msg, Object result) {
        super(msg);
        this.code = code;
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public Object getResult() {
        return result;
    }
}
