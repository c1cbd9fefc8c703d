/*
 * Replaces the Any-keyed state flow value with a failure holding the throwable's message.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

/**
 * 设置异常状态
 */
private inline suspend fun RepositoryViewModel.setErrorState(error: Throwable){
    getStateFlow(Any::class.java).value = Repository2.failure(error.message)
}
