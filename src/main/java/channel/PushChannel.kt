package channel

import push2.PushChannelUtil

/**
 * Push channels: a channel comes as a brand code (the push type of a token) or as the channel
 * number that reports carry; both forms compare equal once normalized.
 */
object PushChannel {
    @JvmStatic
    fun normalize(channel: Int?): Int = PushChannelUtil.toChannel(channel)
}

/** The key that a push type is stored under; a missing type is -1. */
fun Int?.toPushTypeKey(): Int = this ?: -1
