package com.zentezo.component.mushroomso;

/**
 * Holds the bytes that a native MushRoomSOAPI call writes out; empty until a call fills it.
 */
public class OutputResult {
    public byte[] data = new byte[0];
}
