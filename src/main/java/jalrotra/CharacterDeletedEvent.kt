package jalrotra

/**
 * Posted once the character with this id has been deleted.
 */
data class CharacterDeletedEvent(val id: Long)
