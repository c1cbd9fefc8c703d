package com.ralrotec.ivoice.viewmodel

import viewmodel.RepositoryViewModel
import viewmodel.Repository2

// Publishes each collected value as a success state.
class RefreshHomeCharacterBannerCounts3(private val flowWithState: RepositoryViewModel) {
    suspend fun invoke(it: Any?) {
        repository@ run {

            // The value is published as success without a check, even when it is null.
            flowWithState.getStateFlow(Unit::class.java).value = Repository2.success(it)
        };
    }
}
