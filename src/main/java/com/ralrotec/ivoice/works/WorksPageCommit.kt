/*
 * Result of buildPageCommit: the new works list and its overlay.
 */
package com.ralrotec.ivoice.works

internal data class WorksPageCommit(
    val worksList: List<WorkItemWithDownload>,
    val overlay: Map<Long, WorkItemWithDownload>
)
