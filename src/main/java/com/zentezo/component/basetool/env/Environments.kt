/*
 * Holds process-wide environment state: a debug flag and a chosen environment name saved in the
 * "env" shared preferences. Each change goes first to the registered Kotlin listeners and then to
 * BaseToolNativeProxy. A component config is looked up first in a generated class read by
 * reflection and cached by class name. Failing that, it comes from the first asset under "env/"
 * whose name starts with the component name, read as Base64 or plain text depending on the suffix.
 * The async reader hands each request to one background thread, so requests run one at a time in
 * the order they were submitted.
 */
package com.zentezo.component.basetool.env

import android.content.Context
import android.util.Base64
import android.util.Log
import com.zentezo.component.basetool.bridge.BaseToolNativeProxy
import com.zentezo.component.basetool.common.Logger
import java.lang.reflect.Field
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object Environments {

    /**
     * Starts false, so a debug listener added before any setFlashDebugMode call is told false
     * straight away.
     */
    private var debugMode = false

    /**
     * Created on the first async read; having one thread means queued config reads never overlap.
     */
    private val executors: ExecutorService by lazy { Executors.newSingleThreadExecutor() }
    /**
     * Copy-on-write lets one thread walk a list while another thread adds to it; nothing here
     * removes entries, so listeners stay registered for the life of the process.
     */
    private val callbacks: CopyOnWriteArrayList<(String) -> Unit> by lazy { CopyOnWriteArrayList() }
    private val debugModeCallbacks: CopyOnWriteArrayList<(Boolean) -> Unit> by lazy {
        CopyOnWriteArrayList()
    }

    /**
     * Keyed by the generated class name, so "push" and "push.env" share one entry; every access is
     * wrapped in synchronized because HashMap has no locking of its own.
     */
    private val componentCache: HashMap<String, Component> by lazy {
        HashMap()
    }

    @JvmStatic
    fun setFlashDebugMode(debugMode: Boolean) {
        // Listeners run synchronously on the caller's thread, before the native side is told.
        this.debugMode = debugMode
        debugModeCallbacks.forEach {
            it.invoke(debugMode)
        }
        BaseToolNativeProxy.debugStatusChange(debugMode)
    }

    fun isFlashDebugMode(): Boolean = this.debugMode

    @JvmStatic
    fun addEnvChangeCallback(callback: (String) -> Unit) {
        callbacks.add(callback)
    }

    @JvmStatic
    fun addDebugModeCallback(callback: (Boolean) -> Unit) {
        debugModeCallbacks.add(callback)
        // Replays the current value at once, so a late subscriber needs no separate query.
        callback.invoke(debugMode)
    }

    @JvmStatic
    fun changeEnv(context: Context, env: String): Boolean {
        // commit() writes synchronously and returns whether the write succeeded; the listeners and
        // the native proxy are notified even when it returns false.
        val result = context.getSharedPreferences("env", Context.MODE_PRIVATE)
            .edit()
            .putString("currEnv", env)
            .commit()
        callbacks.forEach {
            it.invoke(env)
        }
        BaseToolNativeProxy.envChange(context, env)
        return result
    }

    @JvmStatic
    fun getEnv(context: Context): String {
        // With nothing saved yet, the result is "productEnv".
        return context.getSharedPreferences("env", Context.MODE_PRIVATE)
            .getString("currEnv", "productEnv") ?: "productEnv"
    }

    @JvmStatic
    fun readComponentConfig(
        context: Context,
        componentName: String,
        callback: (Component?) -> Unit
    ) {
        // The callback runs on the executor thread, not the caller's, and gets null on any
        // failure.
        executors.execute {
            callback.invoke(
                readComponentConfigSync(
                    context = context,
                    componentName = componentName
                )
            )
        }
    }

    @JvmStatic
    fun readComponentConfigSync(context: Context, componentName: String): Component? {
        var result: Component?
        try {
            //优先先读取自动生成的类
            result = readConfigFromClass(componentName)
            if (result != null) {
                return result
            }

            // Reached only when no generated class supplied a config.
            val envFiles = context.assets.list("env")
            // Takes the first listed name that starts with componentName, so "push" would also
            // match "pushextra.env"; no match returns null.
            val userDir = envFiles?.asSequence()
                ?.filter { it.startsWith(componentName) }
                ?.firstOrNull() ?: return null
            // Stays empty if the matched name ends in neither "envs" nor "env", and that empty
            // text still goes to parseComponentConfig.
            var content = ""


            if (userDir.endsWith("envs")) {
                // "envs" files hold Base64-encoded config text
                content = String(
                    Base64.decode(
                        context.assets.open("env/$userDir")
                            .bufferedReader(Charsets.UTF_8)
                            .use { it.readText() },
                        Base64.NO_WRAP
                    )
                )
            } else if (userDir.endsWith("env")) {
                content =
                    context.assets.open("env/$userDir").bufferedReader(Charsets.UTF_8).use { it.readText() }
            }

            result = Component.parseComponentConfig(content)
        } catch (e: Exception) {
            // A missing asset, bad Base64 or a parse error all end here as null.
            e.printStackTrace()
            result = null
        }

        return result
    }

    fun readConfigFromClass(componentName: String): Component? {
        try {
            // The name becomes a generated class name, e.g. "push.env" becomes
            // "com.zentezo.component.env.PUSH_Config".
            val componentFullName =
                "com.zentezo.component.env.${
                    (if (componentName.endsWith(".env"))
                        componentName.removeSuffix(".env")
                    else
                        componentName).uppercase(
                        Locale.ROOT
                    )
                }_Config"

            // A cache hit skips reflection entirely.
            synchronized(componentCache) { componentCache[componentFullName] }?.let {
                return it
            }

            val obj = Class.forName(componentFullName)

            // get(null) below reads the value only because "config" is static; isAccessible allows
            // the read even when the field is private.
            val field: Field = obj.getDeclaredField("config")
            //设置打开私有访问
            field.isAccessible = true
            //获取私有变量的值
            val value = field.get(null)
            // A value that is not a Component returns null without caching, so the next call tries
            // reflection again.
            val com =
                value as? Component ?: return null
            synchronized(componentCache) { componentCache[componentFullName] = com }
            return com
        } catch (e: Exception) {
            // A missing class or field and a failed read all land here, logged at debug level
            // only.
            Logger.getLogger().log(Log.DEBUG, "env", "not found generated env class for $componentName")
            return null
        }
    }
}
