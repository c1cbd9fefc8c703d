/*
 * Wraps the given data with Repository.success and stores it in the state flow obtained for Unit.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel

suspend fun RepositoryViewModel.markTextSuccess(data: Any?) {
    getStateFlow(Unit::class.java).value = Repository.success(data)
}
