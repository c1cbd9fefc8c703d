/*
 * Replaces the value of T's state flow with a loading Repository, and the body itself never
 * suspends.
 */
package com.ralrotec.ivoice.utils

import viewmodel.BaseRepositoryViewModel
import viewmodel.Repository

suspend inline fun <reified T : Any> BaseRepositoryViewModel.quickLaunchSetStateLoading() {
    getStateFlow(T::class.java).value = Repository.loading()
}
