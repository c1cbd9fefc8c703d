/*
 * Lets callers name the favourite-changed event class as FavoriteEvent.
 */
package event

typealias FavoriteEvent = jalrotra.CharacterFavoriteStateChangedEventBus
