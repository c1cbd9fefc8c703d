package com.ralrotec.ivoice.viewmodel

/**
 * Loads one category's characters, passing isRefresh through to applyCharactersOf unchanged.
 */
internal fun HomeCharacterLibraryViewModel.applyCategoryCharacters(
    categoryId: Long,
    isRefresh: Boolean,
) {
    // The supplier yields no preloaded result, so the characters are loaded fresh.
    applyCharactersOf(categoryId, isRefresh, false) { null }
}
