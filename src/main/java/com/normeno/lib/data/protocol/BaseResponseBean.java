/*
 * Generic response envelope, with success decided only by code.
 */
package com.normeno.lib.data.protocol;

/**
 * 接口返回的通用结构：code 为 0 表示成功，数据在 result（或 data）里
 */
public class BaseResponseBean<T> {

    public static final int CODE_SUCCESS = 0;

    private int code;
    private String msg;
    private T result;
    /**
     * result and data are separate fields, and neither getter falls back to the other.
     */
    private T data;

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public T getData() {
        return data;
    }
}
