/*
 * Extension helpers on CharacterDetailModel that record which timbre the user picked, work out the
 * timbre that applies to a read, sing or dub request, and map the official and user v2 detail
 * responses into the model. withSelectedTimbreId resolves an ID through getTimbreOrDefault and
 * stores it with withSelectedTimbre, which keeps selectedTimbre and selectedTimbreApplyType in
 * step. getEffectiveTimbre then reads that pair, keeps the selection only when
 * isApplyTypeCompatible accepts its stored type, and otherwise falls back to getDefaultTimbre,
 * which picks by the showMusicCoverTag flag. The ID and price getters both go through
 * getEffectiveTimbre.
 */
package com.ralrotec.ivoice.common.models

import com.ralrotec.ivoice.common.enums.TimbreApplyTypeEnum
import com.ralrotec.ivoice.common.models.CharacterDetailsTimbreItemModel.TimbreModelFactory.fromOfficialTimbre
import com.ralrotec.ivoice.common.models.CharacterDetailsTimbreItemModel.TimbreModelFactory.fromUserTimbre
import fm.lizhi.ralrotec.content.idl.character.response.GetCharacterDetailV2Response
import fm.lizhi.ralrotec.content.idl.character.response.OfficialGetCharacterDetailV2Response

/**
 * 首个不显示翻唱标记的音色。
 */
fun CharacterDetailModel.findNonCoverTimbreItem(): CharacterDetailsTimbreItemModel? =
        timbres?.firstOrNull { !it.showMusicCoverTag }

/**
 * 首个显示翻唱标记的音色。
 */
fun CharacterDetailModel.findMusicCoverTimbreItem(): CharacterDetailsTimbreItemModel? =
        timbres?.firstOrNull { it.showMusicCoverTag }

/**
 * Uses the same predicate as findNonCoverTimbreItem: the first timbre whose showMusicCoverTag is
 * false.
 */
fun CharacterDetailModel.findPlainTimbreItem(): CharacterDetailsTimbreItemModel? = timbres?.firstOrNull { !it.showMusicCoverTag }

/**
 * 根据用户选择的音色ID获取音色信息；applyType 为空或找不到时只用该ID构造音色，
 * 保证结果一定非空。
 */
private fun CharacterDetailModel.getTimbreOrDefault(timbreId: Long, applyType: TimbreApplyTypeEnum?): CharacterTimbre {
    // Whenever the branch yields no timbre, including a null applyType, the elvis below builds a
    // CharacterTimbre from the ID alone, so callers always get a non-null value.
    val timbre = when (applyType) {
        null -> null

        TimbreApplyTypeEnum.READ,
        TimbreApplyTypeEnum.SING,
        TimbreApplyTypeEnum.DUBBING -> {
            CharacterTimbre.fromTimbreItem(findTimbreItemById(timbreId))
        }

        TimbreApplyTypeEnum.SING_OR_DUBBING -> {
            CharacterTimbre.fromTimbreItem(findTimbreItemById(timbreId))
                    ?: CharacterTimbre.fromTimbreItem(findTimbreItemById(timbreId))
        }
    } ?: CharacterTimbre(timbreId)
    return timbre
}

/**
 * 根据音色ID获取对应的音色信息
 */
fun CharacterDetailModel.findTimbreItemById(timbreId: Long): CharacterDetailsTimbreItemModel? {
    return timbres?.firstOrNull { it.timbreId == timbreId }
}

/**
 * 用户选择的音色档位可否服务当前朗读/唱歌入参的 applyType。
 */
private fun isApplyTypeCompatible(
        selected: TimbreApplyTypeEnum?,
        requested: TimbreApplyTypeEnum?
): Boolean {
    // Equal values match, including null with null.
    if (selected == requested) {
        return true
    }
    return when (requested) {
        // A stored SING or DUBBING choice serves a SING_OR_DUBBING request, but not the reverse: a
        // stored SING_OR_DUBBING fails a SING request and drops to the default.
        TimbreApplyTypeEnum.SING_OR_DUBBING -> {
            selected == TimbreApplyTypeEnum.SING || selected == TimbreApplyTypeEnum.DUBBING
        }

        else -> {
            false
        }
    }
}

/**
 * 当前生效音色：用户选中且 applyType 兼容的优先，
 * 否则按当前 applyType 推断的默认音色兜底。
 */
fun CharacterDetailModel.getEffectiveTimbre(applyType: TimbreApplyTypeEnum?): CharacterTimbre? {
    val picked = selectedTimbre
    // A selection with timbreId 0 or below counts as no selection, so the default is used.
    return if (picked != null && picked.timbreId > 0L &&
            isApplyTypeCompatible(selectedTimbreApplyType, applyType)) {
        picked
    } else {
        getDefaultTimbre(applyType)
    }
}

/**
 * 当前生效音色ID；拿不到有效音色时返回 0。
 */
fun CharacterDetailModel.getEffectiveTimbreId(applyType: TimbreApplyTypeEnum?): Long {
    // Gives 0 when there is neither a valid selection nor a matching default, for example when
    // timbres is null.
    return getEffectiveTimbre(applyType)?.timbreId ?: 0L
}

