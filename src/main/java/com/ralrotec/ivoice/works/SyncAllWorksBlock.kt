/*
 * Calls syncWorks only while WorksManager reports the network as available, and otherwise does
 * nothing.
 */
package com.ralrotec.ivoice.works

internal suspend fun syncAllWorksBlock() {
    if (WorksManager.isNetworkAvailable()) {
        WorksManager.syncWorks()
    }
}
