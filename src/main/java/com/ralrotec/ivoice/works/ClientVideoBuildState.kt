/*
 * Pairs a work with its video kind and a merge-start flag.
 */
package com.ralrotec.ivoice.works

import com.ralrotec.ivoice.viewmodel.WorkItem

data class ClientVideoBuildState(
    val kind: ClientVideoKind,
    val work: WorkItem,
    val shouldStartMerge: Boolean = false,
)
