/*
 * Crash-monitoring sections; each is null when that section is disabled or absent.
 */
package anr.config

data class Crash(
    val normal: NormalConfig?,
    val signalAnr: SignalAnrConfig?,
    val blockAnr: BlockAnrConfig?,
    val exception: ExceptionConfig?
)
