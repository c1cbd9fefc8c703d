package jalrotra

/**
 * Posted once the timbre of the character with this id has been changed.
 */
data class CharacterChangedEvent(val characterId: Long)
