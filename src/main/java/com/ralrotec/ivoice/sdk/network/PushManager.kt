/*
 * Keeps one push connection and sends its messages to in-app listeners, and binds the signed-in
 * user's alias. start must run first. It adds this object as a connection observer, connects to
 * the hosts for the current environment, and adds a push observer that passes each message to
 * dispatchToListeners. That method reads a biz tag and a JSON body from the payload, then calls
 * the global listeners and the listeners for that biz. setAlias, clearAlias and the bind callbacks
 * share alias and pendingRetry, and every retry is posted to the main looper.
 */
package com.ralrotec.ivoice.sdk.network

import android.os.Handler
import android.os.Looper
import com.zentezo.component.basetool.env.Environments
import com.zentezo.component.quasafen.push.QuasaFenPush
import com.zentezo.component.quasafen.push.model.ConnConfig
import com.zentezo.component.quasafen.push.model.ConnInfo
import com.zentezo.component.quasafen.push.model.PushData
import com.ralrotec.ivoice.sdk.notification.RequestVipInfoHelper
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.LogUtil
import org.json.JSONObject
import callback.CallbackListener
import com.zentezo.component.quasafen.push.observer.ConnStatusObserver
import observer.PushListener as PushObserver
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 应用层推送管理：别名绑定、连接管理、按业务分发包体。
 */
class PushManager(private val quasaFenPush: QuasaFenPush) : ConnStatusObserver {

    /**
     * 应用层推送监听器。
     */
    fun interface PushListener {
        /**
         * biz is the tag read from the payload, json is its inner "data" object and may be null,
         * and data is the raw message.
         */
        fun onPush(biz: String, json: JSONObject?, data: PushData)
    }

    private val listeners = CopyOnWriteArrayList<PushListener>()
    /**
     * Copy-on-write lists let dispatch walk the listeners while add or remove calls change them.
     */
    private val bizListeners = ConcurrentHashMap<String, CopyOnWriteArrayList<PushListener>>()

    private val mainHandler = Handler(Looper.getMainLooper())
    private val retryDelayMs = 5000L
    private val maxAliasRetries = 5
    /**
     * Only this onFail code counts as the alias being held elsewhere, so only this code starts a
     * retry.
     */
    private val aliasConflictCode = 2
    /**
     * The uid whose binding is still in flight. Callbacks and retries for any other uid are
     * ignored.
     */
    private var alias: String? = null
    private var pendingRetry: Runnable? = null

    override fun onPushConnEvent(appId: String, info: ConnInfo?) {
        LogUtil.logInfo(this, "onConnStatus changed: $appId, $info")
    }

    /**
     * If no host is configured, the status observer is already added but the method returns before
     * connecting or adding the push observer, so no pushes arrive.
     */
    fun start() {
        quasaFenPush.addConnStatusObserver(this)

        val hosts = getPushHosts()
        if (hosts.isEmpty()) {
            LogUtil.logError(this, "当前环境未配置推送域名")
            return
        }

        quasaFenPush.connect(
            ConnConfig.Builder().withDefaultHosts(hosts)
                .build()
        )

        quasaFenPush.addPushObserver(object : PushObserver {
            override fun onPush(appid: String?, data: PushData?) {
                LogUtil.logInfoWithTag("RomePushManager", "receive push with appid($appid), data: $data")
                dispatchToListeners(appid, data)
            }
        })
    }

    /**
     * 注册按业务 Tag 区分关注的推送监听器。
     *
     * @param biz 业务标识
     * @param listener 监听器
     */
    fun addBizListener(biz: String, listener: PushListener) {
        // On a ConcurrentMap, getOrPut stores a new list only when the key is absent, so repeated
        // calls for one biz add to the same list.
        val set = bizListeners.getOrPut(biz) { CopyOnWriteArrayList() }
        set.add(listener)
    }

    /**
     * 取消注册按业务 Tag 订阅的监听器。
     *
     * @param biz 业务标识
     * @param listener 监听器
     */
    fun removeBizListener(biz: String, listener: PushListener) {
        bizListeners[biz]?.remove(listener)
        // Drops the key once its last listener is gone.
        if (bizListeners[biz]?.isEmpty() == true) {
            bizListeners.remove(biz)
        }
    }

    fun setAlias(uid: String) {
        LogUtil.logInfo(this, "set alias $uid")
        // An empty uid changes nothing, so the current alias and any pending retry stay as they
        // are.
        if (uid.isEmpty()) return

        alias = uid
        // Cancels the retry chain of the previous uid before a new chain starts at count 0.
        cancelPendingRetry()
        bindAlias(uid, 0)
    }

