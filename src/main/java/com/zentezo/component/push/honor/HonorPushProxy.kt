/*
 * Connects the Honor push client to the shared PushBaseProxy contract. register checks device
 * support on a background coroutine, attaches the message receiver, initializes the client and
 * asks for a token. unRegister deletes that token. Tokens can come from the receiver's onNewToken
 * or from RegisterTokenCallback, and both paths report through callBackRegisterListener. The
 * receiver listener is attached only inside register, so tokens pushed through the receiver reach
 * this proxy only after register has run.
 */
package com.zentezo.component.push.honor

import android.content.Context
import android.content.Intent
import com.hihonor.push.sdk.HonorPushClient
import com.hihonor.push.sdk.HonorPushDataMsg
import app.common.util.PushExtraParser
import app.common.util.PushLog
import com.zentezo.component.push.honor.receiver.HonorMessageReceiver
import com.zentezo.component.push.lzpushbase.bean.PushBean
import com.zentezo.component.push.lzpushbase.bean.PushExtraBean
import com.zentezo.component.push.lzpushbase.interfaces.IPushRegisterListener
import com.zentezo.component.push.lzpushbase.interfaces.IPushUnRegisterListener
import push.proxy.PushBaseProxy
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class HonorPushProxy(var initParams: HashMap<*, *>?) : PushBaseProxy() {
    companion object {
        private const val TAG = "HonorPushProxy"
    }

    init {
        PushLog.debugTagged(TAG, "init")
    }

    private fun registerMessageReceiver() {
        HonorMessageReceiver.registerListener(object : HonorMessageReceiver.MessageListener {
            override fun onNewToken(token: String) {
                PushLog.infoTagged(TAG, "HonorReceiver onNewToken:$token")
                // A blank token, whether empty or only whitespace, is reported as a failure but
                // the bean still carries the token value.
                if (token.isBlank()) {
                    callBackRegisterListener(false, PushBean(token, "token is empty", pushType))
                } else {
                    callBackRegisterListener(true, PushBean(token, null, pushType))
                }
            }

            override fun onMessageReceived(message: HonorPushDataMsg) {
                PushLog.warnTagged(TAG, "HonorReceiver onMessageReceived: $message")
            }
        })
    }

    override fun isSupportPush(context: Context?): Boolean {
        // A null context makes the elvis operator return false without touching the client.
        return HonorPushClient.getInstance().checkSupportHonorPush(context ?: return false)
    }

    override fun parseIntent(
        context: Context?,
        intent: Intent?
    ): PushExtraBean? {
        // The first apply runs only when parsePushExtra returns an object. The second apply runs
        // on the nullable result, so a null result is logged too.
        return PushExtraParser.parsePushExtra(intent)?.apply {
            this.pushBean = mPushBean
        }.apply { PushLog.debugTagged(TAG, "parseIntent:$this") }
    }

    override fun register(context: Context?, timeOut: Int, listener: IPushRegisterListener?) {
        super.register(context, timeOut, listener)
        // GlobalScope means register returns at once. Results arrive only through
        // callBackRegisterListener, and the coroutine is not tied to any lifecycle.
        GlobalScope.launch {
            if (!isSupportPush(context)) {
                callBackRegisterListener(false, PushBean(null, "honor push is not support", pushType))
                PushLog.warnTagged(TAG, "\u4e0d\u652f\u6301\u8363\u8000\u63a8\u9001")
                return@launch
            }
            PushLog.infoTagged(TAG, "HonorPushProxy register")
            // The receiver listener is attached before init so that a token delivered via
            // onNewToken has somewhere to go.
            registerMessageReceiver()
            HonorPushClient.getInstance().init(context, false)
            // The token answer arrives in RegisterTokenCallback, which reports back through this
            // proxy.
            HonorPushClient.getInstance().getPushToken(RegisterTokenCallback(this@HonorPushProxy))
        }
    }

    override fun unRegister(context: Context?, listener: IPushUnRegisterListener?) {
        super.unRegister(context, listener)
        GlobalScope.launch {
            // The deletion result is reported by UnRegisterTokenCallback through
            // callBackUnRegisterListener.
            HonorPushClient.getInstance().deletePushToken(UnRegisterTokenCallback(this@HonorPushProxy))
        }

    }

    override fun getVersion(context: Context?): String {
        return "8.0.12.307"
    }

    override fun getPushType(): Int = 12
}