private fun CharacterDetailModel.getDefaultTimbre(applyType: TimbreApplyTypeEnum?): CharacterTimbre? {
    return when (applyType) {
        // READ and a missing applyType both take the first timbre without the cover tag.
        TimbreApplyTypeEnum.READ,
        null -> {
            CharacterTimbre.fromTimbreItem(findNonCoverTimbreItem())
        }

        TimbreApplyTypeEnum.SING -> {
            CharacterTimbre.fromTimbreItem(findMusicCoverTimbreItem())
        }

        TimbreApplyTypeEnum.DUBBING -> {
            CharacterTimbre.fromTimbreItem(findPlainTimbreItem())
        }

        // Prefers the first cover-tagged timbre and falls back to the first one without the tag.
        TimbreApplyTypeEnum.SING_OR_DUBBING -> {
            CharacterTimbre.fromTimbreItem(findMusicCoverTimbreItem())
                    ?: CharacterTimbre.fromTimbreItem(findPlainTimbreItem())
        }
    }
}

/**
 * 当前有效音色的定价档位；有效音色拿不到时返回 0。
 */
fun CharacterDetailModel.getEffectivePriceLevel(applyType: TimbreApplyTypeEnum?): Int {
    // Returns 0 under the same conditions as getEffectiveTimbreId.
    return getEffectiveTimbre(applyType)?.priceLevel ?: 0
}

/**
 * timbreId 有效时按其回写选中音色，否则原样返回。
 */
fun CharacterDetailModel.withSelectedTimbreId(
        timbreId: Long?,
        applyType: TimbreApplyTypeEnum?
): CharacterDetailModel {
    // A null or non-positive ID returns the model unchanged, so an earlier selection stays in
    // place; withSelectedTimbre(null, …) is what clears it.
    return if (timbreId != null && timbreId > 0L) {
        // The ID is positive here and getTimbreOrDefault never returns null, so this always stores
        // a selection.
        withSelectedTimbre(getTimbreOrDefault(timbreId, applyType), applyType)
    } else {
        this
    }
}

/**
 * 回写选中音色。[timbre] 为 null 或 timbreId 无效时清空选中与其 applyType；
 * applyType 只在选中非空时记录，供 [getEffectiveTimbre] 判定选中是否与入参兼容。
 */
fun CharacterDetailModel.withSelectedTimbre(
        timbre: CharacterTimbre?,
        applyType: TimbreApplyTypeEnum?
): CharacterDetailModel {
    // A timbre with ID 0, for example, is treated like null and clears both fields.
    val validTimbre = timbre?.takeIf { it.timbreId > 0L }
    // copy returns a new model rather than changing the receiver, and the applyType is stored only
    // alongside a valid timbre.
    return copy(
            selectedTimbre = validTimbre,
            selectedTimbreApplyType = if (validTimbre == null) null else applyType
    )
}

/**
 * 官方角色详情 v2 响应映射成 UI 层共用的 [CharacterDetailModel]。
 */
fun OfficialGetCharacterDetailV2Response.toOfficialCharacterDetailModel(): CharacterDetailModel {
    // Null text fields become "" and a null createTime becomes 0.
    return CharacterDetailModel(
            id = characterId,
            name = characterName,
            avatarUrl = avatarUrl ?: "",
            portraitAvatarUrl = portraitAvatarUrl ?: "",
            description = description ?: "",
            tags = tags.map { CharacterTagModel(name = it) },
            timbres = timbres.map { it.fromOfficialTimbre() },
            supportChangeCopywriting = supportChangeCopywriting,
            showTimbreAvatar = showTimbreAvatar,
            isOfficial = true,
            createTime = createTime ?: 0L
    )
}

/**
 * 用户角色详情 v2 响应映射成 UI 层共用的 [CharacterDetailModel]，标签为空。
 */
fun GetCharacterDetailV2Response.toUserCharacterDetailModel(): CharacterDetailModel {
    // signature is trimmed.
    return CharacterDetailModel(
            id = characterId,
            name = characterName,
            avatarUrl = avatarUrl ?: "",
            portraitAvatarUrl = portraitAvatarUrl ?: "",
            description = description ?: "",
            tags = emptyList(),
            timbres = timbres.map { it.fromUserTimbre() },
            showTimbreAvatar = showTimbreAvatar,
            isRedeemedCharacter = isRedeemedCharacter,
            signature = (signature ?: "").trim(),
            createTime = createTime ?: 0L
    )
}

/** The character's first timbre item, null when it has none. */
fun CharacterDetailModel.firstTimbreItem(): CharacterDetailsTimbreItemModel? = timbres?.firstOrNull()

/**
 * Lets callers use one name, toCharacterDetailModel, for either response type.
 */
fun GetCharacterDetailV2Response.toCharacterDetailModel(): CharacterDetailModel = toUserCharacterDetailModel()

fun OfficialGetCharacterDetailV2Response.toCharacterDetailModel(): CharacterDetailModel = toOfficialCharacterDetailModel()
