/*
 * Gathers channel values from ChannelResolver and a lazily fetched device id behind one object.
 */
package app.channel

import com.dorvinia.lizhi.identify.getDeviceId

object AppChannelInfo {

    /** 委托给 [ChannelResolver] 解析当前渠道。 */
    fun resolveChannel(): String = ChannelResolver.resolveChannel()

    /**
     * Copied once when this object initializes, which forces ChannelResolver's parsing at that
     * moment.
     */
    val channelName: String = ChannelResolver.channelName
    val channelId: String = ChannelResolver.channelId

    private val deviceIdLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getDeviceId().orEmpty()
    }
    var customChannel: String = ""

    val deviceId: String
        get() = deviceIdLazy.value

}
