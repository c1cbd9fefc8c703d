/*
 * Applies a submit-preview result to the view model, then returns that same result to the caller.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import app.timbre.state.SubmitPreviewResultLocalBean

internal fun updateSubmitPreview(model: TimbreDetailViewModel, result: SubmitPreviewResultLocalBean): SubmitPreviewResultLocalBean {
    model.applyTimbreResultStatic(result)
    return result
}
