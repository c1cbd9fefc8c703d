/*
 * Turns milliseconds into mm:ss and clamps negatives to 00:00; for example, 125000 gives 02:05.
 */
package audio

import kotlin.math.max

object TimeFormatter {
    fun formatDuration(durationMs: Long): String {
        val totalSeconds = max(durationMs / 1000, 0)
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60
        return String.format("%02d:%02d", minutes, seconds)
    }
}
