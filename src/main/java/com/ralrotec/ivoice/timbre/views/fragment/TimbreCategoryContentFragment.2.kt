package com.ralrotec.ivoice.timbre.views.fragment

import android.graphics.Rect
import android.view.View
import android.widget.PopupWindow
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.zentezo.component.tekiapm.tracer.block.d_2
import com.ralrotec.ivoice.common.business.timbre.viewmodel.ICharacterDataManager
import com.ralrotec.ivoice.common.enums.TimbreApplyTypeEnum
import com.ralrotec.ivoice.common.enums.TimbreDialogOpenSourceEnum
import com.ralrotec.ivoice.common.models.CharacterModel
import com.ralrotec.ivoice.common.models.CharacterTimbre
import com.ralrotec.ivoice.common.models.TimbreCategoryModel
import com.ralrotec.ivoice.timbre.enums.TimbreShowTypeEnum
import com.ralrotec.ivoice.timbre.viewmodels.DefaultTimbreDataManagerViewModel
import com.ralrotec.ivoice.timbre.views.adapter.CharacterCategoryItemDelegate
import animation.PopupPositioner
import animation.ViewAnimationUtils
import app.base.LifecycleDelegateFragment
import app.timbre.binding.TimbreCategoryContentBinding
import app.click.ClickReporter
import app.TimbreFeatureFacade
import app.filepicker.FilePickerLauncherProvider
import options.CharacterOptionsPanel
import app.picker.FilePickerDelegate
import playback.PlaybackListener

class TimbreCategoryContentFragment : LifecycleDelegateFragment(), PlaybackListener, FilePickerLauncherProvider {
    var initialTimbreId: Long = 0
    var actionButtonsUpdatePending = false
    var selectedCharacterId: Long? = null
    var anchorCharacterId: Long? = null
    var anchorTop: Long = 0
    var anchorBottom: Long = 0
    var pendingAnchorId: Long? = null
    var pendingCategoryId: Long = 0
    var pendingOptions: List<Any?>? = null
    var popupWindow: PopupWindow? = null
    var binding: TimbreCategoryContentBinding? = null
    var recyclerView: RecyclerView? = null
    var loadingView: View? = null
    var anchorView: View? = null
    var itemClickCallback: ((String?, CharacterModel) -> Unit)? = null
    var optionsPanel: CharacterOptionsPanel? = null
    var hasLoadedData = false
    var isRefreshing = false
    var contentLoaded = false
    var dataLoaded = false
    var isEmptyState = false
    var attachedToWindow = false
    var isActivityMode = false
    var category: TimbreCategoryModel? = null
    var isLoading = false
    var enableMyCloneEntry = false
    var actionButtonsVisible = false
    var applyType: TimbreApplyTypeEnum? = null
    var openSource: TimbreDialogOpenSourceEnum? = null
    var categoryTimbreId: Long = 0

    val adapter by lazy { createAdapter() }
    val viewModel: DefaultTimbreDataManagerViewModel by viewModels()
    val characterDataManager by lazy {
        d_2.h(8511)
        val controller = TimbreFeatureFacade.favoriteController()
        // The safe cast gives null when the controller is not an ICharacterDataManager; lazy keeps
        // that null for the life of the fragment.
        val manager = controller as? ICharacterDataManager
        d_2.k(8511)
        manager
    }
    /**
     * A LinkedHashSet keeps insertion order and ignores duplicates.
     */
    val seenTermTexts: MutableSet<Any?> = LinkedHashSet()
    var isFirstLoad = true
    var showType: TimbreShowTypeEnum = TimbreShowTypeEnum.ACTIVITY
    var timbreOptions: List<Any?> = emptyList()
    var availableOptions: List<Any?> = emptyList()
    val optionsCache: MutableMap<Any?, Any?> = LinkedHashMap()
    val selectedTimbres: MutableMap<Any?, Any?> = LinkedHashMap()

    // Last measured on-screen bounds of each character item, keyed by character id.
    val anchorRectCache: MutableMap<Long, Rect> = LinkedHashMap()
    val layoutConfig = PopupPositioner.Config(172, 16, 3, 8, 8, 40, 180L)
    val popupHelper by lazy {
        d_2.h(8512)
        val presenter = FilePickerDelegate.createFragmentPicker(this, this)
        d_2.k(8512)
        presenter
    }

    fun onPreviewOption(option: CharacterTimbre) {
        d_2.h(8532)
        togglePreview(option)
        d_2.k(8532)
    }

