/*
 * Queues Weixin callback intents in shared companion state and delivers them to registered
 * listeners. sendMessages passes each intent to every current listener, or stores it when none is
 * registered. Adding a listener then replays the stored intents to all listeners and clears the
 * store. Both lists are copy-on-write, and the mutating methods lock the companion, so storing and
 * replaying cannot interleave.
 */
package com.zentezo.component.opensdk.weixin.receiver

import android.content.Context
import android.content.Intent
import auth.logging.AuthLogger
import java.util.concurrent.CopyOnWriteArrayList

class WXCallBackReceiver {
    companion object {
        /**
         * Copy-on-write iteration works on a snapshot, so a listener that removes itself inside
         * onReceive causes no ConcurrentModificationException.
         */
        private val mWXCallBackReceiverListeners = CopyOnWriteArrayList<WXCallBackReceiverListener>()
        const val TAG = "WXCallBackReceiver"
        private var messageList: MutableList<Intent> = CopyOnWriteArrayList()
        private var mContext: Context? = null

        fun cleanWXCallBackReceiverListener() {}

        /**
         * 添加 IWXAPI 回调监听，已添加过的监听不会重复添加；添加后会把缓存的消息分发给所有监听
         */
        @Synchronized
        fun addWXCallBackReceiverListener(listener: WXCallBackReceiverListener?) {
            if (listener != null) {
                // A duplicate returns here, before the replay, so adding it again does not
                // redeliver anything; a null listener skips registration but still reaches the
                // replay.
                if (mWXCallBackReceiverListeners.contains(listener)) {
                    AuthLogger.logInfo(TAG, "wxCallBackReceiverListener=$listener, is add")
                    return
                }
                AuthLogger.logInfo(TAG, "addWXCallBackReceiverListener: wxCallBackReceiverListener=$listener")
                mWXCallBackReceiverListeners.add(listener)
            }
            // Each stored intent goes to every listener in arrival order. For example, with two
            // intents stored, the first listener added receives both, and the store is then
            // emptied.
            if (!messageList.isEmpty()) {
                for (value in messageList) {
                    for (wxCallBackReceiverListener in mWXCallBackReceiverListeners) {
                        wxCallBackReceiverListener.onReceive(mContext, value)
                    }
                }
                messageList.clear()
            }
        }

        @Synchronized
        fun remove(listener: WXCallBackReceiverListener?) {
            AuthLogger.logInfo(TAG, "remove: wxCallBackReceiverListener=$listener")
            if (listener != null) {
                mWXCallBackReceiverListeners.remove(listener)
            }
        }

        @Synchronized
        internal fun sendMessages(intent: Intent) {
            if (mWXCallBackReceiverListeners.isEmpty()) {
                AuthLogger.logInfo(TAG, "onReceive error mWXCallBackReceiverListeners size = 0 and add to list")
                // Only an empty listener list makes an intent wait here for the next
                // addWXCallBackReceiverListener call.
                messageList.add(intent)
                return
            }
            for (wxCallBackReceiverListener in mWXCallBackReceiverListeners) {
                AuthLogger.logInfo(TAG, "sendMessages: wxCallBackReceiverListener=$wxCallBackReceiverListener")
                wxCallBackReceiverListener.onReceive(mContext, intent)
            }
        }
    }

    interface WXCallBackReceiverListener {
        fun onReceive(context: Context?, intent: Intent?)
    }
}
