/*
 * Fetches the extraction entity whose file hash matches from the file database, or null when no
 * row matches.
 */
package com.ralrotec.ivoice.viewmodel

import entity.ExtractionEntity
import app.files.FileDatabaseManager

fun findTxtExtractionEntity(fileHash: String): ExtractionEntity? {
    return FileDatabaseManager.getFileDao().queryByFileHash(
        fileHash
    )
}
