package jalrotra

/** The character-unavailable event under the name the detail view model posts. */
typealias CharacterUnavailableEvent = CharacterUnavailableEventBus
