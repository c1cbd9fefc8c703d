/*
 * Callback that receives the unregistration success flag and a message string.
 */
package com.zentezo.component.push.lzpushbase.interfaces;

public interface IPushUnRegisterListener {
    void onUnRegisterListener(boolean isSuccess, String msg);
}
