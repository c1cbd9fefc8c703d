/*
 * Fetches the extraction record whose hash matches fileHash from the trim DAO, passing on
 * getByHash's result, which may be null.
 */
package com.ralrotec.ivoice.viewmodel

import app.files.FileDatabaseManager
import app.media.task.ExtractionFileEntity
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

private suspend fun loadPdfDbEntity(fileHash: String): ExtractionFileEntity? {
    BlockTracer2.enter(2844)
    val trimDao = FileDatabaseManager.getTrimDao()
    val result = trimDao.getByHash(fileHash)
    BlockTracer2.exit(2844)
    return result
}
