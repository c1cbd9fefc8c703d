/*
 * Relays Xiaomi push SDK callbacks to one app-wide listener kept in the companion object. Each
 * override runs the base PushMessageReceiver handling first, then forwards to the listener if one
 * is set. BlockTracer2 enter and exit calls with a matching id bracket every body. Callbacks that
 * arrive while no listener is assigned are handled only by the base class.
 */
package com.zentezo.component.push.xiaomi.receiver

import android.content.Context
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver

class XiaoMiMsgReceiver : PushMessageReceiver() {

    companion object {
        const val TAG = "XiaoMiMsgReceiver"

        /**
         * 小米推送监听
         */
        var xiaomiReceiverListener: XiaoMiReceiverListener? = null
            set(value) {
                BlockTracer2.enter(38875)
                field = value
                BlockTracer2.exit(38875)
            }
            get() {
                BlockTracer2.enter(38874)
                // Copying the field into a local lets the exit trace run before the value is
                // returned.
                val receiverListener = field
                BlockTracer2.exit(38874)
                return receiverListener
            }
    }

    override fun onCommandResult(context: Context?, message: MiPushCommandMessage?) {
        BlockTracer2.enter(38958)
        super.onCommandResult(context, message)
        // The safe call drops the callback silently when no listener is set; the base handling
        // above still runs.
        xiaomiReceiverListener?.onCommandResult(context, message)
        BlockTracer2.exit(38958)
    }

    override fun onNotificationMessageArrived(context: Context?, message: MiPushMessage?) {
        BlockTracer2.enter(38960)
        super.onNotificationMessageArrived(context, message)
        xiaomiReceiverListener?.onNotificationMessageArrived(context, message)
        BlockTracer2.exit(38960)
    }

    override fun onNotificationMessageClicked(context: Context?, message: MiPushMessage?) {
        BlockTracer2.enter(38955)
        super.onNotificationMessageClicked(context, message)
        xiaomiReceiverListener?.onNotificationMessageClicked(context, message)
        BlockTracer2.exit(38955)
    }

    override fun onReceivePassThroughMessage(context: Context?, message: MiPushMessage?) {
        BlockTracer2.enter(38957)
        // The listener has no pass-through method, so these messages stop at the base class.
        super.onReceivePassThroughMessage(context, message)
        BlockTracer2.exit(38957)
    }

    override fun onReceiveRegisterResult(context: Context?, message: MiPushCommandMessage?) {
        BlockTracer2.enter(38959)
        super.onReceiveRegisterResult(context, message)
        xiaomiReceiverListener?.onReceiveRegisterResult(context, message)
        BlockTracer2.exit(38959)
    }

    override fun onRequirePermissions(context: Context?, permissions: Array<out String>?) {
        BlockTracer2.enter(38956)
        // Permission requests are traced but not forwarded to the listener.
        super.onRequirePermissions(context, permissions)
        BlockTracer2.exit(38956)
    }

    /**
     * Covers four of the six overridden callbacks; implementers receive the same nullable context
     * and message the SDK passed in.
     */
    interface XiaoMiReceiverListener {

        fun onNotificationMessageClicked(context: Context?, message: MiPushMessage?)

        fun onCommandResult(context: Context?, message: MiPushCommandMessage?)

        fun onReceiveRegisterResult(context: Context?, message: MiPushCommandMessage?)

        fun onNotificationMessageArrived(context: Context?, message: MiPushMessage?)
    }
}
