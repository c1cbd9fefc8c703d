/*
 * Sets the Result-keyed state flow to a failure Resource holding the throwable's message.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Resource
import viewmodel.RepositoryViewModel

import kotlin.Result

fun RepositoryViewModel.publishDefaultSongFailure(e: Throwable) {
    getStateFlow(Result::class.java).value = Resource.failure(e.message)
}
