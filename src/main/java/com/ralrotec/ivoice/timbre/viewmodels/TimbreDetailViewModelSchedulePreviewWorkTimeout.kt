package com.ralrotec.ivoice.timbre.viewmodels

import app.timbre.state.SubmitPreviewResultLocalBean
import com.ralrotec.ivoice.common.manager.ServiceConfig
import kotlinx.coroutines.delay

private suspend fun TimbreDetailViewModel.schedulePreviewWorkTimeout(work: SubmitPreviewResultLocalBean) {
    // The tokens are set only after the configured wait; without a valid config no timeout runs.
    val timeoutSeconds = ServiceConfig.getCharacterDetailPreviewWorkTimeoutSeconds() ?: return
    delay(timeoutSeconds * 1_000L)
    setYPreviewTokens(work.getWorkId(), work.getSubmissionToken())
}
