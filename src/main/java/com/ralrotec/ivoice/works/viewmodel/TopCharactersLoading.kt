/*
 * Sets the Result state flow to loading, replacing whatever value it held.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

fun RepositoryViewModel.setTopCharactersLoading() {
    stateFlowOf(Result::class.java).value = Repository.loading()
}
