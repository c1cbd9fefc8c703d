/*
 * Reports whether the trim DAO already holds 100 or more records, so a count of exactly 100 counts
 * as reached.
 */
package com.ralrotec.ivoice.viewmodel

import app.files.FileDatabaseManager
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

private suspend fun isPdfLimitReached(): Boolean {
    BlockTracer2.enter(2840)
    val trimDao = FileDatabaseManager.getTrimDao()
    val result = trimDao.count() >= 100
    BlockTracer2.exit(2840)
    return result
}
