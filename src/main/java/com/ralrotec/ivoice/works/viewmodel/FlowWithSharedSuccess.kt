/*
 * Wraps any value, null included, as success on the Result-keyed shared flow.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

private suspend fun RepositoryViewModel.emitSuccess(t:Any?){
    getSharedFlow(Result::class.java).emit(Repository2.success(t))
}
