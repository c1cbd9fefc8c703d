/*
 * Replays one queued track call through AnalyticsFacade, using the one-argument overload when no
 * properties were stored.
 */
package com.dorvinia.lizhi.tracker.memento

import app.analytics.AnalyticsFacade
import org.json.JSONObject

class DeferredTrackEvent(private val event: String, private val properties: JSONObject?) : ReplayableEvent {
    override fun replay() {
        if (properties == null) {
            AnalyticsFacade.track(event)
        } else {
            AnalyticsFacade.track(event, properties)
        }
    }
}
