/*
 * Emits a loading state into the view model's shared flow keyed by Result.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.UiState

internal suspend fun CoverSingMusicLibraryViewModel.flowWithSharedStart() {
    flowWithSharedOf(Result::class.java).emit(UiState.loading())
}
