/*
 * Receives HMS push events as a service and forwards them to a single listener held in the
 * companion object. Messages that arrive while no listener is set are buffered in messageList and
 * replayed when one is assigned. Both sides lock on the class object, so each message is either
 * buffered before the replay or delivered directly. Token, sent and error events are forwarded
 * only when a listener exists and are otherwise dropped.
 */
package com.zentezo.component.push.huawei.receiver

import app.common.util.PushLog
import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage
import java.util.concurrent.CopyOnWriteArrayList

/**
 * <p> 华为推送消息接收服务
 */
class HuaWeiReceiver : HmsMessageService() {
    companion object {
        const val TAG = "HuaWeiReceiver"
        /**
         * Created lazily on the first message that finds no listener, and null until then.
         */
        var messageList: CopyOnWriteArrayList<RemoteMessage>? = null
        var huaWeiReceiverListener: HuaWeiReceiverListener? = null
            set(value) {
                synchronized(HuaWeiReceiver::class.java) {
                    field = value
                    // 设置监听时，把之前缓存的消息补发给监听者
                    if (value != null && messageList != null) {
                        // Replay runs while the class lock is held, so a concurrent
                        // onMessageReceived waits and cannot slip in between the replay and the
                        // clear.
                        messageList?.forEach { message ->
                            value.onMessageReceived(message)
                        }
                        messageList?.clear()
                    }
                }
            }
    }

    /**
     * 收到消息时分发给监听者，尚无监听者时先缓存
     */
    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        synchronized(HuaWeiReceiver::class.java) {
            if (huaWeiReceiverListener == null) {
                if (messageList == null) {
                    messageList = CopyOnWriteArrayList()
                }
                messageList?.add(message)
            } else {
                // Delivery also happens under the lock, so the listener's handler blocks other
                // incoming messages until it returns.
                huaWeiReceiverListener?.onMessageReceived(message)
            }
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        huaWeiReceiverListener?.onNewToken(token)
    }

    override fun onSendError(msgId: String, e: Exception) {
        super.onSendError(msgId, e)
        huaWeiReceiverListener?.onSendError(msgId, e)
        PushLog.infoTagged(TAG, " onSendError:s=%s,e=%s", msgId, e.message)
    }

    override fun onMessageSent(sent: String) {
        super.onMessageSent(sent)
        huaWeiReceiverListener?.onMessageSent(sent)
        PushLog.infoTagged(TAG, " onMessageSent:sent = " + sent + "")
    }


    /**
     * 华为消息事件监听
     */
    interface HuaWeiReceiverListener {
        fun onMessageReceived(message: RemoteMessage?)
        fun onMessageSent(sent: String)
        fun onNewToken(token: String)
        fun onSendError(msgId: String, e: Exception)
    }
}
