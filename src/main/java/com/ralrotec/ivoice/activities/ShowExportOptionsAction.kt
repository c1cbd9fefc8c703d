/*
 * Function object that opens the activity's export options when invoked.
 */
package com.ralrotec.ivoice.activities

internal class ShowExportOptionsAction(
    private val activity: WorkDetailActivity
) : () -> Unit {
    override fun invoke() {
        activity.showExportOptions()
    }
}
