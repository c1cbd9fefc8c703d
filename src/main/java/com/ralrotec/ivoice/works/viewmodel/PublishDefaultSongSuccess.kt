/*
 * Sets the Result-keyed state flow to a success Resource wrapping the given data.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Resource
import viewmodel.RepositoryViewModel

import kotlin.Result

// 默认音乐 Result
fun RepositoryViewModel.publishDefaultSongSuccess(data: Any?) {
    getStateFlow(Result::class.java).value = Resource.success(data = data)
}
