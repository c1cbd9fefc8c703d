/*
 * Mutable record of one push item: the code is fixed at construction, while name, timestamp,
 * payload and the parent ServiceType stay publicly writable.
 */
package com.zentezo.component.quasafen.push.impl;

public final class PushRecord {

    public final int code;

    public String name;

    public Object payload;

    public long timestamp;

    public ServiceType parent;

    /**
     * Timestamp comes first in the arguments; payload and parent start out null.
     */
    public PushRecord(long timestamp, int code, String name) {
        this.code = code;
        this.name = name;
        this.timestamp = timestamp;
    }

    public final Object getPayload() {
        return this.payload;
    }

    public final void setPayload(Object payload) {
        this.payload = payload;
    }

    public final void setParent(ServiceType parent) {
        this.parent = parent;
    }
}
