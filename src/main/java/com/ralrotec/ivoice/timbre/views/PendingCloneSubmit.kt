/*
 * Holds a file path, read-text id, aue value and required point count together as one immutable
 * value.
 */
package com.ralrotec.ivoice.timbre.views

data class PendingCloneSubmit(
    val filePath: String,
    val readTextId: Long,
    val aue: String,
    val requiredPoints: Int
)
