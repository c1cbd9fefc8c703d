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
        try {
            System.loadLibrary(library)
        } catch (e: UnsatisfiedLinkError) {
            // Reported as an exception, which the stores' callers catch and go on without it.
            throw IllegalStateException("native library $library not found", e)
        }
        loaded.add(library)
    }
}
