/*
 * Works out favorite toggles and favorite-list diffs for characters, with no state of its own.
 * resolveState picks the current and target flags for a single toggle. buildFavoriteUpdates passes
 * a fetched favorite list through distinctValid, then compares it with known per-id states to
 * produce set and unset changes. hasChanged maps both lists to FavoriteListSignature values and
 * compares those.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import com.ralrotec.ivoice.common.models.CharacterModel
import com.ralrotec.ivoice.common.models.CharacterTagModel

internal object FavoriteDiffer {

    fun resolveState(
        currentState: Boolean,
        expectedState: Boolean?,
        persistedState: Boolean?,
    ): FavoriteToggleDecision {
        // An expected state takes precedence over the observed one.
        val resolvedCurrentState = expectedState ?: currentState
        // With no persisted value, the target is the flip: current false, expected null, persisted
        // null gives current false and target true.
        val resolvedTargetState = persistedState ?: !resolvedCurrentState
        return FavoriteToggleDecision(
            resolvedCurrentState,
            resolvedTargetState,
            persistedState == null && resolvedCurrentState == resolvedTargetState,
        )
    }

    // 当前状态里已收藏、但新列表中不存在的 id 标记为取消收藏；
    // 新列表中尚未标记为收藏的角色标记为收藏。
    fun buildFavoriteUpdates(
        currentFavoriteStates: Map<Long, Boolean>,
        incoming: List<CharacterModel>,
    ): List<FavoriteStateChange> {
        val normalizedCharacters = distinctValid(incoming)
        val incomingFavoriteIds = normalizedCharacters.map { it.id }.toSet()
        val updates = mutableListOf<FavoriteStateChange>()

        // Unsets come first and cover ids that were favorited but are missing from the new list.
        // Non-positive ids are skipped because distinctValid never lets them into
        // incomingFavoriteIds.
        currentFavoriteStates.entries
            .filter { (robotId, isFavorite) ->
                robotId > 0L && isFavorite && robotId !in incomingFavoriteIds
            }
            .forEach { (robotId, _) ->
                updates += FavoriteStateChange(robotId, false)
            }

        normalizedCharacters.forEach { character ->
            val oldValue = currentFavoriteStates[character.id]
            // A null entry (unknown id) and a false entry both produce a set, so only ids already
            // true are skipped.
            if (oldValue != true) {
                updates += FavoriteStateChange(character.id, true)
            }
        }

        return updates
    }

    fun distinctValid(characters: List<CharacterModel>): List<CharacterModel> {
        val seenIds = mutableSetOf<Long>()
        return characters
            .filter { it.id > 0L }
            .filter { seenIds.add(it.id) }
            .map { character ->
                character.copy(
                    isFavorite = true,
                )
            }
    }

    fun hasChanged(
        current: List<CharacterModel>,
        incoming: List<CharacterModel>,
    ): Boolean {
        // The comparison depends on order, so a reordered list counts as changed. isFavorite is
        // not in the signature, so a change to it alone does not count.
        return current.map(::toSignature) != incoming.map(::toSignature)
    }

    fun toSignature(character: CharacterModel): FavoriteListSignature {
        return FavoriteListSignature(
            id = character.id,
            name = character.name,
            avatarUrl = character.avatarUrl,
            previewAudioUrl = character.previewAudioUrl,
            weight = character.weight,
            createTime = character.createTime,
            tags = character.tags.map(::toTagSignature),
            defaultTimbre = character.defaultTimbre,
        )
    }

    fun toTagSignature(tag: CharacterTagModel): FavoriteTagSignature {
        return FavoriteTagSignature(id = tag.id, name = tag.name)
    }
}
