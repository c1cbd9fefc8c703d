package app.haptics

import android.view.HapticFeedbackConstants

/**
 * The haptic codes: primary is a long press, secondary a text-handle move.
 */
object HapticTypeSource {
    fun primaryCode(): Int = HapticFeedbackConstants.LONG_PRESS

    fun secondaryCode(): Int = HapticFeedbackConstants.TEXT_HANDLE_MOVE
}
