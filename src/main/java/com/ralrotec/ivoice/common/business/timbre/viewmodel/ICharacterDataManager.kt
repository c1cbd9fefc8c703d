/*
 * Declares the contract for loading and observing character data: user, favorite and timbre
 * character lists exposed as StateFlows, top characters, favorite toggling and character detail.
 * The default methods only adapt other calls. requestTopCharacters keeps the list from
 * getTopCharacters with no character id and no error toast. getCharacterDetailResult wraps one of
 * the two detail loaders in a CharacterDetailRequestResult. requestCreationCharacterInfo hands its
 * arguments straight to loadCreationCharacterSelection.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import app.home.CreationCharacterInfoSelection
import com.ralrotec.ivoice.common.enums.TimbreApplyTypeEnum
import com.ralrotec.ivoice.common.models.CharacterModel
import com.ralrotec.ivoice.common.models.loadCreationCharacterSelection
import com.ralrotec.ivoice.common.models.CharacterDetailModel
import kotlinx.coroutines.flow.StateFlow
import viewmodel.RepResult

/**
 * 角色数据管理器。
 */
interface ICharacterDataManager {
    /**
     * 获取用户角色数据。
     */
    fun getUserCharactersData(forFeed: Boolean = false)

    /**
     * 请求收藏的官方音色。
     */
    fun requestFavoriteOfficialCharacters(
        forceRefresh: Boolean = false,
        applyType: TimbreApplyTypeEnum? = null,
        silent: Boolean = false
    )

    /**
     * 官方热门角色，first 为请求是否成功。
     */
    suspend fun getTopCharacters(characterId: Long?, showErrorToast: Boolean): Pair<Boolean, List<CharacterModel>?>

    /** 热门角色列表，失败时为 null。 */
    suspend fun requestTopCharacters(): List<CharacterModel>? = getTopCharacters(null, false).second

    /** 创作用的角色信息与选中音色，失败或无音色时为 null。 */
    suspend fun requestCreationCharacterInfo(
        characterId: Long,
        characterType: String,
        selectedTimbreId: Long?
    ): CreationCharacterInfoSelection? = loadCreationCharacterSelection(characterId, characterType, selectedTimbreId)

    /**
     * 切换收藏角色。
     */
    suspend fun toggleFavoriteCharacter(characterId: Long?, favorite: Boolean)

    fun refreshCharacters()

    fun updateCharacter(characterId: Long, notify: Boolean, favorite: Boolean?, selected: Boolean?)

    /**
     * 获取用户全部分页的音色角色。
     */
    suspend fun getUserTimbreCharactersAllPages(
        forFeed: Boolean = false,
        pageSize: Int? = null,
        forceRefresh: Boolean = false
    ): Any?

    /** 供各业务模块观察：用户角色 */
    fun observeUserCharacters(): StateFlow<RepResult<List<CharacterModel>>>

    /** 供各业务模块观察：收藏的官方角色列表 */
    fun observeFavoriteCharacters(): StateFlow<RepResult<List<CharacterModel>>>

    /** 供各业务模块观察：音色角色列表状态 */
    fun observeTimbreCharacters(): StateFlow<RepResult<List<CharacterModel>>>

    suspend fun refreshCharacterDetail(
        characterId: Long,
        showLoadingIfNeeded: Boolean,
        forceRefresh: Boolean,
        withLanguages: Boolean
    ): Any?

    /**
     * 加载角色详情并返回结果。
     */
    suspend fun loadCharacterDetail(
        characterId: Long,
        showLoadingIfNeeded: Boolean,
        forceRefresh: Boolean,
        withLanguages: Boolean
    ): Pair<Boolean, CharacterDetailModel?>

    /**
     * 加载角色详情基础信息并返回结果。
     */
    suspend fun loadCharacterDetailBasic(
        characterId: Long,
        showLoadingIfNeeded: Boolean,
        forceRefresh: Boolean
    ): Pair<Boolean, CharacterDetailModel?>

    /**
     * 加载角色详情并封装为 [CharacterDetailRequestResult]。
     * withLanguages 为 true 时走 [loadCharacterDetail]，否则走 [loadCharacterDetailBasic]。
     */
    suspend fun getCharacterDetailResult(
        characterId: Long,
        showLoadingIfNeeded: Boolean,
        forceRefresh: Boolean,
        withLanguages: Boolean
    ): CharacterDetailRequestResult {
        // A failed load arrives as a false flag inside the Pair, not as a caught exception, and
        // anything either loader throws propagates to the caller.
        val result = if (withLanguages) {
            // withLanguages is always true on this branch, so the full loader is asked for the
            // language data.
            loadCharacterDetail(characterId, showLoadingIfNeeded, forceRefresh, withLanguages)
        } else {
            // showLoadingIfNeeded and forceRefresh pass through unchanged, and the basic loader
            // takes no language flag.
            loadCharacterDetailBasic(characterId, showLoadingIfNeeded, forceRefresh)
        }
        // Only the flag and detail are copied, so code stays 0 and message null, and
        // getDisplayMessage therefore yields an empty string for any result built here.
        return CharacterDetailRequestResult(result.first, result.second)
    }
}
