package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

// The state flow is keyed by the Pair result type.
suspend fun RepositoryViewModel.setDefaultState(){
    // A property assignment, so this step never suspends, unlike the emit helpers.
    getStateFlow(Pair::class.java).value = Repository.initial()
}
