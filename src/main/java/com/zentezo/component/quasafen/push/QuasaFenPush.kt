/*
 * Connects one app identity to a remote push service reached through a binder, and forwards alias,
 * topic, connection and observer requests to it. Alias and topic requests are first stored in
 * local providers and then sent to the service, and only if its binder is alive at that moment.
 * connect stamps the identity onto the config, validates it, caches it and, when the service is
 * up, registers this instance's six handler and provider objects before sending the config. A
 * message listener set up in init runs connect again with the cached config when the service
 * starts, so a config cached early is used once the service appears. Service failures are logged.
 * Alias and topic failures also go to the observers as invalid results instead of being thrown.
 */
package com.zentezo.component.quasafen.push

import app.errors.PushDispatcher
import app.synono.ServiceBinderHolder
import app.synono.QuasaFenServiceManager as ServiceManager
import app.topic.TopicState
import com.zentezo.component.quasafen.base.QuasaFenIdentity
import com.zentezo.component.quasafen.base.QuasaFenInstance
import com.zentezo.component.quasafen.base.appContext
import com.zentezo.component.quasafen.push.model.AliasResult
import com.zentezo.component.quasafen.push.model.ConnConfig
import com.zentezo.component.quasafen.push.model.TopicStatus
import com.zentezo.component.quasafen.push.stub.AliasObserverStubHandler
import com.zentezo.component.quasafen.push.stub.AliasProvider
import com.zentezo.component.quasafen.push.stub.ConnStatusObserverStubHandler
import com.zentezo.component.quasafen.push.stub.PushCallback
import com.zentezo.component.quasafen.push.stub.PushObserverStubHandler
import com.zentezo.component.quasafen.push.stub.TopicsObserverStubHandler
import com.zentezo.component.quasafen.push.stub.TopicsProvider
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.zentezo.component.quasafen.push.observer.AliasObserver
import callback.CallbackListener
import com.zentezo.component.quasafen.push.observer.ConnStatusObserver
import observer.PushListener
import observer.TopicObserver
import quasafen.report.QuasaFenLogger
import quasafen.report.StatsReporter

/**
 * appId is fixed at construction and sent with every service call. hostApp is sent with every
 * connect config and is never reassigned here, so each instance serves exactly one identity.
 */
class QuasaFenPush(identity: QuasaFenIdentity) {
    private val appId: String
    /**
     * A null hostApp on the identity is stored as an empty string, so logs and configs never carry
     * null.
     */
    private var hostApp: String
    /**
     * Holds the last config given to connect or setConnConfig. While it is null, the start
     * messages handled in init do nothing.
     */
    private var connConfig: ConnConfig? = null

    /**
     * Created on first use. The same object is registered with the service on every connect, so
     * observers already added to it are in place whenever registration happens.
     */
    private val pushObserverHandler by lazy {
        PushObserverStubHandler(identity)
    }

    /**
     * Gives module code the instance handler without creating a second one.
     */
    internal fun getPushObserverHandler(): PushObserverStubHandler = pushObserverHandler
    /**
     * setAlias and subscribeTopic read the alias and topic handlers' observer lists directly to
     * report local failures.
     */
    internal val connStatusObserverHandler by lazy {
        ConnStatusObserverStubHandler()
    }
    internal val aliasObserverHandler by lazy {
        AliasObserverStubHandler()
    }
    internal val topicsObserverHandler by lazy {
        TopicsObserverStubHandler()
    }

    /**
     * Both providers are updated before any service check, so aliases and topics requested while
     * the service is down are still recorded. connect registers these same objects.
     */
    private val aliasProvider by lazy {
        AliasProvider()
    }
    private val topicsProvider by lazy {
        TopicsProvider()
    }

