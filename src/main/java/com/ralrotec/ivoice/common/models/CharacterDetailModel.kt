/*
 * Holds the details of one character as an immutable value that can be passed between components
 * through Java serialization, with a default on every field so an instance can be built from
 * partial data.
 */
package com.ralrotec.ivoice.common.models

import com.ralrotec.ivoice.common.enums.TimbreApplyTypeEnum
import java.io.Serializable

/**
 * Because it implements Serializable, writing an instance out succeeds only if the nested tag,
 * timbre and contents types are serializable too. Timbres is the only list that may be null, so
 * callers must handle both null and empty.
 */
data class CharacterDetailModel(
    val id: Long = 0,
    val name: String = "",
    val avatarUrl: String = "",
    val portraitAvatarUrl: String = "",
    val description: String = "",
    val tags: List<CharacterTagModel> = listOf(),
    val timbres: List<CharacterDetailsTimbreItemModel>? = listOf(),
    val supportChangeCopywriting: Boolean = true,
    val showTimbreAvatar: Boolean = false,
    val isRedeemedCharacter: Boolean = false,
    val signature: String = "",
    val isOfficial: Boolean = false,
    val characterType: String = "",
    val isFavorite: Boolean = false,
    val selectedTimbre: CharacterTimbre? = null,
    val selectedTimbreApplyType: TimbreApplyTypeEnum? = null,
    val createTime: Long = 0,
    val contents: CharacterContentsModel? = null,
) : Serializable {
    // Falls back to the regular avatar when no portrait image is set
    val detailImageUrl: String
        get() = portraitAvatarUrl.ifBlank { avatarUrl }
}
