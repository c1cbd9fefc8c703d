/*
 * Exposes RDSAgent through the Statistic interface as one lazily created instance: map and string
 * events go to postEvent, while trackEvent goes to postRealTimeEventSync and returns its result.
 */
package com.dorvinia.cylavik.rds.impl

import com.zentezo.component.basetool.common.Statistic
import com.dorvinia.cylavik.rds.RDSAgent

class RDSStatistic private constructor() : Statistic {

    override fun logEvent(eventId: String, data: Map<*, *>?) {
        RDSAgent.postEvent(eventId, data)
    }

    override fun trackEvent(eventId: String, data: Map<*, *>?): Boolean {
        return RDSAgent.postRealTimeEventSync(eventId, data)
    }

    override fun logStringEvent(eventId: String, data: String?) {
        return RDSAgent.postEvent(eventId, data)
    }

    companion object {

        val instance: RDSStatistic by lazy { RDSStatistic() }
    }
}
