/*
 * Publishes the given data, which may be null, as a success on the Result-keyed state flow.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.RepositoryViewModel
import viewmodel.Repository

private fun RepositoryViewModel.characterCategoriesSuccess(data: Any?) {
    getStateFlow(Result::class.java).value =
        Repository.success(data)
}
