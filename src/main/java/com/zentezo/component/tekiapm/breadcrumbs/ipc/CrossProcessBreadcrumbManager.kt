/*
 * Relays breadcrumbs between the main process and other processes over
 * ContentProviderIPCInterface, using a lazily created singleton that registers itself as the IPC
 * listener. initialize must run first: it records the process role and the processor, and in a
 * non-main process it immediately asks the main process for its launch breadcrumb. The main
 * process answers from onMessage with whatever setMainProcessLaunchBreadcrumb stored, and each
 * non-main process feeds the first answer it gets to its processor. shareBreadcrumb sends any
 * breadcrumb to the opposite process type, where it reaches postCrossProcessBreadcrumb. destroy
 * unregisters the listener and clears state so initialize can run again.
 */
package com.zentezo.component.tekiapm.breadcrumbs.ipc

import android.content.Context
import com.zentezo.component.basetool.ipc.ContentProviderIPCInterface
import com.zentezo.component.basetool.ipc.IPCInterface.ProcessType
import com.zentezo.component.basetool.ipc.IPCMessageListener
import com.zentezo.component.tekiapm.breadcrumbs.model.Breadcrumb
import com.zentezo.component.tekiapm.breadcrumbs.processor.BreadcrumbProcessor
import com.zentezo.component.tekiapm.utils.isMainProcess
import logging.TekiLogger
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

/**
 * 跨进程面包屑管理器
 * 负责主进程和非主进程之间的面包屑数据同步
 */
class CrossProcessBreadcrumbManager private constructor() : IPCMessageListener {

    companion object {
        /**
         * `by lazy` is synchronized by default, so all threads in one process get the same
         * instance. Each process has its own instance.
         */
        private val singleInstance by lazy { CrossProcessBreadcrumbManager() }

        fun getInstance(): CrossProcessBreadcrumbManager = singleInstance
    }

    // 进程类型标识
    private var isMainProcess: Boolean? = null
    
    // 存储的面包屑数据（如果是主进程且已收集到启动数据）
    private var mainProcessLaunchBreadcrumb: Breadcrumb? = null
    /**
     * Ensures only the first launch-breadcrumb answer is processed in a non-main process. It is
     * cleared only by destroy.
     */
    private var launchBreadcrumbReceived = false
    
    // 初始化状态
    private val isInitialized = AtomicBoolean(false)
    
    // 面包屑处理器引用
    private var breadcrumbProcessor: BreadcrumbProcessor? = null
    private var context: Context? = null

    /**
     * 初始化跨进程管理器
     */
    fun initialize(context: Context, breadcrumbProcessor: BreadcrumbProcessor) {
        // compareAndSet makes repeated calls do nothing until destroy, or a failure below, sets
        // the flag back to false.
        if (isInitialized.compareAndSet(false, true)) {
            this.context = context
            // isMainProcess stays null until this point. Callers test `== true` or `== false`, so
            // a null role matches neither: setMainProcessLaunchBreadcrumb ignores its input, and
            // shareBreadcrumb sends to MAIN.
            this.isMainProcess = context.isMainProcess()
            this.breadcrumbProcessor = breadcrumbProcessor

            try {
                // 初始化ContentProviderIPC接口
                ContentProviderIPCInterface.run {
                    init(context)
                    // `this@CrossProcessBreadcrumbManager` is needed because inside run, `this`
                    // refers to ContentProviderIPCInterface.
                    addListener(this@CrossProcessBreadcrumbManager)
                }
                
                TekiLogger.info("CrossProcessBreadcrumbManager", "CrossProcessBreadcrumbManager initialized, isMainProcess: $isMainProcess")
                
                // 如果是非主进程，立即请求主进程的启动面包屑数据
                if (isMainProcess == false) {
                    fetchMainProcessLaunchBreadcrumb()
                }
            } catch (e: Exception) {
                TekiLogger.warnThrowable("CrossProcessBreadcrumbManager", "Failed to initialize CrossProcessBreadcrumbManager", e)
                // Clearing the flag lets a later initialize retry. The context, role and processor
                // set above remain until then.
                isInitialized.set(false)
            }
        }
    }

    /**
     * 设置主进程的启动面包屑数据
     */
    fun setMainProcessLaunchBreadcrumb(breadcrumb: Breadcrumb) {
        // The breadcrumb is stored only in the main process. A call made before initialize is
        // dropped, since the role is still null.
        if (isMainProcess == true) {
            this.mainProcessLaunchBreadcrumb = breadcrumb
            TekiLogger.debug("CrossProcessBreadcrumbManager", "Main process launch breadcrumb set: ${breadcrumb.message}")
        }
    }

