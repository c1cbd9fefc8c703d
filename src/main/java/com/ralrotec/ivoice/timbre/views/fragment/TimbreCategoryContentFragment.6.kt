package com.ralrotec.ivoice.timbre.views.fragment

import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import bg.PlaybackStateListener
import app.filepicker.FilePickerCloneHolder
import app.filepicker.IFilePickerEntryHost
import com.ralrotec.ivoice.common.enums.TimbreApplyTypeEnum
import com.ralrotec.ivoice.common.enums.TimbreDialogOpenSourceEnum
import com.ralrotec.ivoice.common.models.CharacterModel
import com.ralrotec.ivoice.common.models.CharacterTimbre
import com.ralrotec.ivoice.common.models.TimbreCategoryModel
import com.ralrotec.ivoice.player.PlaybackState
import com.ralrotec.ivoice.timbre.enums.TimbreShowTypeEnum
import app.audio.TimbrePlayerManager
import ef.TimbreListAdapter
import ff.LoadMoreFooter
import app.timbre.binding.FragmentTimbreCategoryContentBinding
import timbre.dialog.SourcePopupAdapter
import app.base.BaseFragment
import animation.RecyclerViewUtils
import animation.ViewAnimationUtils

// 音色分类内容页：按分类和展示类型加载并展示角色列表
class TimbreCategoryContentFragment : BaseFragment(), PlaybackStateListener, IFilePickerEntryHost {
    private var _binding: FragmentTimbreCategoryContentBinding? = null

    private var category: TimbreCategoryModel? = null
    private var isCreated = false
    private var lastLoadTime: Long = 0L

    /**
     * Scoped to the activity, so these view models are shared with other fragments of the same
     * activity.
     */
    private val viewModel: TimbreViewModel by viewModels({ requireActivity() })
    private val libraryViewModel: TimbreLibraryViewModel by viewModels({ requireActivity() })

    private var isCollectedCategory = false
    private var shouldRefreshOnResume = false
    private var isLoadingMore = false
    private var isDataLoaded = false
    private var isListInitialized = false
    private var canCreateMyTimbre = false
    private var showCloneEntry = false
    private var showType: TimbreShowTypeEnum = TimbreShowTypeEnum.ACTIVITY
    private var applyType: TimbreApplyTypeEnum? = null
    private var openSource: TimbreDialogOpenSourceEnum? = null
    private var selectedCharacterId: Long = 0L
    private var selectedTimbreId: Long = 0L

    private var collectedCharacters: List<CharacterModel> = emptyList()
    private val characterTimbreMap = mutableMapOf<Long, CharacterTimbre>()

    private var popupWindow: PopupWindow? = null
    private var popupAdapter: SourcePopupAdapter? = null
    private var contentContainer: View? = null

    private val audioVmCache = mutableMapOf<String, Any?>()

    private fun animatePopupContent(
        popup: PopupWindow,
        rect: Rect,
        targetWidth: Int,
        targetHeight: Int,
        force: Boolean,
        behavior: (() -> Unit)?
    ) {
        val container = contentContainer
        val params = container?.layoutParams
        val currentHeight = params?.height ?: 0

        // Animate only when the popup is already showing, the change is not forced, the current
        // height is positive and differs from the target. Any other case (a height of 0, say)
        // resizes and positions at once and runs behavior right away.
        if (!(popup.isShowing && !force && currentHeight > 0 && currentHeight != targetHeight)) {
            setContentSize(targetWidth, targetHeight)
            positionPopup(popup, rect, targetWidth, targetHeight)
            behavior?.invoke()
            return
        }

        ViewAnimationUtils.animateHeight(
            contentContainer,
            currentHeight,
            targetHeight,
            { given0: Int ->
                setContentSize(targetWidth, given0)
                // Reposition on every animation step so the popup follows the growing or shrinking
                // height instead of jumping at the end.
                positionPopup(popup, rect, targetWidth, given0)
            },
            behavior
        )
    }

