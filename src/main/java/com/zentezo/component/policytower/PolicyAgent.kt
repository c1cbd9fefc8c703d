/*
 * Gives one config facade per appId that works from any process. In the main process each call
 * goes straight to PolicyTower.getTower(appId). In other processes calls go through IPCClient with
 * a Bundle carrying the appId. Listeners in those processes are kept in listenerMap and fed by
 * dispatchConfig whenever the observer set up in init delivers a payload. init must run first,
 * because every other public method except get with blank arguments dereferences mContext with !!.
 */
package com.zentezo.component.policytower

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.Log

import com.zentezo.component.basetool.common.ProcessUtils
import com.zentezo.component.policytower.ipc.IPCClient
import com.zentezo.component.policytower.ipc.Methods
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

import org.json.JSONObject

/**
 * Agents live in the static agentMap and hold a Context, which is what this lint warning concerns.
 */
@SuppressLint("StaticFieldLeak")
class PolicyAgent private constructor(private val appId: String) {

    private var imp = IPCClient()
    /**
     * This stays null until init runs, so calling methods that use mContext!! before init throws.
     */
    private var mContext: Context? = null

    // The main process talks to PolicyTower directly, other processes go through IPC
    fun init(context: Context, appKey: String?, appSecret: String?, url: String?, timeUnit: String?) {
        BlockTracer2.enter(22293)
        mContext = context
        if (ProcessUtils.isMainProcess(context)) {
            PolicyTower.getTower(appId).init(context, appKey, appSecret, url, timeUnit)
        } else {
            // The method name is ignored; only the payload string goes on to dispatchConfig.
            imp.registerObserver(context, appId) { method, params ->
                BlockTracer2.enter(22153)
                dispatchConfig(params)
                BlockTracer2.exit(22153)
            }
        }
        BlockTracer2.exit(22293)
    }

    fun setRecheckInternal(time: Int, timeUnit: TimeUnit) {
        BlockTracer2.enter(22302)
        if (ProcessUtils.isMainProcess(mContext!!)) {
            PolicyTower.getTower(appId).setRecheckInterval(time, timeUnit)
        } else {
            // The unit is sent by enum name, e.g. "SECONDS", next to the int amount and the appId.
            val bundle = params()
            bundle.putInt("time", time)
            bundle.putString("timeUnit", timeUnit.name)
            imp.call(mContext, Methods.SET_RECHECK_INTERNAL.name, "", bundle)
        }
        BlockTracer2.exit(22302)
    }

    fun setServerHost(host: String) {
        BlockTracer2.enter(22301)
        if (ProcessUtils.isMainProcess(mContext!!)) {
            PolicyTower.getTower(appId).setServerHost(host)
        } else {
            imp.call(mContext, Methods.SET_SERVER_HOST.name, host, params())
        }
        BlockTracer2.exit(22301)
    }

    /**
     * Holds one listener per module name, and registering the same name again replaces the
     * previous listener.
     */
    private val listenerMap by lazy {
        BlockTracer2.enter(22214)
        val map = ConcurrentHashMap<String, (String?) -> Unit>()
        BlockTracer2.exit(22214)
        map
    }

    fun register(moduleName: String, listener: (String?) -> Unit) {
        BlockTracer2.enter(22296)
        if (ProcessUtils.isMainProcess(mContext!!)) {
            PolicyTower.getTower(appId).addListener(moduleName, listener)
        } else {
            listenerMap[moduleName] = listener
        }
        // The listener is called at once with the current config, which may be null, so it need
        // not wait for the next push.
        listener(getConfigJson(moduleName))
        BlockTracer2.exit(22296)
    }

