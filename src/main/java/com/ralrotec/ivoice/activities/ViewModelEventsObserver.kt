/*
 * Collects view model events into an event collector bound to the activity, suspending until
 * collection ends.
 */
package com.ralrotec.ivoice.activities

internal class ViewModelEventsObserver(
    private val activity: WorkDetailActivity
) {
    suspend fun observe() {
        activity.viewModel.events().collect(ViewModelEventCollector(activity))
    }
}
