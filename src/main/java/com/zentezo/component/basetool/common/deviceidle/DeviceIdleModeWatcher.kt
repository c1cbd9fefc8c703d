/*
 * Tracks the device's doze state and passes changes on to registered callbacks. init must run
 * first. It stores a snapshot in lastDozeState and registers the receiver once per process, on the
 * application context, for the deep and light idle broadcasts. On each broadcast the receiver
 * reads both flags again and notifies every listener only when the combined state differs from the
 * stored one. Listeners added after init get the stored state at once.
 */
package com.zentezo.component.basetool.common.deviceidle

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.PowerManager
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Description:
 * 设备Doze模式监听
 */
object DeviceIdleModeWatcher {

  /**
   * Guards init so the receiver is registered at most once, even with concurrent callers.
   */
  private val isInit = AtomicBoolean(false)

  private val listeners by lazy {
    CopyOnWriteArrayList<(DozeState) -> Unit>()
  }
  /**
   * Null until init runs. After that it holds the state last computed by init or by the receiver.
   */
  private var lastDozeState: DozeState? = null


  fun getLastKnownDozeState(): DozeState? {
    return lastDozeState
  }


  private fun getCurrentDozeState(context: Context): DozeState {
    return DozeState(
      isDeepDoze = isDozing(context),
      isLightDoze = isLightDozing(context)
    )
  }

  private fun isDozing(context: Context): Boolean {
    return try {
      val powerManager = context.getSystemService(Context.POWER_SERVICE) as? PowerManager
      // Deep doze counts only when the device is idle and this package is not exempt from battery
      // optimizations, so an exempt app always reads false. A missing service or any exception
      // also gives false.
      powerManager?.isDeviceIdleMode == true && !powerManager.isIgnoringBatteryOptimizations(context.packageName)
    } catch (e: Exception) {
      false
    }
  }

  // Light idle mode is only exposed through the hidden power manager service, so it is queried reflectively
  private fun isLightDozing(context: Context): Boolean {
    try {
      val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
      val mServiceField = powerManager.javaClass.getDeclaredField("mService")
      mServiceField.isAccessible = true
      val powerManagerService = mServiceField.get(powerManager)
      if (powerManagerService != null) {
        val isLightDeviceIdleModeMethod =
          powerManagerService.javaClass.getDeclaredMethod("isLightDeviceIdleMode")
        isLightDeviceIdleModeMethod.isAccessible = true
        // A result that is not a Boolean maps to false, as does any reflection failure caught
        // below.
        return isLightDeviceIdleModeMethod.invoke(powerManagerService) as? Boolean ?: false
      } else {
        return false
      }
    } catch (e: Exception) {
      return false
    }
  }


  /**
   * 注册监听，注册后会在初始时回调一次
   */
  fun addListener(listener: (DozeState) -> Unit) {
    // Lambdas are compared by equality, so adding the same instance twice is ignored and it gets
    // no second initial callback.
    if (!listeners.contains(listener)) {
      listeners.add(listener)
      // Before init lastDozeState is null, so no initial callback happens.
      lastDozeState?.let { listener.invoke(it) }
    }
  }

  fun removeListener(listener: (DozeState) -> Unit) {
    listeners.remove(listener)
  }


  fun init(context: Context) {

    if (!isInit.compareAndSet(false, true)) {
      return
    }

    // The snapshot is taken before registering, so listeners added before the first broadcast
    // already get a value.
    lastDozeState = getCurrentDozeState(context.applicationContext)

    val deviceIdleModeFilter = IntentFilter().apply {
      addAction(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED)
      addAction("android.os.action.LIGHT_DEVICE_IDLE_MODE_CHANGED")
    }

    // Context.RECEIVER_EXPORTED exists only from API 33, so older releases use the two-argument
    // overload.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      context.applicationContext.registerReceiver(
        DeviceIdleModeReceiver,
        deviceIdleModeFilter,
        Context.RECEIVER_EXPORTED
      )
    } else {
      context.applicationContext.registerReceiver(DeviceIdleModeReceiver, deviceIdleModeFilter)
    }


  }


  object DeviceIdleModeReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
      context?.apply {
        applicationContext?.let {
          getCurrentDozeState(it).let {
            // Data class equality compares both flags, so a broadcast that leaves deep=false and
            // light=false unchanged notifies nobody.
            if (it != lastDozeState) {
              lastDozeState = it
              // CopyOnWriteArrayList iterates over a snapshot, so a listener can add or remove
              // itself during the callback without a ConcurrentModificationException.
              listeners.forEach { item ->
                item.invoke(it)
              }
            }
          }
        }
      }
    }

  }

}
