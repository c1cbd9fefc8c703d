/*
 * Reified T selects the state flow by class, and its value is replaced with a success Repository
 * wrapping data.
 */
package com.ralrotec.ivoice.utils

import viewmodel.BaseRepositoryViewModel
import viewmodel.Repository

suspend inline fun <reified T : Any> BaseRepositoryViewModel.quickLaunchSetStateSuccess(data: Any?) {
    getStateFlow(T::class.java).value = Repository.success(data)
}
