/*
 * Tracks whether the device is in doze or light idle and whether the app is in the foreground, and
 * passes changes on to registered listeners. init connects DeviceIdleModeWatcher and
 * AppStateWatcher callbacks. A doze event clears both cached idle flags before listeners run, so
 * the next isDeviceIdle or isLightDeviceIdle call reads PowerManager again. Background and
 * foreground events store the latest state in cachedForeground before forwarding it.
 */
package com.zentezo.component.quasafen.base.watcher

import android.app.ActivityManager
import android.content.Context
import android.os.PowerManager
import com.zentezo.component.basetool.common.AppStateWatcher
import com.zentezo.component.basetool.common.deviceidle.DeviceIdleModeWatcher
import com.zentezo.component.basetool.common.deviceidle.DozeState
import app.common.AppContextHolder.getAppContext
import com.zentezo.component.quasafen.base.getModuleName
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 设备状态观察器，处理设备Idle状态和APP前后台
 */
internal object StateWatcher {

    private val tag = getModuleName() + ":StateWatcher"

    /**
     * Copy-on-write lists let a listener add or remove listeners while a dispatch loop is
     * iterating.
     */
    private val foregroundListener by lazy { CopyOnWriteArrayList<(Boolean) -> Unit>() }
    private val dozeListener by lazy { CopyOnWriteArrayList<(DozeState) -> Unit>() }

    /**
     * null means not yet computed. The doze callback resets these to null; until init runs, the
     * first computed value stays cached.
     */
    private var cachedDeviceIdle: Boolean? = null
    private var cachedLightDeviceIdle: Boolean? = null
    private var cachedForeground: Boolean? = null

    /**
     * Returns false and adds nothing when an equal lambda is already registered, so the same
     * listener is never invoked twice per event.
     */
    fun addDozeListener(listener: (DozeState) -> Unit): Boolean = dozeListener.takeIf {
        !it.contains(listener)
    }?.add(listener) ?: false

    fun addForegroundListener(listener: (Boolean) -> Unit): Boolean = foregroundListener.takeIf {
        !it.contains(listener)
    }?.add(listener) ?: false

    fun init(context: Context) {
        val deviceIdleModeWatcher = DeviceIdleModeWatcher
        deviceIdleModeWatcher.init(context)
        deviceIdleModeWatcher.addListener {
            // Cleared before notifying, so a listener that queries idle state gets a fresh reading
            // rather than the pre-change value.
            cachedDeviceIdle = null
            cachedLightDeviceIdle = null
            for (l in dozeListener) {
                l.invoke(it)
            }
        }

        AppStateWatcher.addForegroundListener {
            dispatchForeground(true)
        }

        AppStateWatcher.addBackgroundListener {
            dispatchForeground(false)
        }
    }

    fun isDeviceIdle(): Boolean {
        val value = cachedDeviceIdle
        return if (value == null) {
            val computed = isDeviceIdle(getAppContext())
            // 首次调用或 Doze 状态变化后从系统获取，其余时候使用缓存值
            cachedDeviceIdle = computed
            computed
        } else {
            value
        }
    }

    fun isDeviceIdle(context: Context): Boolean {
        try {
            val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            // Counts as idle only when the app is not exempt from battery optimizations, so an
            // exempt app sees false even in doze. Any exception also yields false.
            return powerManager.isDeviceIdleMode && !powerManager.isIgnoringBatteryOptimizations(context.packageName)
        } catch (e: Exception) {
            // ignored
        }
        return false
    }

    fun isAppForeground(): Boolean {
        // A cached true is rechecked against the current process importance; a cached false or
        // null returns false without asking the system.
        var ret = cachedForeground ?: false
        if (ret) {
            val info = ActivityManager.RunningAppProcessInfo()
            try {
                // A failed query counts as background.
                ActivityManager.getMyMemoryState(info)
            } catch (e: Exception) {
                return false
            }

            ret = info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ||
                    info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
        }
        return ret
    }

    fun isLightDeviceIdle(): Boolean {
        val value = cachedLightDeviceIdle
        return if (value == null) {
            val computed = isLightDeviceIdle(getAppContext())
            // Like isDeviceIdle, this is computed once and reused until the next doze state
            // change clears it.
            cachedLightDeviceIdle = computed
            computed
        } else {
            value
        }
    }

    private fun isLightDeviceIdle(context: Context): Boolean {
        try {
            val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            // PowerManager 未公开 light idle 状态，通过反射内部服务读取
            val pmServiceField = pm.javaClass.getDeclaredField("mService")
            pmServiceField.isAccessible = true
            val pmService = pmServiceField.get(pm)
            val isLightDeviceIdleModeMethod = pmService.javaClass.getDeclaredMethod("isLightDeviceIdleMode")
            isLightDeviceIdleModeMethod.isAccessible = true

            return isLightDeviceIdleModeMethod.invoke(pmService) as Boolean
        } catch (e: Exception) {
            // ignored
        }
        return false
    }

    fun removeDozeListener(listener: (DozeState) -> Unit) {
        dozeListener.remove(listener)
    }

    fun removeForegroundListener(listener: (Boolean) -> Unit) {
        foregroundListener.remove(listener)
    }

    /**
     * null is stored as null in the cache but delivered to listeners as false.
     */
    private fun dispatchForeground(isForeground: Boolean?) {
        cachedForeground = isForeground
        for (l in foregroundListener) {
            l.invoke(isForeground ?: false)
        }
    }

}
