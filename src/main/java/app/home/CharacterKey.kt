/*
 * Turns home header character data into a creation key (character id plus type) or into a
 * CharacterModel. resolveCharacterKey prefers the recent character and falls back to the fallback
 * character, while recentCharacterKey uses only the recent one. The MainHeaderModel versions copy
 * header fields into a GetRecentCharacterInfoModel and delegate, so both paths share one selection
 * rule.
 */
package app.home

import com.ralrotec.ivoice.common.models.CharacterModel
import fm.lizhi.ralrotec.platform.idl.home.bean.RecentCharacterBean

/**
 * 角色类型是否为官方（忽略大小写）。
 */
val HomeCreationCharacterArgs.isOfficial: Boolean
    get() = characterType.equals("OFFICIAL", ignoreCase = true)

/**
 * An entry qualifies only when its characterId is above zero, and a missing type becomes empty.
 * For example, recent id 0 with fallback id 7 yields key 7. Returns null when neither entry
 * qualifies.
 */
fun GetRecentCharacterInfoModel.resolveCharacterKey(): HomeCreationCharacterArgs? {
    recentCharacter?.takeIf { it.characterId > 0 }?.let {
        return HomeCreationCharacterArgs(it.characterId, it.characterType.orEmpty())
    }
    fallbackCharacter?.takeIf { it.characterId > 0 }?.let {
        return HomeCreationCharacterArgs(it.characterId, it.characterType.orEmpty())
    }
    return null
}

/**
 * bubbleConfig is passed along but never read by the key logic, and totalDuration is dropped.
 */
fun MainHeaderModel.characterKeyFromHeader(): HomeCreationCharacterArgs? {
    return GetRecentCharacterInfoModel(
        recentCharacter = recentCharacter,
        fallbackCharacter = fallbackCharacter,
        bubbleConfig = bubbleConfig
    ).resolveCharacterKey()
}

// The same key for callers that pass the header as an argument.
@JvmName("characterKeyOf")
fun characterKeyFromHeader(header: MainHeaderModel): HomeCreationCharacterArgs? = header.characterKeyFromHeader()

/**
 * Unlike resolveCharacterKey, a zero or missing recent character gives null instead of the
 * fallback.
 */
fun GetRecentCharacterInfoModel.recentCharacterKey(): HomeCreationCharacterArgs? {
    recentCharacter?.takeIf { it.characterId > 0 }?.let {
        return HomeCreationCharacterArgs(it.characterId, it.characterType.orEmpty())
    }
    return null
}

/**
 * Only recentCharacter is copied, so the fallback can never be chosen.
 */
fun MainHeaderModel.recentCharacterKeyFromHeader(): HomeCreationCharacterArgs? {
    return GetRecentCharacterInfoModel(
        recentCharacter = recentCharacter
    ).recentCharacterKey()
}

/**
 * The JvmName is needed because this function and the extension would otherwise compile to the
 * same static signature.
 */
@JvmName("recentCharacterKeyOf")
fun recentCharacterKeyFromHeader(header: MainHeaderModel): HomeCreationCharacterArgs? = header.recentCharacterKeyFromHeader()

/**
 * This uses a case-sensitive type check, unlike isOfficial on HomeCreationCharacterArgs.
 */
fun RecentCharacterBean.toCharacterModel(): CharacterModel {
    return CharacterModel(
        id = characterId,
        name = characterName,
        avatarUrl = avatarUrl,
        isOfficial = characterType == "OFFICIAL"
    )
}
