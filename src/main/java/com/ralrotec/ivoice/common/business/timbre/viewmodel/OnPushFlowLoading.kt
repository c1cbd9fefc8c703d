/*
 * Sets the Unit-keyed state flow of the given repository view model to a loading state.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

internal class OnPushFlowLoading(private val flowWithState: RepositoryViewModel) {
    operator fun invoke() {
        flowWithState.getStateFlow(Unit::class.java).value = Repository2.loading()
    }
}
