package com.lorriria.sdk.bean;

/**
 * Common answer of the SDK backend: status 0 means success, msg explains, data holds the
 * request's own result.
 */
public class ModoBaseJson<T> {
    private int status;
    private String msg;
    private T data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
