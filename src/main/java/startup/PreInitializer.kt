package startup

import android.content.Context
import androidx.startup.Initializer

/**
 * A component's start hook, an androidx.startup Initializer: the manifest's InitializationProvider
 * runs create once in the main process as it starts, before the application's onCreate (each hook
 * is a meta-data line there); initialize is the same start for callers that run it again by hand.
 */
interface PreInitializer<T> : Initializer<T> {
    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()

    fun initialize(context: Context) {
        create(context)
    }
}
