package com.ralrotec.ivoice.timbre.views.fragment

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.PopupWindow
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.commit
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrotec.ivoice.common.business.timbre.viewmodel.ICharacterDataManager
import com.ralrotec.ivoice.common.enums.TimbreDialogOpenSourceEnum
import com.ralrotec.ivoice.common.models.CharacterModel
import com.ralrotec.ivoice.common.models.TimbreCategoryModel
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.timbre.enums.TimbreShowTypeEnum
import com.ralrotec.ivoice.timbre.views.adapter.CharacterCategoryItemDelegate
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.utils.dpToPx
import app.timbre.binding.TimbreCategoryContentBinding
import kotlinx.coroutines.launch
import timbre.dialog.AddCloneTimbreDelegate
import timbre.dialog.DialogCharacterItemDelegate
import timbre.dialog.DialogPlaceholderDelegate
import timbre.dialog.PlaceholderDelegate
import timbre.dialog.RecommendKeyDelegate
import ef.MultiTypeAdapter
import loadmore.SectionItem
import ff.LoadMoreDelegate
import ff.LoadMoreItem
import skeleton.PlaceholderItem
import app.common.StringResUtils
import animation.ViewAnimationUtils
import app.base.LifecycleDelegateFragment
import xg.SpaceItemDecoration
import app.home.RecommendCharacterKeyModel
import app.filepicker.FilePickerLauncherProvider
import bg.PlaybackListener