    // 新列表只比当前列表少一项且其余顺序一致时，用删除动画局部更新
    private fun tryRemoveSingleItem(list: List<CharacterModel>): Boolean {
        val adapter = binding.swipeRefresh.recyclerView.adapter as? TimbreListAdapter ?: return false
        val oldCharacters = adapter.items
            .filterIsInstance<CharacterModel>()
            .filter { !it.isCreateEnter }
        val newCharacters = list.filter { !it.isCreateEnter }
        // Only the case of exactly one item fewer is handled, and an empty new list always falls
        // back to a full update.
        if (oldCharacters.size == newCharacters.size + 1 && newCharacters.isNotEmpty()) {
            val removed = oldCharacters.firstOrNull { old ->
                newCharacters.none { it.id == old.id }
            } ?: return false
            val remainingIds = oldCharacters.filter { it.id != removed.id }.map { it.id }
            val newIds = newCharacters.map { it.id }
            // The order of the remaining items must match too, or one notifyItemRemoved would not
            // describe the change and the adapter would show stale rows.
            if (remainingIds != newIds) return false
            // The index is taken from the full adapter list, which may hold other entries, not
            // from the filtered characters.
            val index = adapter.items.indexOfFirst {
                it is CharacterModel && !it.isCreateEnter && it.id == removed.id
            }
            if (index == -1) return false
            val items = buildDisplayList(list).toMutableList()
            // The display list has no footer, so it is appended again to keep the list shape the
            // adapter had.
            items.add(createLoadMoreFooter())
            adapter.items = items
            adapter.notifyItemRemoved(index)
            return true
        }
        return false
    }

    override fun getFilePickerLauncherWrapper(): FilePickerCloneHolder {
        return getReadingViewModel().filePicker
    }

    private fun setContentSize(widthPx: Int, heightPx: Int) {
        val container = contentContainer ?: return
        val params = container.layoutParams ?: return
        // Skip unchanged sizes so animation steps with the same value do not reassign the layout
        // params.
        if (params.width == widthPx && params.height == heightPx) {
            return
        }
        params.width = widthPx
        params.height = heightPx
        contentContainer?.layoutParams = params
    }

    private fun setupRecyclerAnimator(view: RecyclerView) {
        RecyclerViewUtils.applyItemAnimator(view, 100)
    }

    private fun applySelectedTimbres(list: List<Any?>): List<Any?> {
        if (showType != TimbreShowTypeEnum.DIALOG) return list
        return list.map { item ->
            if (item is CharacterModel) applySelectedTimbre(item) else item
        }
    }

    // 弹窗模式下，为角色带上已选择的音色
    private fun applySelectedTimbre(model: CharacterModel): CharacterModel {
        // Ids of 0 or below never get a selected timbre.
        if (showType == TimbreShowTypeEnum.DIALOG && model.id > 0L) {
            val timbre = characterTimbreMap[model.id]
            if (timbre != null) return model.withSelectedTimbre(timbre)
            // The initial selection from the arguments is used only when the map has no entry for
            // this character.
            if (model.id == selectedCharacterId && selectedTimbreId > 0L) {
                return model.withSelectedTimbre(CharacterTimbre(selectedTimbreId))
            }
            return model
        }
        return model
    }

    private fun applySelectedTimbresToCharacters(list: List<CharacterModel>): List<CharacterModel> {
        if (showType != TimbreShowTypeEnum.DIALOG) return list
        return list.map { applySelectedTimbre(it) }
    }

    private fun preparePersistentLoadMoreFooter(list: List<Any?>): List<Any?> {
        if (showType != TimbreShowTypeEnum.DIALOG) return list
        // In dialog mode every footer is copied with height 20; other items pass through
        // unchanged.
        val items = list.map { item ->
            if (item is LoadMoreFooter) item.copy(height = 20)
            else item
        }
        return items
    }

    private fun updatePopupTimbres(characterId: Long, list: List<CharacterTimbre>): Boolean {
        val model = findCharacter(characterId)
        if (model != null) {
            // The current id is resolved the same way as for list rows, so the popup and the list
            // agree on the selection.
            val currentTimbreId = applySelectedTimbre(model).selectedTimbreId()
            val defaultTimbreId = getDefaultTimbreId(characterId)
            popupAdapter?.setData(list, currentTimbreId, defaultTimbreId)
            return true
        }
        return false
    }

    private fun loadDataOnce() {
        // Runs once per view: onDestroyView clears this flag, so a recreated view registers
        // observers and loads again.
        if (isDataLoaded) return
        isDataLoaded = true
        initObservers()
        if (isCollectedCategory) {
            observeMyCharacterData()
            loadMyCharacterData()
        } else {
            loadCategoryData()
        }
    }

    private fun buildCollectedHeader(): CollectedHeader? {
        if (isCollectedCategory && showType == TimbreShowTypeEnum.ACTIVITY) {
            // An empty collection shows no header rather than a grid of placeholders.
            if (collectedCharacters.isEmpty()) return null
            return CollectedHeader(collectedCharacters.size, buildCollectedGridItems(collectedCharacters))
        }
        return null
    }

    private fun isCharacterPlaying(model: CharacterModel): Boolean {
        val player = TimbrePlayerManager
        if (!player.isPlaying()) return false
        // The timbre id falls back to the character id when there is no default timbre or its id
        // is 0 or below. A row counts as playing only if the current key was built from that same
        // pair.
        val timbreId = model.defaultTimbre?.timbreId?.takeIf { it > 0L } ?: model.id
        val key = buildPlayKey(model.id, timbreId)
        return player.getCurrentKey() == key
    }

