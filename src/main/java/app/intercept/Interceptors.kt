/*
 * Keeps a global list of (tag, message) interceptors and offers each message to them in order
 * until one returns true; dispatch answers false when none claims it.
 */
package app.intercept

import java.util.concurrent.CopyOnWriteArrayList

object Interceptors {
    private val interceptors = CopyOnWriteArrayList<(tag: String?, msg: String) -> Boolean>()

    fun addInterceptor(interceptor: (tag: String?, msg: String) -> Boolean) {
        // The contains check compares lambda instances, so re-adding the same instance is ignored,
        // but the wrapper built at 18 is new on each call and is always added.
        if (!interceptors.contains(interceptor)) interceptors.add(interceptor)
    }

    /**
     * An interceptor that may answer null: null counts as not handled.
     */
    @JvmName("addNullableInterceptor")
    fun addInterceptor(interceptor: (tag: String?, msg: String) -> Boolean?) {
        addInterceptor { tag: String?, msg: String -> interceptor(tag, msg) == true }
    }

    fun dispatch(tag: String?, msg: String): Boolean {
        for (interceptor in interceptors) {
            if (interceptor(tag, msg)) return true
        }
        return false
    }
}
