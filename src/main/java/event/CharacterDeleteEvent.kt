package event

/** The character-deleted event under the name some callers post. */
typealias CharacterDeleteEvent = jalrotra.CharacterDeletedEvent
