/*
 * Describes the device for the push service; only appId, deviceId and hostApp must be passed,
 * while the rest default, with osVersion, verName and sdkVersion read from the OS, app context and
 * SDK at construction.
 */
package com.zentezo.component.quasafen.push.impl.serviceApi

import android.os.Build
import androidx.annotation.Keep
import app.common.AppContextHolder.getAppContext
import com.zentezo.component.quasafen.base.getAppVersionName
import com.zentezo.component.quasafen.base.getSdkVersion

@Keep
data class DeviceData constructor(
    var appId: String,
    val deviceId: String,
    var hostApp: String,
    var platform: String = "android",
    var appkey: String = "YOUR_APP_KEY",
    var pushVersion: String= "2.0.0",
    var osVersion: Int = Build.VERSION.SDK_INT,//sdk版本
    var verName: String = getAppVersionName(getAppContext()),//apk版本
    var sdkVersion: String = getSdkVersion()//push sdk版本号
)
