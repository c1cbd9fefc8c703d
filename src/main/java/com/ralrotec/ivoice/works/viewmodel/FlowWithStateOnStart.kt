/*
 * Sets the view model's Result-keyed state flow, which the collect and error handlers also write,
 * to the loading state.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

class FlowWithStateOnStart(
    private val flowWithState: RepositoryViewModel
) {
    suspend operator fun invoke() {
        flowWithState.getStateFlow(Result::class.java).value = Repository2.loading() // 尝试加载
    }
}
