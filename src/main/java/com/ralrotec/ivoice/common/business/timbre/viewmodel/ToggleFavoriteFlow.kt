/*
 * Toggles one character's favorite flag optimistically: the view model's local state changes
 * first, then it syncs, and it restores the old value if the sync fails. FavoriteDiffer decides
 * whether to act and the next value. Either way, the collector then receives one Unit.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import app.common.AppContextHolder
import app.common.ResourceUtils
import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.utils.ToastUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<Unit>.toggleFavoriteFlow(
    scope: CoroutineScope,
    viewModel: CommonTimbreDataManagerViewModel,
    characterId: Long,
    sourceFavorite: Boolean?,
    targetFavorite: Boolean?,
) {
    val decision = FavoriteDiffer.resolveState(
        currentFavorite = viewModel.isCharacterFavorite(characterId),
        sourceFavorite = sourceFavorite,
        targetFavorite = targetFavorite,
    )
    if (!decision.shouldSkip) {
        // Read before the local change, so the optimistic update and any rollback get the same
        // reference.
        val cachedCharacter = viewModel.getCharacterById(characterId)
        viewModel.updateCharacterFavoriteState(characterId, decision.nextFavorite, true, cachedCharacter)
        val success = viewModel.syncCharacterFavorite(characterId, decision.nextFavorite)
        if (success) {
            viewModel.requestFavoriteOfficialCharacters(fromCache = true, applyType = viewModel.getApplyType())
        } else {
            // Roll back to the previous favorite state when syncing fails
            viewModel.updateCharacterFavoriteState(characterId, decision.currentFavorite, true, cachedCharacter)
            ToastUtils.showShortSafe(AppContextHolder.get(), ResourceUtils.getString(R.string.text_common_commontimbredatamanagerviewmodel_toast_001))
        }
    }

    // Sent on every path, including when the change is skipped.
    emit(Unit)
}