    /**
     * 分享面包屑到其他进程
     */
    fun shareBreadcrumb(breadcrumb: Breadcrumb) {
        try {
            // The breadcrumb is encoded to a string and stored as a string value, not as a nested
            // object. Receivers therefore call getString("breadcrumbJson") and then parse that
            // string again.
            val payload = JSONObject().apply {
                put("breadcrumbJson", toJson(breadcrumb))
            }

            TekiLogger.debug("CrossProcessBreadcrumbManager", "Sharing breadcrumb to other processes: ${breadcrumb.message}")

            // 确定发送的目标进程
            val targetProcess = if (isMainProcess == true) {
                ProcessType.NON_MAIN
            } else {
                ProcessType.MAIN
            }

            ContentProviderIPCInterface.send(
                "shareBreadcrumbToOtherProcess",
                payload.toString(),
                targetProcess
            )
        } catch (e: Exception) {
            TekiLogger.warnThrowable("CrossProcessBreadcrumbManager", "Failed to share breadcrumb to other process", e)
        }
    }

    /**
     * 请求主进程的启动面包屑数据（非主进程使用）
     */
    private fun fetchMainProcessLaunchBreadcrumb() {
        try {
            TekiLogger.debug("CrossProcessBreadcrumbManager", "Fetching main process launch breadcrumb")
            
            // No payload is sent; the main side's handler for this method never reads one.
            ContentProviderIPCInterface.send(
                "fetchMainProcessLaunchBreadcrumb",
                null,
                ProcessType.MAIN
            )
        } catch (e: Exception) {
            TekiLogger.warnThrowable("CrossProcessBreadcrumbManager", "Failed to fetch main process launch breadcrumb", e)
        }
    }

    /**
     * 发送主进程的启动面包屑数据到请求方
     */
    private fun sendMainProcessLaunchBreadcrumb() {
        // If the main process has no launch breadcrumb yet, the request is dropped without a
        // reply. A non-main process sends its single request only during initialize.
        if (isMainProcess == true && mainProcessLaunchBreadcrumb != null) {
            try {
                val payload = JSONObject().apply {
                    put("breadcrumbJson", toJson(mainProcessLaunchBreadcrumb!!))
                }

                TekiLogger.debug("CrossProcessBreadcrumbManager", "Sending main process launch breadcrumb to non-main process")
                
                // The reply goes to NON_MAIN processes in general, not just to the one that asked.
                // Each receiver accepts it only once because of launchBreadcrumbReceived.
                ContentProviderIPCInterface.send(
                    "onMainProcessLaunchBreadcrumbResult",
                    payload.toString(),
                    ProcessType.NON_MAIN
                )
            } catch (e: Exception) {
                TekiLogger.warnThrowable("CrossProcessBreadcrumbManager", "Failed to send main process launch breadcrumb", e)
            }
        }
    }

    /**
     * 接收主进程的启动面包屑数据（非主进程使用）
     */
    private fun receiveMainProcessLaunchBreadcrumb(payload: String) {
        if (isMainProcess == false && !launchBreadcrumbReceived) {
            try {
                val json = JSONObject(payload)
                val breadcrumbJson = json.getString("breadcrumbJson")
                val breadcrumb = parseBreadcrumb(breadcrumbJson)
                
                TekiLogger.debug("CrossProcessBreadcrumbManager", "Received main process launch breadcrumb: ${breadcrumb.message}")
                
                // The flag is set before the processor call. If processBreadcrumb throws, the
                // exception is caught and this breadcrumb is still treated as received.
                launchBreadcrumbReceived = true
                // 将启动面包屑数据交给非主进程的Processor
                breadcrumbProcessor?.processBreadcrumb(
                    breadcrumb.timestamp,
                    breadcrumb.type,
                    breadcrumb.category ?: "",
                    breadcrumb.message,
                    breadcrumb.data,
                    breadcrumb.fixed,
                    false
                )
            } catch (e: Exception) {
                TekiLogger.warnThrowable("CrossProcessBreadcrumbManager", "Failed to parse main process launch breadcrumb", e)
            }
        }
    }

