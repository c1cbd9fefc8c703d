/*
 * Sets the state flow keyed by Result to failed, carrying the throwable's message.
 */
package com.ralrotec.ivoice.works.viewmodel

import viewmodel.UiState

internal suspend fun CoverSingMusicLibraryViewModel.flowWithStateErrorHandler(e: Throwable) {
    flowWithStateOf(Result::class.java).value = UiState.failed(e.message)
}
