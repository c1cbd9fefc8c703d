package com.ralrotec.ivoice.utils

import viewmodel.Repository
import viewmodel.RepositoryViewModel

/**
 * 失败
 */
internal suspend inline fun <reified T : Any> RepositoryViewModel.sharedFailed() =
    this.sharedFlow(T::class.java).emit(Repository.failed())
