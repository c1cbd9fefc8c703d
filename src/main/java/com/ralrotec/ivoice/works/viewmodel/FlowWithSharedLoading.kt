/*
 * Posts a loading state to the view model's Result-keyed shared flow.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

private suspend fun RepositoryViewModel.emitLoading(){
    getSharedFlow(Result::class.java).emit(Repository2.loading())
}