    /**
     * Works on class-level registries of the handler types, shared by every instance and callable
     * before any instance exists. The same-named instance methods below use this instance's
     * handlers instead.
     */
    companion object {
        fun addPushObserver(observer: PushListener): Boolean {
            BlockTracer2.enter(20776)
            val result = PushObserverStubHandler.addGlobalObserver(observer)
            BlockTracer2.exit(20776)
            return result
        }

        fun removePushObserver(observer: PushListener): Boolean {
            BlockTracer2.enter(20777)
            val result = PushObserverStubHandler.removeGlobalObserver(observer)
            BlockTracer2.exit(20777)
            return result
        }

        fun addConnStatusObserver(observer: ConnStatusObserver): Boolean {
            BlockTracer2.enter(20774)
            val result = ConnStatusObserverStubHandler.addObserver(observer)
            BlockTracer2.exit(20774)
            return result
        }

        fun removeConnStatusObserver(observer: ConnStatusObserver): Boolean {
            BlockTracer2.enter(20775)
            val result = ConnStatusObserverStubHandler.removeObserver(observer)
            BlockTracer2.exit(20775)
            return result
        }
    }

    init {
        appId = identity.appId
        hostApp = identity.hostApp.orEmpty()

        // The listener lives as long as the service manager keeps it, and it reacts to every
        // service message for this instance.
        ServiceManager.registerMsgListener {
            BlockTracer2.enter(20722)
            // 0 and 1 (re)start the connection, 2 means the service was closed abnormally
            when (it) {
                0, 1 -> {
                    connConfig?.let { config ->
                        QuasaFenLogger.logWarn("PUSH:QuasaFenPush","retry connect【推送服务启动-开始/重新连接】")
                        // This runs the full connect again: the device id and URL list are
                        // resolved anew, and validation errors are thrown inside the listener.
                        connect(config)
                    }
                }
                2 -> {
                    QuasaFenLogger.logWarn("PUSH:QuasaFenPush","disconnect 【服务异常断开】")
                    // Rebinding alone does not reconnect; reconnection happens only when a later
                    // start message reaches the branch above.
                    ServiceManager.bindService(appContext)
                }
            }
            BlockTracer2.exit(20722)
        }
    }

    /**
     * 设置别名Alias接口
     */
    fun setAlias(alias: List<String>, callback: CallbackListener?) {
        // On every failure path here, only the alias observers are told; the caller's callback is
        // not invoked. An empty list is rejected before it is stored, while a non-empty list is
        // stored even if the service turns out to be down.
        BlockTracer2.enter(21028)
        QuasaFenLogger.logInfo("PUSH:QuasaFenPush", "setAlias: (alias: $alias), appId: $appId, hostApp: $hostApp")

        // Sends one result to every alias observer, tagged with this instance's appId.
        fun aliasStatusChange(result: AliasResult) {
            BlockTracer2.enter(20911)
            aliasObserverHandler.aliasObservers.forEach {
                it.onAliasReq(appId, result)
            }
            BlockTracer2.exit(20911)
        }

        when {
            alias.isEmpty() -> {
                // Example: setAlias(emptyList(), cb) gives each observer an invalid result with
                // code -1 and "alias is empty", leaves the provider untouched and never calls cb.
                aliasStatusChange(AliasResult.createInvalid(-1,"alias is empty"))
                BlockTracer2.exit(21028)
                return
            }
            else -> aliasProvider.setAliases(alias)
        }

        when {
            !isServiceAvailable() -> {
                aliasStatusChange(AliasResult.createInvalid(-1,"server is no start"))
                BlockTracer2.exit(21028)
                return
            }
            else -> {
                try {
                    pushService?.subscribeTopics(appId, alias, PushCallback(callback))
                } catch (e: Exception) {
                    // The exception message may be null, and it is passed on unchanged.
                    aliasStatusChange(AliasResult.createInvalid(-1,e.message))
                    QuasaFenLogger.logThrowable("PUSH:QuasaFenPush",e)
                }
            }
        }
        BlockTracer2.exit(21028)
    }

    fun addAliasObserver(observer: AliasObserver): Boolean {
        BlockTracer2.enter(21029)
        val result = aliasObserverHandler.addObserver(observer)
        BlockTracer2.exit(21029)
        return result
    }

    fun removeAliasObserver(observer: AliasObserver): Boolean {
        BlockTracer2.enter(21030)
        val result = aliasObserverHandler.removeObserver(observer)
        BlockTracer2.exit(21030)
        return result
    }

