package com.ralrotec.ivoice.common.constants

import app.channel.AppChannelInfo
import com.ralrotec.ivoice.BuildConfig

/**
 * The app's identity values under the names the boot tasks and trackers read: channel, device id,
 * ad platform and version, all taken from [AppChannelInfo] and [BuildConfig].
 */
object Constants {

    @get:JvmName("channelId")
    val channelId: String get() = AppChannelInfo.channelId

    @get:JvmName("deviceId")
    val deviceId: String get() = AppChannelInfo.deviceId

    /** The channel the tracking SDKs report, as the login tracker reads it. */
    @get:JvmName("adPlatform")
    val adPlatform: String get() = AppChannelInfo.resolveChannel()

    val CHANNEL_ID_BY_SDK: String get() = AppChannelInfo.resolveChannel()

    /** The id sent as smId: the custom channel once set, else the device id. */
    val deviceIdOverride: String get() = AppChannelInfo.customChannel.ifEmpty { AppChannelInfo.deviceId }

    fun getChannelId(): String = channelId

    fun getDeviceId(): String = deviceId

    fun getAdPlatform(): String = adPlatform

    fun getAppVersion(): String = BuildConfig.VERSION_NAME
}
