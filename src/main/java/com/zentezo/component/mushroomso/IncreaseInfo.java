/*
 * A mutable holder for a cap, hypha, key index, timestamp and version, read and written through
 * plain getters and setters. MushRoomSOAPI passes an instance unchanged to its native
 * increasePayload and reduceData calls. Fields that were never set stay null for the strings and
 * zero for the numbers.
 */
package com.zentezo.component.mushroomso;

public class IncreaseInfo {
    String cap;

    String hypha;

    String keyIndex;

    long timestamp;

    int version;

    public String getCap() {
        return cap;
    }

    public String getHypha() {
        return hypha;
    }

    public String getKeyIndex() {
        return keyIndex;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getVersion() {
        return version;
    }

    public void setCap(String cap) {
        this.cap = cap;
    }

    public void setHypha(String hypha) {
        this.hypha = hypha;
    }

    public void setKeyIndex(String keyIndex) {
        this.keyIndex = keyIndex;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
