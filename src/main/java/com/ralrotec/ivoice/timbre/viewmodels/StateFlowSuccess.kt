/*
 * Replaces the Result-keyed state flow's current value with a success wrapping the given value.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel

fun RepositoryViewModel.emitStateSuccess(value: Any?) {
    getStateFlow(Result::class.java).value = Repository.success(value)
}
