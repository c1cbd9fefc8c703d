/*
 * Service that receives data messages and tokens from the Honor SDK and forwards them to one
 * process-wide listener kept in the companion. Messages that arrive before a listener exists are
 * buffered and replayed when one registers, and both paths use the same lock. The latest token is
 * also kept so it can be replayed.
 */
package com.zentezo.component.push.honor.receiver

import com.hihonor.push.sdk.HonorMessageService
import com.hihonor.push.sdk.HonorPushDataMsg
import app.common.util.PushLog
import java.util.concurrent.CopyOnWriteArrayList

class HonorMessageReceiver : HonorMessageService() {
    interface MessageListener {
        fun onMessageReceived(message: HonorPushDataMsg)
        fun onNewToken(token: String)
    }


    companion object {
        var token: String = ""
            private set
        @Volatile
        private var listener: MessageListener? = null
        /**
         * Also serves as the lock object shared by registerListener and onMessageReceived.
         */
        val pendingMessages = CopyOnWriteArrayList<HonorPushDataMsg>()


        fun registerListener(listener: MessageListener?) {
            synchronized(pendingMessages) {
                this.listener = listener
                // The stored token is replayed only when buffered messages exist. With an empty
                // buffer, the new listener gets nothing replayed.
                if (listener != null && pendingMessages.isNotEmpty()) {
                    if (token.isNotEmpty()) {
                        listener.onNewToken(token)
                    }
                    for (msg in pendingMessages) {
                        listener.onMessageReceived(msg)
                    }
                    pendingMessages.clear()
                }
            }
        }
    }

    override fun onMessageReceived(remoteMessage: HonorPushDataMsg) {
        synchronized(pendingMessages) {
            // The check and the add happen under the same lock as the replay, so each message is
            // either buffered before a replay or delivered directly, never both.
            if (listener == null) {
                pendingMessages.add(remoteMessage)
            } else {
                listener?.onMessageReceived(remoteMessage)
            }
        }
    }

    override fun onNewToken(token: String) {
        PushLog.infoTagged("HonorReceiver", "HonorReceiver onNewToken:$token")
        // The token is stored before notifying, so a listener that registers later can still
        // receive it through the replay.
        HonorMessageReceiver.token = token
        listener?.onNewToken(token)
    }
}
