package push2

/**
 * Turns a brand code (DeviceBrand.brandCode, the raw push channel) into the channel number that
 * the push reports carry: the pairs that DeviceBrand.getBrandName names together.
 */
object PushChannelUtil {

    @JvmStatic
    fun toChannel(brandCode: Int?): Int = when (brandCode) {
        30 -> 1
        31 -> 2
        32 -> 3
        33 -> 6
        34 -> 7
        35 -> 9
        null -> -1
        else -> brandCode
    }
}
