/*
 * Callable taking a WorkItem; its invoke body is left empty.
 */
package com.ralrotec.ivoice.adapter

import com.ralrotec.ivoice.viewmodel.WorkItem

object WorkItemDelegate4 : (WorkItem) -> Unit{
    override fun invoke(t: WorkItem) {
    }
}
