/*
 * Takes the answer to HonorPushProxy's token request and turns it into a register result on that
 * proxy. A non-blank token counts as success. A null or blank token, or an SDK failure, is
 * reported as false with a message.
 */
package com.zentezo.component.push.honor

import com.hihonor.push.sdk.HonorPushCallback
import app.common.util.PushLog
import com.zentezo.component.push.lzpushbase.bean.PushBean

class RegisterTokenCallback(private val proxy: HonorPushProxy) : HonorPushCallback<String> {
    override fun onSuccess(token: String?) {
        handleToken(token)
    }

    override fun onFailure(errorCode: Int, errString: String?) {
        PushLog.errorTagged("HonorPushProxy", "\u83b7\u53d6PushToken\u5931\u8d25: errorCode=$errorCode errorString=$errString")
        // errString may be null, so the failure bean may carry no message text.
        proxy.callBackRegisterListener(false, PushBean(null,errString,proxy.pushType))
    }

    private fun handleToken(token: String?) {
        PushLog.infoTagged("HonorPushProxy", "\u83b7\u53d6PushToken\u6210\u529f:$token")
        // Both null and whitespace-only tokens such as "  " take the failure path.
        if (token.isNullOrBlank()) {
            proxy.callBackRegisterListener(false, PushBean(token, "token is empty", proxy.pushType))
        } else {
            proxy.callBackRegisterListener(true, PushBean(token, null, proxy.pushType))
        }
    }
}
