/*
 * Shows a character's timbres in a list where the user can rename, delete or preview each one. The
 * character comes in through the fragment arguments. The view model publishes the item list, the
 * character state and operation results as flows; the fragment observes them and redraws through
 * updateItems. Playback goes through the shared TimbrePlayerManager, and this fragment listens to
 * it from onStart to onStop. On each redraw, the row whose audio URL or cache key matches the
 * player's current source is marked as playing.
 */
package com.ralrotec.ivoice.timbre.views.clone

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.common.models.CharacterDetailsTimbreItemModel
import com.ralrotec.ivoice.common.models.TimbreResourceStatus
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.ralrotec.ivoice.player.PlaybackState
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.timbre.utils.TimbreTrackerHelper
import com.ralrotec.ivoice.timbre.viewmodels.TimbreOperationResult
import com.ralrotec.ivoice.timbre.viewmodels.VoiceCloneEditViewModel
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.utils.viewFlowBindStarted
import app.base.LifecycleDelegateFragment
import playback.PlaybackListener
import app.audio.TimbrePlayerManager
import app.common.ResourceUtils
import density.DensityUtils
import resourcestatus.isFailed
import resourcestatus.isInProgress
import app.ui.dialog.CommonAlertDialog
import app.ui.dialog.InputDialog
import app.timbre.binding.VoiceCloneEditBinding
import lanrarex.TimbreEditState
import lanritro.CharacterTimbreAdapter
import com.drakeet.multitype.MultiTypeAdapter

/**
 * 音色编辑 Fragment
 *
 * 职责：
 * 1. 接收 CharacterDetailModel，显示音色列表
 * 2. 支持重命名、删除、试听
 * 3. 通过 State 驱动 UI 响应
 */
class VoiceCloneEditFragment : LifecycleDelegateFragment(), PlaybackListener {

    private var binding: VoiceCloneEditBinding? = null
    private var character: CharacterDetailModel? = null
    /**
     * Read from the arguments. When true, onViewCreated asks the view model to refresh instead of
     * drawing the items it already holds.
     */
    private var needRefresh = false
    /**
     * Set by deleteItem just before the delete request and cleared by the DeleteSuccess handler,
     * which matches it against the result's timbreId.
     */
    private var selectedItem: CharacterDetailsTimbreItemModel? = null
    /**
     * A cached copy of the player state that only refreshPlayingState updates; while it is false,
     * isSameSource matches nothing.
     */
    private var isPlaying = false
    /**
     * The same list instance the adapter reads, so updateItems changes it in place and then
     * notifies the adapter.
     */
    private val items = mutableListOf<TimbreEditState>()
    private val adapter by lazy { MultiTypeAdapter(items) }
    private val viewModel: VoiceCloneEditViewModel by viewModels()

    private fun requireBinding(): VoiceCloneEditBinding = requireNotNull(binding)

    /**
     * The name argument receives the audio URL. For example, character 7, timbre 3 and URL a.mp3
     * give "character-7-music-cover-3-a.mp3".
     */
    private fun buildCacheKey(characterId: Long, timbreId: Long, name: String): String {
        // A non-positive id or a blank name gives a blank key, which isSameSource never matches by
        // key, so only the URL comparison is left.
        if (characterId <= 0L || timbreId <= 0L || name.isBlank()) return ""
        return "character-$characterId-music-cover-$timbreId-$name"
    }

    private fun isCurrentlyPlaying(
        characterId: Long,
        item: CharacterDetailsTimbreItemModel,
    ): Boolean {
        // Builds the key exactly as playItem does, so it can equal the key the player was started
        // with.
        val audioUrl = item.resolveAudioUrl()
        val cacheKey = buildCacheKey(characterId, item.timbreId, audioUrl)
        return isSameSource(audioUrl, cacheKey)
    }

    private fun isSameSource(audioUrl: String, cacheKey: String): Boolean {
        if (!isPlaying || audioUrl.isBlank()) return false
        val playingAudioUrl = TimbrePlayerManager.currentUrl()
        val playingCacheKey = TimbrePlayerManager.currentKey()
        // A match on either key or URL counts, so a source started under a different or blank key
        // is still found by its URL.
        return (cacheKey.isNotBlank() && cacheKey == playingCacheKey) || audioUrl == playingAudioUrl
    }

