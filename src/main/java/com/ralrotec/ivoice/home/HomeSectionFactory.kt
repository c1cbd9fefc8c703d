/*
 * Turns a HomePageSnapshot into ordered, mixed-type item lists for the creation page and the
 * character library page, plus the pinned header state for each page. The list builders always add
 * fixed header and footer items and add content sections only when their data is non-empty, so
 * even an empty snapshot yields a usable list.
 */
package com.ralrotec.ivoice.home

import com.ralrotec.ivoice.home.model.HomePageSnapshot
import com.ralrotec.ivoice.home.model.HomePinnedHeaderState
import com.ralrotec.ivoice.home.model.HomeType
import fm.lizhi.ralrotec.platform.idl.home.bean.RecentCharacterBean
import app.home.CardListState
import app.home.CreationHeaderItem
import app.home.GetRecentCharacterInfoModel
import app.home.HomeFooterItem
import app.home.MainHeaderModel
import app.home.MainHomeCardGroupModel
import app.home.MainHomeCardsModel
import app.home.MainHomeCategoriesModel
import app.home.MainHomeCharacterBannerModel
import app.home.MainHomeRecommendCharacterTagsModel
import app.home.MainHomeRecommendGroupsModel

object HomeSectionFactory {
    /**
     * Thin public entry point to buildCreationItems.
     */
    fun creationItems(snapshot: HomePageSnapshot): List<Any> {
        return buildCreationItems(snapshot)
    }

    fun characterLibraryItems(snapshot: HomePageSnapshot): List<Any> {
        return buildCharacterLibraryItems(snapshot)
    }

    /**
     * Builds the same state for every snapshot: the library type with an empty keyword list.
     */
    fun characterLibraryHeaderState(snapshot: HomePageSnapshot): HomePinnedHeaderState {
        return HomePinnedHeaderState(homeType = HomeType.CHARACTER_LIBRARY, searchPlaceholderKeywords = emptyList())
    }

    fun creationHeaderState(snapshot: HomePageSnapshot): HomePinnedHeaderState {
        return HomePinnedHeaderState(homeType = HomeType.CREATION, creationHeader = buildRecentCharacterState(snapshot))
    }

    /**
     * The creation header always comes first, followed by function cards, clone cards and the
     * play-card group, each only when non-empty. A null creationPageData yields just the header.
     */
    fun buildCreationItems(snapshot: HomePageSnapshot): List<Any> {
        val pageData = snapshot.creationPageData
        return buildList {
            add(CreationHeaderItem())
            pageData?.basicFunctions?.takeIf { it.isNotEmpty() }?.let { add(CardListState(cards = it)) }
            pageData?.cloneCards?.takeIf { it.isNotEmpty() }?.let { add(MainHomeCardsModel(it)) }
            if (pageData?.playCards.orEmpty().isNotEmpty()) {
                add(MainHomeCardGroupModel(pageData?.playCards.orEmpty()))
            }
        }
    }

    /**
     * The banner item is always first, even with no banners, because it also carries the character
     * counts. Tags and groups follow only when non-empty. The footer and categories always close
     * the list, in that order, so an empty snapshot gives three items.
     */
    fun buildCharacterLibraryItems(snapshot: HomePageSnapshot): List<Any> {
        val pageData = snapshot.characterLibraryPageData
        return buildList {
            add(
                MainHomeCharacterBannerModel(
                    banners = pageData?.banners.orEmpty(),
                    characterCounts = snapshot.characterCounts,
                )
            )
            if (snapshot.recommendTags.isNotEmpty()) {
                add(MainHomeRecommendCharacterTagsModel(snapshot.recommendTags))
            }
            if (pageData?.recommendGroups.orEmpty().isNotEmpty()) {
                add(MainHomeRecommendGroupsModel(pageData?.recommendGroups.orEmpty()))
            }
            add(HomeFooterItem())
            add(MainHomeCategoriesModel())
        }
    }

    /**
     * The header is built only from the recent-character info, and all three fields are null when
     * that info is absent.
     */
    fun buildRecentCharacterState(snapshot: HomePageSnapshot): MainHeaderModel {
        val recentInfo = snapshot.creationPageData
        val recentCharacterInfo = snapshot.getRecentCharacterInfoModel
        return MainHeaderModel(
            recentCharacter = recentCharacterInfo?.recentCharacter,
            fallbackCharacter = recentCharacterInfo?.fallbackCharacter,
            bubbleConfig = recentCharacterInfo?.bubbleConfig,
        )
    }

    /**
     * Null-safe accessor that returns null when no info model exists.
     */
    fun extractRecentCharacter(recentCharacterInfoModel: GetRecentCharacterInfoModel?): RecentCharacterBean? {
        return recentCharacterInfoModel?.recentCharacter
    }
}
