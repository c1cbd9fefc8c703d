/*
 * Function object that opens the activity's rename dialog when invoked.
 */
package com.ralrotec.ivoice.activities

internal class ShowRenameDialogAction(
    private val activity: WorkDetailActivity
) : () -> Unit {
    override fun invoke() {
        activity.showRenameDialog()
    }
}
