/*
 * Keeps at most one QuasaFenPush instance per appId in pushList and forwards alias,
 * connection-state, push-message and topic calls to the instance for the given appId. When no
 * instance is stored, these calls do nothing, return false, or report failure. Caller callbacks
 * (PingCallback, TraceCallback, DnsCallback) are wrapped in the library's observer interfaces.
 * Each wrapper is kept in a map keyed by the caller's callback, so the same wrapper object can be
 * found and unregistered later. A null or empty appId on the connection and push observer methods
 * registers the wrapper on QuasaFenPush itself rather than on one instance.
 */
package com.dorvinia.cylavik.quasafen.remote

import androidx.annotation.Keep
import com.zentezo.component.quasafen.push.model.ConnConfig
import app.mapper.ConnectionState
import app.mapper.PushMessage2
import app.observer.DnsCallback
import app.observer.PingCallback
import app.observer.ProbeListener
import app.observer.TraceCallback
import com.zentezo.component.quasafen.push.model.ConnInfo
import com.zentezo.component.quasafen.push.model.PushData
import app.topic.TopicState
import com.zentezo.component.quasafen.base.QuasaFenInstance
import com.zentezo.component.quasafen.push.QuasaFenPush
import com.zentezo.component.quasafen.push.PushProvider
import com.zentezo.component.quasafen.push.observer.AliasObserver
import com.zentezo.component.quasafen.push.observer.ConnStatusObserver
import observer.PushListener
import observer.TopicObserver
import java.util.concurrent.ConcurrentHashMap

@Keep
object QuasaFenPushManager {

    /**
     * Every other method looks up its instance here by appId.
     */
    private val pushList = ConcurrentHashMap<String, QuasaFenPush>()
    /**
     * Two levels: appId, then the caller's PingCallback mapped to the wrapper that was registered
     * for it.
     */
    private val connStatusMap = ConcurrentHashMap<String, ConcurrentHashMap<PingCallback, ConnStatusObserver>>()
    /**
     * Wrappers registered on QuasaFenPush directly, used when appId is null or empty.
     */
    private val connAllStatusMap = ConcurrentHashMap<PingCallback, ConnStatusObserver>()
    private val pushObserverMap = ConcurrentHashMap<String, ConcurrentHashMap<TraceCallback, PushListener>>()
    private val pushAllObserverMap = ConcurrentHashMap<TraceCallback, PushListener>()
    private val topicsObserverMap = ConcurrentHashMap<String, ConcurrentHashMap<DnsCallback, TopicObserver>>()

    /**
     * Returns the stored instance for appId, or creates one through PushProvider and stores it.
     * The device id and, when non-null, the channel are written to QuasaFenInstance.DeviceInfo2
     * before getOrCreate is called; for an existing instance they are left untouched.
     */
    private fun getQuasaFenPush(appId: String, channel: String? = null, deviceId: String): QuasaFenPush {
        val push = pushList[appId]
        if (push == null) {
            QuasaFenInstance.DeviceInfo2.deviceId = deviceId
            channel?.let { QuasaFenInstance.DeviceInfo2.channel = it }
            val newPush = PushProvider.get(QuasaFenInstance.getOrCreate(appId))
            pushList[appId] = newPush
            return newPush
        }
        return push
    }

    @Synchronized
    fun connect(config: ConnConfig): Unit = Unit

    /**
     * 设置别名
     */
    fun setAlias(appId: String, alias: List<String>, listener: ProbeListener? = null) {
        val push = pushList[appId]
        if (push == null) {
            // No instance for appId: the listener receives code -1 and nothing is created here.
            listener?.onFail(-1, "please connect before")
        } else {
            push.setAlias(alias, listener)
        }
    }

    /**
     * 清除别名
     */
    fun clearAlias(appId: String, listener: ProbeListener? = null) {
        val push = pushList[appId]
        // Without an instance nothing happens and the listener is never called.
        if (push != null) {
            push.clearAlias(listener)
        }
    }

    /**
     * 增加别名状态监听
     */
    fun addAliasStatusObserver(appId: String, observer: AliasObserver): Boolean {
        // Returns false when no instance exists for appId.
        return pushList[appId]?.addAliasObserver(observer) ?: false
    }

    /**
     * 移除别名状态监听
     */
    fun removeAliasStatusObserver(appId: String, observer: AliasObserver): Boolean {
        return pushList[appId]?.removeAliasObserver(observer) ?: false
    }

    /**
     * 断开连接
     */
    fun disConnect(appId: String) {
        val push = pushList[appId]
        if (push != null) {
            push.disconnect()
        }
    }

