/*
 * Sets T's state flow value to a loading Repository, and the body itself never suspends.
 */
package com.ralrotec.ivoice.utils

import viewmodel.BaseRepositoryViewModel
import viewmodel.Repository

suspend inline fun <reified T : Any> BaseRepositoryViewModel.setStateLoading() {
    getStateFlow(T::class.java).value = Repository.loading()
}