    private fun countTimbreItems(): Int {
        // Counts the view model's current list rather than the adapter list; deleteItem uses this
        // count to keep at least one timbre.
        return viewModel.items.value.count { it is TimbreEditState.TimbreEditItem }
    }

    private fun refreshPlayingState() {
        // A prepared player counts as playing, so a row shows as playing while its audio is still
        // loading.
        isPlaying = TimbrePlayerManager.isPlaying() || TimbrePlayerManager.isPrepared()
        updateItems(viewModel.items.value)
    }

    private fun playItem(item: CharacterDetailsTimbreItemModel) {
        // Timbres that are still in progress or have failed are refused with a toast before any
        // player call.
        val status = TimbreResourceStatus.fromCode(item.status)
        when {
            status.isInProgress() -> {
                ToastUtils.showShortSafe(requireContext(), ResourceUtils.getString(R.string.text_timbre_voicecloneeditfragment_toast_004))
                return
            }
            status.isFailed() -> {
                ToastUtils.showShortSafe(requireContext(), ResourceUtils.getString(R.string.text_timbre_voicecloneeditfragment_toast_005))
                return
            }
        }

        // Needs both a character and a non-blank URL; if either is missing, nothing happens.
        val characterId = character?.id ?: return
        val audioUrl = item.resolveAudioUrl().takeIf { it.isNotBlank() } ?: return
        val cacheKey = buildCacheKey(characterId, item.timbreId, audioUrl)

        // Tapping the row that is already playing pauses it. Any other row starts new playback,
        // which replaces the player's current source.
        if (isSameSource(audioUrl, cacheKey)) {
            TimbrePlayerManager.pause()
        } else {
            TimbrePlayerManager.playAudio(requireContext(), audioUrl, cacheKey)
        }
        // Redraws straight away instead of waiting for a player callback.
        refreshPlayingState()
    }

    private fun updateEmptyState() {
        // Based on the filtered adapter list, so the empty view appears when no TimbreEditItem
        // entries remain.
        val hasItems = items.isNotEmpty()
        requireBinding().rvClone.visibility = if (hasItems) View.VISIBLE else View.GONE
        requireBinding().emptyLayout.visibility = if (hasItems) View.GONE else View.VISIBLE
        if (!hasItems) {
            requireBinding().emptyLayout.setIcon(R.drawable.icon_my_timbre_empty)
            requireBinding().emptyLayout.showTip(ResourceUtils.getString(R.string.text_timbre_voicecloneeditfragment_empty_002), null, null)
        }
    }

    private fun setupRecycler() {
        // Registering for Any sends every item to CharacterTimbreAdapter; updateItems only ever
        // passes TimbreEditItem entries.
        adapter.register(
            Any::class.java,
            CharacterTimbreAdapter(
                onEdit = ::onEditClick,
                onDelete = ::onDeleteClick,
                onPlayClick = ::onPlayClickHandler
            )
        )
        requireBinding().rvClone.apply {
            // With no animator, each full notifyDataSetChanged redraws the rows without change
            // animations.
            itemAnimator = null
            adapter = this@VoiceCloneEditFragment.adapter
            addItemDecoration(ItemSpacingDecoration())
        }
    }

    override fun onChangeState(state: PlaybackState) {
        // Player callbacks can arrive after onDestroyView has cleared the binding; returning here
        // keeps requireBinding from throwing.
        if (binding == null) return
        refreshPlayingState()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = VoiceCloneEditBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        // Also removed here, in addition to onStop, before the binding is dropped.
        TimbrePlayerManager.removeListener(this)
        super.onDestroyView()
        // A null binding is what the callbacks and the operation observer check to tell that the
        // view is gone.
        binding = null
    }

