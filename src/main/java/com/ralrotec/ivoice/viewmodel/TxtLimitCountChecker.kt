/*
 * Makes the same test as the PDF check, true once trimDao.count() reaches 100, so both give the
 * same answer.
 */
package com.ralrotec.ivoice.viewmodel

import app.files.FileDatabaseManager
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

private suspend fun isTxtLimitReached(): Boolean {
    BlockTracer2.enter(2816)
    val trimDao = FileDatabaseManager.getTrimDao()
    val result = trimDao.count() >= 100
    BlockTracer2.exit(2816)
    return result
}
