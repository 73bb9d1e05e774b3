/*
 * Wraps one server answer's status and untyped data, and tells whether the status code means
 * success.
 */
package com.minovex.library.ads.network.bean;

/**
 * A server answer: {"status":{"code":0,"message":"..."},"data":{...}}. The data is kept as
 * Gson's generic map.
 */
public class CommonResponse {
    public static final int CODE_OK = 0;

    private Status status;
    private Object data;

    public Object getData() {
        return data;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * A missing status counts as failure, and only code 0 succeeds.
     */
    public boolean isResponseCodeOk() {
        return status != null && status.code == CODE_OK;
    }

    @Override
    public String toString() {
        return "CommonResponse{code=" + (status == null ? null : status.code) + ", data=" + data + '}';
    }
}
