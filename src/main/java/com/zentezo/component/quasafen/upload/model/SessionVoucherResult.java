/*
 * Plain mutable holder pairing a SessionVoucher with an int code, a message and a long cost. Until
 * the setters run, the fields stay at 0 or null, and nothing here validates them or ties them
 * together.
 */
package com.zentezo.component.quasafen.upload.model;

public final class SessionVoucherResult {
    private int code;
    private long cost;
    private String msg;
    private SessionVoucher session;

    public final int getCode() {
        return this.code;
    }

    public final long getCost() {
        return this.cost;
    }

    public final String getMsg() {
        return this.msg;
    }

    public final SessionVoucher getSession() {
        return this.session;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final void setCost(long cost) {
        this.cost = cost;
    }

    public final void setMsg(String msg) {
        this.msg = msg;
    }

    public final void setSession(SessionVoucher session) {
        this.session = session;
    }
}
