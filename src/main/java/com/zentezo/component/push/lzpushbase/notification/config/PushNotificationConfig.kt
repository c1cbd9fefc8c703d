/*
 * Holds notification UI settings; each @SerializedName key equals its property name, so Gson maps
 * JSON fields with those names onto these properties.
 */
package com.zentezo.component.push.lzpushbase.notification.config

import com.google.gson.annotations.SerializedName

/**
 * 推送消息 UI 相关配置
 *
 */
class PushNotificationConfig {

    /**
     * 推送消息显示的小图标
     *
     * - 默认返回 -1
     */
    var smallIcon: Int = -1

    /**
     * 通知渠道 ID
     */
    @SerializedName("channelDefault")
    var channelDefault: String? = null

    @SerializedName("channelName")
    var channelName: String? = null

    /**
     * app在锁屏下的角标小圆点是否展示
     *
     */
    @SerializedName("openBadge")
    var openBadge : Boolean = false


    companion object {
        /**
         * Fallback channel ID, visible only inside this module.
         */
        internal const val LZ_CHANNEL_DEFAULT = "lz_channel_default"
    }
}
