/*
 * Replays one queued call through AnalyticsFacade: null properties send the stored string to
 * setDistinctId, otherwise the string and properties go to setProfile.
 */
package com.dorvinia.lizhi.tracker.memento

import app.analytics.AnalyticsFacade
import org.json.JSONObject

/**
 * 初始化前暂存的事件，回放时走 setDistinctId / setProfile
 */
class DeferredSensorsEvent(private val event: String, private val properties: JSONObject?) : ReplayableEvent {
    override fun replay() {
        if (properties == null) {
            AnalyticsFacade.setDistinctId(event)
        } else {
            AnalyticsFacade.setProfile(event, properties)
        }
    }
}
