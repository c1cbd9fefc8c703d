/*
 * Creates a fresh MutableStateFlow on each call, seeded with the value from
 * Repository.terminate().
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository
import kotlinx.coroutines.flow.MutableStateFlow

private object QuickSynthesizeVoiceFlowInit : () -> MutableStateFlow<*> {
    override fun invoke(): MutableStateFlow<*> {
        return MutableStateFlow(Repository.terminate())
    }
}
