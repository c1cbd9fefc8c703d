/*
 * Returns the record the trim DAO holds for fileHash, or null, using exactly the same DAO call as
 * the PDF loader.
 */
package com.ralrotec.ivoice.viewmodel

import app.files.FileDatabaseManager
import app.media.task.ExtractionFileEntity
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

private suspend fun loadTxtDbEntity(fileHash: String): ExtractionFileEntity? {
    BlockTracer2.enter(2820)
    val trimDao = FileDatabaseManager.getTrimDao()
    val result = trimDao.getByHash(fileHash)
    BlockTracer2.exit(2820)
    return result
}
