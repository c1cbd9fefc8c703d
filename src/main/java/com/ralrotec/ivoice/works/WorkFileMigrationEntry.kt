/*
 * Maps one work's legacy file name to its current file name.
 */
package com.ralrotec.ivoice.works

data class WorkFileMigrationEntry(
    val workId: Long,
    val createTime: Long,
    val legacyFileName: String,
    val currentFileName: String
)
