/*
 * Calls WorksManager.syncWorks without checking the network itself; the network listener checks
 * availability before it launches this.
 */
package com.ralrotec.ivoice.works

internal suspend fun networkSyncBlock() {
    WorksManager.syncWorks()
}
