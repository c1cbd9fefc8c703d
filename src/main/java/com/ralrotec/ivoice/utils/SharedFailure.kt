package com.ralrotec.ivoice.utils

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import viewmodel.Repository
import viewmodel.RepositoryViewModel

/**
 * 捕获异常，发送异常信息
 */
internal inline fun <reified T : Any> Flow<T>.sharedFailure(viewModel: RepositoryViewModel): Flow<T> =
    this.catch { e ->
        viewModel.sharedFlow(T::class.java).emit(Repository.message(e.message))
    }
