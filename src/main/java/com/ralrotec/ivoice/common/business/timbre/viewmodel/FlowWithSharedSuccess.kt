/*
 * Emits a success wrapping the given value, which may be null, to the Pair-keyed shared flow.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

private suspend inline fun RepositoryViewModel.flowWithSharedSuccess(value: Any?) {
    getSharedFlow(Pair::class.java).emit(Repository2.success(value))
}
