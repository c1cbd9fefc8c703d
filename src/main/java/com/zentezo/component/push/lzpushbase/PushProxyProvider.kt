/*
 * Holds one push implementation per push-type key in an LruCache of size 13, and loads the
 * implementations on demand from the "push.env" component config. loadProxy reads that config and
 * calls a static "inject" method on the class resolved for each sub-component. It marks the
 * provider loaded when at least one of those calls returns true. getProxy and getAllProxies
 * trigger loading first while holding the cache lock. The load result reaches listeners on the
 * main thread.
 */
package com.zentezo.component.push.lzpushbase

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.LruCache
import push2.PushChannels
import channel.toPushTypeKey
import com.zentezo.component.basetool.env.Component
import com.zentezo.component.basetool.env.Environments
import com.zentezo.component.push.lzpushbase.interfaces.IPushBase
import java.util.concurrent.atomic.AtomicBoolean
import app.common.util.PushLog
import util.ReflectUtils
import util.toChannelName

/**
 * 推送实现管理类
 */
object PushProxyProvider {

    /**
     * 存放所有的Proxy 实现
     */
    private val pushProxyList = LruCache<Int, IPushBase>(13)

    /**
     * 是否已加载推送实现
     */
    private var loaded = AtomicBoolean(false)

    /**
     * Posts onLoadListener calls to the main thread after the config read.
     */
    private var mainHandler = Handler(Looper.getMainLooper())

    /**
     * Set to whatever the config read returns, even when no sub-component injects.
     */
    var loadedComponent: Component? = null

    @JvmStatic
    fun addProxy(proxy: IPushBase?) {
        // A null proxy is ignored; for a repeated pushType the first proxy stays and later ones
        // are dropped.
        proxy ?: return
        val pushType = proxy.pushType
        synchronized(pushProxyList) {
            if (pushProxyList.get(pushType) == null) {
                PushLog.debugTagged("PushProxyProvider", "addProxy:$proxy")
                // The key is the raw pushType, while getProxy looks up pushType.toPushTypeKey(),
                // so a stored proxy is found only when that conversion yields the same Int.
                pushProxyList.put(pushType, proxy)
            }
        }
    }

    /**
     * 获取一个Proxy
     */
    @JvmStatic
    internal fun getProxy(context: Context?, pushType: Int?): IPushBase? {
        return synchronized(pushProxyList) {
            // Loading runs under the cache lock; ensureLoaded does nothing once loaded or when
            // context is null.
            ensureLoaded(context)
            // On a miss this logs a warning and still returns null.
            pushProxyList.get(pushType.toPushTypeKey()).apply {
                if (this == null) PushLog.warnTagged(
                    "PushProxyProvider",
                    "can not find proxy(找不到代理) pushType=$pushType ,channelName=${pushType.toChannelName()}"
                )
            }
        }
    }

    /**
     * 获取所有Proxy
     */
    @JvmStatic
    internal fun getAllProxies(context: Context? = null): List<IPushBase?> {
        return synchronized(pushProxyList) {
            ensureLoaded(context)
            ArrayList<IPushBase>().apply {
                // snapshot() copies the entries, so reading the cache here does not reorder it;
                // null values are skipped.
                pushProxyList.snapshot().entries.forEach { entry -> entry.value?.let { add(it) } }
            }
        }
    }


    /**
     * 加载推送实现
     */
    @JvmStatic
    internal fun loadProxy(
        context: Context?,
        pushTypes: IntArray? = null,
        onLoadListener: ((Boolean) -> Unit)? = null
    ) {
        // Once loaded, the listener is invoked at once with true on the calling thread instead of
        // being posted.
        if (loaded.get()) {
            onLoadListener?.invoke(loaded.get())
            return
        }
        // A null context reports false right away and leaves loaded false, so a later call can
        // retry.
        if (context == null) {
            PushLog.errorTagged("PushProxyProvider", "loadProxy error content == null")
            onLoadListener?.invoke(false)
            return
        }


        Environments.readComponentConfig(context, "push.env") {
            loadedComponent = it
            // Checked again because another load may have succeeded before this config callback
            // ran.
            if (!loaded.get()) {
                PushLog.debugTagged("PushProxyProvider", "LoadProxy By Env")
                // A null component leaves loaded false, so a later call retries the load.
                loadedComponent?.run {
                    loaded.set(hasInjectSubComponent(this, pushTypes))
                }
            }
            mainHandler.post {
                onLoadListener?.invoke(loaded.get())
            }
        }
    }

    internal fun ensureLoaded(context: Context?) {
        if (!loaded.get() && context != null) {
            loadProxy(context)
        }
    }

    fun readComponentSync(context: Context): Component? {
        return Environments.readComponentConfigSync(context, "push.env")
    }


    /**
     * 判断是否存在可注入的子组件
     */
    private fun hasInjectSubComponent(info: Component, pushTypes: IntArray?): Boolean {
        // Counts successful injects; e.g. three sub-components with two inject calls returning
        // true give 2, so the result is true.
        var result = 0
        val subComponents = info.subComponent
        if (subComponents != null) {
            for (subComponent in subComponents) {
                if (subComponent != null)
                    try {
                        val className = PushChannels.resolveInjectClass(subComponent)
                        // Empty class names are skipped; an exception from one sub-component is
                        // logged and the loop moves on to the next.
                        if (!TextUtils.isEmpty(className) && ReflectUtils.invokeStatic(className, "inject", subComponent.extra))
                            result++
                    } catch (e: Exception) {
                        PushLog.errorWithTag("PushProxyProvider", e)
                    }
            }
        }
        return result > 0
    }

}
