/*
 * Starts the download of one work through WorksManager, without suspending the caller.
 */
package com.ralrotec.ivoice.works

internal fun manualDownloadWork(workId: Long) {
    WorksManager.downloadWork(workId)
}
