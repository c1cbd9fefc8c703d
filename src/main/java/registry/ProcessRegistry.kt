package registry

import android.content.Context
import java.util.concurrent.ConcurrentHashMap

/**
 * Records which components have started in this process, by name. AppStateWatcher's provider
 * registers itself here when the process creates it.
 */
class ProcessRegistry private constructor() {

    private val registered: MutableSet<String> = ConcurrentHashMap.newKeySet()

    fun register(name: String) {
        registered.add(name)
    }

    companion object {
        private val instance = ProcessRegistry()

        @JvmStatic
        fun of(context: Context): ProcessRegistry = instance
    }
}
