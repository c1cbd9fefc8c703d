/*
 * Sets the Unit-keyed state flow to a failure that holds the throwable's message.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

internal fun RepositoryViewModel.handleFavoriteOfficialError(
    cause: Throwable,
) {
    getStateFlow(Unit::class.java).value = Repository2.failure(cause.message)
}
