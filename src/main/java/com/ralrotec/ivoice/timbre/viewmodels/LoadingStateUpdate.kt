/*
 * Replaces the view model's Any-keyed state flow value with a loading state.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

/**
 * 设置loading状态
 */
private inline suspend fun RepositoryViewModel.setLoadingState(){
    getStateFlow(Any::class.java).value = Repository2.loading()
}