    /**
     * The local aliases are cleared first, whatever the service state. Unlike setAlias, failures
     * go to the callback and not to the alias observers.
     */
    fun clearAlias(callback: CallbackListener? = null) {
        BlockTracer2.enter(21031)
        QuasaFenLogger.logInfo("PUSH:QuasaFenPush", "clearAlias(), appId: $appId, hostApp: $hostApp")

        aliasProvider.clearAliases()

        if (!isServiceAvailable()) {
            if (callback != null) {
                // Code -1 is the same failure code used by the alias and topic paths.
                callback.onFail(-1,"server is no start")
            }
            BlockTracer2.exit(21031)
            return
        }

        try {
            pushService?.registerCallback(appId, PushCallback(callback))
        } catch (e: Exception) {
            callback?.onFail(-1,e.message)
            QuasaFenLogger.logThrowable("PUSH:QuasaFenPush",e)
        }
        BlockTracer2.exit(21031)
    }

    fun addConnStatusObserver(observer: ConnStatusObserver): Boolean {
        BlockTracer2.enter(21034)
        val result = connStatusObserverHandler.addObserver(observer)
        BlockTracer2.exit(21034)
        return result
    }

    fun removeConnStatusObserver(observer: ConnStatusObserver): Boolean {
        BlockTracer2.enter(21035)
        val result = connStatusObserverHandler.removeObserver(observer)
        BlockTracer2.exit(21035)
        return result
    }

    fun addPushObserver(observer: PushListener): Boolean {
        BlockTracer2.enter(21036)
        synchronized("PUSH:QuasaFenPush") {
            val result = pushObserverHandler.addObserverAndFlush(observer)
            BlockTracer2.exit(21036)
            return result
        }
    }


    /**
     * Checks only this instance's handler. Observers added through the companion addPushObserver
     * are not seen here.
     */
    fun containsPushObserver(observer: PushListener): Boolean {
        BlockTracer2.enter(21037)
        val result = pushObserverHandler.observers().contains(observer)
        BlockTracer2.exit(21037)
        return result
    }

    fun removePushObserver(observer: PushListener): Boolean {
        BlockTracer2.enter(21038)
        val result = pushObserverHandler.removeObserver(observer)
        BlockTracer2.exit(21038)
        return result
    }

    /**
     * 添加Topic接口
     */
    fun subscribeTopic(topic: String): Boolean {
        // Returns true only when the service was available and the call did not throw. The topic
        // stays in the provider whatever the result.
        BlockTracer2.enter(21039)
        QuasaFenLogger.logInfo("PUSH:QuasaFenPush", "subscribeTopic: (topic: $topic), appId: $appId, hostApp: $hostApp")

        // Builds a new TopicState for each observer, marked INVALID with code -1, so no two
        // observers share one state object.
        fun topicStatusChange(errMsg: String) {
            BlockTracer2.enter(20929)
            val list = topicsObserverHandler.topicObservers
            list.forEach {
                val topicStatus = TopicState()
                topicStatus.status = TopicStatus.INVALID
                topicStatus.code = -1
                topicStatus.msg = errMsg
                it.onTopicChanged(appId, topic, topicStatus)
            }
            BlockTracer2.exit(20929)
        }

        topicsProvider.addTopic(topic)

        when {
            !isServiceAvailable() -> {
                topicStatusChange("server is no start")
                BlockTracer2.exit(21039)
                return false
            }
            else -> {
                try {
                    pushService?.bindAlias(appId, topic)
                    BlockTracer2.exit(21039)
                    return true
                } catch (e: Exception) {
                    // A null exception message becomes "unKnow error", so observers always get a
                    // non-null msg.
                    topicStatusChange(e.message?:"unKnow error")
                    QuasaFenLogger.logThrowable("PUSH:QuasaFenPush",e)
                }
                BlockTracer2.exit(21039)
                return false
            }
        }
    }

    fun addTopicsObserver(observer: TopicObserver): Boolean {
        BlockTracer2.enter(21041)
         val result = topicsObserverHandler.addTopicObserver(observer)
        BlockTracer2.exit(21041)
        return result
    }

