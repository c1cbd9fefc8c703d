/*
 * Sets the Result-keyed state flow to loading, with no data.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.RepositoryViewModel
import viewmodel.Repository

private fun RepositoryViewModel.characterCategoriesLoading() {
    getStateFlow(Result::class.java).value =
        Repository.loading(null)
}
