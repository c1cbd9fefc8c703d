package com.ralrotec.ivoice.utils

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import viewmodel.Repository
import viewmodel.RepositoryViewModel

/**
 * 捕获异常，将异常信息写入状态
 */
internal inline fun <reified T : Any> Flow<T>.stateFailure(viewModel: RepositoryViewModel): Flow<T> =
    this.catch { e ->
        viewModel.stateFlow(T::class.java).value = Repository.message(e.message)
    }