    fun removeTopicsObserver(observer: TopicObserver): Boolean {
        BlockTracer2.enter(21042)
        val result = topicsObserverHandler.removeTopicObserver(observer)
        BlockTracer2.exit(21042)
        return result
    }

    fun unsubscribeTopic(topic: String): Boolean {
        // Removes the topic locally before the service check. Failures are only logged, and no
        // topic observer is notified, unlike subscribeTopic.
        BlockTracer2.enter(21044)
        QuasaFenLogger.logInfo("PUSH:QuasaFenPush", "unsubscribeTopic: (topic: $topic), appId: $appId, hostApp: $hostApp")

        topicsProvider.removeTopic(topic)

        if (!isServiceAvailable()) {
            QuasaFenLogger.logError("PUSH:QuasaFenPush", "unsubscribeTopic() Error: remote service start not yet!!")
            BlockTracer2.exit(21044)
            return false
        }
        try {
            pushService?.unbindAlias(appId, topic)
            BlockTracer2.exit(21044)
            return true
        } catch (e: Exception) {
            QuasaFenLogger.logThrowable("PUSH:QuasaFenPush",e)
        }
        BlockTracer2.exit(21044)
        return false
    }

    /**
     * check throws IllegalStateException for a null appId or deviceId. Missing URLs are logged and
     * thrown as NullPointerException. connect has just set appId from a non-null field, so from
     * there only the deviceId and URL checks can fail.
     */
    private fun validateConfig(config: ConnConfig) {
        BlockTracer2.enter(21020)
        check(config.appId != null) { "connect error : appId can not empty" }
        check(config.deviceId != null) { "connect error : deviceId can not empty" }

        if (config.urls.isNullOrEmpty()) {
            QuasaFenLogger.logError("PUSH:QuasaFenPush","connect error : urls can not empty")
            throw NullPointerException("connect error : urls can not empty")
        }
        BlockTracer2.exit(21020)
    }

    /**
     * Stores the config without validation and always returns true. Passing null turns off
     * reconnection on service start.
     */
    fun setConnConfig(config: ConnConfig?) : Boolean{
        this.connConfig = config
        return true
    }

    @Synchronized
    fun connect(config: ConnConfig) {
        BlockTracer2.enter(21027)
        // This changes the caller's object, so the deviceId, appId and hostApp set on it by the
        // caller are overwritten.
        config.deviceId = QuasaFenInstance.DeviceInfo2.resolveDeviceId()
        config.appId = appId
        config.hostApp = hostApp

        QuasaFenLogger.logInfo("PUSH:QuasaFenPush", "connect: (deviceId: ${config.deviceId}; appId: $appId; hostApp: $hostApp)")

        PushDispatcher
                .fetchPushList(appId, hostApp)
                .apply {
                    if (isNotEmpty()) {
                        config.urls = this
                    }
                }
        validateConfig(config)

        setConnConfig(config)

        // The config is already cached, so the start listener in init can finish the connection
        // later.
        if (!isServiceAvailable()) {
            QuasaFenLogger.logWarn("PUSH:QuasaFenPush","server is no start,add to cache")
            BlockTracer2.exit(21027)
            return
        }

        // Each registration catches and logs its own failure, so the rest of the registrations and
        // setConfig still run if one fails.
        registerPushObserver(pushObserverHandler)
        registerConnStatusObserver(connStatusObserverHandler)
        registerAliasObserver(aliasObserverHandler)
        registerAliasProvider(aliasProvider)
        registerTopicsObserver(topicsObserverHandler)
        registerTopicsProvider(topicsProvider)

        try {
            // A failed send is logged and reported to stats but not thrown, so connect gives the
            // caller no sign of it.
            this.pushService?.setConfig(ConnConfig.toBundle(config))
        } catch (e: Exception) {
            QuasaFenLogger.logThrowable("PUSH:QuasaFenPush",e)
            StatsReporter.reportSdkError(
                    "push",
                    "connect",
                    "connect error: ${e.javaClass.simpleName}, message: ${e.message}"
            )
        }
        BlockTracer2.exit(21027)
    }

