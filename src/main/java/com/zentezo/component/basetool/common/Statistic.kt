/*
 * Defines an event-statistics interface and a process-wide holder for its current implementation.
 * Until `setStatistic` is called, the default forwarder buffers every event as an id paired with
 * its payload. It passes calls straight on once a real implementation is installed. `setStatistic`
 * installs the new implementation first, then replays the buffer under the same lock the forwarder
 * uses, and clears it.
 */
package com.zentezo.component.basetool.common

import java.util.LinkedList

interface Statistic {

    fun logEvent(eventId: String, data: Map<*, *>?)

    fun trackEvent(eventId: String, data: Map<*, *>?): Boolean

    fun logStringEvent(eventId: String, data: String?)

    companion object {

        // Buffers events until a real statistic implementation is installed
        private val forwarder: Statistic = object : Statistic {

            override fun logEvent(eventId: String, data: Map<*, *>?) {
                synchronized(dataList) {
                    // Checks identity under the buffer lock. Once setStatistic has run, this
                    // branch forwards instead of buffering.
                    if (statistic === this) {
                        dataList.add(
                            Pair(eventId, data)
                        )
                    } else {
                        statistic.logEvent(eventId, data)
                    }
                }
            }

            // A buffered trackEvent is stored like logEvent and is later replayed through
            // logEvent, not trackEvent.
            override fun trackEvent(eventId: String, data: Map<*, *>?): Boolean {
                synchronized(dataList) {
                    if (statistic === this) {
                        dataList.add(
                            Pair(eventId, data)
                        )
                    } else {
                        return statistic.trackEvent(eventId, data)
                    }
                }
                // Returns false when the event was buffered.
                return false
            }

            override fun logStringEvent(eventId: String, data: String?) {
                synchronized(dataList) {
                    if (statistic === this) {
                        dataList.add(
                            Pair(eventId, data)
                        )
                    } else {
                        statistic.logStringEvent(eventId, data)
                    }
                }
            }
        }

        // Payloads are stored as Any? so that Map and String events share one ordered list.
        private val dataList: LinkedList<Pair<String, Any?>> by lazy { LinkedList<Pair<String, Any?>>() }

        private var statistic: Statistic = forwarder

        fun getStatistic(): Statistic = statistic

        /** The reports' name for the current statistic. */
        fun getTracker(): Statistic = statistic

        fun setStatistic(value: Statistic) {
            statistic = value
            synchronized(dataList) {
                for (data in dataList) {
                    // The payload type picks the method: null or Map goes to logEvent, and String
                    // goes to logStringEvent. Because null matches the first branch, a buffered
                    // logStringEvent("e", null) is replayed as logEvent("e", null).
                    if (data.second == null || data.second is Map<*, *>) {
                        value.logEvent(
                            data.first,
                            data.second as Map<*, *>?
                        )
                    } else if (data.second == null || data.second is String) {
                        value.logStringEvent(
                            data.first,
                            data.second as String?
                        )
                    }
                }
                dataList.clear()
            }
        }
    }
}
