/*
 * Sets the value of the state flow for T's class to a success Repository wrapping data.
 */
package com.ralrotec.ivoice.utils

import viewmodel.BaseRepositoryViewModel
import viewmodel.Repository

suspend inline fun <reified T : Any> BaseRepositoryViewModel.setStateSuccess(data: Any?) {
    getStateFlow(T::class.java).value = Repository.success(data)
}
