/*
 * Holds ReplayableEvent objects that were added before the tracker was ready, and later replays
 * them in insertion order on a background coroutine.
 */
package com.dorvinia.lizhi.tracker.memento

import com.sensorsdata.analytics.android.sdk.SALog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 事件管家
 */
class EventCaretaker {
    /**
     * addEvent, the snapshot and the removal all lock on this list itself.
     */
    private val events = mutableListOf<ReplayableEvent>()

    /**
     * 逐个回放事件
     */
    fun retrieveEvent() {
        GlobalScope.launch(Dispatchers.Default) {
            try {
                SALog.d("SA.LZTracker", "Memento retrieveEvent size=${events.size}")
                SALog.d("SA.LZTracker", "Memento retrieveEvent size=${events.size}")
                // Copying under the lock lets replay run without holding it, so addEvent is not
                // blocked meanwhile.
                val snapshot = synchronized(events) { events.toList() }
                for (event in snapshot) {
                    event?.replay()
                }
                // Removes only the replayed prefix, so events added during replay stay for a later
                // call; an exception above skips this line and keeps every queued event.
                synchronized(events) { events.subList(0, snapshot.size).clear() }
            } catch (e: Exception) {
                SALog.d("SA.LZTracker", "retrieveEvent error", e)
            }
        }
    }

    /**
     * 添加事件
     */
    fun addEvent(event: ReplayableEvent) {
        synchronized(events) { events.add(event) }
    }
}
