/*
 * Signal-ANR switch; the parser builds it only when the section is enabled.
 */
package anr.config

data class SignalAnrConfig(
    val enable: Boolean
)
