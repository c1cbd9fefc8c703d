/*
 * Stores the given result, wrapped as a Repository2 success, in the Result-typed state flow.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

public suspend fun RepositoryViewModel.submitCoverTaskInlinedKeepNBSSuccess4(result: Any?) {
  this.getStateFlow(Result::class.java).value = Repository2.success(result)
}
