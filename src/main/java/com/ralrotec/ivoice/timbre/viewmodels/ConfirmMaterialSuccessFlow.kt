/*
 * Posts the given response, possibly null, as a success on the Result state flow.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel

internal fun RepositoryViewModel.postConfirmMaterialSuccess(response: Any?) {
    this.getStateFlow(Result::class.java).value = Repository.success(response)
}
