/*
 * Holds a message queue's idle handler list and wraps each added handler in an IdleHandlerEntry. A
 * map from each handler to its entry lets either one be removed.
 */
package com.zentezo.component.tekiapm.tracer.block

import android.os.MessageQueue

/**
 * ArrayList that wraps added IdleHandlers in [IdleHandlerMonitor.IdleHandlerEntry]
 * and keeps the handler-to-entry mapping so either one can be removed.
 */
internal class MyArrayList<T> : ArrayList<Any?>() {
    /**
     * Keyed by the raw handler. The value is the wrapper that is actually stored in the list.
     */
    var map: MutableMap<MessageQueue.IdleHandler, IdleHandlerMonitor.IdleHandlerEntry> = HashMap()
    override fun add(e: Any?): Boolean {
        if (e is MessageQueue.IdleHandler) {
            val entry = IdleHandlerMonitor.IdleHandlerEntry(e)
            map[e] = entry
            return super.add(entry)
        }
        return super.add(e)
    }

    override val size: Int get() = super.size

    override fun removeAt(index: Int): Any? {
        return super.removeAt(index)
    }

    /**
     * Given an entry, drops its mapping and then removes it. Given a raw handler, removes its
     * wrapper. Anything else is removed as is.
     */
    override fun remove(o: Any?): Boolean {
        return if (o is IdleHandlerMonitor.IdleHandlerEntry) {
            map.remove(o.handler)
            super.remove(o)
        } else {
            when (val entry = map.remove(o)) {
                null -> {
                    super.remove(o)
                }

                else -> {
                    super.remove(entry)
                }
            }
        }
    }

}
