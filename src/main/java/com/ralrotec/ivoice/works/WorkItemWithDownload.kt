/*
 * Adds download status, optional local path and client-merge state and progress to a work item.
 */
package com.ralrotec.ivoice.works

import com.ralrotec.ivoice.viewmodel.WorkItem

data class WorkItemWithDownload(
    val workItem: WorkItem,
    val downloadStatus: DownloadStatus,
    val localFilePath: String? = null,
    val isPendingClientMerge: Boolean = false,
    val clientMergeProgress: Int? = null
)
