/*
 * Immutable event value holding a character id, its new favorite state and an optional character
 * model.
 */
package jalrotra

import com.ralrotec.ivoice.common.models.CharacterModel

data class CharacterFavoriteStateChangedEventBus(
    val characterId: Long,
    val isFavorite: Boolean,
    val character: CharacterModel?
)
