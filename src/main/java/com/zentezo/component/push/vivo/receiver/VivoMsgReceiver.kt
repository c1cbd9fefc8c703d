/*
 * Receives vivo push SDK callbacks and passes the registration ID to one listener kept in the
 * companion object, so every receiver instance shares it. That listener must be set through
 * vivoReceiverListener before an ID arrives. Of the listener's methods, this receiver calls only
 * onReceiveRegId.
 */
package com.zentezo.component.push.vivo.receiver

import android.content.Context
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.vivo.push.model.UPSNotificationMessage
import com.vivo.push.sdk.OpenClientPushMessageReceiver

class VivoMsgReceiver : OpenClientPushMessageReceiver() {
    companion object {
        const val TAG = "VivoMsgReceiver"

        private var receiverListener: VivoReceiverListener? = null
        var vivoReceiverListener: VivoReceiverListener?
            get() {
                BlockTracer2.enter(38757)
                var tempReceiverListener = receiverListener
                BlockTracer2.exit(38757)
                return tempReceiverListener
            }
            set(value) {
                BlockTracer2.enter(38758)
                receiverListener = value
                BlockTracer2.exit(38758)
            }
    }

    /**
     * Token 回调
     */
    override fun onReceiveRegId(context: Context?, regId: String?) {
        BlockTracer2.enter(38916)
        // With no listener set, the ID is dropped with no error and no retry.
        receiverListener?.onReceiveRegId(context, regId)
        BlockTracer2.exit(38916)
    }

    interface VivoReceiverListener {

        /**
         * Token 回调
         */
        fun onReceiveRegId(
            context: Context?,
            regId: String?
        )

        /**
         * 点击结果回调
         */
        fun onNotificationMessageClicked(
            context: Context?, msg: UPSNotificationMessage?
        )
    }

}