    /**
     * 增加推送链接状态监听
     */
    fun addConnStatusObserver(appId: String?, observer: PingCallback):Boolean {
        if (appId.isNullOrEmpty()) {
            // A callback already registered globally is refused with false, so one callback maps
            // to exactly one wrapper.
            if (connAllStatusMap.containsKey(observer)) {
                return false
            }
            val statusObserver = object : ConnStatusObserver { override fun onPushConnEvent(appId: String, info: ConnInfo?) {
                observer.onResult(appId, ConnectionState.fromConnInfo(info))
            } }
            connAllStatusMap[observer] = statusObserver
            return QuasaFenPush.addConnStatusObserver(statusObserver)
        }
        // Per-app path: calling addConnStatusObserver("a", cb) twice returns the registration
        // result the first time and false the second.
        val map = connStatusMap.getOrPut(appId) { ConcurrentHashMap() }
        if (map.containsKey(observer)) {
            return false
        }
        val statusObserver = object : ConnStatusObserver { override fun onPushConnEvent(appId: String, info: ConnInfo?) {
            observer.onResult(appId, ConnectionState.fromConnInfo(info))
        } }
        map[observer] = statusObserver
        // The wrapper is recorded even when no instance exists yet; in that case the method
        // returns true without registering it on anything.
        return pushList[appId]?.addConnStatusObserver(statusObserver) ?: true
    }

    fun removeConnStatusObserver(appId: String?, observer: PingCallback):Boolean {
        if (appId.isNullOrEmpty()) {
            // Removal needs the same wrapper object that was added, hence the lookup by the
            // caller's callback.
            val statusObserver = connAllStatusMap.remove(observer) ?: return false
            return QuasaFenPush.removeConnStatusObserver(statusObserver)
        }
        val map = connStatusMap[appId] ?: return false
        val statusObserver = map.remove(observer) ?: return false
        // Returns true when the wrapper was found but no instance exists for appId.
        return pushList[appId]?.removeConnStatusObserver(statusObserver) ?: true
    }

    fun addPushObserver(appId: String?, observer: TraceCallback):Boolean {
        if (appId.isNullOrEmpty()) {
            // Same duplicate rule as for connection observers: a repeated global callback returns
            // false.
            if (pushAllObserverMap.containsKey(observer)) {
                return false
            }
            val pushListener = object : PushListener { override fun onPush(appId: String?, data: PushData?) {
                observer.onResult(appId, PushMessage2.fromPushData(data))
            } }
            pushAllObserverMap[observer] = pushListener
            return QuasaFenPush.addPushObserver(pushListener)
        }
        val map = pushObserverMap.getOrPut(appId) { ConcurrentHashMap() }
        if (map.containsKey(observer)) {
            return false
        }
        val pushListener = object : PushListener { override fun onPush(appId: String?, data: PushData?) {
            observer.onResult(appId, PushMessage2.fromPushData(data))
        } }
        map[observer] = pushListener
        // As with connection observers, the wrapper is kept and true is returned when no instance
        // exists for appId.
        return pushList[appId]?.addPushObserver(pushListener) ?: true
    }

    fun removePushObserver(appId: String?, observer: TraceCallback):Boolean {
        if (appId.isNullOrEmpty()) {
            val pushListener = pushAllObserverMap.remove(observer) ?: return false
            return QuasaFenPush.removePushObserver(pushListener)
        }
        val map = pushObserverMap[appId] ?: return false
        val pushListener = map.remove(observer) ?: return false
        // The wrapper is dropped from the map before the instance is asked, so a second call
        // returns false.
        return pushList[appId]?.removePushObserver(pushListener) ?: true
    }

    fun addTopicsObserver(appId: String, observer: DnsCallback) {
        val map = topicsObserverMap[appId]
        // Duplicate callbacks for the same appId are ignored silently; there is no return value.
        if (map?.containsKey(observer) == true) {
            return
        }
        val topicObservers = topicsObserverMap.getOrPut(appId) { ConcurrentHashMap() }
        if (topicObservers.containsKey(observer)) {
            return
        }
        val topicObserver = object : TopicObserver { override fun onTopicChanged(appId: String, topic: String, result: TopicState) {
            observer.onResult(appId, topic, result)
        } }
        topicObservers[observer] = topicObserver
        // Registered on the instance only if one exists; otherwise it stays only in
        // topicsObserverMap.
        pushList[appId]?.addTopicsObserver(topicObserver)
    }

    fun removeTopicsObserver(appId: String, observer: DnsCallback) {
        val map = topicsObserverMap[appId]
        // Nothing to do when the callback was never added for this appId.
        val topicObserver = map?.remove(observer) ?: return
        pushList[appId]?.removeTopicsObserver(topicObserver)
    }

    fun subscribeTopic(appId: String, topic: String) {
        // Silently ignored when no instance exists for appId.
        pushList[appId]?.subscribeTopic(topic)
    }

    fun unsubscribeTopic(appId: String, topic: String) {
        // Like subscribeTopic, does nothing without a stored instance.
        pushList[appId]?.unsubscribeTopic(topic)
    }

}
