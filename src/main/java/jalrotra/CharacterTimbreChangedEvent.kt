package jalrotra

/** The same event as CharacterChangedEvent, under the name some callers post. */
typealias CharacterTimbreChangedEvent = CharacterChangedEvent
