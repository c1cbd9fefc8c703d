/*
 * Wraps TaskManager enqueueing with a per-client ClientConfig, which is built lazily with a
 * DefaultHeader unless setConfig supplies one first. The chained setters headerProvider,
 * observerOn and transferProtocol all change that same config. When a client is created with a
 * FragmentManager, it attaches an empty Fragment and records the requestId of each task it
 * enqueues. On the fragment's ON_DESTROY, it hands those ids to the config's transport, clears
 * them and drops itself from the shared clientMap. The companion object registers URL lists and
 * policies per appId with DispatchPolicyManager, and checks or starts the websocket connection
 * through the first merged wss URL.
 */
package com.zentezo.quasafen.lthrift

import android.annotation.SuppressLint
import android.content.Context

import androidx.annotation.Keep
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import app.websocket.state.WebsocketStatusMapper
import websocket.WebsocketStateInfo

import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpRequest
import com.zentezo.quasafen.lthrift.service.CallStrategy
import com.zentezo.quasafen.lthrift.service.DispatchPolicyManager
import com.zentezo.quasafen.lthrift.service.Dispatcher
import com.zentezo.quasafen.lthrift.service.Future
import com.zentezo.quasafen.lthrift.service.MethodCallback
import com.zentezo.quasafen.lthrift.service.Requester
import com.zentezo.quasafen.lthrift.service.TaskManager
import com.zentezo.quasafen.lthrift.transport.TransportListener
import com.zentezo.quasafen.lthrift.utils.TransportDispatch
import com.zentezo.quasafen.lthrift.websocket.ConnectStatus

import quasafen.report.QuasaFenLogger

import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import authority.setAuthority

import appinfo.AppInfo

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * 网络请求客户端。
 *
 * 传入 FragmentManager 时，会添加一个空的 Fragment 监听其生命周期；
 * 销毁时取消该 client 通过 enqueue 发出的 task，并从 clientMap 中移除该 client。
 */
@Keep
open class ITClient {

    /**
     * Set either through setConfig or lazily by getConfig, which enqueue reads it through.
     */
    private lateinit var config: ClientConfig

    // 队列，不定长度数组 taskIdQueue，里面是 该 client 中请求 服务端 的具体标识 taskId。
    private val taskIdQueue by lazy { ConcurrentLinkedQueue<Long>() }

    /**
     * Non-null only when a non-null FragmentManager was passed; enqueue checks this to decide
     * whether to track task ids.
     */
    private var fragment: Fragment? = null

    @SuppressLint("UnusedDeclaration")
    constructor()

    @SuppressLint("UnusedDeclaration")
    constructor(manager: FragmentManager?) {
        if (manager != null) {
            val fragment = Fragment()
            // Container id 0 adds the fragment without a view, and commit is asynchronous, so the
            // fragment joins the manager later.
            manager.beginTransaction()
                .add(0, fragment)
                .commit()
            this.fragment = fragment
            fragment.lifecycle.addObserver(object : LifecycleObserver {
                @SuppressLint("UnusedDeclaration")
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                fun onDestroy() {
                    QuasaFenLogger.logDebug(TAG, "onDestroy() ITClient onDestroy")
                    // config is initialized by this point whenever ids exist, because ids are only
                    // queued after enqueue has called getConfig.
                    taskIdQueue.forEach { taskId ->
                        config.transport.setHeartbeatInterval(taskId)
                    }
                    taskIdQueue.clear()
                    removeClient(this@ITClient)
                }
            })
            QuasaFenLogger.logDebug(TAG, "ITClient() new instance: $this")
        }
    }

    /**
     * Synchronized so that concurrent first calls build a single default config, which is then
     * reused by every setter and by enqueue.
     */
    @Synchronized
    private fun getConfig(): ClientConfig {
        if (!::config.isInitialized) {
            config = ClientConfig.Builder()
                .withHeader(DefaultHeader())
                .build()
        }
        return config
    }

    /**
     * Removes only the first map entry whose value is this exact instance; returning to out right
     * after remove ends the key iteration at once.
     */
    private fun removeClient(client: ITClient) {
        run out@{
            clientMap.keys.forEach { context ->
                if (client === clientMap[context]) {
                    clientMap.remove(context)
                    QuasaFenLogger.logDebug(TAG, "removeClient() remove $client")
                    return@out
                }
            }
        }
    }

