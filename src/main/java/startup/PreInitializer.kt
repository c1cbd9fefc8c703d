package startup

import android.content.Context

/**
 * A component's start hook: create runs once in each process that starts the component, before
 * the component is used; initialize is the same start for callers that run it again by hand.
 */
interface PreInitializer<T> {
    fun create(context: Context): T

    fun initialize(context: Context) {
        create(context)
    }
}
