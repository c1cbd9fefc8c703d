/*
 * Receives ICallback results over Binder and forwards them to a local CallbackListener, dropping
 * the id: onFail passes only the error code and message, and onSuccess passes nothing. Each method
 * is bracketed by BlockTracer2 enter and exit calls with its own number.
 */
package com.zentezo.component.quasafen.push.stub;

import callback.CallbackListener;
import com.zentezo.component.quasafen.push.aidl.ICallback;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public final class PushCallback extends ICallback.Stub {

    public final CallbackListener listener;

    public PushCallback(CallbackListener listener) {
        this.listener = listener;
    }

    @Override // com.zentezo.component.quasafen.push.aidl.ICallback
    public void onFail(String id, int errorCode, String errorMessage) {
        BlockTracer2.enter(24964);
        CallbackListener callbackListener = this.listener;
        // With a null listener the call is a no-op and the result is discarded.
        if (callbackListener != null) {
            callbackListener.onFail(errorCode, errorMessage);
        }
        BlockTracer2.exit(24964);
    }

    @Override // com.zentezo.component.quasafen.push.aidl.ICallback
    public void onSuccess(String id) {
        BlockTracer2.enter(24963);
        CallbackListener callbackListener = this.listener;
        if (callbackListener != null) {
            callbackListener.onSuccess();
        }
        BlockTracer2.exit(24963);
    }
}
