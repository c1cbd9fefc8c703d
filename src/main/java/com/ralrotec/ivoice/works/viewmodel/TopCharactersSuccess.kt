/*
 * Sets the Result state flow to a success wrapping the data, which may be null.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

fun RepositoryViewModel.setTopCharactersSuccess(data: Any?) {
    stateFlowOf(Result::class.java).value = Repository.success(data)
}
