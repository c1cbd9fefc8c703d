package com.ralrotec.ivoice.timbre.viewmodels

import viewmodel.Repository2
import viewmodel.RepositoryViewModel

private fun RepositoryViewModel.flowWithStateStart() {
    // The Result-keyed state starts as pending, and onEach or onCatch overwrites it later.
    getStateFlow(Result::class.java).value = Repository2.pending()
}
