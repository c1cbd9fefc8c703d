/*
 * Publishes each emitted value, whatever its type, as a success on the repository's Result state
 * flow.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository
import viewmodel.RepositoryViewModel
import kotlin.Result

//删除角色流操作一次
private suspend fun deleteCharacterOnEach(
    repository: RepositoryViewModel,
    it: Any
) {
    repository.getStateFlow(Result::class.java).value = Repository.success(it)
}
