package com.ralrotec.ivoice.viewmodel

/**
 * Fetch the user's generated timbre characters.
 */
suspend fun fetchTimbreCharacters(
    viewModel: HomeFragmentViewModel
) = viewModel.userCharactersDataManager.getUserTimbreCharactersAllPages(
    false, 9
)
