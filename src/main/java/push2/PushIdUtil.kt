package push2

/**
 * The push id that a click report carries: the channel number of the channel the message came
 * through, or null without a channel.
 */
object PushIdUtil {
    @JvmStatic
    fun getPushId(channel: Int?): String? = channel?.let { PushChannelUtil.toChannel(it).toString() }
}
