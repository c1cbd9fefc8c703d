/*
 * Enables the shared event flag, then broadcasts a fresh EventRegistry event on the process-wide
 * default EventBus.
 */
package com.ralrotec.ivoice.works.viewmodel

import com.ralrotec.ivoice.common.business.event.EventFlags
import com.ralrotec.ivoice.common.business.event.EventRegistry
import kotlinx.coroutines.CoroutineScope
import org.greenrobot.eventbus.EventBus

class GenerateVideoViewModelSynthesizeVideoPoster {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Set before posting, so any subscriber that reads EventFlags while handling the event
        // sees it enabled.
        EventFlags.enabled = true
        EventBus.getDefault().post(EventRegistry())
    }
}
