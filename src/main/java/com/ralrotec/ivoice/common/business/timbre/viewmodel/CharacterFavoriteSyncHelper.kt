/*
 * Reconciles a user's favorite characters between local state and server data.
 * resolveFavoriteState merges a local flag, a server flag and an optional override into one
 * FavoriteState. resolveServerFavoriteStateChanges first runs the incoming list through
 * normalizeCharacters, then compares it with a map of current flags keyed by id and returns set or
 * clear changes. hasChanged compares two lists only through their CharacterEntry projections,
 * built by toCharacterEntry and toTagEntry. Every method brackets its work with BlockTracer2 enter
 * and exit calls that share one number per method.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.common.models.CharacterModel
import com.ralrotec.ivoice.common.models.CharacterTagModel

internal object CharacterFavoriteSyncHelper {
    fun resolveFavoriteState(
        current: Boolean,
        serverValue: Boolean?,
        overrideValue: Boolean?
    ): FavoriteState {
        BlockTracer2.enter(863)
        // A null server value falls back to the local flag, so current false with server null
        // gives finalValue false.
        val finalValue = serverValue ?: current
        // With no override, pending equals final: final true gives pending true.
        val pending = overrideValue ?: finalValue
        // success is true only when no override exists. For example, override false with final
        // true gives pending false and success false.
        val success = overrideValue == null && finalValue == pending
        val result = FavoriteState(
            finalValue = finalValue,
            pending = pending,
            success = success
        )
        BlockTracer2.exit(863)
        return result
    }

    fun resolveServerFavoriteStateChanges(
        currentFavoriteStates: Map<Long, Boolean>,
        incoming: List<CharacterModel>
    ): List<FavoriteStateChange> {
        BlockTracer2.enter(866)
        // Current favorites missing from the incoming list are cleared; incoming characters
        // not yet marked as favorite are set.
        val normalizedIncoming = normalizeCharacters(incoming)
        val favoriteIds = normalizedIncoming.map { it.id }.toSet()
        val changes = mutableListOf<FavoriteStateChange>()

        // Ids of zero or below are skipped, matching the filter in normalizeCharacters. For
        // current {1:true, 2:true, 3:false} and incoming [2, 4], this pass clears 1 only.
        currentFavoriteStates.asSequence()
            .filter { (id, isFavorite) -> id > 0 && isFavorite && id !in favoriteIds }
            .mapTo(changes) { (id, _) -> FavoriteStateChange(id, false) }

        normalizedIncoming.forEach { character ->
            if (currentFavoriteStates[character.id] != true) {
                changes.add(FavoriteStateChange(character.id, true))
            }
        }

        BlockTracer2.exit(866)
        return changes
    }

    fun normalizeCharacters(characters: List<CharacterModel>): List<CharacterModel> {
        BlockTracer2.enter(864)
        // distinctBy keeps the first model for each id, and every copy is forced to favorite and
        // loaded, with selection cleared.
        val result = characters
            .filter { it.id > 0 }
            .distinctBy { it.id }
            .map { it.copy(isFavourite = true, isFavouriteLoaded = true, isSelected = false) }
        BlockTracer2.exit(864)
        return result
    }

    fun hasChanged(
        current: List<CharacterModel>,
        incoming: List<CharacterModel>
    ): Boolean {
        BlockTracer2.enter(865)
        val currentEntries = current.map { it.toCharacterEntry() }
        val incomingEntries = incoming.map { it.toCharacterEntry() }
        // The comparison is element by element and depends on order, so the same characters in a
        // different order count as changed.
        val changed = currentEntries != incomingEntries
        BlockTracer2.exit(865)
        return changed
    }

    fun CharacterModel.toCharacterEntry(): CharacterEntry {
        BlockTracer2.enter(867)
        val entry = CharacterEntry(
            id = id,
            name = name,
            avatarUrl = avatarUrl,
            previewAudioUrl = previewAudioUrl,
            weight = weight,
            createTime = createTime,
            tags = tags.map { it.toTagEntry() },
            defaultTimbre = defaultTimbre
        )
        BlockTracer2.exit(867)
        return entry
    }

    fun CharacterTagModel.toTagEntry(): CharacterTagEntry {
        BlockTracer2.enter(868)
        val entry = CharacterTagEntry(
            id = id,
            name = name
        )
        BlockTracer2.exit(868)
        return entry
    }
}
