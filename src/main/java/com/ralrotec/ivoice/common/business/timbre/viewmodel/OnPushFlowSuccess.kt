/*
 * Wraps any value, null included, as a success and stores it in the Unit-keyed state flow.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

internal class OnPushFlowSuccess(private val flowWithState: RepositoryViewModel) {
    operator fun invoke(value: Any?) {
        flowWithState.getStateFlow(Unit::class.java).value = Repository2.success(value)
    }
}
