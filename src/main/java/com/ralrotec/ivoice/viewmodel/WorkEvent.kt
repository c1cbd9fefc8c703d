/*
 * Closed set of work events, so a when over it can be exhaustive; every case except ShowError
 * carries a WorkItem.
 */
package com.ralrotec.ivoice.viewmodel

sealed class WorkEvent {
    data class ShowError(val message: String) : WorkEvent()
    data class PlayWork(val workItem: WorkItem) : WorkEvent()
    data class PauseWork(val workItem: WorkItem) : WorkEvent()
    data class ViewText(val workItem: WorkItem) : WorkEvent()
    data class DeleteWork(val workItem: WorkItem) : WorkEvent()
}
