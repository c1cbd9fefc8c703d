package com.ralrotec.ivoice.works.viewmodel

import com.ralrotec.ivoice.common.business.event.EventSwitch
import kotlinx.coroutines.CoroutineScope

/**
 * Every call posts true to EventSwitch, whatever happened before it.
 */
private suspend fun CoroutineScope.synthesizeVideoCoroutine() {
    // Tell listeners that video synthesis has completed.
    EventSwitch.post(true)
}
