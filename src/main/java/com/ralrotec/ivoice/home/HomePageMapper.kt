/*
 * Converts nullable home-page server responses into app-side models and assembles them into a
 * timestamped HomePageSnapshot. Each public conversion accepts a null response and returns a
 * default or empty model rather than null. Private per-item helpers return null for entries
 * missing a required field, and mapNotNull drops those entries from each list.
 */
package com.ralrotec.ivoice.home

import com.ralrotec.ivoice.common.models.CharacterListItemModel
import com.ralrotec.ivoice.common.models.HomeBubbleConfig
import com.ralrotec.ivoice.common.models.HomeCharacterCountsBean
import com.ralrotec.ivoice.common.models.MainBannerData
import com.ralrotec.ivoice.home.model.HomeCharacterLibraryPageData
import com.ralrotec.ivoice.home.model.HomeCreationPageData
import com.ralrotec.ivoice.home.model.HomePageSnapshot
import com.ralrotec.ivoice.home.model.HomeType
import fm.lizhi.ralrotec.platform.idl.home.bean.BannerBean
import fm.lizhi.ralrotec.platform.idl.home.bean.BubbleConfigBean
import fm.lizhi.ralrotec.platform.idl.home.bean.CloneCardBean
import fm.lizhi.ralrotec.platform.idl.home.bean.FunctionCardBean
import fm.lizhi.ralrotec.platform.idl.home.bean.PlayCardBean
import fm.lizhi.ralrotec.platform.idl.home.response.GetCharacterCountsResponse
import fm.lizhi.ralrotec.platform.idl.home.response.GetCharacterLibraryPageDataResponse
import fm.lizhi.ralrotec.platform.idl.home.response.GetCreationPageDataResponse
import fm.lizhi.ralrotec.platform.idl.home.response.GetRecentCharacterInfoResponse
import app.home.CloneCardBean2
import app.home.FunctionCardBean2
import app.home.GetRecentCharacterInfoModel
import app.home.RecommendCharacterKeyModel

object HomePageMapper {
    /**
     * Delegates entirely to HomeType.fromValue, which decides how null or unrecognised strings are
     * handled.
     */
    fun parseHomeType(raw: String?): HomeType = HomeType.fromValue(raw)

    /**
     * Every section is optional, so a snapshot can be built from whichever responses have arrived.
     * cachedAt is the wall-clock time of this call, not the time the server produced the data.
     */
    fun createPageSnapshot(
        type: HomeType,
        creationPageData: HomeCreationPageData? = null,
        characterLibraryPageData: HomeCharacterLibraryPageData? = null,
        recentCharacterInfo: GetRecentCharacterInfoModel? = null,
        characterCounts: HomeCharacterCountsBean = HomeCharacterCountsBean(),
        searchPlaceholderKeywords: List<String> = emptyList(),
        recommendCharacterTags: List<RecommendCharacterKeyModel> = emptyList(),
    ): HomePageSnapshot {
        return HomePageSnapshot(
            homeType = type,
            creationPageData = creationPageData,
            characterLibraryPageData = characterLibraryPageData,
            getRecentCharacterInfoModel = recentCharacterInfo,
            characterCounts = characterCounts,
            searchPlaceholderKeywords = searchPlaceholderKeywords,
            recommendTags = recommendCharacterTags,
            cachedAt = System.currentTimeMillis(),
        )
    }

    /**
     * A null response or a null list yields an empty list. Each card goes through its validator
     * and is dropped if that returns null, so three clone cards with one blank key become two.
     */
    fun toCreationPageData(bean: GetCreationPageDataResponse?): HomeCreationPageData {
        return HomeCreationPageData(
            basicFunctions = bean?.basicFunctions?.mapNotNull(::toFunctionCard).orEmpty(),
            cloneCards = bean?.cloneCards?.mapNotNull(::toCloneCard).orEmpty(),
            playCards = bean?.playCards?.mapNotNull(::toPlayCard).orEmpty(),
        )
    }

    /**
     * Banners without a usable image are dropped. Converting the groups, including a null list, is
     * left to RecommendGroupMapper.
     */
    fun toCharacterLibraryPageData(bean: GetCharacterLibraryPageDataResponse?): HomeCharacterLibraryPageData {
        return HomeCharacterLibraryPageData(
            banners = bean?.banners?.mapNotNull(::toMainBanner).orEmpty(),
            recommendGroups = RecommendGroupMapper.INSTANCE.toRecommendGroups(bean?.recommendGroups),
        )
    }

