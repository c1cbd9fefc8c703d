/*
 * Pure helpers that fold a preview submission result into a character's timbre list and choose
 * which timbre to select. applyResultToDetail checks the character id, then delegates the list
 * work to applyResultToTimbres. CharacterTimbreUtils forwards to the top-level
 * resolveSelectedTimbreId.
 */
package com.ralrotec.ivoice.timbre.views.detail.delegate

import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.common.models.CharacterDetailsTimbreItemModel
import com.ralrotec.ivoice.common.models.TimbreResourceStatus
import app.timbre.state.SubmitPreviewResultLocalBean

/**
 * Returns a copy of [current] with the result applied, or null when the result
 * belongs to another character or matches none of its timbres.
 */
fun applyResultToDetail(
    current: CharacterDetailModel?,
    result: SubmitPreviewResultLocalBean,
): CharacterDetailModel? {
    if (current == null || current.id != result.characterId) return null
    val updated = applyResultToTimbres(current.timbres.orEmpty(), result)
    // A copy is always built, but it is returned only when some item matched.
    return current.copy(timbres = updated.items).takeIf { updated.updated }
}

fun resolveSelectedTimbreId(
    items: List<CharacterDetailsTimbreItemModel>,
    currentSelectedId: Long?,
): Long? {
    // Keeps the current id if still present. Otherwise it takes the first SUCCESS item, then the
    // first item, and gives null for an empty list. Example: current 5 with items 1 (failed) and 2
    // (success) gives 2.
    return when {
        currentSelectedId != null && items.any { it.timbreId == currentSelectedId } -> {
            currentSelectedId
        }

        else -> {
            items.firstOrNull { it.status == TimbreResourceStatus.SUCCESS.code }?.timbreId
                ?: items.firstOrNull()?.timbreId
        }
    }
}

fun applyResultToTimbres(
    items: List<CharacterDetailsTimbreItemModel>,
    result: SubmitPreviewResultLocalBean,
): CharacterTimbreListUpdate {
    var updated = false
    val list = ArrayList<CharacterDetailsTimbreItemModel>(items.size)
    // A non-success result changes only the status and keeps the earlier preview fields.
    val isSuccess = result.status == TimbreResourceStatus.SUCCESS.code
    for (item in items) {
        var updateItem = item
        // Every item with the matching id is updated, duplicates included.
        if (updateItem.timbreId == result.timbreId) {
            updated = true
            updateItem = updateItem.copy(
                previewAudioDuration = if (isSuccess) result.audioDurationMs else updateItem.previewAudioDuration,
                previewAudioUrl = if (isSuccess) (result.previewAudioUrl ?: "") else updateItem.previewAudioUrl,
                previewChineseText = if (isSuccess) (result.previewChineseText ?: "") else updateItem.previewChineseText,
                previewOriginalText = if (isSuccess) (result.previewOriginalText ?: "") else updateItem.previewOriginalText,
                status = result.status,
            )

            // workId is set on the new copy, only for a success that carries a non-empty audio
            // URL.
            if (isSuccess && !result.previewAudioUrl.isNullOrEmpty()) {
                updateItem.workId = result.workId
            }
        }
        list.add(updateItem)
    }
    return CharacterTimbreListUpdate(list, updated)
}

/** The timbre list helpers under the object name the timbre layouts call. */
object CharacterTimbreUtils {
    fun resolveSelectedTimbreId(
        items: List<CharacterDetailsTimbreItemModel>,
        preferredSelectedTimbreId: Long?,
    ): Long? = com.ralrotec.ivoice.timbre.views.detail.delegate.resolveSelectedTimbreId(items, preferredSelectedTimbreId)
}