class TimbreCategoryContentFragment : LifecycleDelegateFragment(),
    PlaybackListener,
    FilePickerLauncherProvider {

    companion object {
        // 音色模型类型分类tab
        private const val ARGS_CATEGORY_MODEL = "ARGS_CATEGORY_MODEL"
        // 音色模型类型
        private const val ARGS_SHOW_TYPE = "ARGS_SHOW_TYPE"

        private const val ARGS_IS_ADD_VISIBLE = "ARGS_IS_ADD_VISIBLE"

        // 音色面板打开入口
        private const val ARGS_OPEN_SOURCE = "ARGS_OPEN_SOURCE"

        private const val POPUP_WIDTH_DP = 240

        fun showInDialog(
            fragmentManager: FragmentManager,
            category: TimbreCategoryModel
        ) {
            // Nothing is shown once the fragment manager is destroyed.
            if (fragmentManager.isDestroyed) {
                return
            }
            val bundle = Bundle().apply {
                putParcelable(ARGS_CATEGORY_MODEL, category)
                putSerializable(ARGS_SHOW_TYPE, TimbreShowTypeEnum.DIALOG)
            }
            (Fragment.instantiate(
                capp.curAppContext,
                TimbreCategoryContentFragment::class.java.name,
                bundle
            ) as TimbreCategoryContentFragment)
                .apply {
                    showType = TimbreShowTypeEnum.DIALOG
                    // The tag includes the category's string form, so each category gets its own
                    // tag.
                    show(fragmentManager, "Timbre:$category")
                }
        }

        fun showInActivity(
            fragmentManager: FragmentManager,
            viewId: Int,
            openSource: TimbreDialogOpenSourceEnum
        ) {
            val bundle = Bundle().apply {
                // The add entry is enabled only in debug builds with app language "zh-CN".
                putBoolean(ARGS_IS_ADD_VISIBLE, isDebug && (PreferencesUtil.getAppLang() == "zh-CN"))
                putSerializable(ARGS_SHOW_TYPE, TimbreShowTypeEnum.ACTIVITY)
                putSerializable(ARGS_OPEN_SOURCE, openSource)
            }
            // State loss is allowed, so this replace can be lost if it runs after state is saved.
            fragmentManager.commit(true) {
                replace(viewId, instantiate(
                    capp.curAppContext,
                    TimbreCategoryContentFragment::class.java.name,
                    bundle
                ) as TimbreCategoryContentFragment)
            }
        }

        fun showInActivity(
            fragmentManager: FragmentManager,
            tag: String,
            viewId: Int,
            timbreShowTypeEnum: TimbreShowTypeEnum,
            openSource: TimbreDialogOpenSourceEnum
        ) {
            val bundle = Bundle().apply {
                putSerializable(ARGS_SHOW_TYPE, timbreShowTypeEnum)
                putSerializable(ARGS_OPEN_SOURCE, openSource)
            }

            fragmentManager.commit(true) {
                replace(viewId, instantiate(
                    capp.curAppContext,
                    TimbreCategoryContentFragment::class.java.name,
                    bundle
                ) as TimbreCategoryContentFragment)
            }
        }

        fun showInActivity(
            fragmentManager: FragmentManager,
            replaceView: Int,
            category: TimbreCategoryModel,
            openSource: TimbreDialogOpenSourceEnum
        ) {
            val bundle = Bundle().apply {
                putParcelable(ARGS_CATEGORY_MODEL, category)
                // Uses the DIALOG show type even though it is embedded with replace.
                putSerializable(ARGS_SHOW_TYPE, TimbreShowTypeEnum.DIALOG)
                putSerializable(ARGS_OPEN_SOURCE, openSource)
            }
            fragmentManager.commit(true) {
                replace(replaceView, instantiate(
                    capp.curAppContext,
                    TimbreCategoryContentFragment::class.java.name,
                    bundle
                ) as TimbreCategoryContentFragment)
            }
        }
    }

    private var _binding: TimbreCategoryContentBinding? = null
    /**
     * Throws outside the view's lifetime. The async load checks _binding before touching views.
     */
    private val binding: TimbreCategoryContentBinding
        get() = _binding!!
    private val adapter: MultiTypeAdapter by lazy { createAdapter() }
    private val viewModel: ICharacterDataManager by lazy { getCharacterDataManager() }
    private var hasLoadedData = false
    private var contentLoaded = false
    private var isCloneEmptyShown = false
    private var actionButtonsUpdatePending = false
    private var category: TimbreCategoryModel? = null
    private var isActivityMode = false
    private var isFirstLoad = false
    private var showType = TimbreShowTypeEnum.ACTIVITY
    private var openSource: TimbreDialogOpenSourceEnum? = null
    private var loadingView: View? = null
    private var recyclerView: RecyclerView? = null
    private var popupWindow: PopupWindow? = null
    // incremented on every toggle so stale option loads can be discarded
    private var anchorTop = 0L
    private var anchorBottom = 0L
    private var pendingAnchorId: Long? = null
    private var pendingCategoryId = 0L
    private var pendingOptions: List<Any>? = null

    private var pendingCharacterId: Long? = null
    private var pendingCharacterId2: Long? = null

    private val cachedReadingOptions: MutableMap<Long, List<Any>> = mutableMapOf()
    private val anchorRects: MutableMap<Long, Rect> = mutableMapOf()

    override fun onInitialLoad() {
        reloadTimbres()
    }


    override fun onRetryLoad() {
        val loadmoreRequest = getListAdapter().getFooter()?.let {
            it.loadingMoreRequest()
        } ?: false
    }

    override fun onPlayClickListener(model: VoiceItem) {
        // Only the activity list tracks play state.
        if (showType != TimbreShowTypeEnum.ACTIVITY) {
            return
        }
        binding.root.post {
            val adapter = adapter
            adapter.items.forEachIndexed { index, item ->
                var notify = false
                if (item is CharacterModel) {
                    // Compared by identity, so only the very voice object that was played counts
                    // as the played one.
                    if (item.voice === model) {
                        adapter.notifyItemChanged(index, Payload(Payload.PLAYSTATUS))
                        notify = true
                    } else if (item.voice?.isPlaying == true) {
                        // Any other voice still flagged as playing is switched off so at most one
                        // row shows as playing.
                        item.voice.isPlaying = false
                        adapter.notifyItemChanged(index, Payload(Payload.PLAYSTATUS))
                        notify = true
                    }
                    if (notify && BuildConfig.DEBUG) {
                        if (item.voice === model) {
                            TimbrePlayLog.d("播放状态变化 position=${index}, ${item.voice}")
                        } else {
                            TimbrePlayLog.d("播放状态关闭 position=${index}, ${item.voice}")
                        }
                    }
                }
            }
        }
    }

    override fun onChooseFile(callback: FileChooser.FileChooseHandler) {
        registerLauncherFeature(callback)
    }

    private fun showReadingPopup(
        anchor: View,
        characterId: Long,
        renderVersion: Long,
        options: List<Any>,
        isLoading: Boolean = false
    ) {
        if (!shouldRenderReadingPopup(characterId, renderVersion, isLoading)) {
            return
        }
        val window = obtainReadingPopup()
        // Marks which character the popup belongs to; a second tap is detected by comparing
        // against this.
        pendingCharacterId2 = characterId
        // anchorBottom keeps the render version of the last options actually rendered; loading
        // passes leave it unchanged.
        if (!isLoading) {
            anchorBottom = renderVersion
        }
        // True only when a popup already showing its loading view receives real options. The
        // content is then swapped in by animation after positioning, rather than reset first.
        val loadingVisible = if (!isLoading && window.isShowing) {
            loadingView?.visibility == View.VISIBLE
        } else {
            false
        }
        if (isLoading) {
            ViewAnimationUtils.showLoading(loadingView, recyclerView)
        } else {
            // If the options cannot be bound, the popup is left untouched.
            if (!bindReadingOptions(characterId, options)) {
                return
            }
            if (!loadingVisible) {
                resetReadingPopupContent(window.isShowing)
            }
            recyclerView?.let { list ->
                list.stopScroll()
                list.scrollToPosition(0)
                // Scrolls again after the next frame so the top position also holds once the new
                // items are laid out.
                list.post { list.scrollToPosition(0) }
            }
        }
        val rect = anchorRects[characterId] ?: getViewRectOnScreen(anchor)
        // A zero-width rect, such as from an anchor not yet laid out, falls back to 240dp.
        val width = rect.width().takeIf { it > 0 } ?: binding.root.dpToPx(POPUP_WIDTH_DP)
        showPopupAtAnchor(window, rect, width, calculatePopupHeight(isLoading, options.size), isLoading) {
            if (!isLoading && loadingVisible) {
                ViewAnimationUtils.showContent(loadingView, recyclerView)
            }
        }
        // Options that arrived while the loading popup was being placed are shown right away.
        if (isLoading) {
            showPendingReadingPopup(anchor, characterId, renderVersion)
        }
    }

    private fun showEmptyView() {
        hideLoadingView()
        dismissReadingPopup()
        binding.timbreSwipeRefreshLayout.finishRefreshing()
        binding.clEmptyLayout.visibility = View.VISIBLE
        binding.timbreSwipeRefreshLayout.visibility = View.GONE
        // The clone button shows in the empty view only on first load.
        if (isFirstLoad) {
            binding.tvCloneTimbre.visibility = View.VISIBLE
        } else {
            binding.tvCloneTimbre.visibility = View.GONE
        }
        val tipRes = if (isActivityMode) R.string.timbre_mine_empty_tip else R.string.timbre_square_empty_tip
        binding.emptyView.setContent(getString(tipRes), null, null)
    }

    private fun showContentView() {
        // Runs only once; later calls do nothing.
        if (contentLoaded) {
            return
        }
        hideLoadingView()
        contentLoaded = true
        binding.clEmptyLayout.visibility = View.GONE
        binding.timbreSwipeRefreshLayout.visibility = View.VISIBLE
        // Load-more state follows viewModel.hasMore().
        binding.timbreSwipeRefreshLayout.finishLoadMore(viewModel.hasMore(), true, true)
    }

    private fun setupRecyclerView() {
        val isDialog = showType == TimbreShowTypeEnum.DIALOG
        val addCloneDelegate = AddCloneTimbreDelegate { onAddCloneClick() }
        val headerDelegate = HeaderDelegate()
        val characterDelegate = if (isDialog) {
            DialogCharacterItemDelegate(
                { character -> onCharacterSelected(character) },
                { character -> onCharacterPlay(character) },
                { character -> onCharacterCollect(character) },
                { view, character -> toggleDialogReadingPopup(view, character) },
                { character -> isCharacterSelected(character) },
                { character -> onCharacterLongClick(character) }
            )
        } else {
            CharacterCategoryItemDelegate(
                category,
                showType,
                openSource = openSource,
                onItemClick = { position, tag, character, source ->
                    onCategoryItemClick(position, tag, character, source)
                },
                onMoreClick = { character -> onCharacterMoreClick(character) }
            )
        }
        val swipeRefreshLayout = binding.timbreSwipeRefreshLayout
        // The item animator is off only for the plain grid. Otherwise change animations are
        // disabled so payload rebinds such as play status do not crossfade.
        swipeRefreshLayout.recyclerView.itemAnimator = if (!isActivityMode && !isDialog) {
            null
        } else {
            DefaultItemAnimator().apply { supportsChangeAnimations = false }
        }
        val refreshEnabled = showType == TimbreShowTypeEnum.ACTIVITY
        swipeRefreshLayout.setRefreshEnabled(refreshEnabled)
        if (refreshEnabled) {
            swipeRefreshLayout.setOnRefreshListener { reloadTimbres() }
        }
        // Activity mode has no paging.
        if (!isActivityMode) {
            swipeRefreshLayout.setOnLoadMoreListener { loadMoreTimbres() }
        } else {
            swipeRefreshLayout.setLoadMoreEnabled(false)
        }
        adapter.register(
            RecommendCharacterKeyModel::class.java,
            RecommendKeyDelegate(
                { key, view -> onRecommendKeyClick(key, view) },
                { key -> onRecommendKeyExposed(key) }
            )
        )
        adapter.registerOneToMany(CharacterModel::class.java)
            .to(addCloneDelegate, characterDelegate)
            .withLinker { _, character -> if (character.isAddEntry()) 0 else 1 }
        adapter.register(HeaderItem::class.java, headerDelegate)
        adapter.register(LoadMoreItem::class.java, LoadMoreDelegate())
        adapter.register(
            PlaceholderItem::class.java,
            if (isDialog) DialogPlaceholderDelegate() else PlaceholderDelegate()
        )
        swipeRefreshLayout.setAdapter(adapter)
        val list = swipeRefreshLayout.recyclerView
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // The popup is placed at screen coordinates and does not follow its row, so
                // dragging closes it.
                if (isDialog && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    dismissReadingPopup()
                }
            }
        })
        if (isDialog) {
            setupDialogContainer(binding.timbreSwipeRefreshLayout)
            setupDialogRecyclerView(list)
            swipeRefreshLayout.setHasFixedSize(false)
            val spacing = swipeRefreshLayout.dpToPx(32)
            // The 32dp spacing applies only to character rows.
            swipeRefreshLayout.addItemDecoration(ListSpacingDecoration(spacing) { item -> item is CharacterModel })
            swipeRefreshLayout.setLayoutManager(LinearLayoutManager(swipeRefreshLayout.context))
        } else {
            swipeRefreshLayout.setHasFixedSize(true)
            val spacing = swipeRefreshLayout.dpToPx(10)
            if (isActivityMode && showType == TimbreShowTypeEnum.ACTIVITY) {
                swipeRefreshLayout.addItemDecoration(MineGridSpacingDecoration(2, spacing))
            } else {
                swipeRefreshLayout.addItemDecoration(SpaceItemDecoration(2, spacing, spacing))
            }
            val manager = GridLayoutManager(swipeRefreshLayout.context, 2)
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val item = adapter.items.getOrNull(position)
                    // Section, load-more and header rows span both columns.
                    return if (item is SectionItem || item is LoadMoreItem || item is HeaderItem) 2 else 1
                }
            }
            swipeRefreshLayout.setLayoutManager(manager)
        }
    }

    private fun showReadingPopupWithScroll(
        anchor: View,
        characterId: Long,
        renderVersion: Long,
        options: List<Any> = emptyList(),
        isLoading: Boolean = false
    ) {
        // Outside a RecyclerView the popup opens without scrolling. Inside one, the list first
        // scrolls so a popup of the computed height fits, and the callback may pass a different
        // anchor view.
        val list = findParentRecyclerView(anchor)
        if (list == null) {
            showReadingPopup(anchor, characterId, renderVersion, options, isLoading)
            return
        }
        scrollAnchorIntoView(list, anchor, characterId, calculatePopupHeight(isLoading, options.size)) { newAnchor ->
            showReadingPopup(newAnchor, characterId, renderVersion, options, isLoading)
        }
    }

    private fun showCloneEmptyView(onCloneClick: () -> Unit) {
        // Hides the add and clone buttons; the empty view's own button calls onCloneClick instead.
        isCloneEmptyShown = true
        dismissReadingPopup()
        binding.ivAddTimbre.visibility = View.GONE
        binding.tvCloneTimbre.visibility = View.GONE
        binding.timbreSwipeRefreshLayout.visibility = View.GONE
        binding.clEmptyLayout.visibility = View.VISIBLE
        binding.emptyView.setContent(
            StringResUtils.getString(R.string.text_timbre_timbrecategorycontentfragment_empty_001),
            StringResUtils.getString(R.string.text_timbre_clonetextdelegate_empty_002)
        ) { onCloneClick() }
    }

    // shows options that finished loading while the loading popup was still being laid out
    private fun showPendingReadingPopup(anchor: View, characterId: Long, renderVersion: Long) {
        val options = pendingOptions ?: return
        // Parked options are used only for the same character and the same render version.
        if (pendingAnchorId != characterId) {
            return
        }
        if (pendingCategoryId != renderVersion) {
            return
        }
        // Cleared before rendering so the same parked result is never shown twice.
        pendingAnchorId = null
        pendingCategoryId = 0L
        pendingOptions = null
        showReadingPopup(anchor, characterId, renderVersion, options)
    }

    private fun toggleDialogReadingPopup(anchor: View, character: CharacterModel) {
        if (showType != TimbreShowTypeEnum.DIALOG) {
            return
        }
        val characterId = character.id
        // The rect is recorded on every tap, even one that only dismisses. showReadingPopup
        // prefers this rect over measuring the anchor again.
        anchorRects[characterId] = getViewRectOnScreen(anchor)
        // A second tap on the character whose popup is on screen closes it instead of reloading.
        if (pendingCharacterId2 == characterId && popupWindow?.isShowing == true) {
            dismissReadingPopup()
            return
        }
        pendingCharacterId = characterId
        // Each toggle takes the next render version (anchorTop 4 gives 5). The load started below
        // carries 5, so a result parked under an older version no longer matches in
        // showPendingReadingPopup.
        val renderVersion = anchorTop + 1L
        anchorTop = renderVersion
        // A result parked by an earlier tap is dropped here so it can never be shown for this
        // tap's popup.
        pendingAnchorId = null
        pendingCategoryId = 0L
        pendingOptions = null
        // With no cached options a loading popup opens at once. With cached ones nothing is shown
        // until the load returns.
        val hasCachedOptions = !cachedReadingOptions[characterId].isNullOrEmpty()
        if (!hasCachedOptions) {
            showReadingPopupWithScroll(anchor, characterId, renderVersion, isLoading = true)
        }
        viewLifecycleOwner.lifecycleScope.launch {
            val options = loadReadingOptions(character)
            // The view may be gone, or a newer tap may have replaced pendingCharacterId while
            // loading. Either way this result is dropped.
            if (_binding == null || pendingCharacterId != characterId) {
                return@launch
            }
            // An empty result clears popup state and shows a toast instead of an empty popup.
            if (options.isEmpty()) {
                pendingCharacterId = null
                resetReadingPopupState()
                ToastUtils.show(requireContext(), getString(R.string.timbre_preview_offline_toast))
                return@launch
            }
            if (hasCachedOptions) {
                showReadingPopupWithScroll(anchor, characterId, renderVersion, options)
                return@launch
            }
            // The loading popup for this character is already showing, so the options replace its
            // content directly.
            if (popupWindow?.isShowing == true && pendingCharacterId2 == characterId) {
                showReadingPopup(anchor, characterId, renderVersion, options)
                return@launch
            }
            // Otherwise the loading popup has not been shown yet. The result is parked, and
            // showReadingPopup picks it up once the loading popup is placed.
            pendingAnchorId = characterId
            pendingCategoryId = renderVersion
            pendingOptions = options
        }
    }

    /**
     * Uses findCharacterDataManager when it returns one, otherwise viewModel. The second argument
     * is always true.
     */
    private fun updateCharacter(characterId: Long, selected: Boolean, fromClick: Boolean) {
        (findCharacterDataManager() ?: viewModel).updateCharacter(characterId, true, selected, fromClick)
    }
}
