/*
 * Works like toggleFavoriteFlow: FavoriteDiffer picks the next favorite value, the view model
 * shows it at once, and a failed sync restores the previous value and shows a toast. On success,
 * the favorite list reloads from cache.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import app.common.AppContextHolder
import app.common.ResourceUtils
import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.utils.ToastUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<Unit>.toggleFavoriteFlowAlt(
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
        // Taken before the state changes, so both updates below share one reference.
        val cachedCharacter = viewModel.getCharacterById(characterId)
        viewModel.updateCharacterFavoriteState(characterId, decision.nextFavorite, true, cachedCharacter)
        // While this suspends, the local state already shows nextFavorite.
        val success = viewModel.syncCharacterFavorite(characterId, decision.nextFavorite)
        if (success) {
            viewModel.requestFavoriteOfficialCharacters(fromCache = true, applyType = viewModel.getApplyType())
        } else {
            // Roll back to the previous favorite state when syncing fails
            viewModel.updateCharacterFavoriteState(characterId, decision.currentFavorite, true, cachedCharacter)
            ToastUtils.showShortSafe(AppContextHolder.get(), ResourceUtils.getString(R.string.text_common_commontimbredatamanagerviewmodel_toast_001))
        }
    }

    // Emitted even when the decision is skipped.
    emit(Unit)
}
