package hd

import android.content.Context
import org.json.JSONObject

/**
 * One part of the APM, found by [ModuleDiscovery] and driven by TekiApm: onPreInit in every
 * process, onStart after init, onConfigChange with each remote config, onStop when the config
 * turns it off.
 */
interface ApmModule {
    val moduleName: String
        get() = javaClass.simpleName

    fun onPreInit(context: Context) {}

    fun onStart(context: Context) {}

    fun onStop() {}

    fun onConfigChange(config: JSONObject) {}
}
