/*
 * Reports the outcome of HonorPushClient.deletePushToken back to the proxy as an unregister
 * result: true with no message, or false with the error text.
 */
package com.zentezo.component.push.honor

import com.hihonor.push.sdk.HonorPushCallback
import app.common.util.PushLog

class UnRegisterTokenCallback(private val proxy: HonorPushProxy) : HonorPushCallback<Void?> {
    override fun onSuccess(void: Void?) {
        handleSuccess(void)
    }

    override fun onFailure(errorCode: Int, errorString: String) {
        PushLog.errorTagged("HonorPushProxy", "\u6ce8\u9500PushToken\u5931\u8d25: errorCode=$errorCode errorString=$errorString")
        // The code is appended to the text, so errorString "busy" with code 5 becomes "busy (5)".
        proxy.callBackUnRegisterListener(false, "$errorString ($errorCode)")
    }

    private fun handleSuccess(void: Void?) {
        PushLog.infoTagged("HonorPushProxy", "\u6ce8\u9500PushToken\u6210\u529f")
        proxy.callBackUnRegisterListener(true, null)
    }
}
