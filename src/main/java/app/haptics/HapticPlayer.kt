package app.haptics

/**
 * Plays one haptic feedback, named by a HapticConstants code.
 */
interface HapticPlayer {
    fun performFeedback(code: Int)
}
