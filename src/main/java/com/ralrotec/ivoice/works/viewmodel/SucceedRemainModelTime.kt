/*
 * Sets the Result-keyed state to a success wrapping the given data, possibly null.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

internal fun RepositoryViewModel.SUCCEED(data: Any?) {
    stateOf(Result::class.java).value = Repository.success(data)
}
