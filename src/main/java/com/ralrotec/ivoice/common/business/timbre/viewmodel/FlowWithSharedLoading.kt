/*
 * Emits a loading marker to the shared flow looked up by the Pair class.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

private suspend inline fun RepositoryViewModel.flowWithSharedLoading() {
    getSharedFlow(Pair::class.java).emit(Repository2.loading())
}
