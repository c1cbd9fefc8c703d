/*
 * Function object that forwards a click to the activity's evaluation handler.
 */
package com.ralrotec.ivoice.activities

internal class EvaluationActionClickAction(
    private val activity: WorkDetailActivity
) : () -> Unit {
    override fun invoke() {
        activity.onEvaluationActionClick()
    }
}
