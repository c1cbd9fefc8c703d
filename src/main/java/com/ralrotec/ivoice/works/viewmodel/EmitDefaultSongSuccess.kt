/*
 * Emits a success Resource wrapping any data, null included, onto the Result-keyed shared flow.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Resource
import viewmodel.RepositoryViewModel

import kotlin.Result

// 默认音乐 Result
suspend fun RepositoryViewModel.emitDefaultSongSuccess(data: Any?) {
    getSharedFlow(Result::class.java).emit(Resource.success(data = data))
}
