/*
 * Immutable event value holding a character id, an official flag and a message text.
 */
package jalrotra

data class CharacterUnavailableEventBus(
    val characterId: Long,
    val isOfficial: Boolean,
    val message: String
)
