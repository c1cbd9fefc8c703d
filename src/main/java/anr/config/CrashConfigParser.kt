/*
 * Builds a CrashConfig from the JSON's crash object, keeping each of its four sections only when
 * that section's "enable" flag is true. Disabled or missing sections become null, and a missing
 * crash object yields a null crash.
 */
package anr.config

import org.json.JSONObject

fun JSONObject.parseCrashConfig(): CrashConfig {
    val crash = optJSONObject("crash") ?: return CrashConfig(null)

    val normal = crash.optJSONObject("normal")?.let {
        if (it.optBoolean("enable")) NormalConfig(true) else null
    }
    val signalAnr = crash.optJSONObject("signalAnr")?.let {
        if (it.optBoolean("enable")) SignalAnrConfig(true) else null
    }
    val blockAnr = crash.optJSONObject("blockAnr")?.let {
        if (it.optBoolean("enable")) BlockAnrConfig(true, it.optInt("threshold", 5000)) else null
    }
    val exception = crash.optJSONObject("exception")?.let {
        if (it.optBoolean("enable")) ExceptionConfig(true) else null
    }

    return CrashConfig(
        crash = Crash(
            normal = normal,
            signalAnr = signalAnr,
            blockAnr = blockAnr,
            exception = exception
        )
    )
}
