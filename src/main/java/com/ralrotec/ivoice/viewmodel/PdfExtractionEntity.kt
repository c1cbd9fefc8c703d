/*
 * Looks up an extraction entity in the file database by its file hash, yielding null when no row
 * matches.
 */
package com.ralrotec.ivoice.viewmodel

import entity.ExtractionEntity
import app.files.FileDatabaseManager

fun findPdfExtractionEntity(fileHash: String): ExtractionEntity? {
    return FileDatabaseManager.getFileDao().queryByFileHash(
        fileHash
    )
}
