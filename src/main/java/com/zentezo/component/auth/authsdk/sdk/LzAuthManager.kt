/*
 * Entry point of the auth SDK. It is a lazily created singleton that loads the "auth" component
 * config once, writes the host and app id into AuthParams, registers the config with
 * AuthProxyProvider, and builds a PublicKeyManager when a "mushroom" host and a sign key both
 * exist. The companion flags inited and initing, together with the per-instance pendingInitResults
 * queue, make sure only one load runs; callers who arrive meanwhile are answered by finishInit.
 * sendCode picks the plain or encrypted sender, and the encrypted path works only after an init
 * that built mushRoomConfig.
 */
package com.zentezo.component.auth.authsdk.sdk

import android.content.Context
import callback.AuthorizeListener
import callback.SendCodeListener
import app.auth.AuthParams
import app.sms.SendIdentityParams
import authproxy.AuthProxyProvider
import bridge.AuthorizeAdapter
import bridge.SendCodeAdapter
import keys.PublicKeyManager
import sender.AuthorizeSender
import sms.IdentityCodeSender
import com.zentezo.component.auth.authsdk.sdk.bean.AuthorizeInfoBean
import com.zentezo.component.auth.base.utils.AuthLogger
import com.zentezo.component.basetool.env.Environments
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

/**
 * 授权管理
 */
class LzAuthManager {

    companion object {

        @Volatile
        private var instance: LzAuthManager? = null

        @Volatile
        private var inited = false

        @Volatile
        private var initing = false

        /**
         * Double-checked locking: the volatile read skips the lock once the instance exists, and
         * the second check inside synchronized stops two threads from each creating one.
         */
        fun getInstance(): LzAuthManager {
            BlockTracer2.enter(40427)
            try {
                return instance ?: synchronized(this) {
                    instance ?: LzAuthManager().also { instance = it }
                }
            } finally {
                // Calling exit in finally keeps the tracer pair balanced even though the method
                // returns from inside try.
                BlockTracer2.exit(40427)
            }
        }
    }

    // 蘑菇房配置信息
    private var mushRoomConfig: PublicKeyManager? = null

    // 加载中到来的初始化回调
    private val pendingInitResults = mutableListOf<(Boolean) -> Unit>()

    /**
     * Copies and clears the queue under the lock, then calls the waiters outside it. Every waiter
     * gets the same result as the caller that started the load.
     */
    private fun finishInit(result: Boolean) {
        val waiting = synchronized(this) {
            initing = false
            pendingInitResults.toList().also { pendingInitResults.clear() }
        }
        waiting.forEach { it.invoke(result) }
    }

    /**
     * Passes a null signKey, so this path never builds mushRoomConfig, and later needMushRoom
     * sends fail with -1.
     */
    @Synchronized
    fun initWithAppId(context: Context, appId: String, onInitResult: ((Boolean) -> Unit)?) {
        BlockTracer2.enter(40541)
        init(context, appId, null, onInitResult)
        BlockTracer2.exit(40541)
    }