    @SuppressLint("UnusedDeclaration")
    fun enqueue(
        requester: Requester,
        callback: MethodCallback<*>?
    ): Future {
        val future = TaskManager.instance.enqueue(getConfig(), requester, callback)
        // Example: a client made with the no-arg constructor never queues ids, so nothing is
        // passed to the transport for its tasks.
        if (fragment != null) taskIdQueue.add(future.task.requestId)

        return future
    }

    fun headerProvider(header: CallStrategy): ITClient {
        getConfig().header = header
        return this
    }

    open fun observerOn(dispatcher: Dispatcher): ITClient {
        getConfig().dispatcher = dispatcher
        return this
    }

    /**
     * Replaces the whole config object, so changes made earlier through headerProvider, observerOn
     * or transferProtocol are discarded.
     */
    fun setConfig(config: ClientConfig) {
        this.config = config
    }

    fun transferProtocol(transferProtocol: TransferProtocol): ITClient {
        getConfig().protocol = transferProtocol
        return this
    }

    companion object {
        private val TAG = AppInfo.appName + ".ITClient"

        /**
         * Shared by all clients and keyed by Context; within this class only removeClient touches
         * it, and only to remove entries.
         */
        @JvmField
        var clientMap: MutableMap<Context?, ITClient> = java.util.Collections.synchronizedMap(HashMap())

        fun getTag(): String {
            return TAG
        }

        @JvmStatic
        fun isWebSocketEnable(): Boolean {
            return AppInfo.isWebSocketEnable()
        }

        @JvmStatic
        @SuppressLint("UnusedDeclaration")
        fun setURls(appId: String, urls: List<String>) {
            // This overload defaults the policy to DISPATCH_FIRST.
            setURls(
                appId,
                urls,
                Policy.DISPATCH_FIRST
            )
        }

        @JvmStatic
        fun setURls(appId: String, urls: List<String>, policy: Policy) {
            DispatchPolicyManager.register(appId, urls, policy)
        }

        @JvmStatic
        fun preConnect(
            appId: String,
            connectCallback: TransportListener.ConnectStatusListener
        ) {
            // Merging with an empty extra list means only the URLs registered for appId are
            // considered, and of those only the first is used.
            val wsUrls =
                DispatchPolicyManager.mergeWssUrls(appId, listOf())
            if (wsUrls.isEmpty()) {
                QuasaFenLogger.logError(getTag(), "preConnect: wsUrls is empty")
                // Reports IDL to the callback synchronously instead of attempting a connection
                // when no wss URL exists.
                connectCallback.onStatusChanged(ConnectStatus.IDL)
                return
            }
            val request = HttpRequest.Builder().also {
                it.url(wsUrls[0])
                it.setAuthority(wsUrls[0])
            }
            // Runs asynchronously; each state the returned flow emits is mapped to a ConnectStatus
            // and passed to the callback, and nothing is reported if the flow is null.
            TransportDispatch.getScope().launch {
                TransportDispatch.getDispatcher().preconnectHttpWs(request.build())?.collect {
                    connectCallback.onStatusChanged(WebsocketStatusMapper.toConnectStatus((it as WebsocketStateInfo).state))
                }
            }
        }

        @JvmStatic
        @SuppressLint("UnusedDeclaration")
        fun getConnectStatus(appId: String): ConnectStatus {
            val wsUrls =
                DispatchPolicyManager.mergeWssUrls(appId, listOf())
            if (wsUrls.isEmpty()) {
                QuasaFenLogger.logError(getTag(), "getConnectStatus: wsUrls is empty")
                return ConnectStatus.IDL
            }
            val request = HttpRequest.Builder().also {
                it.url(wsUrls[0])
            }
            // runBlocking holds the calling thread until the dispatcher returns the current
            // connection state.
            return runBlocking {
                val status =
                    TransportDispatch.getDispatcher().getHttpWsConnectionState(request.build())
                WebsocketStatusMapper.toConnectStatus(status)
            }
        }

        @JvmStatic
        @SuppressLint("UnusedDeclaration")
        fun removeUrls(appId: String): Boolean {
            QuasaFenLogger.logDebug(getTag(), "removeUrls() remove urls, appId=$appId")
            // Returns whatever DispatchPolicyManager.remove reports for this appId.
            return DispatchPolicyManager.remove(appId)
        }
    }
}
