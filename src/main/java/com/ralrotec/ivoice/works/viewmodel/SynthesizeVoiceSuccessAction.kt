/*
 * Wraps the given Result, whether success or failure, in a success state on the Result-keyed state
 * flow.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

internal fun RepositoryViewModel.synthesizeVoiceSuccessAction(
    result: Result<Unit>
) {
    getStateFlow(Result::class.java).value = Repository2.success(result)
}