    /**
     * 初始化配置信息
     */
    @Synchronized
    fun init(context: Context, appId: String, signKey: String?, onInitResult: ((Boolean) -> Unit)?) {
        BlockTracer2.enter(40543)
        val applicationContext = context.applicationContext
        // While a load is pending, onInitResult is queued and invoked when the load finishes.
        if (initing) {
            AuthLogger.infoTagged("LzAuthManager", "LzAuth is initialing")
            onInitResult?.let { pendingInitResults.add(it) }
            BlockTracer2.exit(40543)
            return
        }
        // Once a load has succeeded, later calls report true at once and do not reload.
        if (inited) {
            AuthLogger.infoTagged("LzAuthManager", "LzAuth is already inited")
            onInitResult?.invoke(true)
            BlockTracer2.exit(40543)
            return
        }
        // Set before the load starts and cleared only in finishInit, on both the failure and the
        // success branch.
        initing = true
        Environments.readComponentConfig(applicationContext, "auth") { account ->
            if (account == null) {
                AuthLogger.errorTagged("LzAuthManager", "load component file failed")
                // With inited false, the next init call loads the config again.
                inited = false
                onInitResult?.invoke(false)
                finishInit(false)
                return@readComponentConfig
            }

            // api host环境处理
            val baseUrl = account.getServerHostOnEnv(Environments.getEnv(applicationContext))
            // An empty or null host leaves AuthParams.baseUrl at whatever value it already had.
            if (!baseUrl.isNullOrEmpty()) {
                AuthParams.baseUrl = baseUrl
            }
            AuthParams.appId = appId

            // 蘑菇房相关配置信息
            val result = AuthProxyProvider.injectComponent(account)
            // If injection fails, inited stays false, so a later init retries, yet this pass still
            // sets up mushroom and reports false.
            inited = result
            val key = signKey

            var mushRoom = ""
            val it = account.subComponent
            // The loop does not stop at the first match. With two "mushroom" entries the last one
            // wins, and a null host becomes "".
            it?.forEach { component ->
                if (component != null && component.name == "mushroom") {
                    mushRoom = component.getServerHostOnEnv(Environments.getEnv(applicationContext)) ?: ""
                }
            }

            val appKey = appId
            // Both the host and the key must be non-blank. Otherwise mushRoomConfig keeps its
            // previous value, which is null on a first load.
            if (!mushRoom.isNullOrBlank() && !key.isNullOrBlank()) {
                mushRoomConfig = PublicKeyManager.Builder()
                    .setContext(applicationContext)
                    .setAppId(appKey)
                    .addUrl(mushRoom)
                    .setTenant("AuthKit")
                    .setKey(key)
                    .build()
                AuthLogger.debug("mushRoom:url=$mushRoom,appId=$appKey")
            }

            // initing is still true here, so an init call made from inside onInitResult is queued
            // and answered right after it.
            onInitResult?.invoke(result)
            finishInit(result)
        }
        BlockTracer2.exit(40543)
    }

    /**
     * 发送验证码
     */
    fun sendCode(
        context: Context,
        needMushRoom: Boolean,
        params: SendIdentityParams,
        listener: SendCodeListener
    ) {
        BlockTracer2.enter(40551)
        // 处理发送业务逻辑
        if (needMushRoom) {
            sendMushRoomCode(context, params, listener)
            BlockTracer2.exit(40551)
            return
        }

        sendSmsCode(context, params, listener)
        BlockTracer2.exit(40551)
    }

    /**
     * 普通短信验证码
     */
    private fun sendSmsCode(
        context: Context,
        params: SendIdentityParams,
        listener: SendCodeListener
    ) {
        BlockTracer2.enter(40550)
        // The adapter carries params.sendTo together with the listener, so the listener's results
        // can be tied to the recipient.
        val adapter = SendCodeAdapter(params.sendTo, listener)
        IdentityCodeSender().sendCode(context, params, adapter)
        BlockTracer2.exit(40550)
    }

    /**
     * 蘑菇房验证码
     */
    private fun sendMushRoomCode(
        context: Context,
        params: SendIdentityParams,
        listener: SendCodeListener
    ) {
        BlockTracer2.enter(40549)
        val adapter = SendCodeAdapter(params.sendTo, listener)
        // Failure reaches the listener through the adapter synchronously, with code -1, before any
        // request is made.
        if (mushRoomConfig == null) {
            AuthLogger.error("sendIdentifyCode error:mushRoom is NULL")
            adapter.onError(-1, "sendIdentifyCode error:mushRoom is NULL")
            BlockTracer2.exit(40549)
            return
        }

        val reqEncryption = IdentityCodeSender()
        reqEncryption.sendCodeEncrypted(context, mushRoomConfig!!, params, adapter)
        BlockTracer2.exit(40549)
    }

    /**
     * 设备验证
     */
    fun authorizeDevice(
        context: Context,
        deviceId: String,
        timeout: Int?,
        authorizeInfo: AuthorizeInfoBean,
        listener: AuthorizeListener
    ) {
        BlockTracer2.enter(40548)
        val result = AuthorizeAdapter(authorizeInfo, listener)
        // A null timeout falls back to 60000, so authorizeDevice(ctx, id, null, info, l) sends
        // 60000.
        AuthorizeSender().send(context, deviceId, timeout ?: 60000, authorizeInfo, result)
        BlockTracer2.exit(40548)
    }

}
