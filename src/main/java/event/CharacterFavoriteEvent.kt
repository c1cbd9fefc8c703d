package event

/** The favourite-changed event under the name the detail page subscribes to. */
typealias CharacterFavoriteEvent = jalrotra.CharacterFavoriteStateChangedEventBus

val CharacterFavoriteEvent.id: Long get() = characterId

val CharacterFavoriteEvent.favorite: Boolean get() = isFavorite
