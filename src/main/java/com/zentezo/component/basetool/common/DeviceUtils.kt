package com.zentezo.component.basetool.common

import android.content.Context
import app.common.util.DeviceInfo2

/**
 * The device facts that the push token upload and the report headers carry, read through
 * DeviceInfo2.
 */
object DeviceUtils {

    @JvmStatic
    fun getDeviceModel(): String = DeviceInfo2.model

    @JvmStatic
    fun getModel(): String = DeviceInfo2.model

    @JvmStatic
    fun getVersionCode(context: Context?): Int = DeviceInfo2.getVersionCode(context)

    @JvmStatic
    fun areNotificationsEnabled(context: Context?): Boolean = DeviceInfo2.areNotificationsEnabled(context)
}