    /**
     * Always returns a model; for a null response every field is null. The recent and fallback
     * characters pass through unchanged, while the bubble config is validated.
     */
    fun toRecentCharacterInfo(bean: GetRecentCharacterInfoResponse?): GetRecentCharacterInfoModel {
        return GetRecentCharacterInfoModel(
            recentCharacter = bean?.recentCharacter,
            fallbackCharacter = bean?.fallbackCharacter,
            bubbleConfig = toBubbleConfig(bean?.bubbleConfig),
        )
    }

    /**
     * A null response gives default counts instead of null, so callers can read the counts
     * unconditionally.
     */
    fun toCharacterCounts(bean: GetCharacterCountsResponse?): HomeCharacterCountsBean {
        if (bean == null) {
            return HomeCharacterCountsBean()
        }

        // latestFavoriteCharacter is converted only when present and otherwise stays null.
        return HomeCharacterCountsBean(
            favoriteCount = bean.favoriteCount,
            myCharacterCount = bean.myCharacterCount,
            latestFavoriteCharacter = bean.latestFavoriteCharacter?.let { CharacterListItemModel.toCharacterListItemModel(it) },
        )
    }

    /**
     * A banner is kept only if its image URL is non-blank after trimming, and the trimmed URL is
     * what gets stored. A missing action URL becomes an empty string.
     */
    private fun toMainBanner(bean: BannerBean): MainBannerData? {
        val imageUrl = bean.imageUrl?.trim().orEmpty()
        if (imageUrl.isEmpty()) {
            return null
        }

        return MainBannerData(
            actionUrl = bean.actionUrl.orEmpty(),
            url = imageUrl,
            bannerId = bean.bannerId,
        )
    }

    /**
     * A card is dropped only when both the key and the action URL are blank; either one alone is
     * enough to keep it.
     */
    private fun toFunctionCard(bean: FunctionCardBean): FunctionCardBean2? {
        val cardKey = bean.cardKey?.trim().orEmpty()
        val actionUrl = bean.actionUrl?.trim().orEmpty()
        if (cardKey.isEmpty() && actionUrl.isEmpty()) {
            return null
        }

        // When the trimmed action URL equals "All" in any letter case, for example " all ", the
        // key is forced to "ALL" whatever cardKey holds. Otherwise the trimmed cardKey is used.
        return FunctionCardBean2(
            cardKey = if (actionUrl.equals("All", ignoreCase = true)) "ALL" else cardKey,
            title = bean.title.orEmpty(),
            subTitle = bean.subtitle.orEmpty(),
            iconUrl = bean.iconUrl.orEmpty(),
            actionUrl = bean.actionUrl,
            isExpanded = bean.isExpanded,
        )
    }

    /**
     * A clone card requires a non-blank key, and the server title becomes its button name.
     */
    private fun toCloneCard(bean: CloneCardBean): CloneCardBean2? {
        val cardKey = bean.cardKey?.trim().orEmpty()
        if (cardKey.isEmpty()) {
            return null
        }

        return CloneCardBean2(
            cardKey = cardKey,
            iconUrl = bean.iconUrl.orEmpty(),
            buttonName = bean.title.orEmpty(),
        )
    }

    private fun toPlayCard(bean: PlayCardBean): com.ralrotec.ivoice.common.models.PlayCardBean? {
        // Zero and negative ids are rejected before the image is checked.
        if (bean.cardId <= 0L) {
            return null
        }

        val imageUrl = bean.imageUrl?.trim().orEmpty()
        if (imageUrl.isEmpty()) {
            return null
        }

        return com.ralrotec.ivoice.common.models.PlayCardBean(
            cardId = bean.cardId,
            imageTitle = bean.imageTitle.orEmpty(),
            imageUrl = imageUrl,
            actionUrl = bean.actionUrl.orEmpty(),
            sortWeight = bean.sortWeight,
        )
    }

    /**
     * Returns null when the config is missing or its text is blank after trimming, so any config
     * that is returned has visible text.
     */
    private fun toBubbleConfig(bean: BubbleConfigBean?): HomeBubbleConfig? {
        if (bean == null) {
            return null
        }

        val bubbleText = bean.bubbleText?.trim().orEmpty()
        if (bubbleText.isEmpty()) {
            return null
        }

        // A blank action type becomes "NONE".
        return HomeBubbleConfig(
            bubbleText = bubbleText,
            persist = bean.persist,
            actionType = bean.actionType.trim().ifEmpty { "NONE" },
        )
    }
}
