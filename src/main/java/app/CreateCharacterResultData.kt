/*
 * Holds a character-creation outcome: status code, character id, optional failure reason.
 */
package app

data class CreateCharacterResultData(
    val status: Int,
    val characterId: Long,
    val failReason: String?
)
