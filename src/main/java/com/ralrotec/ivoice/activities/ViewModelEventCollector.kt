/*
 * Turns each one-off edit event collected from the view model into a short toast on the activity.
 * The event's kind picks the message.
 */
package com.ralrotec.ivoice.activities

import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.utils.ToastUtils
import kotlinx.coroutines.flow.FlowCollector

internal class ViewModelEventCollector(
    private val activity: WorkDetailActivity
) : FlowCollector<WorkEditEvent> {
    override suspend fun emit(value: WorkEditEvent) {
        handleEvent(value)
    }

    /**
     * The when covers the evaluation and rename success events, and maps each to its own string
     * resource.
     */
    private fun handleEvent(event: WorkEditEvent) {
        when (event) {
            WorkEditEvent.EvaluateSucceeded -> {
                ToastUtils.showShortResSafe(activity, R.string.work_evaluated)
            }

            WorkEditEvent.RenameSucceeded -> {
                ToastUtils.showShortResSafe(activity, R.string.dialog_rename_success)
            }
        }
    }
}
