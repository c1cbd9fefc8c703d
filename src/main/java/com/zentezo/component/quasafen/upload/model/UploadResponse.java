/*
 * Mutable holder for a response: status code, cost, raw body bytes, error message, headers and any
 * thrown exception. Each field can be filled in two ways: the fluent method named after it sets
 * the field and returns this so calls can chain, while setX does the same and returns nothing. The
 * byte array and header map are stored and handed back by reference.
 */
package com.zentezo.component.quasafen.upload.model;

import java.util.List;
import java.util.Map;

public final class UploadResponse {
    private int code;
    private long cost;
    private byte[] data;
    private String errMsg;
    private Map<String, ? extends List<String>> headers;
    private Throwable throwable;

    public final UploadResponse code(int code) {
        this.code = code;
        return this;
    }

    public final UploadResponse cost(long cost) {
        this.cost = cost;
        return this;
    }

    public final UploadResponse data(byte[] data) {
        this.data = data;
        return this;
    }

    public final UploadResponse errMsg(String errMsg) {
        this.errMsg = errMsg;
        return this;
    }

    /**
     * Fluent counterpart of setThrowable, named exception rather than after the field.
     */
    public final UploadResponse exception(Throwable throwable) {
        this.throwable = throwable;
        return this;
    }

    public final int getCode() {
        return this.code;
    }

    public final long getCost() {
        return this.cost;
    }

    public final byte[] getData() {
        return this.data;
    }

    public final String getErrMsg() {
        return this.errMsg;
    }

    /**
     * Headers are stored under a wildcard value type and returned as Map<String, List<String>>.
     * The cast through raw Map is needed because Java will not cast directly between these
     * parameterised types, and it is unchecked.
     */
    public final Map<String, List<String>> getHeaders() {
        return (Map<String, List<String>>) (Map) this.headers;
    }

    public final Throwable getThrowable() {
        return this.throwable;
    }

    public final UploadResponse headers(Map<String, ? extends List<String>> headers) {
        this.headers = headers;
        return this;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final void setCost(long cost) {
        this.cost = cost;
    }

    public final void setData(byte[] data) {
        this.data = data;
    }

    public final void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public final void setHeaders(Map<String, ? extends List<String>> headers) {
        this.headers = headers;
    }

    public final void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }
}
