/*
 * Keeps an overlay map, keyed by work id, whose entries win over the paged list on lookup, so
 * local download state and items needing client merge outlast page reloads. markDownloading and
 * updateOverlayStatus write download state into it, buildPageCommit folds a loaded page into both
 * the list and the overlay, and mergeWorkItem reconciles a fresh server item with a local copy
 * without dropping its download state.
 */
package com.ralrotec.ivoice.works

import com.ralrotec.ivoice.viewmodel.WorkItem

fun markDownloading(
    overlay: MutableMap<Long, WorkItemWithDownload>,
    item: WorkItemWithDownload
): WorkItemWithDownload {
    val updated = item.copy(downloadStatus = DownloadStatus.DOWNLOADING)
    overlay[item.workItem.id] = updated
    return updated
}

fun updateOverlayStatus(
    overlay: MutableMap<Long, WorkItemWithDownload>,
    id: Long,
    status: DownloadStatus,
    localFilePath: String?
): WorkItemWithDownload? {
    // Only ids already in the overlay are updated; a null path keeps the stored one.
    val existing = overlay[id] ?: return null
    return existing.copy(
        downloadStatus = status,
        localFilePath = localFilePath ?: existing.localFilePath
    ).also { overlay[id] = it }
}

internal fun buildPageCommit(
    builtPageItems: List<WorkItemWithDownload>,
    overlay: Map<Long, WorkItemWithDownload>,
    currentList: List<WorkItemWithDownload>,
    isLoadFromFirstPage: Boolean
): WorksPageCommit {
    // Later pages append only unseen ids, keeping existing entries and order: current [1,2] plus
    // page [2,3] gives [1,2,3].
    val newWorksList = if (isLoadFromFirstPage) {
        builtPageItems
    } else {
        val existingIds = currentList.map { it.workItem.id }.toSet()
        val newItems = builtPageItems.filter { item -> item.workItem.id !in existingIds }
        currentList + newItems
    }

    // Page items replace overlay entries with the same id and add items needing merge attention;
    // overlay entries missing from the page are kept.
    val preservedOverlay = overlay.toMutableMap()
    builtPageItems.forEach { item ->
        val id = item.workItem.id
        val needsOverlay = preservedOverlay.containsKey(id) ||
            item.workItem.needsClientMergeAttention()
        if (needsOverlay) {
            preservedOverlay[id] = item
        }
    }

    return WorksPageCommit(
        worksList = newWorksList,
        overlay = preservedOverlay
    )
}

fun mergeWorkItem(
    incoming: WorkItemWithDownload,
    existing: WorkItemWithDownload?
): WorkItemWithDownload {
    if (existing == null) return incoming
    val mergedWorkItem = mergeWorkItems(incoming.workItem, existing.workItem)
    // Existing DOWNLOADING beats incoming NOT_DOWNLOADED, but existing DOWNLOAD_FAILED yields to
    // it, so a failure can be reset.
    val keepExistingDownload = existing.downloadStatus != DownloadStatus.NOT_DOWNLOADED &&
        !isNotDownloadedFailed(incoming.downloadStatus, existing.downloadStatus)
    val mergedDownloadStatus = if (keepExistingDownload) {
        existing.downloadStatus
    } else {
        incoming.downloadStatus
    }
    val mergedLocalPath = if (keepExistingDownload) {
        existing.localFilePath ?: incoming.localFilePath
    } else {
        incoming.localFilePath
    }
    // All other fields come from the incoming copy.
    return incoming.copy(
        workItem = mergedWorkItem,
        downloadStatus = mergedDownloadStatus,
        localFilePath = mergedLocalPath
    )
}

fun isNotDownloadedFailed(
    incomingStatus: DownloadStatus,
    overlayStatus: DownloadStatus
): Boolean {
    return incomingStatus == DownloadStatus.NOT_DOWNLOADED &&
        overlayStatus == DownloadStatus.DOWNLOAD_FAILED
}

fun findItem(
    overlay: Map<Long, WorkItemWithDownload>,
    paged: List<WorkItemWithDownload>,
    workId: Long
): WorkItemWithDownload? {
    return overlay[workId] ?: paged.firstOrNull { it.workItem.id == workId }
}

fun filterAvailableItems(works: List<com.ralrotec.ivoice.viewmodel.WorkItem>): List<com.ralrotec.ivoice.viewmodel.WorkItem> {
    return works.filter { it.needsClientMergeAttention() }
}

fun filterAvailableOverlay(overlay: Collection<WorkItemWithDownload>): List<WorkItemWithDownload> {
    return overlay.filter { it.workItem.needsClientMergeAttention() }
}

fun toCompletion(localFilePath: String?, status: DownloadStatus?): WorkDownloadCompletion {
    return when {
        // A non-blank path means READY whatever the status says.
        !localFilePath.isNullOrBlank() -> WorkDownloadCompletion.READY
        status == DownloadStatus.FILE_NOT_FOUND -> WorkDownloadCompletion.NOT_FOUND
        status == DownloadStatus.DOWNLOAD_FAILED -> WorkDownloadCompletion.FAILED
        else -> WorkDownloadCompletion.PENDING
    }
}

fun isValidGeneration(requestGeneration: Long, currentGeneration: Long): Boolean {
    if (requestGeneration <= 0L) return false
    // A negative current generation accepts any positive request: request 3 with current -1
    // passes, with current 4 fails.
    return currentGeneration < 0L || requestGeneration == currentGeneration
}

fun isUpToDate(
    updated: WorkItemWithDownload,
    overlayOrCurrent: WorkItemWithDownload,
    current: WorkItemWithDownload?
): Boolean {
    // True only when the update matches the overlay-or-list copy and also the current item, if one
    // exists.
    return updated == overlayOrCurrent && (current == null || current == updated)
}