    override fun onProgress(position: Long, duration: Long) {
        if (binding == null) return
        if (character == null) return
        if (duration <= 0L) return
        val cacheKey = TimbrePlayerManager.currentKey().orEmpty()
        if (cacheKey.isBlank()) return

        // 进度只读取，条目上不显示
        position.coerceIn(0L, duration)
        val list = requireBinding().rvClone
        for (i in 0 until list.childCount) {
            list.getChildAt(i)?.tag
        }
    }

    override fun onStart() {
        super.onStart()
        // Registered only while the fragment is started. The refresh picks up any player change
        // made while it was stopped.
        TimbrePlayerManager.addListener(this)
        // Relies on viewModel items already being present; before loading completes this draws
        // whatever list the view model currently holds.
        refreshPlayingState()
    }

    override fun onStop() {
        TimbrePlayerManager.removeListener(this)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing or wrongly typed argument yields null, which leads to the toast-and-finish
        // branch below.
        character = arguments?.getSerializable(KEY_CHARACTER) as? CharacterDetailModel
        needRefresh = arguments?.getBoolean(KEY_NEED_REFRESH) == true

        requireBinding().toolbarBack.setOnClickListener { activity?.finish() }
        requireBinding().title.text = ResourceUtils.getString(R.string.text_timbre_manage)
        setupRecycler()
        // The observers are bound before the view model is asked to load or refresh.
        observeData()

        viewModel.loadCharacter(character)

        // A missing character or an id that is not positive shows a toast and closes the activity.
        character?.takeIf { it.id > 0L }?.let {
            if (needRefresh) {
                viewModel.refresh(it.id, it.isOfficial, true)
            } else {
                // Without a refresh, the list is drawn from the view model's current items.
                updateItems(viewModel.items.value)
            }
        } ?: run {
            ToastUtils.showShortSafe(requireContext(), ResourceUtils.getString(R.string.text_timbre_voicecloneeditfragment_toast_001))
            activity?.finish()
        }
    }

    private fun onPlayClickHandler(item: CharacterDetailsTimbreItemModel) {
        playItem(item)
    }

    private fun onEditClick(item: CharacterDetailsTimbreItemModel) {
        showEditDialog(item)
    }

    private fun showDeleteDialog(item: CharacterDetailsTimbreItemModel) {
        val ctx = context ?: return
        CommonAlertDialog.createBuilder(ctx)
            .setTitle(ResourceUtils.getString(R.string.text_timbre_voicecloneeditfragment_dialog_title_003))
            .setConfirmText(ResourceUtils.getString(R.string.text_timbre_clonetimbreactivity_dialog_confirm_001))
            .setCancelText(ResourceUtils.getString(R.string.text_timbre_clonetimbreactivity_dialog_cancel_001))
            .setConfirmListener { deleteItem(item) }
            .show()
    }

    private fun onDeleteClick(item: CharacterDetailsTimbreItemModel) {
        showDeleteDialog(item)
    }

    private fun observeData() {
        // 角色详情状态
        viewFlowBindStarted(this, viewModel.state) { rep ->
            when (rep.status) {
                RepStatus.SUCCESS -> {
                    // A successful character state replaces the argument copy, so later ids and
                    // cache keys come from the view model's data.
                    character = rep.data
                }
                else -> {}
            }
        }

        // 条目列表
        viewFlowBindStarted(this, viewModel.items) { list ->
            updateItems(list)
        }

        // 操作结果状态
        viewFlowBindStarted(this, viewModel.operationState) { rep ->
            if (binding == null) return@viewFlowBindStarted
            when {
                // Only successes that carry a result are handled; other statuses and empty
                // successes are ignored.
                rep.status == RepStatus.SUCCESS && rep.data != null -> {
                    when (val action = rep.data!!) {
                        is TimbreOperationResult.RenameSuccess -> {
                            ToastUtils.showShortSafe(requireContext(), ResourceUtils.getString(R.string.text_timbre_voicecloneeditfragment_toast_002))
                        }
                        is TimbreOperationResult.DeleteSuccess -> {
                            ToastUtils.showShortSafe(requireContext(), ResourceUtils.getString(R.string.text_timbre_voicecloneeditfragment_toast_003))
                            // Falls back to 0 without a character. The cache key is then blank, so
                            // only a URL match can trigger the pause.
                            val characterId = character?.id ?: 0L
                            // Pauses only when the remembered item is the one this result deleted.
                            selectedItem?.takeIf { it.timbreId == action.timbreId }?.let { item ->
                                if (isCurrentlyPlaying(characterId, item)) {
                                    TimbrePlayerManager.pause()
                                }
                            }
                            selectedItem = null
                        }
                        else -> {}
                    }
                    // Called after every handled success, whatever kind of result it was.
                    viewModel.reset()
                }
                else -> {}
            }
        }
    }

