package com.ralrotec.ivoice.timbre.views.fragment

import android.graphics.Rect
import android.os.Parcelable
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.ralrotec.ivoice.common.business.timbre.viewmodel.CharacterDetailTexts
import com.ralrotec.ivoice.common.business.timbre.viewmodel.ICharacterDataManager
import com.ralrotec.ivoice.common.enums.TimbreDialogOpenSourceEnum
import com.ralrotec.ivoice.common.models.CharacterModel
import com.ralrotec.ivoice.common.models.CharacterTimbre
import com.ralrotec.ivoice.common.models.TimbreCategoryModel
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.timbre.enums.TimbreShowTypeEnum
import com.ralrotec.ivoice.timbre.utils.TimbreTrackerHelper
import com.ralrotec.ivoice.timbre.viewmodels.DefaultTimbreDataManagerViewModel
import com.ralrotec.ivoice.utils.ToastUtils
import app.audio.TimbrePlayerManager
import app.base.LifecycleDelegateFragment
import app.timbre.binding.TimbreCategoryContentBinding
import app.filepicker.FilePickerLauncherProvider
import playback.PlaybackListener
import animation.PopupPositioner
import animation.ViewAnimationUtils
import app.ui.presenter.FragmentFilePresenter

class TimbreCategoryContentFragment : LifecycleDelegateFragment(), PlaybackListener, FilePickerLauncherProvider {

    private var pendingCharacterId: Long? = null

    private var pendingCharacterId2: Long? = null

    private var anchorTop: Long = 0L

    private var anchorBottom: Long = 0L

    private var animatedRecyclerView: RecyclerView? = null

    private var animatedView: View? = null

    private var itemClickCallback: ((String?, CharacterModel) -> Unit)? = null

    private var _binding: TimbreCategoryContentBinding? = null

    private var actionButtonsUpdatePending = false

    private var isPaused = false

    private var isPageActive = false

    private var hasLoadedData: Boolean = false

    private var category: TimbreCategoryModel? = null

    private var isActivityMode = false

    private var openSource: TimbreDialogOpenSourceEnum? = null

    private val adapter by lazy { createAdapter() }

    private val viewModel by activityViewModels<DefaultTimbreDataManagerViewModel>()

    /**
     * The lazy value is resolved once. A null read before attach stays null for the fragment's
     * life.
     */
    private val characterDataManager: ICharacterDataManager? by lazy {
        (activity as? ICharacterDataManager)
    }

    private var isLoading = false

    private var showType: TimbreShowTypeEnum? = null

    private val popupSpec = PopupPositioner.PopupSpec()

    private val presenter by activityViewModels<FragmentFilePresenter>()

    private val binding: TimbreCategoryContentBinding
        get() = _binding!!

    fun removeCharacter(characterId: Long): Boolean {
        // Ids of zero or below never match a stored character, so they are rejected up front.
        if (characterId <= 0L) {
            return false
        }
        val data = adapter.getData().toMutableList()
        val position = data.indexOfFirst { item ->
            item is CharacterModel && !item.isCreateEnter && item.id == characterId
        }
        if (position == -1) {
            return false
        }
        data.removeAt(position)
        // Create-enter entries are not counted, so a list holding only them counts as empty.
        val remaining = data.count { item -> item is CharacterModel && !item.isCreateEnter }
        // When no real character is left, the whole list is rebound instead of animating one
        // removal.
        if (remaining == 0) {
            adapter.setData(data)
            adapter.notifyDataSetChanged()
            ToastUtils.showShortSafe(requireContext(), CharacterDetailTexts.getCharacterDetailRequestResultText())
            return true
        }
        adapter.setData(data)
        adapter.notifyItemRemoved(position)
        ToastUtils.showShortSafe(requireContext(), CharacterDetailTexts.getCharacterDetailRequestResultText())
        return true
    }

    fun showCharacters(characters: List<Any>) {
        val resolved = resolveCharacterListTimbres(buildDisplayList(characters))
        val displayList = withHeaderItem(resolved)
        if (displayList.isEmpty()) {
            showEmptyState()
            return
        }
        binding.clEmptyLayout.visibility = View.GONE
        binding.timbreSwipeRefreshLayout.visibility = View.VISIBLE
        // This may return after the layouts were already switched to the list view, leaving the
        // list content unchanged.
        if (removeCreateEnterCharacter(resolved)) {
            return
        }
        val items = displayList.toMutableList()
        // The page-params item always goes last, after all characters.
        items.add(createPageParams())
        val recyclerView = binding.timbreSwipeRefreshLayout.recyclerView
        // Keep the scroll position across the data replacement
        val savedState: Parcelable? = recyclerView.layoutManager?.onSaveInstanceState()
        // This runs on the final list, page-params item included, before it reaches the view.
        validateSelectedCharacter(items)
        binding.timbreSwipeRefreshLayout.setDataList(items, true, false)
        if (savedState != null) {
            // A failed restore is swallowed, so the list keeps its new default position.
            runCatching {
                recyclerView.layoutManager?.onRestoreInstanceState(savedState)
            }
        }
    }

