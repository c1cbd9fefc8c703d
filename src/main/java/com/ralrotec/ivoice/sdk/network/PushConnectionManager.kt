/*
 * Routes incoming push messages to listeners chosen by a "biz" string, and binds a device alias
 * with limited retries. init registers this object as the connection-status listener, picks socket
 * endpoints for the current environment and installs a data listener that feeds dispatchPushData.
 * Each payload is read as UTF-8 JSON, and its "biz" field selects the per-biz listeners, which run
 * after the global ones. The alias field and pendingRetry tie together setAlias, the bind
 * callbacks and the main-thread retries, so results for a replaced or cleared alias are ignored.
 */
package com.ralrotec.ivoice.sdk.network

import android.os.Handler
import android.os.Looper

import com.zentezo.component.basetool.env.Environments
import com.zentezo.component.quasafen.push.QuasaFenPush
import com.zentezo.component.quasafen.push.model.ConnConfig
import com.zentezo.component.quasafen.push.model.ConnInfo
import com.zentezo.component.quasafen.push.model.PushData
import com.ralrotec.ivoice.utils.LogUtils
import com.ralrotec.ivoice.utils.getAppContext

import pushcallback.AliasCallback
import pushcallback.ConnStatusListener
import pushcallback.PushDataListener

import org.json.JSONObject

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class PushConnectionManager(private val pushClient: QuasaFenPush) : ConnStatusListener {
    private val globalListeners = CopyOnWriteArrayList<PushListener>()
    private val bizListeners = ConcurrentHashMap<String, CopyOnWriteArrayList<PushListener>>()
    private var alias: String? = null
    private var pendingRetry: Runnable? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    private val retryDelayMs = 5_000L
    private val maxRetries = 5
    private val retryErrorCode = 2

    /**
     * The status listener is registered before the domain check, so with no domains the client
     * still reports status but gets no config and no data listener.
     */
    fun init() {
        pushClient.f(this)
        val domains = getPushDomains()
        if (domains.isEmpty()) {
            LogUtils.logError(this, "当前环境未配置推送域名")
            return
        }
        pushClient.o(ConnConfig.b_2().f(domains).a())
        pushClient.g(object : PushDataListener {
            override fun onPushData(appId: String?, data: PushData?) {
                LogUtils.logInfoWithTag("RomePushManager", "receive push with appid($appId), data: $data")
                dispatchPushData(appId, data)
            }
        })
    }

    private fun getPushDomains(): List<String> {
        // An unrecognised environment name yields an empty list, which makes init stop early.
        return when (Environments.getEnv(getAppContext())) {
            "productEnv" -> listOf(
                "wss://push101.pushsvc.example/push",
                "wss://push102.pushsvc.example/push"
            )
            "preEnv" -> listOf("wss://push101pre.pushsvc.example:4051/push")
            "towerEnv" -> listOf("ws://push.tower.example/push")
            else -> emptyList()
        }
    }

    override fun onConnStatus(appId: String, conn: ConnInfo?) = LogUtils.logInfo(this, "onConnStatus changed: $appId, $conn")

    interface PushListener {
        fun onPush(biz: String, json: JSONObject?, data: PushData)
    }

    fun addBizListener(biz: String, listener: PushListener) {
        bizListeners.getOrPut(biz) { CopyOnWriteArrayList() }.add(listener)
    }

    fun removeBizListener(biz: String, listener: PushListener) {
        // The removal and the empty check are two separate map reads, not one atomic step.
        bizListeners[biz]?.remove(listener)
        if (bizListeners[biz]?.isEmpty() == true) bizListeners.remove(biz)
    }

    /**
     * A null message, or one whose biz is missing or empty, is dropped; each listener's exception
     * is caught and logged so the remaining listeners still run.
     */
    fun dispatchPushData(appId: String?, data: PushData?) {
        if (data == null) return
        val (biz, payloadJson) = parsePayload(data)
        if (biz.isNullOrEmpty()) return
        globalListeners.forEach {
            try { it.onPush(biz, payloadJson, data) } catch (e: Exception) {
                LogUtils.logError(this, "全局推送监听器回调失败: ${e.message}")
            }
        }
        bizListeners[biz]?.forEach {
            try { it.onPush(biz, payloadJson, data) } catch (e: Exception) {
                LogUtils.logError(this, "biz 推送监听器回调失败: ${e.message}")
            }
        }
    }

    private fun parsePayload(data: PushData?): Pair<String?, JSONObject?> {
        return try {
            val payloadBytes = data?.data?.payload
            // optString returns an empty string when "biz" is absent, which dispatch drops, and
            // optJSONObject gives null when "data" is missing or not an object. For example,
            // {"biz":"order","data":{"id":1}} yields ("order", {"id":1}).
            if (payloadBytes == null || payloadBytes.isEmpty()) return Pair(null, null)
            val jsonString = String(payloadBytes, Charsets.UTF_8)
            val root = JSONObject(jsonString)
            Pair(root.optString("biz"), root.optJSONObject("data"))
        } catch (e: Exception) {
            LogUtils.logError(this, "解析推送 payload 失败: ${e.message}")
            Pair(null, null)
        }
    }

    fun setAlias(alias: String) {
        LogUtils.logInfo(this, "set alias $alias")
        // An empty alias is ignored; otherwise it becomes the current target and the attempt count
        // restarts at zero.
        if (alias.isEmpty()) return
        this.alias = alias
        cancelPendingRetry()
        bindAlias(alias, attempt = 0)
    }

    private fun bindAlias(alias: String, attempt: Int) {
        pushClient.B(mutableListOf(alias), object : AliasCallback {
            override fun onFail(code: Int, msg: String?) {
                // A callback for an alias that is no longer current is stale and does nothing.
                if (this@PushConnectionManager.alias != alias) return
                // Only this error code is retried: attempt 0 is the first call and retries 1 to 5
                // follow at 5 s intervals, so at most six bind calls are made.
                if (code == retryErrorCode) {
                    val nextAttempt = attempt + 1
                    if (nextAttempt <= maxRetries) {
                        LogUtils.logInfo(this, "set alias failed: $code, $msg. alias may be used by another device, retrying ($nextAttempt/$maxRetries) in ${retryDelayMs}ms")
                        scheduleRetry(alias, nextAttempt)
                    } else {
                        LogUtils.logError(this, "set alias failed: $code, $msg. alias may be used by another device, retries exhausted")
                    }
                } else {
                    LogUtils.logError(this, "set alias failed: $code, $msg")
                }
            }
            override fun onSuccess() {
                if (this@PushConnectionManager.alias != alias) return
                // Nulling the field on success makes any later callback or queued retry for this
                // alias a no-op.
                this@PushConnectionManager.alias = null
                cancelPendingRetry()
                LogUtils.logInfo(this, "set alias onSuccess")
            }
        })
    }

    private fun scheduleRetry(alias: String, attempt: Int) {
        // Only one retry is queued at a time; a newer schedule replaces the older one.
        cancelPendingRetry()
        val task = Runnable {
            // The alias is checked again when the task fires, since setAlias or clearAlias may
            // have run during the delay.
            if (this@PushConnectionManager.alias != alias) return@Runnable
            bindAlias(alias, attempt)
        }
        pendingRetry = task
        mainHandler.postDelayed(task, retryDelayMs)
    }

    private fun cancelPendingRetry() {
        pendingRetry?.let { mainHandler.removeCallbacks(it) }
        pendingRetry = null
    }

    fun clearAlias() {
        LogUtils.logInfo(this, "clear alias")
        // Nulling the alias first makes any bind callback still in flight return without acting.
        alias = null
        cancelPendingRetry()
        pushClient.n()
    }
}
