/*
 * Converts a character model into a creation selection, and wraps a single timbre as a one-element
 * list of detail items. The selection prefers the selected timbre over the default one, and it
 * fills a blank character type from the official flag.
 */
package app.home

import com.ralrotec.ivoice.common.enums.TimbreApplyTypeEnum
import com.ralrotec.ivoice.common.models.CharacterDetailsTimbreItemModel
import com.ralrotec.ivoice.common.models.CharacterModel
import com.ralrotec.ivoice.common.models.CharacterTimbre
import com.ralrotec.ivoice.common.models.CreationCharacterSelection

fun CharacterModel.toCreationSelection(): CreationCharacterSelection {
    // When both timbres are null, the selection carries no timbre, and the id comes from
    // selectedTimbreId(); a null timbreId falls back the same way.
    val fallbackTimbre = selectedTimbre ?: defaultTimbre
    // A non-positive timbre id falls back to the model's selected timbre id
    val selectedId = fallbackTimbre?.timbreId?.takeIf { it > 0L } ?: selectedTimbreId()
    return CreationCharacterSelection(
        characterId = id,
        characterType = resolveCharacterType(),
        selectedTimbreId = selectedId,
        name = name,
        avatarUrl = avatarUrl,
        tags = tags,
        isOfficial = isOfficial,
        selectedTimbre = fallbackTimbre
    )
}

private fun CharacterModel.resolveCharacterType(): String {
    // For example, a blank type on an official character yields "OFFICIAL", and a non-blank type
    // is kept as it is.
    return characterType.ifBlank { if (isOfficial) "OFFICIAL" else "USER" }
}

private fun CharacterTimbre.createTimbreItemList(show: TimbreApplyTypeEnum): List<CharacterDetailsTimbreItemModel> {
    val item = CharacterDetailsTimbreItemModel(
        timbreId = timbreId,
        timbreName = timbreName,
        previewAudioUrl = previewAudioUrl,
        priceLevel = priceLevel,
    )
    return listOf(item)
}

fun CharacterTimbre.buildTimbreItems(show: TimbreApplyTypeEnum): List<CharacterDetailsTimbreItemModel> {
    return createTimbreItemList(show)
}
