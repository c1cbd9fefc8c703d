/*
 * Sets the Result-keyed state to an error holding the throwable's message.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

internal fun RepositoryViewModel.failRemainModelTimeWith(e: Throwable) {
    stateOf(Result::class.java).value = Repository.error(e.message)
}
