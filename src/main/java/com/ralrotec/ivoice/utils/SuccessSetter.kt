/*
 * Sets a success result as the state flow's current value; T only picks the flow, and the data's
 * type is never checked against T.
 */
package com.ralrotec.ivoice.utils

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

internal suspend inline fun <reified T : Any> RepositoryViewModel.setSuccessState(data: Any?) {
    stateFlow(T::class.java).value = Repository2.success(data)
}
