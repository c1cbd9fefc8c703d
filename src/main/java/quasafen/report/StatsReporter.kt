/*
 * Sends analytics events to Statistic and breadcrumbs to GlobalBreadcrumbReporter, and passes
 * every event map through addNetworkInfo first. That step writes the SDK version, reachability,
 * foreground, doze and network-type fields into the caller's own map and returns that same map, so
 * callers see the added keys afterwards. reportSdkError builds its field map and routes it through
 * reportStatistic.
 */
package quasafen.report

import com.zentezo.component.basetool.common.GlobalBreadcrumbReporter
import com.zentezo.component.basetool.common.Statistic
import com.zentezo.component.quasafen.base.getNetworkTypes
import com.zentezo.component.quasafen.base.isStateWatcherActive
import com.zentezo.component.quasafen.base.isStateWatcherEnabled
import com.zentezo.component.quasafen.base.isStateWatcherReady
import com.zentezo.component.quasafen.base.watcher.NetworkWatcher
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import app.util2.toJson

object StatsReporter {
    /**
     * Returns the object itself, so StatsReporter.instance and StatsReporter are the same
     * singleton.
     */
    val instance: StatsReporter get() = this

    fun copyMetrics(
        source: Map<String, Any?>,
        destination: MutableMap<String, Any?>,
        keys: List<String>
    ) {
        BlockTracer2.enter(23537)
        // A key present with a null value is still copied as null, since containsKey decides; a
        // missing key leaves destination untouched and only logs a warning. Example: source {a=1,
        // b=null} with keys [a, b, c] copies a and b and warns about c.
        keys.forEach { key ->
            if (source.containsKey(key)) {
                destination[key] = source[key]
            } else {
                QuasaFenLogger.logWarn("RdsUtils", "Metric key '${key}' not found in source map for copying.")
            }
        }
        BlockTracer2.exit(23537)
    }

    /**
     * Passing -2 explicitly is the same as omitting bizCode; any other value, such as 5, lands in
     * the fields as extra_int=5.
     */
    fun reportSdkError(module: String, func: String, msg: String, bizCode: Int = -2) {
        BlockTracer2.enter(23541)
        val fields = mutableMapOf<String, Any?>(
            "sdk_v" to "6.5.13",
            "name" to "QuasaFen",
            "module" to module,
            "func" to func,
            "msg" to msg,
        )
        // -2 means no extra code was given
        if (bizCode != -2) {
            fields["extra_int"] = bizCode
        }
        StatsReporter.reportStatistic("EVENT_INFRA_SDK_ERROR", fields)
        BlockTracer2.exit(23541)
    }

    /**
     * The same report, under the parameter names the push module passes.
     */
    fun reportSdkError(component: String, errorSubType: String, errorMessage: String) =
        reportSdkError(module = component, func = errorSubType, msg = errorMessage)

    fun reportBreadcrumb(eventName: String, eventData: MutableMap<String, Any?>) {
        BlockTracer2.enter(23540)
        GlobalBreadcrumbReporter.report(eventName, eventData.addNetworkInfo())
        BlockTracer2.exit(23540)
    }

    fun reportStatistic(eventId: String, map: MutableMap<String, Any?>) {
        BlockTracer2.enter(23538)
        Statistic.getStatistic().logEvent(eventId, map.addNetworkInfo())
        BlockTracer2.exit(23538)
    }

    fun trackEvent(eventId: String, map: MutableMap<String, Any?>): Boolean {
        BlockTracer2.enter(23539)
        val result = Statistic.getStatistic().trackEvent(eventId, map.addNetworkInfo())
        BlockTracer2.exit(23539)
        return result
    }

    /**
     * Overwrites quasafenVersion, isReachable (1 or -1) and isDoze on every call, but keeps an
     * existing isForeground, and keeps an existing capabilities when getNetworkTypes returns null.
     */
    fun MutableMap<String, Any?>.addNetworkInfo(): MutableMap<String, Any?> {
        BlockTracer2.enter(23536)
        this["quasafenVersion"] = "6.5.13"
        val rt = NetworkWatcher.isConnected()
        this["isReachable"] = if (rt) 1 else -1
        if (containsKey("isForeground").not()) {
            this["isForeground"] = if (isStateWatcherReady()) 1 else 0
        }
        // The order of checks matters: active is checked first, so active and enabled together
        // give 2, and enabled alone gives 1.
        this["isDoze"] = when {
            isStateWatcherActive() -> 2
            isStateWatcherEnabled() -> 1
            else -> 0
        }
        val types = getNetworkTypes()
        if (types != null) {
            this["capabilities"] = types.toJson()
        }
        BlockTracer2.exit(23536)
        return this
    }
}
