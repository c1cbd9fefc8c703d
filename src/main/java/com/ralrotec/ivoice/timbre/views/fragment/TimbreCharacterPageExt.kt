package com.ralrotec.ivoice.timbre.views.fragment

import com.drakeet.multitype.ItemViewDelegate
import com.ralrotec.ivoice.common.business.timbre.viewmodel.ICharacterDataManager
import com.ralrotec.ivoice.common.enums.TimbreApplyTypeEnum
import com.ralrotec.ivoice.common.enums.TimbreDialogOpenSourceEnum
import com.ralrotec.ivoice.common.models.CharacterModel
import com.ralrotec.ivoice.common.view.widget.recyclerview.MskSwipeRefreshLayout
import com.ralrotec.ivoice.common.view.widget.recyclerview.adapter.MultiTypeAdapter
import com.ralrotec.ivoice.timbre.utils.TimbreTrackerHelper
import kotlinx.coroutines.flow.StateFlow
import viewmodel.RepResult

// The names the character list pages (category content, mine) call on the list widgets, the data
// manager and the tracker.

/** Registers several delegates for one item class, then the linker that picks one per item. */
internal fun <T : Any> MultiTypeAdapter.registerOneToMany(clazz: Class<T>) = OneToManyRegistration(this, clazz)

internal class OneToManyRegistration<T : Any>(
    private val adapter: MultiTypeAdapter,
    private val clazz: Class<T>
) {
    private var delegates: List<ItemViewDelegate<T, *>> = emptyList()

    /** The delegates in the linker's index order; each is given this class's items. */
    @Suppress("UNCHECKED_CAST")
    fun to(vararg delegates: ItemViewDelegate<*, *>): OneToManyRegistration<T> {
        this.delegates = delegates.map { it as ItemViewDelegate<T, *> }
        return this
    }

    fun withLinker(linker: (Int, T) -> Int) {
        adapter.register(clazz).to(*delegates.toTypedArray()).withLinker(linker)
    }
}

/** Replaces the list; noMoreData closes loading more. */
internal fun MskSwipeRefreshLayout.setData(items: List<Any>, scrollToTop: Boolean, noMoreData: Boolean) {
    setData(items, scrollToTop)
    setHasMoreData(!noMoreData)
}

/** Stops the refresh and the load-more indicators. */
internal fun MskSwipeRefreshLayout.stopLoading() = stopAll()

/** The user's own characters, as the data manager emits them. */
@Suppress("UNCHECKED_CAST")
internal fun ICharacterDataManager.characterListFlow(): StateFlow<RepResult<List<CharacterModel>>> =
    observeUserCharacters() as StateFlow<RepResult<List<CharacterModel>>>

/** The favourite characters: the flow the collected pages read (observeTimbreCharacters). */
@Suppress("UNCHECKED_CAST")
internal fun ICharacterDataManager.favoriteCharactersFlow(): StateFlow<RepResult<List<CharacterModel>>> =
    observeTimbreCharacters() as StateFlow<RepResult<List<CharacterModel>>>

internal fun ICharacterDataManager.loadMyCharacters() = getUserCharactersData(false)

internal fun ICharacterDataManager.loadFavorites(forceRefresh: Boolean, applyType: TimbreApplyTypeEnum?, silent: Boolean) =
    requestFavoriteOfficialCharacters(forceRefresh, applyType, silent)

/** Sets the character's favourite state to favorite and tells the lists. */
internal fun ICharacterDataManager.toggleFavorite(characterId: Long, notify: Boolean, favorite: Boolean, wasFavorite: Boolean) =
    updateCharacter(characterId, notify, favorite, null)

/** Applying a timbre from the reading popup is its use click; previewing it, its listen click. */
internal fun TimbreTrackerHelper.trackReadingApply(
    pageType: String,
    timbreSource: String?,
    openSource: TimbreDialogOpenSourceEnum?,
    model: CharacterModel?
) = trackDialogUseClick(pageType, timbreSource, openSource, model)

internal fun TimbreTrackerHelper.trackReadingPreview(
    pageType: String,
    timbreSource: String?,
    openSource: TimbreDialogOpenSourceEnum?,
    model: CharacterModel?
) = trackDialogListenClick(pageType, timbreSource, openSource, model)

internal fun TimbreTrackerHelper.trackDialogPageExposure(
    pageType: String,
    timbreSource: String?,
    openSource: TimbreDialogOpenSourceEnum?
) = trackDialogExposure(pageType, timbreSource, openSource)

internal fun TimbreTrackerHelper.trackCollectedPageExposure() = trackFavoritePageExposure()
