/*
 * Sets the view model's Result-typed state flow to a Repository2 loading state.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

public suspend fun RepositoryViewModel.submitCoverTaskInlinedKeepNBSLoading3() {
  this.getStateFlow(Result::class.java).value = Repository2.loading()
}
