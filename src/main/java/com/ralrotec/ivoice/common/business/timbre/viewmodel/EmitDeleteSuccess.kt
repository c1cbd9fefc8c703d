/*
 * Emits a success state that wraps the given value on the shared delete flow.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

suspend fun RepositoryViewModel.emitDeleteSuccess(v: Any?) =
    emitDelete().emit(Repository.success(v))
