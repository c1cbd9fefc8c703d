/*
 * Turns a remote JSON object into an ApmConfig by building one sub-config per section of its
 * metrics object. A section is kept only when its "enable" flag is true. A missing section, or a
 * false or absent flag, leaves that field of Metrics null.
 */
package anr.config

import org.json.JSONObject

fun JSONObject.parseApmConfig(): ApmConfig {
    // Without a metrics object the result carries null metrics, not a Metrics whose fields are all
    // null.
    val metrics = optJSONObject("metrics") ?: return ApmConfig(null)

    val frame = metrics.optJSONObject("frame")?.let {
        // Thresholds that are absent fall back to defaults; for example, collectTime becomes 10 *
        // 1000 = 10000.
        if (it.optBoolean("enable")) {
            FrameConfig(
                collectTime = it.optInt("collectTime", 10 * 1000),
                normalThreshold = it.optInt("normalThreshold", 50),
                badThreshold = it.optInt("badThreshold", 160),
                terribleThreshold = it.optInt("terribleThreshold", 400),
                frozenThreshold = it.optInt("frozenThreshold", 700)
            )
        } else {
            null
        }
    }

    val startUp =
        metrics.optJSONObject("startup")?.let { if (it.optBoolean("enable")) StartUpConfig(true) else null }

    val pageLoad =
        metrics.optJSONObject("pageLoad")?.let { if (it.optBoolean("enable")) PageLoadConfig(true) else null }

    val block = metrics.optJSONObject("block")?.let {
        if (it.optBoolean("enable")) {
            // A missing customBlock reads as 0. slowCodeStartUp is never read here, so it keeps
            // its default of 5000.
            Block(
                enable = true,
                customBlock = it.optInt("customBlock"),
                idleHandlerCheck = it.optBoolean("idleHandlerCheck")
            )
        } else {
            null
        }
    }

    val performance =
        metrics.optJSONObject("performance")?.let { if (it.optBoolean("enable")) PerformanceConfig(true, it.optInt("interval")) else null }

    return ApmConfig(
        Metrics(
            frame = frame,
            startUp = startUp,
            pageLoad = pageLoad,
            block = block,
            performance = performance
        )
    )
}
