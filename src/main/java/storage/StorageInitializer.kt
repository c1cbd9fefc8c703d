package storage

import android.content.Context

/**
 * Loads a native library that a store or tracer runs on, once per process.
 */
object StorageInitializer {
    private val loaded = HashSet<String>()

    @JvmStatic
    @Synchronized
    fun initialize(context: Context, library: String) {
        if (library in loaded) return
        System.loadLibrary(library)
        loaded.add(library)
    }
}
