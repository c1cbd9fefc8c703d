package com.ralrotec.ivoice.viewmodel

/**
 * One-off actions from the works list; every case except ShowError carries its target item.
 */
sealed class WorkEvent {
    data class ShowError(val message: String) : WorkEvent()
    data class PlayWork(val item: WorkItem) : WorkEvent()
    data class PauseWork(val item: WorkItem) : WorkEvent()
    data class ViewText(val item: WorkItem) : WorkEvent()
    data class DeleteWork(val item: WorkItem) : WorkEvent()
}
