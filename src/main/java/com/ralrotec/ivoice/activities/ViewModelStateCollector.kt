/*
 * Applies each UI state from the view model to the activity. It renders the model when there is
 * one, and otherwise shows a failure or loading view.
 */
package com.ralrotec.ivoice.activities

import kotlinx.coroutines.flow.FlowCollector

internal class ViewModelStateCollector(
    private val activity: WorkDetailActivity
) : FlowCollector<WorkDetailUiState> {
    override suspend fun emit(value: WorkDetailUiState) {
        handleState(value)
    }

    private fun handleState(state: WorkDetailUiState) {
        // These fields update before the equality check, so they stay current even when rendering
        // is skipped.
        activity.detail = state.uiModel
        activity.loadFailed = state.showError
        // Skip rendering when the state has not changed since the last emission
        if (activity.lastUiState == state) {
            return
        }

        activity.lastUiState = state
        state.uiModel
            ?.let { model ->
                activity.render(model, state.isMetaInfoReady)
            }
            ?: run {
                // With no model, error wins over loading: if both flags are true, only the failure
                // view shows, and if both are false, the screen is left unchanged.
                if (state.showError) {
                    activity.showLoadFailed()
                } else if (state.showLoading) {
                    activity.showLoading()
                }
            }
    }
}
