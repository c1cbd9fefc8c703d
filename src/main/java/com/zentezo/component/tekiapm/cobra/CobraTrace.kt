/*
 * Records app-state signals while started: memory trims, foreground and background switches,
 * network changes, power plug changes and Doze transitions. start stores the application and
 * registers every callback. stop unregisters the same field instances, so those fields must stay
 * unchanged between the two calls. Foreground and background switches also go to CobraReporter as
 * trace 1, and network changes as trace 2. The other signals become breadcrumbs only, and one
 * battery breadcrumb is written at start.
 */
package com.zentezo.component.tekiapm.cobra

import android.app.Application
import android.content.BroadcastReceiver
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.BatteryManager
import breadcrumb.BreadcrumbReporter
import com.zentezo.component.basetool.common.AppStateWatcher
import com.zentezo.component.basetool.common.NetStateWatcher
import com.zentezo.component.basetool.common.deviceidle.DeviceIdleModeWatcher
import com.zentezo.component.basetool.common.deviceidle.DozeState
import com.zentezo.component.tekiapm.http.NetUtils
import com.zentezo.component.tekiapm.utils.ApmThreads
import logging.TekiLogger

/**
 * 眼镜蛇信息收集，包括前后台和网络信息
 */
internal class CobraTrace {

    companion object {
        private const val TAG = "CobraTrace"
    }

    /**
     * Set by start. stop returns early while this is null, so calling stop before start does
     * nothing. The network task also reads it when it runs.
     */
    private var application: Application? = null

    fun start(application: Application) {
        TekiLogger.info(TAG, "初始化眼镜蛇模块")
        this.application = application
        register(application)
    }

    private fun register(application: Application) {
        application.registerComponentCallbacks(memoryCallbacks)
        AppStateWatcher.addBackgroundListener(backgroundCallback)
        AppStateWatcher.addForegroundListener(foregroundCallback)
        NetStateWatcher.addNetWatcher(netCallback)
        application.registerReceiver(powerConnectionReceiver, IntentFilter().apply {
            addAction(Intent.ACTION_POWER_CONNECTED)
            addAction(Intent.ACTION_POWER_DISCONNECTED)
        })
        // Writes one battery breadcrumb at registration; because the default action is used, its
        // message is "Battery state changed".
        recordBatteryState(application)
        DeviceIdleModeWatcher.addListener(dozeStateChangeListener)
    }

    fun stop() {
        val application = this.application ?: return
        application.unregisterComponentCallbacks(memoryCallbacks)
        AppStateWatcher.removeBackgroundListener(backgroundCallback)
        AppStateWatcher.removeForegroundListener(foregroundCallback)
        NetStateWatcher.removeNetWatcher(netCallback)
        try {
            // unregisterReceiver throws if the receiver is not registered, for example on a second
            // stop. Here that exception is only logged.
            application.unregisterReceiver(powerConnectionReceiver)
        } catch (throwable: Exception) {
            TekiLogger.warnThrowable(TAG, "stop error: ${throwable.message}", throwable)
        }
        DeviceIdleModeWatcher.removeListener(dozeStateChangeListener)
    }

    private val memoryCallbacks = object : ComponentCallbacks2 {
        override fun onTrimMemory(level: Int) {
            TekiLogger.info("apm.$TAG", "onTrimMemory level $level")
            // Every level is logged, but only TRIM_MEMORY_BACKGROUND adds a breadcrumb.
            if (level == ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) { // 到达 LRU 列表
                BreadcrumbReporter.addBreadcrumb(
                    "system",
                    "low_memory",
                    "The process has gone on to the LRU list",
                    mapOf("level" to level)
                )
            }
        }

        override fun onConfigurationChanged(newConfig: Configuration) = Unit

        override fun onLowMemory() = Unit
    }

    /**
     * Kept as fields so that stop removes the same lambda instances that register added.
     */
    private val backgroundCallback = {
        CobraReporter.recordEvent(1, mapOf("foreground" to false))
        BreadcrumbReporter.addBreadcrumb(
            "user",
            "foreground_change",
            "App in background",
            mapOf("foreground" to false)
        )
    }
    private val foregroundCallback = {
        CobraReporter.recordEvent(1, mapOf("foreground" to true))
        BreadcrumbReporter.addBreadcrumb(
            "user",
            "foreground_change",
            "App in foreground",
            mapOf("foreground" to true)
        )
    }
    /**
     * The Boolean argument is ignored. The event and the network type are read 200 ms later on
     * ApmThreads.handler, using application as it stands when the task runs.
     */
    private val netCallback: (Boolean) -> Unit = {
        // 延迟 200ms 后再记录网络状态变化
        ApmThreads.handler.postDelayed({
            CobraReporter.recordEvent(2, emptyMap())
            val netType = NetUtils.getNetworkType(application)
            BreadcrumbReporter.addBreadcrumb(
                "system",
                "network_state_change",
                "Network state changed to $netType",
                mapOf("type" to netType)
            )
        }, 200)
    }

    /**
     * A null context or intent, or any other action, is ignored. The action chooses the breadcrumb
     * message.
     */
    private val powerConnectionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (context == null) {
                return
            }
            if (intent == null) {
                return
            }
            val action = intent.action
            if (action != Intent.ACTION_POWER_CONNECTED && action != Intent.ACTION_POWER_DISCONNECTED) {
                return
            }
            recordBatteryState(context, action)
        }
    }

    private fun recordBatteryState(context: Context, action: String? = "") {
        // A null receiver reads the sticky ACTION_BATTERY_CHANGED intent without registering. If
        // that intent is null, status and plug fall back to -1, so isCharging, usbCharge and
        // acCharge are all false.
        val batteryStatus = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        val status = batteryStatus?.getIntExtra(BatteryManager.EXTRA_STATUS, -1) ?: -1
        val isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL
        val chargePlug = batteryStatus?.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) ?: -1
        // usbCharge and acCharge are only logged and are not put in the breadcrumb. Any other plug
        // type leaves both false.
        val usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB
        val acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC

        val message = when (action) {
            Intent.ACTION_POWER_CONNECTED -> "Device connected to power"
            Intent.ACTION_POWER_DISCONNECTED -> "Device disconnected from power"
            else -> "Battery state changed"
        }

        BreadcrumbReporter.addBreadcrumb(
            "system",
            "battery",
            message,
            mapOf(
                "status" to status,
                "isCharging" to isCharging,
                "chargePlug" to chargePlug
            )
        )

        TekiLogger.debug(TAG, "Battery state breadcrumb recorded: $message, isCharging=$isCharging, usb=$usbCharge, ac=$acCharge")
    }

    /**
     * Starts at 0, so a first callback reporting non-Doze adds no breadcrumb.
     */
    private var dozeState = 0

    private val dozeStateChangeListener: (DozeState) -> Unit = {
        // 2: 深度 Doze，1: 轻度 Doze，0: 非 Doze
        val state = if (it.isDeepDoze) 2 else if (it.isLightDoze) 1 else 0
        if (dozeState != state) {
            val lastState = dozeState
            // Updated before reporting, so repeats of the same level are dropped. For example, a
            // change from 0 to 1 records from=0, to=1, and a second 1 records nothing.
            dozeState = state
            val data = mapOf("from" to lastState, "to" to state)
            // This is the only breadcrumb call here that passes the extra false argument.
            BreadcrumbReporter.addBreadcrumb(
                "system",
                "doze",
                "Doze state changed",
                data,
                false
            )
            TekiLogger.debug(TAG, "Doze state changed: from=$lastState, to=$state")
        }
    }


}
