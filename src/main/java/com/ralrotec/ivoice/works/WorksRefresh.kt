/*
 * Refreshes works by delegating to WorksManager.syncAllWorks, just as the automatic sync does.
 */
package com.ralrotec.ivoice.works

internal suspend fun refreshWorks() {
    WorksManager.syncAllWorks()
}
