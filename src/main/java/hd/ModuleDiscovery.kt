package hd

import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager

/**
 * Finds the modules named in the manifest's meta-data of [service]: each entry whose value is
 * [MODULE] names an [ApmModule] class with a no-arg constructor.
 */
class ModuleDiscovery(private val service: Class<out Service>) {

    fun discoverModules(context: Context): Set<ApmModule> {
        val info = context.packageManager.getServiceInfo(
            ComponentName(context, service), PackageManager.GET_META_DATA
        )
        val metaData = info.metaData ?: return emptySet()
        return metaData.keySet().filter { metaData.getString(it) == MODULE }.sorted().map {
            Class.forName(it).getDeclaredConstructor().newInstance() as ApmModule
        }.toSet()
    }

    companion object {
        const val MODULE = "com.zentezo.component.tekiapm.module"
    }
}
