/*
 * Replaces the Any-keyed state flow value with a success state wrapping the possibly null data.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

/**
 * 设置成功状态
 */
private inline suspend fun RepositoryViewModel.setSuccessState(data: Any?){
    getStateFlow(Any::class.java).value = Repository2.success(data)
}