    fun loadData() {
        // The flag is set before the request starts, so a repeat call during loading does not
        // request twice.
        if (hasLoadedData) return
        hasLoadedData = true

        if (isActivityMode) {
            refreshMyCharacters()
        } else {
            reloadCharactersForced()
        }
    }

    fun replaceCharacter(characterModel: CharacterModel) {
        val data = adapter.getData()
        val position = data.indexOfFirst { item ->
            item is CharacterModel && item.id == characterModel.id
        }
        if (position < 0) {
            return
        }
        // A copy is edited so the adapter's current list is never mutated in place.
        val updatedData = data.toMutableList()
        updatedData[position] = characterModel
        adapter.setData(updatedData)
        adapter.notifyItemChanged(position)
    }

    fun refreshActivityTimbre() {
        if (!isActivityMode || showType != TimbreShowTypeEnum.ACTIVITY) {
            return
        }
        // This falls back to the activity-scoped view model when the activity does not implement
        // ICharacterDataManager.
        val dataManager = characterDataManager ?: viewModel
        val hasSuccessfulData = dataManager.observeTimbreCharacters().value.status == RepStatus.SUCCESS
        dataManager.requestFavoriteOfficialCharacters(hasSuccessfulData, null)
    }

    fun findCharacterById(characterId: Long): CharacterModel? {
        // Unlike removeCharacter, this also matches create-enter entries with the same id.
        val item = adapter.getData().firstOrNull { item ->
            item is CharacterModel && item.id == characterId
        }
        return item as? CharacterModel
    }

    fun findReadingRow(
        recyclerView: RecyclerView,
        itemView: View,
        characterId: Long,
    ): View? {
        return PopupPositioner.findAnchorView(recyclerView, itemView, characterId, R.id.layoutReadingRow) { id ->
            readingRowMatch(id)
        }
    }

    fun findRecyclerView(view: View): RecyclerView? {
        return PopupPositioner.findParentRecyclerView(view)
    }

    fun animateListVisibility(visible: Boolean) {
        ViewAnimationUtils.animateVisibility(animatedView, animatedRecyclerView, visible)
    }

    fun scrollRecyclerForDialogPopupIfNeeded(
        recyclerView: RecyclerView,
        itemView: View,
        characterId: Long,
        position: Int,
        onComplete: (Boolean) -> Unit,
    ) {
        PopupPositioner.alignAfterLayout(
            binding.root,
            recyclerView,
            itemView,
            characterId,
            position,
            popupSpec,
            createPopupMargins(),
            { isSelectedCharacter(characterId) },
            { rect: Rect -> popupRectCallback(characterId, rect) },
            ::findReadingRow,
            onComplete,
        )
    }

    // Player ids of dialog previews look like "dialog-reading-<characterId>-<timbreId>"
    fun getDialogReadingTimbreId(characterId: Long): Long {
        // An absent player id is treated as empty, so it fails the prefix check and yields 0.
        val readingId = TimbrePlayerManager.getPlayerId().orEmpty()

        if (!readingId.startsWith(DIALOG_READING_TAG_PREFIX)) {
            return 0L
        }

        // For "dialog-reading-12-34" this splits into ["12", "34"]. A negative id adds an empty
        // part, so the size check fails and 0 is returned.
        val encodedParts = readingId.removePrefix(DIALOG_READING_TAG_PREFIX).split("-")
        if (encodedParts.size != 2) {
            return 0L
        }

        val encodedCharacterId = encodedParts[0].toLongOrNull() ?: return 0L
        // Only a preview that is playing now and belongs to this character reports its timbre. A
        // paused or foreign preview gives 0.
        if (encodedCharacterId != characterId || !TimbrePlayerManager.isPlaying()) {
            return 0L
        }

        return encodedParts[1].toLongOrNull() ?: 0L
    }

    fun scrollToTop() {
        // This does nothing once the view is gone.
        _binding?.timbreSwipeRefreshLayout?.recyclerView?.smoothScrollToPosition(0)
    }

    fun setSelectionListener(listener: (String?, CharacterModel) -> Unit) {
        itemClickCallback = listener
    }

