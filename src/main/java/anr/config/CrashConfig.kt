/*
 * Parsed crash settings; crash is null when there is no crash JSON object.
 */
package anr.config

data class CrashConfig(
    val crash: Crash?
)
