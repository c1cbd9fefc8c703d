/*
 * Plays a View haptic effect chosen by code: LONG_PRESS for the primary code, TEXT_HANDLE_MOVE for
 * the secondary, and nothing otherwise; the primary check runs first.
 */
package app.haptics

import android.view.HapticFeedbackConstants
import android.view.View

class ViewHapticFeedback(
    val view: View
) : HapticPlayer {
    override fun performFeedback(code: Int) {
        val values = HapticConstants.values
        if (HapticConstants.isSameCode(code, values.primaryCode)) {
            view.performHapticFeedback(
                HapticFeedbackConstants.LONG_PRESS
            )
        } else if (HapticConstants.isSameCode(code, values.secondaryCode)) {
            view.performHapticFeedback(
                HapticFeedbackConstants.TEXT_HANDLE_MOVE
            )
        }
    }
}
