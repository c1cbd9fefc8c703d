/*
 * Collects view model UI states into a state collector bound to the activity, suspending while it
 * runs.
 */
package com.ralrotec.ivoice.activities

internal class ViewModelStateObserver(
    private val activity: WorkDetailActivity
) {
    suspend fun observe() {
        activity.viewModel.uiState().collect(ViewModelStateCollector(activity))
    }
}
