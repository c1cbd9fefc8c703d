package event

/** The same event under the package some callers import. */
typealias CharacterModifiedEvent = jalrotra.CharacterModifiedEvent
