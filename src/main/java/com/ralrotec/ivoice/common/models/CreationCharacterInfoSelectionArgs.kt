package com.ralrotec.ivoice.common.models

import java.io.Serializable

/**
 * 创作流转用的角色展示快照。
 */
data class CreationCharacterInfoSelectionArgs(
    val characterId: Long = 0L,
    val characterType: String = "",
    val characterName: String = "",
    val characterAvatar: String = "",
    val timbres: List<CharacterTimbre> = emptyList(),
    val tags: List<String> = emptyList(),
    val isOfficial: Boolean = false,
    val selectedTimbreId: Long = 0L,
    val copywritingConfig: CopywritingConfigSnapshot? = null,
    val translationPollingConfig: TranslationPollingConfigSnapshot? = null,
    val isRedeemedCharacter: Boolean = false,
) : Serializable