    fun clearAlias() {
        LogUtil.logInfo(this, "clear alias")
        alias = null
        cancelPendingRetry()
        quasaFenPush.clearAlias()
    }

    private fun getPushHosts(): List<String> {
        val env = Environments.getEnv(CommonUtils.getAppContext())
        // The quasafen component config (assets/env) names the push host of an env first.
        Environments.readComponentConfigSync(CommonUtils.getAppContext(), "quasafen")?.getServerConfigOnEnv(env)?.get("push")?.let { return listOf(it.toString()) }
        when (env) {
            "productEnv" -> return listOf(
                "wss://push101.voiceapp.example/push",
                "wss://push102.voiceapp.example/push",
            )

            "preEnv" -> return listOf("wss://push101pre.voiceapp.example:4051/push")
            "towerEnv" -> return listOf("ws://push.testenv.example/push")
            else -> return emptyList()
        }
    }

    private fun dispatchToListeners(appid: String?, data: PushData?) {
        // Messages with no data, with a payload that fails to parse, or with a missing biz
        // (optString gives "") are dropped before any callback.
        if (data == null) return
        val (biz, json) = parsePushPayload(data)
        if (biz.isNullOrEmpty()) return
        RequestVipInfoHelper.requestVipInfo()
        // Each callback has its own try/catch, so one listener that throws does not stop the
        // others.
        listeners.forEach { listener ->
            try {
                listener.onPush(biz, json, data)
            } catch (e: Exception) {
                LogUtil.logError(this, "全局推送监听器回调失败: ${e.message}")
            }
        }
        bizListeners[biz]?.forEach { listener ->
            try {
                listener.onPush(biz, json, data)
            } catch (e: Exception) {
                LogUtil.logError(this, "biz 推送监听器回调失败: ${e.message}")
            }
        }
    }

    private fun parsePushPayload(data: PushData?): Pair<String?, JSONObject?> {
        return try {
            // The payload holds UTF-8 JSON bytes, for example {"biz":"x","data":{…}}.
            val payload = data?.data?.payload ?: return null to null
            if (payload.isEmpty()) return null to null
            val text = String(payload, Charsets.UTF_8)
            val root = JSONObject(text)
            val biz = root.optString("biz")
            val payloadJson = root.optJSONObject("data")
            biz to payloadJson
        } catch (e: Exception) {
            LogUtil.logError(this, "解析推送 payload 失败: ${e.message}")
            null to null
        }
    }

    private fun scheduleAliasRetry(uid: String, retryCount: Int) {
        cancelPendingRetry()
        pendingRetry = Runnable {
            // Checks again when it runs, because setAlias or clearAlias may have replaced the
            // alias during the delay.
            if (alias != uid) return@Runnable
            bindAlias(uid, retryCount)
        }
        mainHandler.postDelayed(pendingRetry!!, retryDelayMs)
    }

    private fun cancelPendingRetry() {
        pendingRetry?.let { mainHandler.removeCallbacks(it) }
        pendingRetry = null
    }

    private fun bindAlias(uid: String, retryCount: Int) {
        quasaFenPush.setAlias(mutableListOf(uid), object : CallbackListener {
            override fun onFail(code: Int, msg: String?) {
                if (alias != uid) return
                if (code == aliasConflictCode) {
                    // Worked case: setAlias sends count 0, and each conflict adds one. After the
                    // conflict at count 5, nextRetry is 6, which is over 5, so there are at most
                    // six tries, five seconds apart.
                    val nextRetry = retryCount + 1
                    if (nextRetry <= maxAliasRetries) {
                        LogUtil.logInfo(
                            this,
                            "set alias failed: $code, $msg. alias may be used by another device, retrying ($nextRetry/$maxAliasRetries) in ${retryDelayMs}ms"
                        )
                        scheduleAliasRetry(uid, nextRetry)
                    } else {
                        LogUtil.logError(
                            this,
                            "set alias failed: $code, $msg. alias may be used by another device, retries exhausted"
                        )
                    }
                } else {
                    LogUtil.logError(this, "set alias failed: $code, $msg")
                }
            }

            override fun onSuccess() {
                if (alias != uid) return
                // Clearing alias makes later callbacks for this uid be ignored. A new setAlias
                // with the same uid still binds again.
                alias = null
                cancelPendingRetry()
                LogUtil.logInfo(this, "set alias onSuccess")
            }
        })
    }

}
