/*
 * Returns a suspend callback that wraps each pushed value as a success result and emits it on the
 * shared flow obtained for Unit.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

internal fun RepositoryViewModel.OnPushDataEmitter(): suspend (Any?) -> Unit {
    return { data ->
        sharedFlowOf(Unit::class.java).emit(Repository.success(data))
    }
}
