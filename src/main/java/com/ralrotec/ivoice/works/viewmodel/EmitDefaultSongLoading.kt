/*
 * Emits a loading Resource onto the shared flow keyed by the Result class.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Resource
import viewmodel.RepositoryViewModel

import kotlin.Result

// 默认音乐 Result
suspend fun RepositoryViewModel.emitDefaultSongLoading() {
    getSharedFlow(Result::class.java).emit(Resource.loading())
}
