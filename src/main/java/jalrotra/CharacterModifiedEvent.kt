package jalrotra

/**
 * Posted once a character's name, avatar or reading timbre has been changed on the server.
 */
data class CharacterModifiedEvent(
    val characterId: Long,
    val name: String? = null,
    val avatarUrl: String? = null
)
