/*
 * Builds a parameter map for each of three statistics events and logs it. Numbers are turned into
 * strings, appID is always set, and tenant is added only when it is non-null. Only the update
 * report catches exceptions, logging them instead of rethrowing; in the other two, a failure in
 * logEvent reaches the caller.
 */
package mushroom.stats

import com.zentezo.component.basetool.common.AppStateWatcher
import com.zentezo.component.basetool.common.Statistic
import app.common.Logger2

internal object MushroomStatsReporter {
    fun reportMushroomUpdate(appId: String, result: Int, header: Map<String, Any?>, tenant: String?) {
        val params = mutableMapOf<String, Any?>(
            "reason" to result.toString()
        )
        params["appID"] = appId
        tenant?.let { params["tenant"] = it }
        try {
            // Header keys are reported with '_' in place of '-'
            header.forEach {
                // For example, the key x-app-ver becomes x_app_ver. Header entries are added last,
                // so one whose key is reason, appID or tenant replaces that entry.
                params[it.key.replace("-", "_")] = it.value
            }
            Statistic.getStatistic().logEvent("EVENT_SUPPORT_MUSHROOM_UPDATE_RESULT", params)
        } catch (e: Exception) {
            // Catches failures in both the header copy and the event call.
            Logger2.logError(e)
        }
    }

    fun reportLoadSoResult(appId: String, result: Int, tenant: String?) {
        val params = mutableMapOf<String, Any?>(
            "result" to result.toString()
        )
        params["appID"] = appId
        tenant?.let { params["tenant"] = it }

        Statistic.getStatistic().logEvent("EVENT_SUPPORT_MUSHROOM_LOADSO_RESULT", params)
    }

    fun reportSafeUpdateResult(
        appId: String,
        result: Int,
        cost: Long,
        errmsg: String?,
        tenant: String?
    ) {
        val params = mutableMapOf<String, Any?>(
            "result" to result.toString()
        )
        params["cost"] = cost.toString()
        params["appID"] = appId
        // -1 when the app state is not known yet
        val isForeground = when(AppStateWatcher.isForeground) {
            true -> 1
            false -> 0
            else -> -1
        }
        params["isForeground"] = isForeground.toString()

        tenant?.let { params["tenant"] = it }
        // errmsg is added only when non-null, and after isForeground.
        errmsg?.let { params["errmsg"] = it }

        // The full map is written to the log before the event is sent.
        Logger2.log("rdsParam=$params")
        Statistic.getStatistic().logEvent("EVENT_SUPPORT_SAFE_UPDATE_RESULT", params)
    }

}
