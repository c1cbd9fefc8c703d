/*
 * Callback that receives the push type once registration finishes.
 */
package com.zentezo.component.push.lzpushbase.interfaces;

public interface IPushRegisterFinishListener {

    void onRegisterFinish(int pushType);
}
