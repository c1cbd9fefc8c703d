package com.ralrotec.ivoice.views

/**
 * A row of the character library grid that stands for a whole page: the page came back empty,
 * or its first load failed and can be retried.
 */
data class HomeCharacterLibraryPagePlaceholder(
    val type: Type,
    /** The cache key of the page that a retry reloads. */
    val pageIndex: Long,
) {
    enum class Type { EMPTY, LOAD_FAILED }

    /** The page under the name the placeholder row reads it by. */
    val page: Long get() = pageIndex
}
