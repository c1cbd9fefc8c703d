/*
 * Sets the state flow keyed by Result to Repository2 loading.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

fun RepositoryViewModel.showStateLoading() {
    getStateFlow(Result::class.java).value = Repository2.loading()
}
