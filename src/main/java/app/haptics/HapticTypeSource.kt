package app.haptics

/**
 * The haptic codes: primary is a long press, secondary a text-handle move.
 */
object HapticTypeSource {
    fun primaryCode(): Int = 0

    fun secondaryCode(): Int = 9
}
