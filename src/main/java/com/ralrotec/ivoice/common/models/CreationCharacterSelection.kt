/*
 * Carries a serializable snapshot of a chosen character through the creation flow and turns it
 * into a CharacterDetailModel whose timbre list is built only from the single selectedTimbre for
 * the given apply type.
 */
package com.ralrotec.ivoice.common.models

import com.ralrotec.ivoice.common.enums.TimbreApplyTypeEnum
import app.home.buildTimbreItems
import java.io.Serializable

/**
 * 创作流转用的角色选择快照。
 */
data class CreationCharacterSelection(
    val characterId: Long = 0L,
    val characterType: String = "",
    val selectedTimbreId: Long = 0L,
    val name: String = "",
    val avatarUrl: String = "",
    val tags: List<CharacterTagModel> = emptyList(),
    val isOfficial: Boolean = false,
    val selectedTimbre: CharacterTimbre? = null,
) : Serializable {
    /**
     * A selectedTimbreId of 0 or less, such as the default 0L, is passed to withSelectedTimbreId
     * as null rather than as an id.
     */
    fun toCharacterDetailModel(applyType: TimbreApplyTypeEnum): CharacterDetailModel {
        // When selectedTimbre is null, orEmpty gives the model an empty timbre list.
        return CharacterDetailModel(
            id = characterId,
            name = name,
            avatarUrl = avatarUrl,
            isOfficial = isOfficial,
            // 未设置角色类型时按是否官方角色补齐
            characterType = characterType.ifBlank { if (isOfficial) "OFFICIAL" else "USER" },
            tags = tags,
            timbres = selectedTimbre?.buildTimbreItems(applyType).orEmpty(),
        ).withSelectedTimbreId(selectedTimbreId.takeIf { it > 0L }, applyType)
    }
}
