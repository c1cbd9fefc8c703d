package event

/** The character-modified event under the name the detail page subscribes to. */
typealias ModifyCharacterEvent = jalrotra.CharacterModifiedEvent

val ModifyCharacterEvent.id: Long get() = characterId
