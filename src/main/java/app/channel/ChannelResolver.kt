/*
 * Reads the channel string embedded in the package through VasDolly, splits it as name:id, and
 * caches each half in its own lazy value on first access. A missing or colon-free string falls
 * back to DEFAULT_CHANNEL, and a split that does not give exactly two pieces falls back to fixed
 * values. resolveChannel then lets the kuaishou and toutiao channels substitute the result of
 * their own reader.
 */
package app.channel

import app.common.AppContextHolder
import app.common.Logger2
import app.common.StringUtils
import com.tencent.vasdolly.helper.ChannelReaderUtil
import kuaishou.KuaishouChannelReader
import toutiao.ToutiaoChannelReader

/**
 * 渠道信息解析器 — 通过 VasDolly 渠道构建产物读取渠道名/ID。
 *
 * ## 运行时工作流程
 * 1. 优先从 VasDolly 渠道包读取渠道信息
 * 2. 渠道信息缺失或不含分隔符时回退到 [DEFAULT_CHANNEL]
 * 3. 解析失败时降级为兜底值（渠道名 "offical"，渠道 ID 为默认 ID）
 *
 * @see AppChannelInfo
 */
object ChannelResolver {

    /** 默认渠道标识，格式 `渠道名:渠道ID`。 */
    const val DEFAULT_CHANNEL = "offical:74efdc41610f4ef18999a5a5b7e88474"

    /** 渠道名，首次访问时解析。 */
    private val channelNameLazy: Lazy<String> = lazy { computeChannelName() }

    /** 渠道 ID，首次访问时解析。 */
    private val channelIdLazy: Lazy<String> = lazy { computeChannelId() }

    /**
     * 获取渠道名称。
     *
     * 优先取渠道包中的渠道名，否则为默认值。
     */
    val channelName: String get() = channelNameLazy.value

    /**
     * 获取渠道 ID。
     *
     * 优先取渠道包中的渠道 ID，否则为默认值。
     */
    val channelId: String get() = channelIdLazy.value

    /**
     * 运行时渠道信息提取器——公开 API。
     *
     * 快手、头条渠道分别读取各自提供的渠道信息，
     * 读取失败或为空时回退到 [channelName]；其他渠道直接返回 [channelName]。
     */
    fun resolveChannel(): String = runCatching {
        // An exception or empty result from either reader falls back to channelName.
        when (channelName) {
            "kuaishou" -> KuaishouChannelReader.readChannel(AppContextHolder.getAppContext())?.takeIf { it.isNotEmpty() } ?: channelName
            "toutiao" -> ToutiaoChannelReader.readChannel(AppContextHolder.getAppContext())?.takeIf { it.isNotEmpty() } ?: channelName
            else -> channelName
        }
    }.getOrNull() ?: channelName

    fun parseChannelName(): String = runCatching {
        var channel = ChannelReaderUtil.getChannel(AppContextHolder.getAppContext())
        channel = if (!StringUtils.isNullOrEmpty(channel) && channel.contains(":")) channel else DEFAULT_CHANNEL
        // Trailing empty pieces are dropped, so "x:y" gives x, while "x:" gives one piece and
        // "a:b:c" gives three; both miss the size check and return "offical".
        val channels = channel.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (channels.size == 2) {
            Logger2.debug("getMarket channel name=%s", channels[0])
            channels[0]
        } else "offical"
    }.getOrNull() ?: "offical"

    /**
     * Unlike parseChannelName, this has no runCatching, so a reader or context failure propagates
     * to the first access of channelId.
     */
    fun parseChannelId(): String {
        var channel = ChannelReaderUtil.getChannel(AppContextHolder.getAppContext())
        channel = if (!StringUtils.isNullOrEmpty(channel) && channel.contains(":")) channel else DEFAULT_CHANNEL
        val channels = channel.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (channels.size == 2) {
            Logger2.debug("getMarket channel id=%s", channels[1])
            return channels[1]
        }
        return "74efdc41610f4ef18999a5a5b7e88474"
    }

    private fun computeChannelName(): String = parseChannelName()

    private fun computeChannelId(): String = parseChannelId()
}
