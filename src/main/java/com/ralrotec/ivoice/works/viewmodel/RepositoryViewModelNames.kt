package com.ralrotec.ivoice.works.viewmodel

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.flow.MutableStateFlow
import viewmodel.Repository
import viewmodel.RepositoryViewModel

/** The per-class state flow and live data under the names this package's pieces call them. */
internal fun RepositoryViewModel.stateOf(dataType: Class<out Any>): MutableStateFlow<Repository<Any>> = getStateFlow(dataType)

internal fun RepositoryViewModel.require(dataType: Class<out Any>): MutableStateFlow<Repository<Any>> = getStateFlow(dataType)

internal fun RepositoryViewModel.getStateLiveData(dataType: Class<out Any>): MutableLiveData<Repository<Any>> = getLiveData(dataType)

/** The state flow kept for [dataType], typed by it. */
@Suppress("UNCHECKED_CAST")
internal fun <T : Any> RepositoryViewModel.createStateFlow(dataType: Class<T>): MutableStateFlow<Repository<T>> =
    getStateFlow(dataType) as MutableStateFlow<Repository<T>>

internal fun <T : Any> RepositoryViewModel.repositoryFlowOf(dataType: Class<T>): MutableStateFlow<Repository<T>> = createStateFlow(dataType)