    fun disconnect() {
        BlockTracer2.enter(21033)
        QuasaFenLogger.logInfo("PUSH:QuasaFenPush", "disconnect(), appId: $appId, hostApp: $hostApp")

        // Local aliases and topics are cleared even when the service is down, so the providers are
        // empty when a later connect registers them.
        aliasProvider.clearAliases()
        topicsProvider.clearTopics()
        if (!isServiceAvailable()) {
            BlockTracer2.exit(21033)
            return
        }
        try {
            pushService?.unregisterPush(appId)
        } catch (e: Exception) {
            QuasaFenLogger.logThrowable("PUSH:QuasaFenPush",e)
        }
        BlockTracer2.exit(21033)
    }

    //***************************************************  共用方法  ****************************************************
    private val pushService: IPushService?
        get() {
            BlockTracer2.enter(21018)
            try {
                if (ServiceBinderHolder.getService() != null && ServiceBinderHolder.getService()?.asBinder()?.isBinderAlive == true) {
                    val service = IPushService.PushServiceStub.asInterface(ServiceBinderHolder.getService()?.getBinder(0)) as IPushService
                    BlockTracer2.exit(21018)
                    return service
                } else {
                    ServiceManager.bindService(appContext)
                }
            } catch (e: Exception) {
                QuasaFenLogger.logError("PUSH:QuasaFenPush","${e.message}: 获取IPush失败")
            }
            BlockTracer2.exit(21018)
            return null
        }

    /**
     * Gives only a snapshot of the binder state. Each later pushService read looks the binder up
     * again.
     */
    private fun isServiceAvailable(): Boolean {
        BlockTracer2.enter(21019)
        if (pushService == null) {
            QuasaFenLogger.logError("PUSH:QuasaFenPush","connect error: mService is NULL")
            BlockTracer2.exit(21019)
            return false
        }
        BlockTracer2.exit(21019)
        return true
    }

    /**
     * Each registration helper reads pushService anew and logs failures without rethrowing, so
     * connect always goes on to the next step.
     */
    private fun registerPushObserver(handler: PushObserverStubHandler) {
        BlockTracer2.enter(21021)
        try {
            pushService?.registerPushObserver(appId, handler)
        } catch (e: Exception) {
            QuasaFenLogger.logThrowable("PUSH:QuasaFenPush",e)
        }
        BlockTracer2.exit(21021)
    }

    private fun registerConnStatusObserver(handler: ConnStatusObserverStubHandler) {
        BlockTracer2.enter(21022)
        try {
            pushService?.registerConnStatusObserver(appId, handler)
        } catch (e: Exception) {
            QuasaFenLogger.logThrowable("PUSH:QuasaFenPush",e)
        }
        BlockTracer2.exit(21022)
    }

    private fun registerAliasProvider(provider: AliasProvider) {
        BlockTracer2.enter(21023)
        try {
            pushService?.registerAliasProvider(appId, provider)
        } catch (e: Exception) {
            QuasaFenLogger.logThrowable("PUSH:QuasaFenPush",e)
        }
        BlockTracer2.exit(21023)
    }

    private fun registerAliasObserver(handler: AliasObserverStubHandler) {
        BlockTracer2.enter(21024)
        try {
            pushService?.registerAliasObserver(appId, handler)
        } catch (e: Exception) {
            QuasaFenLogger.logThrowable("PUSH:QuasaFenPush",e)
        }
        BlockTracer2.exit(21024)
    }

    private fun registerTopicsProvider(provider: TopicsProvider) {
        BlockTracer2.enter(21025)
        try {
            pushService?.registerTopicsProvider(appId, provider)
        } catch (e: Exception) {
            QuasaFenLogger.logThrowable("PUSH:QuasaFenPush",e)
        }
        BlockTracer2.exit(21025)
    }

    private fun registerTopicsObserver(handler: TopicsObserverStubHandler) {
        BlockTracer2.enter(21026)
        try {
            pushService?.registerTopicsObserver(appId, handler)
        } catch (e: Exception) {
            QuasaFenLogger.logThrowable("PUSH:QuasaFenPush",e)
        }
        BlockTracer2.exit(21026)
    }
}
