package app.common

/**
 * Loads one of the app's native libraries by its short name ("crashcapture" for libcrashcapture.so).
 */
object NativeLoader {
    @JvmStatic
    fun loadLibrary(name: String) {
        System.loadLibrary(name)
    }
}
