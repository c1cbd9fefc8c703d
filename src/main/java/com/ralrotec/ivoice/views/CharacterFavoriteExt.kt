package com.ralrotec.ivoice.views

import com.ralrotec.ivoice.common.business.timbre.viewmodel.ICharacterDataManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

private val favoriteScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

/**
 * The library grid's favourite button: sets the character's favourite state to [isSend]
 * through the manager, unless it already is [oldFavorite]'s equal. [favorite] marks the call as
 * a favourite toggle and is kept for the callers' form.
 */
fun ICharacterDataManager.setCharacterFavorite(
    characterId: Long,
    favorite: Boolean,
    isSend: Boolean,
    oldFavorite: Boolean,
) {
    if (!favorite || isSend == oldFavorite) return
    favoriteScope.launch { toggleFavoriteCharacter(characterId, isSend) }
}
