/*
 * Loads the cached works first and then starts observing works through WorksManager.
 */
package com.ralrotec.ivoice.works

private object UserSessionReloadAction : () -> Unit {
    override fun invoke() {
        WorksManager.loadCachedWorks()
        WorksManager.observeWorks()
    }
}
