package com.ralrotec.ivoice.utils

import viewmodel.Repository
import viewmodel.RepositoryViewModel

/**
 * 成功
 */
internal suspend inline fun <reified T : Any> RepositoryViewModel.sharedSuccess(value: T) =
    this.sharedFlow(T::class.java).emit(Repository.success(value))
