/*
 * Writes each collected value into the view model's Result-keyed state flow, wrapped by
 * Repository2.success.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

class FlowWithStateOnCollect(
    private val flowWithState: RepositoryViewModel
) {
    suspend operator fun invoke(data: Any?) {
        flowWithState.getStateFlow(Result::class.java).value = Repository2.success(data)
    }
}