    private fun updateItems(list: List<TimbreEditState>) {
        val characterId = character?.id ?: 0L
        // With no valid character id, the list passes through unchanged and no row gets a playing
        // flag.
        val listData = if (characterId > 0) {
            list.map { state ->
                if (state is TimbreEditState.TimbreEditItem) {
                    val audioUrl = state.item.resolveAudioUrl()
                    val cacheKey = buildCacheKey(characterId, state.item.timbreId, audioUrl)
                    // Each timbre row is copied with its playing flag recomputed against the
                    // player's current source.
                    state.copy(
                        state.item.copy(
                            isPlaying = isSameSource(audioUrl, cacheKey)
                        )
                    )
                } else {
                    state
                }
            }
        } else list
        items.clear()
        // Non-timbre states are dropped here, so only timbre rows reach the adapter.
        items.addAll(listData.filterIsInstance<TimbreEditState.TimbreEditItem>())
        adapter.notifyDataSetChanged()
        updateEmptyState()
    }

    private fun showEditDialog(item: CharacterDetailsTimbreItemModel) {
        val ctx = context ?: return
        InputDialog.createBuilder(ctx)
            .setTitle(ResourceUtils.getString(R.string.text_timbre_voicecloneeditfragment_dialog_title_001))
            .setHint(ResourceUtils.getString(R.string.text_timbre_voicecloneeditfragment_hint_001))
            .setContent(item.timbreName)
            .setMaxLength(12)
            .setConfirmListener { newName ->
                if (newName.isNotBlank()) {
                    // Blank names are ignored, and nothing is sent if no character is loaded.
                    character?.let {
                        viewModel.modifyCharacterTimbre(it.id, item.timbreId, newName)
                    }
                }
            }.show()
    }

    private fun deleteItem(item: CharacterDetailsTimbreItemModel) {
        val currentCharacter = character ?: return
        // Refuses to delete the last timbre; a count of one or zero shows a toast and returns.
        if (countTimbreItems() <= 1) {
            ToastUtils.showShortSafe(requireContext(), ResourceUtils.getString(R.string.text_timbre_voicecloneeditfragment_toast_006))
            return
        }

        // Playback of the item is paused before the request is sent, whatever the outcome of the
        // delete turns out to be.
        if (isCurrentlyPlaying(currentCharacter.id, item)) {
            TimbrePlayerManager.pause()
        }

        // Remembered so the DeleteSuccess handler can check whether this item is still the source
        // being played.
        selectedItem = item
        viewModel.deleteCharacterTimbre(currentCharacter.id, item.timbreId)
    }

    companion object {
        private const val KEY_CHARACTER = "key_character_detail"
        private const val KEY_NEED_REFRESH = "key_need_refresh"

        /**
         * The character is stored as a Serializable and read back in onViewCreated; a null
         * character makes the fragment close itself.
         */
        fun newInstance(character: CharacterDetailModel?, needRefresh: Boolean): VoiceCloneEditFragment {
            return VoiceCloneEditFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(KEY_CHARACTER, character)
                    putBoolean(KEY_NEED_REFRESH, needRefresh)
                }
            }
        }
    }
}

/**
 * Adds 10dp below every row, the last one included, with no side insets.
 */
private class ItemSpacingDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = 0
        outRect.right = 0
        outRect.bottom = DensityUtils.dp(10f)
    }
}

// The binding's views under the names of their view ids, which this file reads them by.
private val VoiceCloneEditBinding.emptyLayout get() = emptyState
private val VoiceCloneEditBinding.rvClone get() = timbreList
