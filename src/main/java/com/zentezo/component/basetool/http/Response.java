/*
 * Mutable holder for an HTTP result with an integer code, a string data body and a message, filled
 * through setters; until set, code is 0 and data and msg are null.
 */
package com.zentezo.component.basetool.http;

public final class Response {
    private int code;
    private String data;
    private String msg;

    public final int getCode() {
        return this.code;
    }

    public final String getData() {
        return this.data;
    }

    public final String getMsg() {
        return this.msg;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final void setData(String data) {
        this.data = data;
    }

    public final void setMsg(String msg) {
        this.msg = msg;
    }
}