    override fun onChangeState(state: PlaybackState) {
        refreshAdapter()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentTimbreCategoryContentBinding.inflate(inflater, container, false)
        val root: ConstraintLayout = binding.root
        return root
    }

    override fun onDestroyView() {
        TimbrePlayerManager.removeListener(this)
        // Remove the listener first so dismissing during teardown does not run it.
        popupWindow?.setOnDismissListener(null)
        popupWindow?.dismiss()
        popupWindow = null
        popupAdapter = null
        audioVmCache.clear()
        isDataLoaded = false
        isListInitialized = false
        super.onDestroyView()
        _binding = null
    }

    override fun onPause() {
        // In dialog mode the listener is removed here and added again in onResume. Playback stops
        // on pause in every mode.
        if (showType == TimbreShowTypeEnum.DIALOG) {
            TimbrePlayerManager.removeListener(this)
            dismissPopup()
        }
        super.onPause()
        if (TimbrePlayerManager.isPlaying()) TimbrePlayerManager.stop()
    }

    override fun onResume() {
        super.onResume()
        loadDataOnce()
        refreshOnResume()
        // The first resume only marks creation; later resumes of the collected category in
        // activity mode refresh it.
        if (!isCreated) {
            isCreated = true
        } else if (isCollectedCategory && showType == TimbreShowTypeEnum.ACTIVITY) {
            refreshActivityTimbre()
        }
        if (showType == TimbreShowTypeEnum.DIALOG) {
            TimbrePlayerManager.addListener(this)
            refreshAdapter()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        category = arguments?.let {
            // API 33 and above use the typed lookup; older ones cast, and a value of the wrong
            // type gives null.
            if (Build.VERSION.SDK_INT >= 33) it.getSerializable("category_data", TimbreCategoryModel::class.java)
            else it.getSerializable("category_data") as? TimbreCategoryModel
        }
        canCreateMyTimbre = arguments?.getBoolean("enable_my_clone_entry", false) ?: false
        // Missing arguments or an unknown value fall back to ACTIVITY.
        showType = TimbreShowTypeEnum.fromValue(
            arguments?.getInt("show_type") ?: TimbreShowTypeEnum.ACTIVITY.value
        ) ?: TimbreShowTypeEnum.ACTIVITY
        applyType = arguments?.let {
            if (Build.VERSION.SDK_INT >= 33) it.getSerializable("apply_type", TimbreApplyTypeEnum::class.java)
            else it.getSerializable("apply_type") as? TimbreApplyTypeEnum
        }
        openSource = arguments?.let {
            if (Build.VERSION.SDK_INT >= 33) it.getSerializable("dialog_open_source", TimbreDialogOpenSourceEnum::class.java)
            else it.getSerializable("dialog_open_source") as? TimbreDialogOpenSourceEnum
        }
        selectedCharacterId = arguments?.getLong("key_initial_selected_character_id", 0L) ?: 0L
        selectedTimbreId = arguments?.getLong("key_initial_selected_timbre_id", 0L) ?: 0L
        isCollectedCategory = category?.isMySelfTag ?: false
        // The clone entry needs both the argument flag and the collected category.
        showCloneEntry = canCreateMyTimbre && isCollectedCategory

        binding.ivAddTimbre.apply {
            if (showCloneEntry) setVisibility(View.VISIBLE) else setVisibility(View.GONE)
        }
        binding.tvCloneTimbre.apply {
            if (showCloneEntry) setVisibility(View.VISIBLE) else setVisibility(View.GONE)
        }
        if (showCloneEntry) {
            val clickListener: View.OnClickListener = View.OnClickListener { v ->
                onOpenLibraryClick(v)
            }
            binding.ivAddTimbre.setOnClickListener(clickListener)
            binding.tvCloneTimbre.setOnClickListener(clickListener)
        } else {
            binding.ivAddTimbre.setOnClickListener(null)
            binding.tvCloneTimbre.setOnClickListener(null)
        }

        bindViewModel(getReadingViewModel())
        setupList()
    }

    // 收藏头部固定展示 9 格，不足时补占位
    private fun buildCollectedGridItems(list: List<CharacterModel>): List<CollectedGridItem> {
        // Always 9 cells: 4 characters give 4 real cells and 5 placeholders, while 12 give the
        // first 9 and no placeholders.
        val shown = list.take(9)
        return buildList {
            addAll(shown.map { CollectedGridItem(it, false) })
            if (shown.size < 9) {
                repeat(9 - shown.size) {
                    add(CollectedGridItem(null, true))
                }
            }
        }
    }
}
