package startup

import android.content.Context
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject

/**
 * Reports the app's start once per process, as soon as the analytics SDK is ready: the start's
 * type (0 for a start that the tracker's own init marks) and the package that started.
 */
object StartupReporter {
    @Volatile
    private var reported = false

    @Synchronized
    fun report(context: Context, type: Int) {
        if (reported) return
        reported = true
        val properties = JSONObject().apply {
            put("start_type", type)
            put("package_name", context.packageName)
        }
        SensorsDataAPI.sharedInstance().track("AppStartup", properties)
    }
}