    fun onApplyOption(option: CharacterTimbre) {
        d_2.h(8533)
        applyTimbre(option)
        d_2.k(8533)
    }

    fun onCloseClick(view: View) {
        d_2.h(8534)
        ClickReporter.onClickStart(view)
        hideOptions()
        ClickReporter.onClickEnd(0)
        d_2.k(8534)
    }

    /**
     * Clears the current selection, forgets the anchor bounds of the previously anchored
     * character and brings the list back to its top.
     */
    fun resetSelection() {
        d_2.h(8535)
        // The id is read before it is cleared so its cached bounds can still be removed; when
        // nothing was anchored, the cache is left as it is.
        val anchorId = anchorCharacterId
        anchorCharacterId = null
        selectedCharacterId = null
        if (anchorId != null) {
            anchorRectCache.remove(anchorId)
        }
        // Does nothing when the list view is not set; the list returns to its top before it is
        // faded back in over the loading view.
        recyclerView?.scrollToPosition(0)
        ViewAnimationUtils.crossFade(loadingView, recyclerView)
        d_2.k(8535)
    }

    fun indexOfCharacter(characterId: Long): Int {
        d_2.h(8539)
        // Entries that are not a CharacterModel are skipped; the result is -1 when no character
        // has this id.
        val index = adapter.d().indexOfFirst { it is CharacterModel && it.id == characterId }
        d_2.k(8539)
        return index
    }

    fun isOptionsShownFor(characterId: Long): Boolean {
        d_2.h(8537)
        // False while no panel exists, or when nothing is selected, because a null id never equals
        // a character id.
        val shown = optionsPanel != null && selectedCharacterId == characterId
        d_2.k(8537)
        return shown
    }

    fun onCharacterBoundsChanged(characterId: Long, bounds: Rect) {
        d_2.h(8538)
        // Replaces any earlier bounds for the same character; entries stay until resetSelection
        // removes the anchored one.
        anchorRectCache[characterId] = bounds
        d_2.k(8538)
    }

    fun scrollToTop(view: RecyclerView) {
        d_2.h(8529)
        view.scrollToPosition(0)
        d_2.k(8529)
    }

    fun onPopupFinished(isCancelled: Boolean, needsRefresh: Boolean) {
        d_2.h(8530)
        // The list is refreshed only when the popup was not cancelled and asked for a refresh.
        if (!isCancelled && needsRefresh) {
            refreshList(true)
        }
        d_2.k(8530)
    }

    fun isCharacterSelected(character: CharacterModel): Boolean {
        d_2.h(8520)
        val selectedId = selectedCharacterId
        val selected = selectedId != null && selectedId == character.id
        d_2.k(8520)
        return selected
    }

    fun onCharacterItemClick(
        position: Int?,
        target: String?,
        character: CharacterModel,
        source: CharacterCategoryItemDelegate.ItemClickSource
    ) {
        d_2.h(8521)
        // Nothing happens when no callback is set; only the target and the character are passed
        // on.
        itemClickCallback?.invoke(target, character)
        d_2.k(8521)
    }

    fun onFavoriteClick(character: CharacterModel) {
        d_2.h(8522)
        // The first flag is the new favorite state and the second is the state before the click.
        updateFavorite(character.id, !character.isFavorite, character.isFavorite)
        d_2.k(8522)
    }

    fun onAnchorResolved(
        categoryId: Long,
        characterId: Long,
        force: Boolean,
        options: List<Any?>,
        resolvedAnchor: View
    ) {
        d_2.h(8531)
        // Every exit repeats the closing call with the same number as the opening call, including
        // this early return.
        if (!canShowOptions(categoryId, characterId, force)) {
            d_2.k(8531)
            return
        }
        showOptionsPopup(resolvedAnchor, categoryId, characterId, options, force)
        d_2.k(8531)
    }

    fun onReloadRequested() {
        d_2.h(8523)
        // The flag is set before loading starts, so code reached from loadCharacters already sees
        // it as true.
        hasLoadedData = true
        loadCharacters(true)
        d_2.k(8523)
    }

    fun onLoadNext() {
        d_2.h(8524)
        loadNextPage()
        d_2.k(8524)
    }

    fun onRetryClick(onRetry: () -> Unit, view: View) {
        d_2.h(8541)
        ClickReporter.onClickStart(view)
        onRetry.invoke()
        ClickReporter.onClickEnd(0)
        d_2.k(8541)
    }
}
