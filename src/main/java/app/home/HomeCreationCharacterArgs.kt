/*
 * Pairs a character id with its type string as one immutable value.
 */
package app.home

data class HomeCreationCharacterArgs(
    val characterId: Long,
    val characterType: String
)
