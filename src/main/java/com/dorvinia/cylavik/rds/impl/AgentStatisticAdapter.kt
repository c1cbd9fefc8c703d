/*
 * Maps the RdsAgent interface onto RDSAgent.postEvent: each override forwards its event id along
 * with a label, an RdsEvent or a supplier callback. init drops its context and flag.
 */
package com.dorvinia.cylavik.rds.impl

import android.content.Context
import com.dorvinia.cylavik.rds.RDSAgent
import com.dorvinia.cylavik.rds.RdsAgent
import com.dorvinia.cylavik.rds.RdsEvent

class AgentStatisticAdapter : RdsAgent {

    override fun init(
        context: Context,
        eventId: String,
        label: String,
        flag: Int
    ) {
        RDSAgent.postEvent(eventId, label)
    }

    override fun trackEvent(eventId: String, data: RdsEvent?) {
        RDSAgent.postEvent(eventId, data)
    }

    override fun registerProvider(eventId: String, paramsCallback: RdsAgent.RdsEventSupplier) {
        RDSAgent.postEvent(eventId, paramsCallback)
    }
}