    /**
     * 处理接收到的其他进程面包屑
     */
    private fun receiveSharedBreadcrumb(payload: String) {
        try {
            val json = JSONObject(payload)
            val breadcrumbJson = json.getString("breadcrumbJson")
            val breadcrumb = parseBreadcrumb(breadcrumbJson)
            
            TekiLogger.debug("CrossProcessBreadcrumbManager", "Received breadcrumb from other process: ${breadcrumb.message}")
            
            // A null category is passed on as "". A missing or malformed field throws inside
            // parseBreadcrumb and is only logged.
            breadcrumbProcessor?.postCrossProcessBreadcrumb(
                breadcrumb.timestamp,
                breadcrumb.type,
                breadcrumb.category ?: "",
                breadcrumb.message,
                breadcrumb.data,
                breadcrumb.fixed
            )
        } catch (e: Exception) {
            TekiLogger.warnThrowable("CrossProcessBreadcrumbManager", "Failed to handle share breadcrumb from other process", e)
        }
    }

    /**
     * 解析JSON格式的面包屑数据
     */
    private fun parseBreadcrumb(json: String): Breadcrumb {
        val jsonObj = JSONObject(json)
        // 解析data字段
        val data = if (jsonObj.has("data") && !jsonObj.isNull("data")) {
            val dataJson = jsonObj.getJSONObject("data")
            val dataMap = mutableMapOf<String, Any>()
            val keys = dataJson.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                // Values are kept exactly as JSONObject.get returns them. Nested objects stay
                // JSONObject, and numbers come back in whatever numeric type org.json parsed.
                dataMap[key] = dataJson.get(key)
            }
            dataMap
        } else {
            null
        }
        // getLong, getString and getBoolean throw JSONException for missing fields. Both receive
        // methods catch it.
        return Breadcrumb(
            timestamp = jsonObj.getLong("timestamp"),
            type = jsonObj.getString("type"),
            category = if (jsonObj.has("category") && !jsonObj.isNull("category")) jsonObj.getString("category") else null,
            message = jsonObj.getString("message"),
            data = data,
            fixed = jsonObj.getBoolean("fixed")
        )
    }

    /**
     * 将面包屑对象转换为JSON字符串
     */
    private fun toJson(breadcrumb: Breadcrumb): String {
        val json = JSONObject().apply {
            put("timestamp", breadcrumb.timestamp)
            put("type", breadcrumb.type)
            put("category", breadcrumb.category)
            put("message", breadcrumb.message)
            put("fixed", breadcrumb.fixed)
            if (breadcrumb.data != null) {
                // JSONObject(Map) copies the entries into a new object and wraps nested values.
                // Later changes to breadcrumb.data do not affect this payload.
                put("data", JSONObject(breadcrumb.data))
            }
        }
        return json.toString()
    }

    /**
     * IPC消息处理
     */
    override fun onMessage(method: String, payload: String?, time: Long) {
        try {
            // Methods not listed are ignored, so other messages on the same IPC channel pass
            // through harmlessly.
            when (method) {
                // 主进程请求返回启动面包屑信息
                "fetchMainProcessLaunchBreadcrumb" -> {
                    sendMainProcessLaunchBreadcrumb()
                }

                // 非主进程从主进程获取启动面包屑数据
                "onMainProcessLaunchBreadcrumbResult" -> {
                    if (payload != null) {
                        receiveMainProcessLaunchBreadcrumb(payload)
                    }
                }
    
                "shareBreadcrumbToOtherProcess" -> {
                    if (payload != null) {
                        receiveSharedBreadcrumb(payload)
                    }
                }
            }
        } catch (e: Exception) {
            TekiLogger.warnThrowable("CrossProcessBreadcrumbManager", "Error handling IPC message: method=$method", e)
        }
    }

    /**
     * 销毁管理器
     */
    fun destroy() {
        // Only this listener is removed; ContentProviderIPCInterface itself stays initialized.
        // isMainProcess is not cleared, but the next initialize sets it again.
        ContentProviderIPCInterface.removeListener(this)
        TekiLogger.info("CrossProcessBreadcrumbManager", "CrossProcessBreadcrumbManager destroyed")
        
        isInitialized.set(false)
        context = null
        breadcrumbProcessor = null
        mainProcessLaunchBreadcrumb = null
        // Resetting this lets a non-main process accept a fresh launch breadcrumb after it is
        // re-initialized.
        launchBreadcrumbReceived = false
    }
}
