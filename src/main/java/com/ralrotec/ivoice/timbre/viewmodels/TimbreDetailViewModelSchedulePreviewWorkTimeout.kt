package com.ralrotec.ivoice.timbre.viewmodels

import app.timbre.state.SubmitPreviewResultLocalBean

private suspend fun TimbreDetailViewModel.schedulePreviewWorkTimeout(work: SubmitPreviewResultLocalBean) {
    // There is no delay here; the tokens are set immediately.
    setYPreviewTokens(work.getWorkId(), work.getSubmissionToken())
}
