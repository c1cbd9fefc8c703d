/*
 * Callable taking a WorkItem and a View; invoking it does nothing.
 */
package com.ralrotec.ivoice.adapter

import android.view.View
import com.ralrotec.ivoice.viewmodel.WorkItem

object WorkItemDelegate6 : (WorkItem, View) -> Unit {
    override fun invoke(t: WorkItem, v: View) {
    }
}
