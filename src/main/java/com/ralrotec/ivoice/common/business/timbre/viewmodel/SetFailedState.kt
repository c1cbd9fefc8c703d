/*
 * Replaces the Unit-keyed state flow's value with a failure holding only the error message.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

internal fun RepositoryViewModel.setFailedState(error: Throwable) {
    getStateFlow(Unit::class.java).value = Repository.failed(error.message)
}