    fun selectCharacter(character: CharacterModel) {
        // Outside dialog mode the character is forwarded as is, with no preview check, tracking or
        // playback stop.
        if (showType != TimbreShowTypeEnum.DIALOG) {
            itemClickCallback?.invoke(category?.tagName, character)
            return
        }

        val context = context ?: return
        val selectedCharacter = character.withSelectedTimbre(character.defaultTimbre)
        if (selectedCharacter.defaultTimbre?.previewAudioUrl.isNullOrBlank()) {
            ToastUtils.showShortSafe(context, getString(R.string.timbre_preview_offline_toast))
            return
        }
        TimbreTrackerHelper.reportCharacterSelect(
            "\u5e7f\u573a",
            category?.tagName,
            openSource,
            selectedCharacter,
        )
        // Playback is stopped and the popup closed before the callback, so neither outlives the
        // selection.
        TimbrePlayerManager.stop()
        dismissPopup()
        itemClickCallback?.invoke(category?.tagName, selectedCharacter)
    }

    fun togglePreview(timbre: CharacterTimbre) {
        // This needs pendingCharacterId2 to be set and still present in the list. Otherwise
        // nothing happens.
        val characterId = pendingCharacterId2 ?: return

        val character = findCharacterById(characterId) ?: return

        val previewUrl = timbre.previewAudioUrl
        if (previewUrl.isBlank()) {
            ToastUtils.showShortSafe(requireContext(), getString(R.string.timbre_preview_offline_toast))
            return
        }

        val playerId = dialogReadingKey(characterId, timbre.timbreId)
        // Hitting the playing key again pauses it. Any other key starts playback and is tracked as
        // a preview.
        if (TimbrePlayerManager.isPlaying() && TimbrePlayerManager.getPlayerId() == playerId) {
            TimbrePlayerManager.pause()
        } else {
            TimbrePlayerManager.playAudio(requireContext(), previewUrl, playerId)
            TimbreTrackerHelper.reportCharacterPreview(
                "\u5e7f\u573a",
                category?.tagName,
                openSource,
                character,
            )
        }
        // The rows are rebound so they reflect the new play state.
        refreshAdapter()
    }

    fun isPageInteractive(): Boolean {
        return isPageActive && !isPaused
    }

    fun applyTimbre(timbre: CharacterTimbre) {
        val characterId = pendingCharacterId2 ?: return

        val character = findCharacterById(characterId) ?: return

        val selectedCharacter = character.withSelectedTimbre(timbre)
        // The choice is recorded before the row is replaced with the updated character.
        rememberSelectedTimbre(selectedCharacter)
        replaceCharacter(selectedCharacter)
        TimbreTrackerHelper.reportCharacterSelect(
            "\u5e7f\u573a",
            category?.tagName,
            openSource,
            selectedCharacter,
        )

        TimbrePlayerManager.stop()
        dismissPopup()
        itemClickCallback?.invoke(category?.tagName, selectedCharacter)
    }

    // True while the popup still belongs to the given character and reading position
    fun isSameReading(characterId: Long, top: Long, checkBottom: Boolean): Boolean {
        if (_binding == null || pendingCharacterId != characterId) {
            return false
        }
        if (top != anchorTop) {
            return false
        }
        // With checkBottom set, the match also requires anchorBottom to be below top.
        if (checkBottom && anchorBottom >= top) {
            return false
        }
        return true
    }

    fun previewCharacter(character: CharacterModel) {
        if (showType != TimbreShowTypeEnum.DIALOG) {
            return
        }

        val context = context ?: return
        val resolvedCharacter = resolveCharacterTimbre(character)
        val previewUrl = resolvedCharacter.defaultTimbre?.previewAudioUrl.orEmpty()
        if (previewUrl.isBlank()) {
            ToastUtils.showShortSafe(context, getString(R.string.timbre_preview_offline_toast))
            return
        }

        // A missing or non-positive default timbre id falls back to the character id. Character 12
        // with timbre id 0 gets key parts 12 and 12.
        val timbreId = resolvedCharacter.defaultTimbre?.timbreId?.takeIf { it > 0L } ?: resolvedCharacter.id
        val playerId = dialogReadingKey(resolvedCharacter.id, timbreId)
        if (TimbrePlayerManager.isPlaying() && TimbrePlayerManager.getPlayerId() == playerId) {
            TimbrePlayerManager.pause()
        } else {
            TimbrePlayerManager.playAudio(context, previewUrl, playerId)
            TimbreTrackerHelper.reportCharacterPreview(
                "\u5e7f\u573a",
                category?.tagName,
                openSource,
                resolvedCharacter,
            )
        }
        refreshAdapter()
    }

    private companion object {
        private const val DIALOG_READING_TAG_PREFIX = "dialog-reading-"
    }
}
