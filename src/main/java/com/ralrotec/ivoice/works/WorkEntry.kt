package com.ralrotec.ivoice.works

import com.ralrotec.ivoice.viewmodel.WorkItem

/**
 * 作品列表的一项：服务端作品、本机下载状态、已下载文件的路径（未下载时为 null）。
 */
data class WorkEntry(
    val workItem: WorkItem,
    val status: DownloadStatus,
    val path: String?,
) {
    /** The work under the names other callers read it by. */
    val item: WorkItem get() = workItem
    val entity: WorkItem get() = workItem

    fun withDownload(): WorkItemWithDownload = WorkItemWithDownload(workItem, status, path)
}
