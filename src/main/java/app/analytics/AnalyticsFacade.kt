package app.analytics

import android.content.Context
import com.dorvinia.lizhi.tracker.sensors.SensorsTracker
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import config.InitOptions
import org.json.JSONObject

/**
 * The app's one analytics entry: every call goes to the Sensors tracker, which holds events back
 * until init has run.
 */
object AnalyticsFacade {
    private val tracker: AnalyticsApi = SensorsTracker()

    fun init(context: Context, options: InitOptions, saConfig: SAConfigOptions) {
        tracker.initialize(context, options, saConfig)
    }

    fun login(uid: String) = tracker.login(uid)

    fun logout() = tracker.logout()

    fun track(event: String) = tracker.track(event)

    fun track(event: String, properties: JSONObject) = tracker.track(event, properties)

    /** Events of the older tracking plan, sent the same way. */
    fun trackLegacy(event: String, properties: JSONObject) = tracker.track(event, properties)

    fun setSuperProperties(properties: JSONObject) = tracker.registerSuperProperties2(properties)

    fun setDistinctId(id: String) = tracker.setDistinctId(id)

    fun setProfile(key: String, properties: JSONObject) = tracker.setProfile(key, properties)
}
