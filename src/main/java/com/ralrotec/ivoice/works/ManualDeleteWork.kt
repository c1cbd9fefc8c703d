/*
 * Deletes a work by id and passes deleteExternal through to WorksManager.
 */
package com.ralrotec.ivoice.works

internal suspend fun manualDeleteWork(workId: Long, deleteExternal: Boolean) {
    WorksManager.deleteWork(workId, deleteExternal)
}
