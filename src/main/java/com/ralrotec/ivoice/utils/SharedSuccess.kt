package com.ralrotec.ivoice.utils

import app.viewmodel.Repository
import app.viewmodel.RepositoryViewModel

/**
 * 成功
 */
internal suspend inline fun <reified T> RepositoryViewModel.sharedSuccess(value: T) =
    this.sharedFlow(T::class.java).emit(Repository.success(value))
