/*
 * Starts an automatic sync by delegating entirely to WorksManager.syncAllWorks.
 */
package com.ralrotec.ivoice.works

internal suspend fun startAutoSync() {
    WorksManager.syncAllWorks()
}