    // key is a ":"-separated path inside the module's config
    @Suppress("UNCHECKED_CAST")
    @JvmOverloads
    operator fun <R> get(module: String?, key: String?, def: R? = null): R? {
        BlockTracer2.enter(22298)
        // A blank module or key returns def before mContext is touched.
        if (module.isNullOrBlank() || key.isNullOrBlank()) {
            BlockTracer2.exit(22298)
            return def
        }
        val result = if (ProcessUtils.isMainProcess(mContext!!)) {
            (PolicyTower.getTower(appId).getConfig(module, key, def) as? R)
        } else {
            try {
                var obj: Any? = getConfigJson(module)
                if (obj == null) {
                    BlockTracer2.exit(22298)
                    return def
                }
                // For example, key "a:b" on {"a":{"b":2}} yields 2.
                obj = JSONObject(obj as String)
                // If a middle field is missing or not an object, the next cast throws, obj becomes
                // def, and def is what comes back. If only the last field is missing, the result
                // is null instead.
                val fields = key.split(":")
                for (field in fields) {
                    obj = try {
                        (obj as JSONObject).opt(field)
                    } catch (e: Exception) {
                        def
                    }
                }
                obj as R?
            } catch (e: Exception) {
                BlockTracer2.exit(22298)
                return def
            }
        }
        // Every return path calls exit with the same id as enter, so the tracer stays balanced.
        BlockTracer2.exit(22298)
        return result
    }

    fun unRegister(moduleName: String) {
        BlockTracer2.enter(22297)
        if (ProcessUtils.isMainProcess(mContext!!)) {
            PolicyTower.getTower(appId).removeListener(moduleName)
        } else {
            listenerMap.remove(moduleName)
        }
        BlockTracer2.exit(22297)
    }

    fun getConfigJson(module: String?): String? {
        BlockTracer2.enter(22294)
        val configJson = if (ProcessUtils.isMainProcess(mContext!!)) {
            PolicyTower.getTower(appId).getConfigJson(module)
        } else {
            // In other processes the value is read from the "data" entry of the reply Bundle, and
            // a null reply gives null.
            imp.call(mContext, Methods.GETCONFIGJSON.name, module, params())?.getString("data")
        }
        BlockTracer2.exit(22294)
        return configJson
    }

    fun clear(module: String?) {
        BlockTracer2.enter(22304)
        if (ProcessUtils.isMainProcess(mContext!!)) {
            PolicyTower.getTower(appId).clearModule(module)
        } else {
            imp.call(mContext, Methods.CLEAR.name, module, params())
        }
        BlockTracer2.exit(22304)
    }

    fun clearAll() {
        BlockTracer2.enter(22303)
        if (ProcessUtils.isMainProcess(mContext!!)) {
            PolicyTower.getTower(appId).clearAll()
        } else {
            imp.call(mContext, Methods.CLEAR_ALL.name, "", params())
        }
        BlockTracer2.exit(22303)
    }

    private fun params(): Bundle {
        BlockTracer2.enter(22295)
        // Each IPC call carries the appId so the receiving side can pick the matching tower.
        val bundle = Bundle().also { it.putString("appId", appId) }
        BlockTracer2.exit(22295)
        return bundle
    }

    private fun dispatchConfig(params: String?) {
        BlockTracer2.enter(22305)
        // A null or empty push is ignored, and listeners keep their last config.
        if (params.isNullOrEmpty()) {
            BlockTracer2.exit(22305)
            return
        }
        try {
            // The payload maps module name to an object holding "configs". For example,
            // {"m":{"configs":{"a":1}}} gives the "m" listener {"a":1}. A module absent from the
            // payload is skipped, and the other listeners still get that push.
            val jsonObject = JSONObject(params)
            listenerMap.forEach { (module, listener) ->
                val configs = jsonObject.optJSONObject(module)?.getJSONObject("configs") ?: return@forEach
                listener(configs.toString())
            }
        } catch (e: Exception) {
            Log.w(TAG, "dispatchConfig: $e")
        }
        BlockTracer2.exit(22305)
    }

    companion object {

        private const val TAG = "PolicyAgent"
        private val agentMap = ConcurrentHashMap<String, PolicyAgent>()

        internal fun getOrCreate(appId: String): PolicyAgent {
            BlockTracer2.enter(22079)
            // getOrPut returns the one cached agent for an appId, so all callers share that
            // instance's state.
            val agent = agentMap.getOrPut(appId) { PolicyAgent(appId) }
            BlockTracer2.exit(22079)
            return agent
        }

        @JvmStatic
        operator fun get(appId: String) = getOrCreate(appId)
    }
}
