/*
 * Callback receiving a message along with its type and a long time value.
 */
package com.zentezo.component.basetool.ipc;

public interface IPCMessageListener {
    void onMessage(String type, String message, long time);
}
