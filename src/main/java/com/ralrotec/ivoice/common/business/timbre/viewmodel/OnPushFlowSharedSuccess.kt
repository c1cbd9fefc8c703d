/*
 * Emits value wrapped as a success on the Unit-keyed shared flow, the counterpart of
 * onPushFlowSharedFailure.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

suspend fun onPushFlowSharedSuccess(
    flowWithShared: RepositoryViewModel,
    value: Any?
) {
    flowWithShared.getSharedFlow(Unit::class.java).emit(Repository2.success(value))
}
