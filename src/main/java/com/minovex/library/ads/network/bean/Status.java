package com.minovex.library.ads.network.bean;

/**
 * The "status" of a server answer: a code (CommonResponse.CODE_OK when fine) and a message.
 */
public class Status {
    int code;
    private String message;

    public String getMessage() {
        return message;
    }
}
