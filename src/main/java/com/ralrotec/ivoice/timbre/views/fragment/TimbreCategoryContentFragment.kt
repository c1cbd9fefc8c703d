/*
 * Shows one category of characters, either as a two-column grid inside a page or as a
 * single-column dialog list. Its data comes from an activity-scoped TimbreDataManagerViewModel
 * through flows observed while the page is resumed. The first onResume runs loadDataOnce, which
 * binds the observers once per view and then loads the user's characters for the collected
 * category or the category list for any other category. Each emission ends in showCharacters or in
 * the swipe layout's own setData. In dialog mode a tap on a row's reading control opens a
 * PopupWindow of reading timbres. renderVersion, pendingCharacterId and the pending* fields let an
 * asynchronous option load reach only the popup it was started for.
 */
package com.ralrotec.ivoice.timbre.views.fragment

import android.graphics.Color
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
import com.ralrotec.ivoice.timbre.views.adapter.CharacterDialogItemDelegate
import timbre.dialog.DialogPlaceholderDelegate
import timbre.dialog.RecommendKeyDelegate
import com.ralrotec.ivoice.common.view.widget.recyclerview.adapter.MultiTypeAdapter
import loadmore.SectionItem
import loadmore.LoadMoreFooterDelegate as LoadMoreDelegate
import loadmore.LoadMoreFooter as LoadMoreItem
import skeleton.PlaceholderItem
import app.common.ResourceUtils as StringResUtils
import animation.ViewAnimationUtils
import app.base.LifecycleDelegateFragment
import decoration.SpaceItemDecoration
import app.home.RecommendCharacterKeyModel
import app.filepicker.FilePickerLauncherProvider
import androidx.fragment.app.viewModels
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.common.enums.TimbreApplyTypeEnum
import com.ralrotec.ivoice.common.models.CharacterTimbre
import com.ralrotec.ivoice.timbre.viewmodels.DefaultTimbreDataManagerViewModel
import animation.PopupPositioner
import app.click.ClickReporter
import app.TimbreFeatureFacade
import app.picker.FilePickerDelegate
import playback.PlaybackListener
import android.graphics.drawable.ColorDrawable
import app.CloneWayDialogHost
import com.ralrotec.ivoice.utils.tracker.EventTracker
import timbre.dialog.TimbreDialogReadingOptionAdapter
import android.os.Parcelable
import androidx.fragment.app.activityViewModels
import com.ralrotec.ivoice.common.business.timbre.viewmodel.CharacterDetailTexts
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.ralrotec.ivoice.timbre.utils.TimbreTrackerHelper
import app.audio.TimbrePlayerManager
import app.ui.presenter.FragmentFilePresenter
import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import app.filepicker.FilePickerCloneHolder
import com.ralrotec.ivoice.player.PlaybackState
import com.ralrotec.ivoice.timbre.views.adapter.TimbreListAdapter
import loadmore.LoadMoreFooter
import app.timbre.binding.TimbreCategoryContentBinding as FragmentTimbreCategoryContentBinding
import animation.RecyclerViewUtils
import androidx.lifecycle.Lifecycle
import com.ralrotec.ivoice.utils.bindFlowWithState
import app.common.ResourceUtils
import kotlin.math.min
import android.annotation.SuppressLint
import android.widget.TextView
import com.drakeet.multitype.ItemViewBinder
import app.home.RecommendCharacterKeyListModel
import com.ralrotec.ivoice.common.business.membership.CommonMembershipAppLike
import com.ralrotec.ivoice.timbre.views.TimbreCollectedActivity
import com.ralrotec.ivoice.utils.FastClickGuard
import android.widget.ImageView
import androidx.core.os.bundleOf
import com.dorvinia.cylavik.library.ImageLoader2
import com.dorvinia.cylavik.library.ImageLoaderOptions
import kotlin.math.roundToInt
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import android.content.Context
import android.content.pm.ApplicationInfo
import com.drakeet.multitype.ItemViewDelegate
import com.ralrotec.ivoice.common.view.widget.EmptyLayout
import com.ralrotec.ivoice.common.view.widget.recyclerview.MskSwipeRefreshLayout
import com.ralrotec.ivoice.timbre.viewmodels.TimbreDataManagerViewModel
import app.common.AppContextHolder
import java.util.Locale

/**
 * 角色库分类内容页。
 *
 * Dialog 模式下它也承担音色朗读弹窗的展示逻辑。
 */
// 音色分类内容页：按分类和展示类型加载并展示角色列表
/**
 * 音色分类内容页面
 */
/**
 * 音色分类内容 Fragment。
 */
class TimbreCategoryContentFragment : LifecycleDelegateFragment(),
    PlaybackListener,
    FilePickerLauncherProvider {


    /**
     * Factory entry points and argument keys. ARGS_ and ARG_ constants that share a string
     * ("category_data", "show_type", "dialog_open_source") address the same bundle entry.
     * onViewCreated reads those literals directly, so a key renamed here must also be renamed
     * there.
     */
    companion object {
        // 音色模型类型分类tab
        private const val ARGS_CATEGORY_MODEL = "category_data"
        // 音色模型类型
        private const val ARGS_SHOW_TYPE = "show_type"

        /**
         * Written by the first showInActivity overload. It is true only in a debuggable build
         * whose default locale tag is exactly zh-CN.
         */
        private const val ARGS_IS_ADD_VISIBLE = "ARGS_IS_ADD_VISIBLE"

        // 音色面板打开入口
        private const val ARGS_OPEN_SOURCE = "dialog_open_source"

        /**
         * Fallback popup width in dp, used when the anchor has no measured width; it is also the
         * reading popup's initial width.
         */
        private const val POPUP_WIDTH_DP = 240

        // Height of a loading placeholder cell of the grid.
        private const val PLACEHOLDER_GRID_HEIGHT_DP = 160

        /**
         * Adds the page over the activity content in dialog mode. It returns when the manager is
         * already destroyed, so no transaction is started on it. showType is also set on the
         * instance, but onViewCreated reads the show type again from the bundle, which holds the
         * same DIALOG value.
         */
        fun showInDialog(
            fragmentManager: FragmentManager,
            category: TimbreCategoryModel
        ) {
            if (fragmentManager.isDestroyed) {
                return
            }
            val bundle = Bundle().apply {
                putParcelable(ARGS_CATEGORY_MODEL, category)
                putInt(ARGS_SHOW_TYPE, TimbreShowTypeEnum.DIALOG.value)
            }
            (Fragment.instantiate(
                capp.curAppContext,
                TimbreCategoryContentFragment::class.java.name,
                bundle
            ) as TimbreCategoryContentFragment)
                .apply {
                    showType = TimbreShowTypeEnum.DIALOG
                    // The tag is built from the category's toString, so two dialogs for equal
                    // categories carry the same tag.
                    show(fragmentManager, "Timbre:$category")
                }
        }

        /**
         * Replaces the container viewId with a page in ACTIVITY mode that has no category.
         * commit(true) allows state loss: the replacement is not refused after the activity saved
         * its state, but it is not part of that saved state.
         */
        fun showInActivity(
            fragmentManager: FragmentManager,
            viewId: Int,
            openSource: TimbreDialogOpenSourceEnum
        ) {
            val bundle = Bundle().apply {
                // Example: a debuggable build whose default locale is Chinese (China) yields the
                // tag zh-CN, so the flag is true. A tag with a script, such as zh-Hans-CN, does
                // not match.
                putBoolean(ARGS_IS_ADD_VISIBLE, isDebug && (PreferencesUtil.getAppLang() == "zh-CN"))
                putInt(ARGS_SHOW_TYPE, TimbreShowTypeEnum.ACTIVITY.value)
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

        /**
         * Same as the overload above, except that the caller chooses the show type and the bundle
         * carries no debug flag.
         */
        fun showInActivity(
            fragmentManager: FragmentManager,
            tag: String,
            viewId: Int,
            timbreShowTypeEnum: TimbreShowTypeEnum,
            openSource: TimbreDialogOpenSourceEnum
        ) {
            val bundle = Bundle().apply {
                putInt(ARGS_SHOW_TYPE, timbreShowTypeEnum.value)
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

        /**
         * Puts a DIALOG-mode page for one category into replaceView, instead of over the whole
         * content. It carries the open source that the tracking calls and the category row
         * delegate receive.
         */
        fun showInActivity(
            fragmentManager: FragmentManager,
            replaceView: Int,
            category: TimbreCategoryModel,
            openSource: TimbreDialogOpenSourceEnum
        ) {
            val bundle = Bundle().apply {
                putParcelable(ARGS_CATEGORY_MODEL, category)
                putInt(ARGS_SHOW_TYPE, TimbreShowTypeEnum.DIALOG.value)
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
    

        /**
         * Prefix of the player ids that dialogReadingKey builds and getDialogReadingTimbreId
         * parses.
         */
        private const val DIALOG_READING_TAG_PREFIX = "dialog-reading-"
    

        const val ARG_CATEGORY = "category_data"
        const val ARG_ENABLE_MY_CLONE_ENTRY = "enable_my_clone_entry"
        const val ARG_SHOW_TYPE = "show_type"
        private const val ARG_APPLY_TYPE = "apply_type"
        const val ARG_DIALOG_OPEN_SOURCE = "dialog_open_source"
        private const val ARG_INITIAL_SELECTED_CHARACTER_ID = "key_initial_selected_character_id"
        private const val ARG_INITIAL_SELECTED_TIMBRE_ID = "key_initial_selected_timbre_id"
        /**
         * Builds the page with every argument that onViewCreated reads. The two initial ids become
         * selectedCharacterId and selectedTimbreId. When no timbre is mapped for the preselected
         * character, applySelectedTimbre uses them to mark that character's timbre; 0 means none.
         */
        fun newInstance(
            category: TimbreCategoryModel?,
            enableMyCloneEntry: Boolean,
            showType: TimbreShowTypeEnum,
            applyType: TimbreApplyTypeEnum?,
            dialogOpenSource: TimbreDialogOpenSourceEnum?,
            initialSelectedCharacterId: Long,
            initialSelectedTimbreId: Long
        ): TimbreCategoryContentFragment {
            return TimbreCategoryContentFragment().apply {
                arguments = bundleOf(
                    ARG_CATEGORY to category,
                    ARG_ENABLE_MY_CLONE_ENTRY to enableMyCloneEntry,
                    ARG_SHOW_TYPE to showType.value,
                    ARG_APPLY_TYPE to applyType,
                    ARG_DIALOG_OPEN_SOURCE to dialogOpenSource,
                    ARG_INITIAL_SELECTED_CHARACTER_ID to initialSelectedCharacterId,
                    ARG_INITIAL_SELECTED_TIMBRE_ID to initialSelectedTimbreId
                )
            }
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView. The binding getter throws outside that
     * window, so callbacks that can outlive the view test _binding first.
     */
    private var _binding: TimbreCategoryContentBinding? = null
    private val binding: TimbreCategoryContentBinding
        get() = _binding!!
    /**
     * Created on first use. setupRecyclerView registers every delegate on it and hands it to the
     * swipe layout.
     */
    private val adapter: MultiTypeAdapter by lazy { createAdapter() }
    /**
     * Resolves to the same activity-scoped view model that getViewModel() returns.
     */
    private val viewModel: TimbreDataManagerViewModel by lazy { getCharacterDataManager() }
    /**
     * Set by onReloadRequested and loadData. loadData only runs while it is false, and
     * clearSelection resets it together with the exposure set.
     */
    private var hasLoadedData = false
    /**
     * Makes showContentView run once per load cycle until reloadTimbres clears it.
     * observeOfficialCharacterData also reads it, so the loading view is skipped while content is
     * on screen.
     */
    private var contentLoaded = false
    private var isCloneEmptyShown = false
    private var actionButtonsUpdatePending = false
    private var category: TimbreCategoryModel? = null
    /**
     * True only for the collected category in ACTIVITY show type. It is set in bindViewModel,
     * which must run before setupRecyclerView reads it.
     */
    private var isActivityMode = false
    /**
     * Set by reloadCharactersForced and cleared by reloadCharacters or onFirstPageLoaded. While it
     * is set, showEmptyView also shows the clone text.
     */
    private var isFirstLoad = false
    /**
     * Defaults to ACTIVITY. onViewCreated replaces it from the arguments and keeps ACTIVITY when
     * fromValue returns null.
     */
    private var showType = TimbreShowTypeEnum.ACTIVITY
    private var openSource: TimbreDialogOpenSourceEnum? = null
    /**
     * Skeleton view of the reading popup, filled by getReadingPopup; ViewAnimationUtils swaps it
     * with the option list.
     */
    private var loadingView: View? = null
    /**
     * This is the popup's option list, not the page list. resetSelection and the scroll-to-top
     * steps of showReadingPopup act on it.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * Created lazily by getReadingPopup and reused for every character; onDestroyView dismisses it
     * and drops the reference.
     */
    private var popupWindow: PopupWindow? = null
    // incremented on every toggle so stale option loads can be discarded
    private var renderVersion = 0L
    /**
     * Compared in isSameReading. An options pass is refused once this value has reached the
     * requested version, so each toggle renders its options at most once.
     */
    private var lastRenderVersion = 0L
    /**
     * Options that arrived while the loading popup was still being scrolled into place, parked
     * with the character and version they belong to. showPendingReadingPopup consumes them only on
     * an exact match, and every toggle clears them.
     */
    private var pendingAnchorCharacterId: Long? = null
    private var pendingRenderVersion = 0L
    private var pendingOptions: List<Any>? = null

    /**
     * Character whose popup was last requested. Coroutines compare it after loading and drop
     * results for a character the user has moved away from. A load that returns no options clears
     * it.
     */
    private var pendingCharacterId: Long? = null
    /**
     * Character whose options the popup currently shows. It is set on each render and cleared on
     * dismiss, and togglePreview and applyTimbre act on it.
     */
    private var renderedCharacterId: Long? = null

    /**
     * A non-empty entry for a character makes a toggle skip the loading skeleton; the popup then
     * appears once the options load.
     */
    private val cachedReadingOptions: MutableMap<Long, List<Any>> = mutableMapOf()
    /**
     * Screen bounds of each character's row. They are refreshed on every toggle and by the scroll
     * callback, and showReadingPopup prefers them over a new measurement of the anchor.
     */
    private val anchorRects: MutableMap<Long, Rect> = mutableMapOf()

    /**
     * Public entry for the first load; it takes the same path as pull-to-refresh.
     */
    fun onInitialLoad() {
        reloadTimbres()
    }

    /**
     * Renders one pass of the reading popup: a loading pass with the skeleton, or an options pass
     * with the loaded timbres. isSameReading must accept the pass's character and version.
     * Example: a toggle takes version 5 and shows the skeleton. If the user toggles another row
     * (version 6) before the load ends, the version-5 options fail the check and never replace the
     * newer popup.
     */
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
        renderedCharacterId = characterId
        // lastRenderVersion keeps the render version of the last options actually rendered; loading
        // passes leave it unchanged.
        if (!isLoading) {
            lastRenderVersion = renderVersion
        }
        // True only for an options pass on a popup that is already showing its skeleton. In that
        // case the content reset is skipped, and the skeleton is swapped for the list after the
        // resize.
        val loadingVisible = if (!isLoading && window.isShowing) {
            loadingView?.visibility == View.VISIBLE
        } else {
            false
        }
        if (isLoading) {
            ViewAnimationUtils.showLoading(loadingView, recyclerView)
        } else {
            // False when the character has left the list; the popup then stays as it was.
            if (!bindReadingOptions(characterId, options)) {
                return
            }
            // Only a popup that is not yet showing gets its skeleton and list reset before it
            // opens.
            if (!loadingVisible) {
                resetReadingPopupContent(window.isShowing)
            }
            recyclerView?.let { list ->
                list.stopScroll()
                list.scrollToPosition(0)
                // Scrolls to the top again after the next layout pass, since the new options may
                // not be laid out when the first call runs.
                list.post { list.scrollToPosition(0) }
            }
        }
        // Bounds cached at toggle or scroll time take priority over a fresh measurement of the
        // anchor.
        val rect = anchorRects[characterId] ?: getViewRectOnScreen(anchor)
        // The popup matches the anchor's width; a width of zero falls back to 240dp.
        val width = rect.width().takeIf { it > 0 } ?: binding.root.dpToPx(POPUP_WIDTH_DP)
        // Loading passes are forced, so their height is set without animation. An options pass on
        // a showing popup animates from its current height. Example: 3 options give min(172dp,
        // 47dp + 3 × 51dp = 200dp) = 172dp.
        showPopupAtAnchor(window, rect, width, calculatePopupHeight(isLoading, options.size), isLoading) {
            if (!isLoading && loadingVisible) {
                ViewAnimationUtils.showContent(loadingView, recyclerView)
            }
        }
        // Once the skeleton is placed, options that finished loading in the meantime are rendered
        // right away.
        if (isLoading) {
            showPendingReadingPopup(anchor, characterId, renderVersion)
        }
    }

    /**
     * Ends the refresh, closes the popup and replaces the list with the empty layout.
     */
    private fun showEmptyView() {
        hideLoadingView()
        dismissReadingPopup()
        binding.timbreSwipeRefreshLayout.finishRefreshing()
        binding.clEmptyLayout.visibility = View.VISIBLE
        binding.timbreSwipeRefreshLayout.visibility = View.GONE
        if (isFirstLoad) {
            binding.tvCloneTimbre.visibility = View.VISIBLE
        } else {
            binding.tvCloneTimbre.visibility = View.GONE
        }
        // The mine tip is shown in activity mode (the collected list) and the square tip
        // everywhere else.
        val tipRes = if (isActivityMode) R.string.timbre_mine_empty_tip else R.string.timbre_square_empty_tip
        binding.emptyView.setContent(getString(tipRes), null, null)
    }

    /**
     * Runs once per load cycle. It also tells the swipe layout whether more pages remain, from
     * viewModel.hasMore().
     */
    private fun showContentView() {
        if (contentLoaded) {
            return
        }
        hideLoadingView()
        contentLoaded = true
        binding.clEmptyLayout.visibility = View.GONE
        binding.timbreSwipeRefreshLayout.visibility = View.VISIBLE
        // hasMore is the negation of hasReachedLastPage.
        binding.timbreSwipeRefreshLayout.finishLoadMore(viewModel.hasMore(), true, true)
    }

    /**
     * Wires the list once per view. Dialog mode uses a single-column list with the dialog row
     * delegate; other modes use a two-column grid with the category delegate. Every mode registers
     * the same item types.
     */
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
        // Category grids (neither activity mode nor dialog) get no item animator. The other modes
        // animate inserts and removals, but not item changes, so a rebind does not crossfade.
        swipeRefreshLayout.recyclerView.itemAnimator = if (!isActivityMode && !isDialog) {
            null
        } else {
            DefaultItemAnimator().apply { supportsChangeAnimations = false }
        }
        // Pull-to-refresh exists only in ACTIVITY show type, and a refresh reloads from the first
        // page.
        val refreshEnabled = showType == TimbreShowTypeEnum.ACTIVITY
        swipeRefreshLayout.setRefreshEnabled(refreshEnabled)
        if (refreshEnabled) {
            swipeRefreshLayout.setOnRefreshListener { reloadTimbres() }
        }
        // Category pages load further pages on scroll; activity mode turns load-more off.
        if (!isActivityMode) {
            swipeRefreshLayout.setOnLoadMoreListener { loadMoreTimbres() }
        } else {
            swipeRefreshLayout.setLoadMoreEnabled(false)
        }
        adapter.register(
            RecommendCharacterKeyListModel::class.java,
            RecommendKeyDelegate(
                { key, view -> onRecommendKeyClick(key, view) },
                { key -> onRecommendKeyExposed(key) }
            )
        )
        // The linker returns an index into the to(...) list: 0 for a clone entry, which goes to
        // the add delegate, and 1 for any other character.
        adapter.registerOneToMany(CharacterModel::class.java)
            .to(addCloneDelegate, characterDelegate)
            .withLinker { _, character -> if (character.isAddEntry()) 0 else 1 }
        adapter.register(HeaderItem::class.java, headerDelegate)
        adapter.register(LoadMoreItem::class.java, LoadMoreDelegate())
        // Dialog placeholders use the delegate's default height; grid placeholders are 160dp tall.
        adapter.register(
            PlaceholderItem::class.java,
            if (isDialog) DialogPlaceholderDelegate() else DialogPlaceholderDelegate(PLACEHOLDER_GRID_HEIGHT_DP)
        )
        swipeRefreshLayout.setAdapter(adapter)
        val list = swipeRefreshLayout.recyclerView
        // In dialog mode the reading popup closes as soon as the user starts dragging the list,
        // because the popup was placed against a row that is about to move.
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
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
            // Each character row after the first character gets 32dp above it; the dialog list
            // does not keep a fixed size.
            swipeRefreshLayout.addItemDecoration(ListSpacingDecoration(spacing) { item -> item is CharacterModel })
            swipeRefreshLayout.setLayoutManager(LinearLayoutManager(swipeRefreshLayout.context))
        } else {
            swipeRefreshLayout.setHasFixedSize(true)
            val spacing = swipeRefreshLayout.dpToPx(10)
            // The collected grid in activity mode uses GridSpacingDecoration through
            // MineGridSpacingDecoration, which keeps the outer columns flush. Other grids use
            // SpaceItemDecoration.
            if (isActivityMode && showType == TimbreShowTypeEnum.ACTIVITY) {
                swipeRefreshLayout.addItemDecoration(MineGridSpacingDecoration(2, spacing))
            } else {
                swipeRefreshLayout.addItemDecoration(SpaceItemDecoration(2, spacing, spacing))
            }
            val manager = GridLayoutManager(swipeRefreshLayout.context, 2)
            // Section rows, the load-more footer and the collected header span both columns; every
            // other item takes one.
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val item = adapter.items.getOrNull(position)
                    return if (item is SectionItem || item is LoadMoreItem || item is HeaderItem) 2 else 1
                }
            }
            swipeRefreshLayout.setLayoutManager(manager)
        }
    }

    /**
     * Places the popup for one pass. When the anchor sits inside a RecyclerView, the list is first
     * positioned for a popup of the computed height. The pass then renders against the character's
     * reading row found afterwards.
     */
    private fun showReadingPopupWithScroll(
        anchor: View,
        characterId: Long,
        renderVersion: Long,
        options: List<Any> = emptyList(),
        isLoading: Boolean = false
    ) {
        // An anchor outside any RecyclerView renders in place, with no positioning step.
        val list = findParentRecyclerView(anchor)
        if (list == null) {
            showReadingPopup(anchor, characterId, renderVersion, options, isLoading)
            return
        }
        scrollAnchorIntoView(list, anchor, characterId, calculatePopupHeight(isLoading, options.size)) { newAnchor ->
            showReadingPopup(newAnchor, characterId, renderVersion, options, isLoading)
        }
    }

    /**
     * Marks the clone-empty state and replaces the list with an empty layout whose button runs
     * onCloneClick. The add icon and the clone text are hidden, so that button is the only entry.
     */
    private fun showCloneEmptyView(onCloneClick: () -> Unit) {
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
        if (pendingAnchorCharacterId != characterId) {
            return
        }
        // Both the character and the version must match the loading pass that called this.
        // Otherwise the parked options belong to another toggle and stay where they are until the
        // next toggle clears them.
        if (pendingRenderVersion != renderVersion) {
            return
        }
        // Cleared before rendering, so the parked options are shown only once.
        pendingAnchorCharacterId = null
        pendingRenderVersion = 0L
        pendingOptions = null
        showReadingPopup(anchor, characterId, renderVersion, options)
    }

    /**
     * Handles a tap on a row's reading control in dialog mode. A second tap on the character whose
     * popup is showing closes it; any other tap starts a new request. The request takes the next
     * version, forgets parked options, shows the skeleton unless options are cached, and loads the
     * options in the view's lifecycle scope, which is cancelled with the view.
     */
    private fun toggleDialogReadingPopup(anchor: View, character: CharacterModel) {
        if (showType != TimbreShowTypeEnum.DIALOG) {
            return
        }
        val characterId = character.id
        // Recorded before any early return, so a later render for this character uses its current
        // screen bounds.
        anchorRects[characterId] = getViewRectOnScreen(anchor)
        if (renderedCharacterId == characterId && popupWindow?.isShowing == true) {
            dismissReadingPopup()
            return
        }
        pendingCharacterId = characterId
        // Each toggle takes the next render version (renderVersion 4 gives 5). The load started below
        // carries 5, so a result parked under an older version no longer matches in
        // showPendingReadingPopup.
        val renderVersion = this.renderVersion + 1L
        this.renderVersion = renderVersion
        pendingAnchorCharacterId = null
        pendingRenderVersion = 0L
        pendingOptions = null
        val hasCachedOptions = !cachedReadingOptions[characterId].isNullOrEmpty()
        if (!hasCachedOptions) {
            showReadingPopupWithScroll(anchor, characterId, renderVersion, isLoading = true)
        }
        viewLifecycleOwner.lifecycleScope.launch {
            val options = loadReadingOptions(character)
            // The result is dropped when the view is gone or another character was tapped in the
            // meantime.
            if (_binding == null || pendingCharacterId != characterId) {
                return@launch
            }
            // With no playable timbre, the request ends: the pending id is cleared, the popup
            // closes, and the timbre_preview_offline_toast text is shown.
            if (options.isEmpty()) {
                pendingCharacterId = null
                resetReadingPopupState()
                ToastUtils.show(requireContext(), getString(R.string.timbre_preview_offline_toast))
                return@launch
            }
            // No skeleton was shown for cached options, so they render straight away, together
            // with the positioning step.
            if (hasCachedOptions) {
                showReadingPopupWithScroll(anchor, characterId, renderVersion, options)
                return@launch
            }
            // The skeleton already shows for this character, so the options replace it in place
            // without another positioning step.
            if (popupWindow?.isShowing == true && renderedCharacterId == characterId) {
                showReadingPopup(anchor, characterId, renderVersion, options)
                return@launch
            }
            // Otherwise the skeleton is still being positioned. The options are parked, and the
            // loading pass collects them in showPendingReadingPopup when it finishes.
            pendingAnchorCharacterId = characterId
            pendingRenderVersion = renderVersion
            pendingOptions = options
        }
    }

    /**
     * Sends the change to the activity's data manager when the activity is one, and to the view
     * model otherwise; the second argument is always true here.
     */
    private fun updateCharacter(characterId: Long, selected: Boolean, fromClick: Boolean) {
        (findCharacterDataManager() ?: viewModel).updateCharacter(characterId, true, selected, fromClick)
    }

    var initialTimbreId: Long = 0
    /**
     * Preselected character from the arguments, 0 when there is none; isCharacterSelected and
     * applySelectedTimbre compare against it.
     */
    var selectedCharacterId: Long? = null
    var anchorCharacterId: Long? = null
    var anchorView: View? = null
    /**
     * Receives the category's tag name and the chosen character on every selection path; while it
     * is null, selections go nowhere.
     */
    var itemClickCallback: ((String?, CharacterModel) -> Unit)? = null
    /**
     * isOptionsShownFor requires this to be non-null; hideOptions clears it.
     */
    var optionsPanel: View? = null
    var isRefreshing = false
    /**
     * Set after the first successful load of the user's characters.
     * observeCollectedOfficialCharacters re-renders the list only once this is true.
     */
    var dataLoaded = false
    /**
     * Set by showEmptyState and reload(true), and cleared by hideEmptyState.
     */
    var isEmptyState = false
    var attachedToWindow = false
    /**
     * Follows the progress indicator: showLoading sets it and hideLoadingView clears it.
     */
    var isLoading = false
    var enableMyCloneEntry = false
    /**
     * When true, filterCharacterItems puts a clone entry first, and updateActionButtons shows the
     * add icon and clone text.
     */
    var actionButtonsVisible = false
    /**
     * Read from the arguments. Category loads receive it only outside ACTIVITY show type, and
     * option loads treat null as READ.
     */
    var applyType: TimbreApplyTypeEnum? = null
    var categoryTimbreId: Long = 0
    /**
     * The favorite controller from TimbreFeatureFacade when it implements ICharacterDataManager,
     * null otherwise; callers then fall back to the view model.
     */
    val characterDataManager by lazy {
        BlockTracer2.enter(8511)
        val controller = TimbreFeatureFacade.favoriteController()
        val manager = controller as? ICharacterDataManager
        BlockTracer2.exit(8511)
        manager
    }
    /**
     * Texts whose exposure was already reported; the LinkedHashSet keeps insertion order.
     */
    val seenTermTexts: MutableSet<Any?> = LinkedHashSet()
    var timbreOptions: List<Any?> = emptyList()
    var availableOptions: List<Any?> = emptyList()
    /**
     * Reading options per character id, filled by loadDialogReadingOptions. Each successful
     * category load clears it, so options are fetched again after a reload.
     */
    val optionsCache: MutableMap<Long, List<CharacterTimbre>> = LinkedHashMap()
    val selectedTimbres: MutableMap<Any?, Any?> = LinkedHashMap()

    // Last measured on-screen bounds of each character item, keyed by character id.
    val anchorRectCache: MutableMap<Long, Rect> = LinkedHashMap()
    /**
     * Popup layout settings passed to PopupPositioner; setupDialogRecyclerView reads its
     * maxPopupHeightDp for the list's bottom padding.
     */
    val layoutConfig = PopupPositioner.Config(172, 16, 3, 8, 8, 40, 180L)
    /**
     * File picker presenter, created on first use with this page as both the fragment and the
     * launcher provider. bindViewModel attaches it to the lifecycle, and
     * getFilePickerLauncherWrapper reads its launcher.
     */
    val popupHelper by lazy {
        BlockTracer2.enter(8512)
        val presenter = FilePickerDelegate.createFragmentPicker(this, this)
        BlockTracer2.exit(8512)
        presenter
    }

    fun onPreviewOption(option: CharacterTimbre) {
        BlockTracer2.enter(8532)
        togglePreview(option)
        BlockTracer2.exit(8532)
    }

    fun onApplyOption(option: CharacterTimbre) {
        BlockTracer2.enter(8533)
        applyTimbre(option)
        BlockTracer2.exit(8533)
    }

    /**
     * Closes the options between the click-report start and end calls.
     */
    fun onCloseClick(view: View) {
        BlockTracer2.enter(8534)
        ClickReporter.onClickStart(view)
        hideOptions()
        ClickReporter.onClickEnd(0)
        BlockTracer2.exit(8534)
    }

    /**
     * Clears the current selection, forgets the anchor bounds of the previously anchored
     * character and brings the list back to its top.
     */
    fun resetSelection() {
        BlockTracer2.enter(8535)
        val anchorId = anchorCharacterId
        anchorCharacterId = null
        selectedCharacterId = null
        if (anchorId != null) {
            anchorRectCache.remove(anchorId)
        }
        recyclerView?.scrollToPosition(0)
        ViewAnimationUtils.crossFade(loadingView, recyclerView)
        BlockTracer2.exit(8535)
    }

    /**
     * Returns -1 when the character is not in the list.
     */
    fun indexOfCharacter(characterId: Long): Int {
        BlockTracer2.enter(8539)
        val index = adapter.d().indexOfFirst { it is CharacterModel && it.id == characterId }
        BlockTracer2.exit(8539)
        return index
    }

    /**
     * True only while an options panel is set and the character is the selected one.
     */
    fun isOptionsShownFor(characterId: Long): Boolean {
        BlockTracer2.enter(8537)
        val shown = optionsPanel != null && selectedCharacterId == characterId
        BlockTracer2.exit(8537)
        return shown
    }

    /**
     * Overwrites the cached bounds; resetSelection later removes the entry of the anchored
     * character.
     */
    fun onCharacterBoundsChanged(characterId: Long, bounds: Rect) {
        BlockTracer2.enter(8538)
        anchorRectCache[characterId] = bounds
        BlockTracer2.exit(8538)
    }

    fun scrollToTop(view: RecyclerView) {
        BlockTracer2.enter(8529)
        view.scrollToPosition(0)
        BlockTracer2.exit(8529)
    }

    /**
     * Reloads from the first page only when the popup finished without being cancelled and asked
     * for a refresh.
     */
    fun onPopupFinished(isCancelled: Boolean, needsRefresh: Boolean) {
        BlockTracer2.enter(8530)
        if (!isCancelled && needsRefresh) {
            refreshList(true)
        }
        BlockTracer2.exit(8530)
    }

    /**
     * Never true while no character is selected.
     */
    fun isCharacterSelected(character: CharacterModel): Boolean {
        BlockTracer2.enter(8520)
        val selectedId = selectedCharacterId
        val selected = selectedId != null && selectedId == character.id
        BlockTracer2.exit(8520)
        return selected
    }

    fun onCharacterItemClick(
        position: Int?,
        target: String?,
        character: CharacterModel,
        source: CharacterCategoryItemDelegate.ItemClickSource
    ) {
        BlockTracer2.enter(8521)
        itemClickCallback?.invoke(target, character)
        BlockTracer2.exit(8521)
    }

    /**
     * Requests the opposite of the character's current favorite flag.
     */
    fun onFavoriteClick(character: CharacterModel) {
        BlockTracer2.enter(8522)
        updateFavorite(character.id, !character.isFavorite, character.isFavorite)
        BlockTracer2.exit(8522)
    }

    fun onAnchorResolved(
        categoryId: Long,
        characterId: Long,
        force: Boolean,
        options: List<Any?>,
        resolvedAnchor: View
    ) {
        BlockTracer2.enter(8531)
        if (!canShowOptions(categoryId, characterId, force)) {
            BlockTracer2.exit(8531)
            return
        }
        showOptionsPopup(resolvedAnchor, categoryId, characterId, options, force)
        BlockTracer2.exit(8531)
    }

    /**
     * Forces a reload from the first page and marks the data as loaded, so a later loadData does
     * nothing.
     */
    fun onReloadRequested() {
        BlockTracer2.enter(8523)
        hasLoadedData = true
        loadCharacters(true)
        BlockTracer2.exit(8523)
    }

    fun onLoadNext() {
        BlockTracer2.enter(8524)
        loadNextPage()
        BlockTracer2.exit(8524)
    }

    fun onRetryClick(onRetry: () -> Unit, view: View) {
        BlockTracer2.enter(8541)
        ClickReporter.onClickStart(view)
        onRetry.invoke()
        ClickReporter.onClickEnd(0)
        BlockTracer2.exit(8541)
    }
    /**
     * Option adapter of the reading popup. refreshAdapter and observePricingConfig notify it
     * together with the page list.
     */
    private var dataSource: TimbreDialogReadingOptionAdapter? = null
    private var popupPanelView: View? = null
    /**
     * Timbre chosen per character in this view's popup. selectedTimbreIdOf reads it before the
     * row's own selected timbre.
     */
    private val selectedDialogTimbres = mutableMapOf<Long, CharacterTimbre>()

    /**
     * Shadow padding around the popup: 12dp sideways, 20dp vertically, and a 3dp offset. It is
     * recomputed on every read and needs the binding.
     */
    private val popupMargin: PopupPositioner.ShadowPadding
        get() {
            val horizontal = requireBinding().root.dpToPx(12)
            val vertical = requireBinding().root.dpToPx(20)
            val offsetY = requireBinding().root.dpToPx(3)
            return PopupPositioner.ShadowPadding(horizontal, vertical, offsetY)
        }

    /**
     * Keyword rows work only inside a TimbreSourceFragment parent and only for keys that parseKey
     * accepts. In ACTIVITY mode the search opens with the parsed key. In DIALOG mode the parsed
     * key goes to the host's callback, or the raw keyword is submitted when there is no callback.
     */
    private fun onRecommendKeyClick(model: RecommendCharacterKeyModel, view: View) {
        val key = RecommendKeyDelegate.parseKey(model.keyword) ?: return
        val sourceFragment = parentFragment as? TimbreSourceFragment ?: return
        EventTracker.reportClick("AC2026050813", "角色库", "角色词条", content = key)
        when (showType) {
            TimbreShowTypeEnum.ACTIVITY -> {
                sourceFragment.openWithKey(requireContext(), key)
            }
            TimbreShowTypeEnum.DIALOG -> {
                // 宿主提供了回调时交给宿主处理，否则直接应用词条原文
                val callback = sourceFragment.onKeySelected
                if (callback != null) {
                    callback(key)
                } else {
                    sourceFragment.applyKeyword(model.keyword)
                }
            }
        }
    }

    /**
     * The text falls back from the trimmed label to the trimmed keyword, and blank texts are
     * skipped. Repeats are rejected until clearSelection empties the set, and the report itself
     * carries the keyword.
     */
    private fun onRecommendKeyExposed(model: RecommendCharacterKeyModel) {
        var text: CharSequence = model.label.trim()
        if (text.isEmpty()) {
            text = model.keyword.trim()
        }
        if (text.isEmpty()) return
        // 每个词条只上报一次曝光
        if (!seenTermTexts.add(text)) return
        val keyword = model.keyword.trim().takeIf { it.isNotEmpty() } ?: return
        EventTracker.reportExposure("EE2026050801", "角色库", "角色词条", content = keyword)
    }

    /**
     * Maps create entries to 0 and other characters to 1.
     */
    private fun linkCharacterDelegate(position: Int, item: CharacterModel): Int {
        return if (!item.isCreateEnter) 1 else 0
    }

    private fun isSelectableCharacter(item: Any): Boolean {
        return item is CharacterModel && !item.isCreateEnter
    }

    /**
     * Resizes the content and positions the popup in one step.
     */
    private fun onReadingPopupMeasured(width: Int, popupWindow: PopupWindow, anchorBounds: Rect, height: Int) {
        setContentSize(width, height)
        showPopupAt(popupWindow, anchorBounds, width, height)
    }

    private fun onCreateEntryClicked() {
        openCreateTimbre()
    }

    private fun onCharacterClick(character: CharacterModel) {
        handleCharacterPrimaryAction(character)
    }

    private fun onCharacterFavoriteClick(character: CharacterModel) {
        refreshCharacters(character.id, !character.isFavorite, character.isFavorite)
    }

    private fun onCharacterSecondaryClick(character: CharacterModel) {
        handleCharacterSecondaryAction(character)
    }

    private fun onCharacterReadingClick(anchor: View, character: CharacterModel) {
        toggleDialogReadingPopup(anchor, character)
    }

    private fun onCreateButtonClick(view: View) {
        openCreateTimbre()
    }

    /**
     * Opens the clone-way dialog unless the page has no context or
     * TimbreLibFragment.isCreateBlocked reports a block. The label passed depends on the show
     * type.
     */
    private fun openCreateTimbre() {
        val context = context ?: return
        if (TimbreLibFragment.isCreateBlocked(context)) return
        CloneWayDialogHost.show(
            this,
            if (showType == TimbreShowTypeEnum.ACTIVITY) "音色库" else "音色半弹窗",
            0L
        )
    }

    /**
     * Dismissing triggers onReadingPopupDismiss, which stops playback.
     */
    private fun dismissReadingPopup() {
        popupWindow?.dismiss()
    }

    private fun showPopupAt(popupWindow: PopupWindow, anchorBounds: Rect, width: Int, height: Int) {
        PopupPositioner.show(requireBinding().root, popupWindow, anchorBounds, width, height, popupMargin, layoutConfig)
    }

    /** 懒加载朗读选项弹窗，首次调用时创建并缓存。 */
    private fun getReadingPopup(): PopupWindow {
        popupWindow?.let { return it }
        val contentView = layoutInflater.inflate(R.layout.layout_timbre_dialog_reading_popup, null)
        val optionsView = contentView.findViewById<RecyclerView>(R.id.rvReadingOptions)
        val skeletonView = contentView.findViewById<View>(R.id.layoutLoadingSkeleton)
        val collapseView = contentView.findViewById<View>(R.id.layoutCollapse)
        val panelView = contentView.findViewById<View>(R.id.layoutDialogReadingPopupPanel)
        val optionsAdapter = TimbreDialogReadingOptionAdapter()
        optionsAdapter.setOnTimbreClickListener { timbre: CharacterTimbre -> onDialogTimbreClick(timbre) }
        optionsAdapter.setOnTimbrePlayListener { timbre: CharacterTimbre -> onDialogTimbrePlay(timbre) }
        optionsView.layoutManager = LinearLayoutManager(optionsView.context)
        optionsView.adapter = optionsAdapter
        recyclerView = optionsView
        loadingView = skeletonView
        popupPanelView = panelView
        collapseView.setOnClickListener { onCollapseClick(it) }
        val width = requireBinding().root.dpToPx(POPUP_WIDTH_DP)
        val height = requireBinding().root.dpToPx(172)
        // Focusable popup, 240dp × 172dp at first; later renders change its content size and
        // position.
        val readingPopup = PopupWindow(contentView, width, height, true)
        // A transparent background together with outside touch lets a tap outside the popup close
        // it.
        readingPopup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        readingPopup.isOutsideTouchable = true
        // On dismiss, the rendered character is cleared, playback stops and the rows rebind their
        // play icons.
        readingPopup.setOnDismissListener { onReadingPopupDismiss() }
        dataSource = optionsAdapter
        popupWindow = readingPopup
        return readingPopup
    }

    /**
     * Activity mode reloads the user's characters and other modes force a category reload;
     * markEmpty only flags the empty state first.
     */
    private fun reload(markEmpty: Boolean) {
        if (markEmpty) {
            isEmptyState = true
        }
        if (isActivityMode) {
            loadActivityCharacters()
        } else {
            loadDialogCharacters()
        }
    }

    /**
     * Rebinds every row and, for the pending character, tells the popup which timbre is selected.
     */
    private fun refreshDialogSelection() {
        if (binding == null || showType != TimbreShowTypeEnum.DIALOG) return
        adapter.notifyDataSetChanged()
        val characterId = pendingCharacterId ?: return
        dataSource?.updateSelectedTimbre(selectedTimbreIdOf(characterId))
    }

    /**
     * Stores the timbre only when the row has a non-null selected timbre.
     */
    private fun rememberSelectedTimbre(model: CharacterModel) {
        val selectedTimbre = model.selectedTimbre ?: return
        selectedDialogTimbres[model.id] = selectedTimbre
    }

    private var animatedRecyclerView: RecyclerView? = null

    private var animatedView: View? = null

    private var isPaused = false

    private var isPageActive = false

    /**
     * Passed to alignAfterLayout when positioning the dialog list for a popup.
     */
    private val popupSpec = PopupPositioner.PopupSpec()


    /**
     * Removes one real character, never the create entry, by id and shows the request-result
     * toast. Ids of 0 or below and ids not in the list return false without a toast.
     */
    fun removeCharacter(characterId: Long): Boolean {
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
        val remaining = data.count { item -> item is CharacterModel && !item.isCreateEnter }
        // When the last character is removed the whole list rebinds; otherwise only the removed
        // row animates out.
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

    /**
     * Renders a list of characters: selected timbres are applied, the header is prepended and the
     * footer appended. An empty result shows the empty state instead.
     */
    fun showCharacters(characters: List<Any>) {
        val resolved = resolveCharacterListTimbres(buildDisplayList(characters))
        val displayList = withHeaderItem(resolved)
        if (displayList.isEmpty()) {
            showEmptyState()
            return
        }
        binding.clEmptyLayout.visibility = View.GONE
        binding.timbreSwipeRefreshLayout.visibility = View.VISIBLE
        // A list made only of create entries also shows the empty state, and nothing is set on the
        // list.
        if (removeCreateEnterCharacter(resolved)) {
            return
        }
        // The footer follows the characters; its height depends on the show type.
        val items = displayList.toMutableList()
        items.add(createPageParams())
        val recyclerView = binding.timbreSwipeRefreshLayout.recyclerView
        // Keep the scroll position across the data replacement
        val savedState: Parcelable? = recyclerView.layoutManager?.onSaveInstanceState()
        // Closes the popup when its pending character is missing from the new list.
        validateSelectedCharacter(items)
        // setData is called with scroll-to-top. Restoring the saved layout state right after
        // brings the list back to its earlier position.
        binding.timbreSwipeRefreshLayout.setDataList(items, true, false)
        if (savedState != null) {
            // runCatching: if the restore throws, the list stays at the top instead of crashing
            // the page.
            runCatching {
                recyclerView.layoutManager?.onRestoreInstanceState(savedState)
            }
        }
    }

    /**
     * One-shot load: the collected list in activity mode, a forced category reload otherwise.
     */
    fun loadData() {
        if (hasLoadedData) return
        hasLoadedData = true

        if (isActivityMode) {
            refreshMyCharacters()
        } else {
            reloadCharactersForced()
        }
    }

    /**
     * Swaps the row with the same id and rebinds only that row; ids not in the list are ignored.
     */
    fun replaceCharacter(characterModel: CharacterModel) {
        val data = adapter.getData()
        val position = data.indexOfFirst { item ->
            item is CharacterModel && item.id == characterModel.id
        }
        if (position < 0) {
            return
        }
        val updatedData = data.toMutableList()
        updatedData[position] = characterModel
        adapter.setData(updatedData)
        adapter.notifyItemChanged(position)
    }

    /**
     * Re-requests favorite official characters, only for the collected activity page.
     */
    fun refreshActivityTimbre() {
        if (!isActivityMode || showType != TimbreShowTypeEnum.ACTIVITY) {
            return
        }
        val dataManager = characterDataManager ?: viewModel
        // Tells the request whether the flow's current value is already a success.
        val hasSuccessfulData = dataManager.observeTimbreCharacters().value.status == RepStatus.SUCCESS
        dataManager.requestFavoriteOfficialCharacters(hasSuccessfulData, null)
    }

    fun findCharacterById(characterId: Long): CharacterModel? {
        val item = adapter.getData().firstOrNull { item ->
            item is CharacterModel && item.id == characterId
        }
        return item as? CharacterModel
    }

    /**
     * Resolves the reading-row view inside the character's item. readingRowMatch accepts only the
     * character that is currently rendered.
     */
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

    /**
     * Hands the list, the row and the popup sizing to PopupPositioner.alignAfterLayout. The
     * validity lambda holds only while this character is still pending and the view exists.
     * Measured bounds go into anchorRects through popupRectCallback, and onComplete receives the
     * result.
     */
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
        val readingId = TimbrePlayerManager.getPlayerId().orEmpty()

        if (!readingId.startsWith(DIALOG_READING_TAG_PREFIX)) {
            return 0L
        }

        val encodedParts = readingId.removePrefix(DIALOG_READING_TAG_PREFIX).split("-")
        if (encodedParts.size != 2) {
            return 0L
        }

        val encodedCharacterId = encodedParts[0].toLongOrNull() ?: return 0L
        if (encodedCharacterId != characterId || !TimbrePlayerManager.isPlaying()) {
            return 0L
        }

        return encodedParts[1].toLongOrNull() ?: 0L
    }

    fun setSelectionListener(listener: (String?, CharacterModel) -> Unit) {
        itemClickCallback = listener
    }

    /**
     * Outside dialog mode a tap only forwards the character. In dialog mode the character is
     * handed on with its default timbre as the selected one, but only when that timbre has a
     * preview url.
     */
    fun selectCharacter(character: CharacterModel) {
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
        // Playback stops and the popup closes before the callback, so the next screen starts with
        // no preview playing.
        TimbrePlayerManager.stop()
        dismissPopup()
        itemClickCallback?.invoke(category?.tagName, selectedCharacter)
    }

    fun togglePreview(timbre: CharacterTimbre) {
        // This needs renderedCharacterId to be set and still present in the list. Otherwise
        // nothing happens.
        val characterId = renderedCharacterId ?: return

        val character = findCharacterById(characterId) ?: return

        val previewUrl = timbre.previewAudioUrl
        if (previewUrl.isBlank()) {
            ToastUtils.showShortSafe(requireContext(), getString(R.string.timbre_preview_offline_toast))
            return
        }

        // The same key while playing pauses; any other key starts this timbre and reports a
        // preview.
        val playerId = dialogReadingKey(characterId, timbre.timbreId)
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
        // Rebinds rows and popup options so the play icons follow the player.
        refreshAdapter()
    }

    fun isPageInteractive(): Boolean {
        return isPageActive && !isPaused
    }

    /**
     * Picks a timbre from the popup. The choice is remembered for the character and written into
     * its row, then reported. Playback stops, the popup closes and the character goes to
     * itemClickCallback. Nothing happens unless the rendered character is still in the list.
     */
    fun applyTimbre(timbre: CharacterTimbre) {
        val characterId = renderedCharacterId ?: return

        val character = findCharacterById(characterId) ?: return

        val selectedCharacter = character.withSelectedTimbre(timbre)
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
        // top must equal the newest renderVersion, so a pass from an earlier toggle fails here.
        if (top != renderVersion) {
            return false
        }
        // With checkBottom set, the match also requires lastRenderVersion to be below top.
        if (checkBottom && lastRenderVersion >= top) {
            return false
        }
        return true
    }

    /**
     * Plays or pauses the row's preview in dialog mode. The url comes from the row after
     * applySelectedTimbre, and a blank url only shows the offline toast.
     */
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

        // The player id uses the default timbre's id when it is positive and the character id
        // otherwise. Example: character 12 with timbre id 0 plays as dialog-reading-12-12.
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
    /**
     * False until the first onResume; later resumes of the collected activity page refresh the
     * favorites.
     */
    private var isCreated = false
    private var lastLoadTime: Long = 0L

    /**
     * True when the category is the user's own tag (isMySelfTag); loadDataOnce then picks the
     * user-character source.
     */
    private var isCollectedCategory = false
    /**
     * When set, the next onResume reloads once and clears the flag.
     */
    private var shouldRefreshOnResume = false
    /**
     * Set by loadMoreTimbres. While it is set, a LOADING emission only ends the refresh indicator;
     * success or failure clears it.
     */
    private var isLoadingMore = false
    /**
     * Guards loadDataOnce and is reset in onDestroyView, so a new view binds its observers again.
     */
    private var isDataLoaded = false
    private var isListInitialized = false
    private var canCreateMyTimbre = false
    private var showCloneEntry = false
    private var selectedTimbreId: Long = 0L

    /**
     * Latest favorite official characters. They feed the collected header and the fallback list
     * after a failed first load.
     */
    private var collectedCharacters: List<CharacterModel> = emptyList()
    /**
     * applySelectedTimbre checks this first for a character's chosen timbre.
     */
    private val characterTimbreMap = mutableMapOf<Long, CharacterTimbre>()
    private var popupAdapter: TimbreDialogReadingOptionAdapter? = null
    private var contentContainer: View? = null

    /**
     * Cleared in onDestroyView.
     */
    private val audioVmCache = mutableMapOf<String, Any?>()

    /**
     * Sizes and places the popup. behavior runs directly when no animation is needed and is
     * otherwise handed to animateHeight.
     */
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

        // The height is animated only when the popup already shows, force is off, and the
        // container has a positive height that differs from the target. Every other case sets the
        // size and position at once.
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
            { animatedHeight: Int ->
                setContentSize(targetWidth, animatedHeight)
                positionPopup(popup, rect, targetWidth, animatedHeight)
            },
            behavior
        )
    }

    // 新列表只比当前列表少一项且其余顺序一致时，用删除动画局部更新
    private fun tryRemoveSingleItem(list: List<CharacterModel>): Boolean {
        // Example: rows A, B, C becoming A, C finds B and checks that A, C remain in order. It
        // then rebuilds the items with a footer and animates out B's index. Other shapes, or an
        // empty new list, return false so the caller does a full update.
        val adapter = binding.swipeRefresh.recyclerView.adapter as? MultiTypeAdapter ?: return false
        val oldCharacters = adapter.items
            .filterIsInstance<CharacterModel>()
            .filter { !it.isCreateEnter }
        val newCharacters = list.filter { !it.isCreateEnter }
        // The shown list must have exactly one more character than the new one.
        if (oldCharacters.size == newCharacters.size + 1 && newCharacters.isNotEmpty()) {
            val removed = oldCharacters.firstOrNull { old ->
                newCharacters.none { it.id == old.id }
            } ?: return false
            val remainingIds = oldCharacters.filter { it.id != removed.id }.map { it.id }
            val newIds = newCharacters.map { it.id }
            if (remainingIds != newIds) return false
            val index = adapter.items.indexOfFirst {
                it is CharacterModel && !it.isCreateEnter && it.id == removed.id
            }
            if (index == -1) return false
            val items = buildDisplayList(list).toMutableList()
            items.add(createLoadMoreFooter())
            adapter.items = items
            adapter.notifyItemRemoved(index)
            return true
        }
        return false
    }

    /**
     * The launcher holder comes from the file picker presenter.
     */
    override fun getFilePickerLauncherWrapper(): FilePickerCloneHolder {
        return getReadingViewModel().filePicker
    }

    /**
     * Writes layout params only when the size differs, so an unchanged size requests no new
     * layout.
     */
    private fun setContentSize(widthPx: Int, heightPx: Int) {
        val container = contentContainer ?: return
        val params = container.layoutParams ?: return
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

    /**
     * Only dialog mode changes rows; other items pass through unchanged.
     */
    private fun applySelectedTimbres(list: List<Any?>): List<Any?> {
        if (showType != TimbreShowTypeEnum.DIALOG) return list
        return list.map { item ->
            if (item is CharacterModel) applySelectedTimbre(item) else item
        }
    }

    // 弹窗模式下，为角色带上已选择的音色
    private fun applySelectedTimbre(model: CharacterModel): CharacterModel {
        // Order: a timbre mapped for the id, then the initial selection from the arguments for the
        // preselected character, else the row unchanged. Ids of 0 or below are returned as is.
        if (showType == TimbreShowTypeEnum.DIALOG && model.id > 0L) {
            val timbre = characterTimbreMap[model.id]
            if (timbre != null) return model.withSelectedTimbre(timbre)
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

    /**
     * In dialog mode every footer is copied with height 20, the same value createPageParams uses
     * there.
     */
    private fun preparePersistentLoadMoreFooter(list: List<Any?>): List<Any?> {
        if (showType != TimbreShowTypeEnum.DIALOG) return list
        val items = list.map { item ->
            if (item is LoadMoreFooter) item.copy(height = 20)
            else item
        }
        return items
    }

    /**
     * Returns false when the character is not in the list, and the caller stops rendering.
     * Otherwise the options go to popupAdapter with the character's current and default timbre
     * ids.
     */
    private fun updatePopupTimbres(characterId: Long, list: List<CharacterTimbre>): Boolean {
        val model = findCharacter(characterId)
        if (model != null) {
            val currentTimbreId = applySelectedTimbre(model).selectedTimbreId()
            val defaultTimbreId = getDefaultTimbreId(characterId)
            popupAdapter?.setData(list, currentTimbreId, defaultTimbreId)
            return true
        }
        return false
    }

    /**
     * Binds the observers before the first request so its result is seen; runs once per view.
     */
    private fun loadDataOnce() {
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

    /**
     * Only the collected page in ACTIVITY mode gets a header, and only when it has at least one
     * favorite.
     */
    private fun buildCollectedHeader(): CollectedHeader? {
        if (isCollectedCategory && showType == TimbreShowTypeEnum.ACTIVITY) {
            if (collectedCharacters.isEmpty()) return null
            return CollectedHeader(collectedCharacters.size, buildCollectedGridItems(collectedCharacters))
        }
        return null
    }

    /**
     * A row counts as playing when the player's key equals the key previewCharacter builds for it.
     */
    private fun isCharacterPlaying(model: CharacterModel): Boolean {
        val player = TimbrePlayerManager
        if (!player.isPlaying()) return false
        val timbreId = model.defaultTimbre?.timbreId?.takeIf { it > 0L } ?: model.id
        val key = buildPlayKey(model.id, timbreId)
        return player.getCurrentKey() == key
    }

    /**
     * Any playback change rebinds rows and options.
     */
    override fun onChangeState(state: PlaybackState) {
        refreshAdapter()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentTimbreCategoryContentBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Releases the view's resources before the view is destroyed.
     */
    override fun onDestroyView() {
        TimbrePlayerManager.removeListener(this)
        // The dismiss listener is removed before dismissing, so onReadingPopupDismiss does not run
        // during teardown.
        popupWindow?.setOnDismissListener(null)
        popupWindow?.dismiss()
        popupWindow = null
        popupAdapter = null
        audioVmCache.clear()
        // Reset so the next view binds its observers and list again; _binding is cleared only
        // after super.
        isDataLoaded = false
        isListInitialized = false
        super.onDestroyView()
        _binding = null
    }

    /**
     * Dialog mode stops listening and closes the popup. Playback stops in every mode after super.
     */
    override fun onPause() {
        if (showType == TimbreShowTypeEnum.DIALOG) {
            TimbrePlayerManager.removeListener(this)
            dismissPopup()
        }
        super.onPause()
        if (TimbrePlayerManager.isPlaying()) TimbrePlayerManager.stop()
    }

    /**
     * Order matters: loadDataOnce binds the observers and starts the first load before
     * refreshOnResume may reload.
     */
    override fun onResume() {
        super.onResume()
        loadDataOnce()
        refreshOnResume()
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

    /**
     * Reads the arguments, shows or hides the clone entry views, then binds the file picker and
     * builds the list.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        category = arguments?.let {
            // API 33 adds the typed getSerializable. Older versions cast the untyped result, and a
            // value of another type gives null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) it.getSerializable("category_data", TimbreCategoryModel::class.java)
            else it.getSerializable("category_data") as? TimbreCategoryModel
        }
        canCreateMyTimbre = arguments?.getBoolean("enable_my_clone_entry", false) ?: false
        showType = TimbreShowTypeEnum.fromValue(
            arguments?.getInt("show_type") ?: TimbreShowTypeEnum.ACTIVITY.value
        ) ?: TimbreShowTypeEnum.ACTIVITY
        applyType = arguments?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) it.getSerializable("apply_type", TimbreApplyTypeEnum::class.java)
            else it.getSerializable("apply_type") as? TimbreApplyTypeEnum
        }
        openSource = arguments?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) it.getSerializable("dialog_open_source", TimbreDialogOpenSourceEnum::class.java)
            else it.getSerializable("dialog_open_source") as? TimbreDialogOpenSourceEnum
        }
        // A missing id reads as 0, not null.
        selectedCharacterId = arguments?.getLong("key_initial_selected_character_id", 0L) ?: 0L
        selectedTimbreId = arguments?.getLong("key_initial_selected_timbre_id", 0L) ?: 0L
        isCollectedCategory = category?.isMySelfTag ?: false
        // The clone views show only when the caller enabled them and the category is the user's
        // own.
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

        // Must follow the assignments above: bindViewModel derives isActivityMode from
        // isCollectedCategory and showType, and setupList reads it.
        bindViewModel(getReadingViewModel())
        setupList()
    }

    // 收藏头部固定展示 9 格，不足时补占位
    private fun buildCollectedGridItems(list: List<CharacterModel>): List<CollectedGridItem> {
        // Example: 4 favorites give 4 character cells and 5 placeholders; 12 favorites give the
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

    /**
     * Runs only for the collected activity page. It requests the favorites, then keeps the
     * favorite official characters, one per id, as the header source.
     */
    fun observeCollectedOfficialCharacters() {
        if (!isActivityMode || showType != TimbreShowTypeEnum.ACTIVITY) return

        val collectedSource = getCharacterDataManager() ?: getViewModel()

        requestCollectedCharacters()
        // 仅观察已收藏的官方角色
        bindFlowWithState(
            collectedSource.observeTimbreCharacters(),
            Lifecycle.State.RESUMED,
        ) { result ->
            if (binding == null) {
                return@bindFlowWithState
            }

            // A null data list counts as empty.
            val list = result.data.orEmpty()

            setAvailableOptions(
                list.filter { it.isOfficial && it.isFavorite }
                    .distinctBy { it.id },
            )
            // Re-renders only after the user's characters have loaded once, so the header follows
            // new favorites.
            if (dataLoaded) {
                onTimbresLoaded(getTimbreOptions())
            }
        }
    }

    /** 观察我的角色数据，根据加载状态刷新列表 */
    fun observeMyCharacterData() {
        bindFlowWithState(
            getViewModel().observeUserCharacters(),
            Lifecycle.State.RESUMED
        ) {
            // During a load-more or pull-to-refresh, LOADING only ends the refresh indicator and
            // the list stays. Other loads show the progress view.
            when (it.status) {
                RepStatus.LOADING -> {
                    if (isLoadingMore) {
                        getBinding().swipeRefresh.finishRefresh()
                        return@bindFlowWithState
                    }
                    if (isRefreshing) {
                        getBinding().swipeRefresh.finishRefresh()
                        return@bindFlowWithState
                    }
                    showLoading()
                }

                RepStatus.SUCCESS -> {
                    isLoadingMore = false
                    dataLoaded = true
                    refreshContent()
                    refreshLayout()
                    val list = it.data ?: emptyList()
                    setTimbreOptions(list)
                    onTimbresLoaded(getTimbreOptions())
                }
                RepStatus.FAILED -> {
                    isLoadingMore = false
                    // A failure after a successful load keeps the old list; only a failure before
                    // any success shows the retry view.
                    if (!dataLoaded) {
                        showErrorView { reloadMyCharacters() }
                    }
                }
                else -> {}
            }
            // Ends the refresh for SUCCESS, FAILED and every other state; the LOADING early
            // returns end it themselves.
            getBinding().swipeRefresh.finishRefresh()
        }
    }

    /**
     * 加载角色可用的对话朗读音色，结果按角色ID缓存
     */
    suspend fun loadDialogReadingOptions(character: CharacterModel): List<CharacterTimbre> {
        // Only a non-empty cached entry is returned from the cache.
        optionsCache[character.id]?.takeIf { it.isNotEmpty() }?.let { return it }
        val options = getViewModel()
            .getDialogReadingOptions(character, applyType)
            // 过滤无效数据
            .filter { it.timbreId > 0 && it.previewAudioUrl.isNotBlank() }
        // Only timbres with a positive id and a preview url count. An empty result is stored too,
        // but the lookup above skips it, so the next request fetches again.
        if (options.isNotEmpty()) {
            optionsCache[character.id] = options
            return options
        }
        optionsCache[character.id] = emptyList()
        return emptyList()
    }

    /**
     * 生成对话朗读选项的唯一标识
     */
    fun dialogReadingKey(characterId: Long, timbreId: Long): String {
        // Example: character 12 and timbre 34 give dialog-reading-12-34.
        return "dialog-reading-${characterId}-${timbreId}"
    }

    /**
     * The footer appended after the rows: height 20 in dialog mode, 6 elsewhere.
     */
    fun createPageParams(): LoadMoreFooter {
        val pageSize = if (showType == TimbreShowTypeEnum.DIALOG) {
            20
        } else {
            6
        }
        return LoadMoreFooter(height = pageSize)
    }

    /** 强制刷新当前分类的角色数据 */
    fun reloadCharactersForced() {
        // ACTIVITY pages load without an apply type.
        isFirstLoad = true
        getViewModel().loadCategoryCharacters(category, true, if (showType == TimbreShowTypeEnum.ACTIVITY) null else applyType)
    }

    /**
     * 加载当前分类的角色数据
     */
    fun reloadCharacters() {
        // A non-forced load, which loadMoreTimbres uses for the next page.
        isFirstLoad = false
        getViewModel().loadCategoryCharacters(category, false, if (showType == TimbreShowTypeEnum.ACTIVITY) null else applyType)
    }

    /**
     * 去掉创作入口，需要时在最前面加入克隆音色入口
     */
    fun filterCharacterItems(list: List<CharacterModel>): List<CharacterModel> {
        // Example: with actionButtonsVisible set, rows [create, A, B] become [clone entry, A, B];
        // without it they become [A, B].
        val filtered = list.filter { !it.isCreateEnter }
        if (!actionButtonsVisible) {
            return filtered
        }
        return buildList(filtered.size + 1) {
            add(
                CharacterModel(
                    name = ResourceUtils.getString(R.string.text_timbre_activity_clone_timbre_text_001),
                    isCloneEnter = true
                )
            )
            addAll(filtered)
        }
    }

    /**
     * 在列表最前面加入头部条目（如果有）
     */
    fun withHeaderItem(dataList: List<CharacterModel>): List<Any> {
        val result = mutableListOf<Any>()
        val header = createHeaderItem()
        if (header != null) {
            result.add(header)
        }
        result.addAll(dataList)
        return result
    }

    fun calculateListHeight(isShow: Boolean, size: Int): Int {
        // 列表高度：基础高度加上每行高度，不超过最大高度
        val maxHeight = getBinding().root.dpToPx(172)
        val baseHeight = getBinding().root.dpToPx(47)
        val rowHeight = getBinding().root.dpToPx(51)
        // Examples: the loading skeleton counts as one row, 47 + 51 = 98dp. Two options give
        // 149dp. Three or more would reach 200dp or more and are capped at 172dp, and 0 options
        // count as one row.
        return min(maxHeight, baseHeight + rowHeight * (if (!isShow) size.coerceAtLeast(1) else 1))
    }

    /**
     * Runs in dialog mode only, and only with a pending character. On a first load the selection
     * is always attempted; later pages must contain the character.
     */
    fun updateListIfSelected(dataList: List<Any>) {
        if (showType != TimbreShowTypeEnum.DIALOG) return
        val pendingId = pendingCharacterId ?: return

        // 非刷新加载时，只有列表中包含待选中角色才处理
        if (!isFirstLoad && dataList.none { it is CharacterModel && it.id == pendingId }) {
            return
        }

        selectPendingCharacter(dataList)
    }

    fun getViewBounds(view: View): Rect {
        return PopupPositioner.getViewBounds(view)
    }

    fun clearViewBounds(view: View) {
        PopupPositioner.clearViewBounds(view)
    }

    fun refreshMyCharacters() {
        getViewModel().loadMyCharacters()
    }


		/**
		 * Header row data: the total favorite count and the preview cells.
		 */
		data class CollectedHeaderSection(
				val totalCount: Int,
				val previewItems: List<Any>
		)

		/**
		 * Binds the collected header: the count text, a horizontal preview strip, and a more
		 * button that opens the collected page.
		 */
		inner class CollectedHeaderDelegate : ItemViewBinder<CollectedHeaderSection, CollectedHeaderDelegate.CollectedHeaderViewHolder>() {
				override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CollectedHeaderViewHolder {
						val view = inflater.inflate(R.layout.layout_item_timbre_collected_header, parent, false)
						return CollectedHeaderViewHolder(view)
				}

				override fun onBindViewHolder(holder: CollectedHeaderViewHolder, item: CollectedHeaderSection) {
						holder.bind(item)
				}

				inner class CollectedHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
						private val countView: TextView = view.findViewById(R.id.tvCollectedCount)
						private val previewList: RecyclerView = view.findViewById(R.id.rvCollectedPreview)
						private val moreLayout: View = view.findViewById(R.id.layoutCollectedMore)
						private val previewAdapter = CollectedPreviewAdapter()

						init {
								previewList.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
								previewList.adapter = previewAdapter
								previewList.itemAnimator = null
								// Cell sizes depend on the strip's width, so they are recomputed
								// on every layout change.
								previewList.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
										previewAdapter.updatePreviewSize(v as RecyclerView)
								}
								moreLayout.setOnClickListener { v ->
										ClickReporter.setPendingView(v)
										// A fast second tap is reported but does not open the page
										// again.
										if (FastClickGuard.isFastDoubleClick(v)) {
												ClickReporter.reportPendingClick(0)
												return@setOnClickListener
										}
										TimbreCollectedActivity.start(v.context)
										ClickReporter.reportPendingClick(0)
								}
						}

						fun bind(item: CollectedHeaderSection) {
								countView.text = item.totalCount.toString()
								previewAdapter.setItems(item.previewItems)
								// Recomputed after the strip is laid out; before that its width
								// can be 0, which updatePreviewSize ignores.
								previewList.post {
										previewAdapter.updatePreviewSize(previewList)
								}
						}
				}
		}
		private val adapterLazy: Lazy<CollectedPreviewAdapter> = lazy { CollectedPreviewAdapter() }

		/**
		 * Drives the category list from the view model's list flow while the page is resumed;
		 * every emission ends the refresh indicator.
		 */
		private fun observeOfficialCharacterData() {
				bindFlowWithState(viewModel.officialCharacterFlow(), Lifecycle.State.RESUMED) { resource ->
						when (resource.status) {
								RepStatus.LOADING -> {
										// Loading is shown only while nothing is on screen, so a
										// reload never hides loaded content.
										if (!isEmptyStateVisible && !contentLoaded) {
												showLoading()
										}
								}

								RepStatus.SUCCESS -> {
									hideEmptyState(false)
									if (isFirstLoad) {
										setDetachMode(true)
									}
									// Every successful load clears the reading option cache, so
									// popups fetch their options again.
									refreshCachedData()
									if (isFirstLoad) {
										onFirstPageLoaded()
									}
									val list = resource.data ?: emptyList()
									val filtered = filterCharacters(list)
									val processed = prepareCharacters(filtered)
									// Character rows and keyword rows count as content;
									// placeholders and footers do not.
									val hasItem = processed.any { it is CharacterModel || it is RecommendCharacterKeyListModel }
									if (isFirstLoad && !hasItem) {
										showEmptyState()
									} else {
										binding.clEmptyLayout.visibility = View.GONE
										binding.timbreSwipeRefreshLayout.visibility = View.VISIBLE
										val isInitialOrNoCache = !viewModel.hasCachedData()
										handleCharactersLoaded(processed)
										binding.timbreSwipeRefreshLayout.setData(processed, isFirstLoad, isInitialOrNoCache)
										if (isInitialOrNoCache) {
											binding.timbreSwipeRefreshLayout.finishLoadMoreWithNoMoreData()
										}
									}
								}
								RepStatus.FAILED -> {
									hideEmptyState(false)
									hideLoadingView()
									// On a failed first load outside detach mode, the cached
									// favorites are shown, or the empty state when there are none.
									if (isFirstLoad && !isDetachMode()) {
										refreshCollectedPreviewFromCache { handleEmptyCharacters() }
									}
								}
								else -> {}
						}
						binding.timbreSwipeRefreshLayout.finishRefresh()
				}
		}

		/**
		 * Applies actionButtonsVisible to the add icon and the clone text once per pending
		 * request.
		 */
		private fun updateActionButtons() {
				if (!actionButtonsUpdatePending) {
						return
				}
				actionButtonsUpdatePending = false
				binding.ivAddTimbre.visibility = if (actionButtonsVisible) View.VISIBLE else View.GONE
				binding.tvCloneTimbre.visibility = if (actionButtonsVisible) View.VISIBLE else View.GONE
		}

		@SuppressLint("NotifyDataSetChanged")
		private fun observePricingConfig() {
				if (showType != TimbreShowTypeEnum.DIALOG) return
				bindFlowWithState(CommonMembershipAppLike.pricingConfigFlow(), Lifecycle.State.RESUMED) {
						if (_binding != null && it != null) {
								adapter.notifyDataSetChanged()
								dataSource?.notifyDataSetChanged()
						}
				}
		}

		/**
		 * Dialog mode only: closes the popup when the pending character is missing from the new
		 * items.
		 */
		private fun validateSelectedCharacter(processed: List<Any>) {
				if (showType != TimbreShowTypeEnum.DIALOG) return
				val targetId = pendingCharacterId ?: return
				val exists = processed.any { item ->
						item is CharacterModel && item.id == targetId
				}
				if (!exists) {
						dismissPopup()
				}
		}

		/**
		 * Lets loadData run again and lets keyword exposures be reported again.
		 */
		fun clearSelection() {
				if (!hasLoadedData) return
				hasLoadedData = false
				seenTermTexts.clear()
		}

		override fun onProgress(position: Long, duration: Long) {}

    //初始选中的角色 id
    private var initialSelectedCharacterId: Long = 0L

    //初始选中的音色 id
    private var initialSelectedTimbreId: Long = 0L

    // 收藏角色预览区的列表项，isPlaceholder 为 true 时展示占位。
    internal data class CollectedPreviewItem(
        val character: CharacterModel?,
        val isPlaceholder: Boolean
    )

    // 收藏角色预览项的宽度和头像尺寸。
    internal data class PreviewItemSize(
        val itemWidth: Int,
        val avatarSize: Int
    )
    // 收藏角色预览区的 Adapter。
    private inner class CollectedPreviewAdapter :
        RecyclerView.Adapter<CollectedPreviewAdapter.PreviewViewHolder>() {
        /**
         * Cells shown in the strip; setItems replaces them as a whole.
         */
        private val items = mutableListOf<CollectedPreviewItem>()
        /**
         * Uses the default avatar as placeholder and error image, center-cropped.
         */
        private val imageOptions by lazy {
            ImageLoaderOptions.Builder()
                .placeholder(com.ralrotec.ivoice.common.R.drawable.icon_defult_timbre)
                .error(com.ralrotec.ivoice.common.R.drawable.icon_defult_timbre)
                .centerCrop()
                .build()
        }
        /**
         * Last computed cell size; null until the strip has had a positive width.
         */
        private var previewSize: PreviewItemSize? = null

        /**
         * Keeps only CollectedPreviewItem entries and drops other objects. The JvmName separates
         * it from the typed overload, which has the same erased JVM signature.
         */
        @JvmName("setPreviewItems")
        fun setItems(newItems: List<Any>) = setItems(newItems.filterIsInstance<CollectedPreviewItem>())

        fun setItems(newItems: List<CollectedPreviewItem>) {
            items.clear()
            items.addAll(newItems)
            notifyDataSetChanged()
        }

        fun updatePreviewSize(recyclerView: RecyclerView) {
            val totalWidth =
                recyclerView.width - recyclerView.paddingLeft - recyclerView.paddingRight
            if (totalWidth <= 0) return

            // 按可用宽度展示约 4.5 个预览项，头像边长为项宽的 0.7777778 倍。
            val itemWidth = (totalWidth / 4.5f).roundToInt()
            if (itemWidth <= 0) return
            // Example: a 900px strip without padding gives cells of 200px and avatars of
            // round(155.56) = 156px.
            val avatarSize = (itemWidth * 0.7777778f).roundToInt()
            val newSize = PreviewItemSize(itemWidth = itemWidth, avatarSize = avatarSize)
            // An unchanged size skips the rebind; a new size rebinds all cells when there are any.
            if (newSize == previewSize) return

            previewSize = newSize
            if (items.isNotEmpty()) {
                notifyDataSetChanged()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreviewViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_item_timbre_collected_preview, parent, false)
            return PreviewViewHolder(view)
        }

        override fun onBindViewHolder(holder: PreviewViewHolder, position: Int) {
            holder.bind(items[position])
        }

        override fun getItemCount(): Int = items.size

        inner class PreviewViewHolder(view: View) :
            RecyclerView.ViewHolder(view) {
            private val avatarView: ImageView = view.findViewById(R.id.ivAvatar)
            private val nameCollectedView: View = view.findViewById(R.id.tvNameCollected)
            private val namePlaceholderView: TextView =
                view.findViewById(R.id.tvNamePlaceholder)

            /**
             * Placeholder cells show the default avatar and the placeholder name and have no
             * click. Character cells load the avatar and open the character page on tap.
             */
            fun bind(item: CollectedPreviewItem) {
                applySize()
                val character = item.character
                if (item.isPlaceholder || character == null) {
                    avatarView.setImageResource(com.ralrotec.ivoice.common.R.drawable.icon_defult_timbre)
                    avatarView.background = null
                    nameCollectedView.visibility = View.GONE
                    namePlaceholderView.visibility = View.VISIBLE
                    namePlaceholderView.text =
                        ResourceUtils.getString(R.string.text_timbre_layout_item_timbre_collected_preview_text_002)
                    itemView.setOnClickListener(null)
                    return
                }
                avatarView.background = null
                ImageLoader2.getInstance().displayImage(
                    character.avatarUrl,
                    avatarView,
                    imageOptions
                )
                nameCollectedView.visibility = View.VISIBLE
                namePlaceholderView.visibility = View.GONE

                (nameCollectedView as? TextView)?.text = character.name
                itemView.setOnClickListener { view ->
                    onItemClick(this@TimbreCategoryContentFragment, character, view)
                }
            }

            /**
             * Until the first size is known, cells keep the widths from their layout.
             */
            private fun applySize() {
                val size = previewSize ?: return
                (itemView.layoutParams as? RecyclerView.LayoutParams)?.let { params ->
                    if (params.width != size.itemWidth) {
                        params.width = size.itemWidth
                        itemView.layoutParams = params
                    }
                }
                avatarView.layoutParams.let { params ->
                    params.width = size.avatarSize
                    params.height = size.avatarSize
                    avatarView.layoutParams = params
                }
            }

            /**
             * Every path reports the pending click; a fast repeat tap stops before the character
             * page opens.
             */
            private fun onItemClick(
                fragment: TimbreCategoryContentFragment,
                character: CharacterModel,
                view: View
            ) {
                ClickReporter.setPendingView(view)
                // 防止快速重复点击。
                if (FastClickGuard.isFastDoubleClick(view)) {
                    ClickReporter.reportPendingClick()
                    return
                }
                if (fragment.binding == null) {
                    ClickReporter.reportPendingClick()
                    return
                }
                TimbreFeatureFacade.instance.startCharacterPage(
                    view.context,
                    character
                )
                ClickReporter.reportPendingClick()
            }
        }
    }

    // Members the merged parts of this page call, written from their callers. The page runs on
    // TimbreDataManagerViewModel, the fullest of the timbre data view models.
    private val dataViewModel: TimbreDataManagerViewModel by viewModels({ requireActivity() })

    /**
     * Every data call goes through this one activity-scoped view model; getCharacterDataManager
     * and viewModel return it too.
     */
    @JvmName("dataViewModelOf")
    private fun getViewModel(): TimbreDataManagerViewModel = dataViewModel

    private fun getCharacterDataManager(): TimbreDataManagerViewModel = getViewModel()

    /** The activity's data manager when it is one; null otherwise, and callers use the view model. */
    private fun findCharacterDataManager(): ICharacterDataManager? = activity as? ICharacterDataManager

    @JvmName("bindingOf")
    private fun getBinding(): TimbreCategoryContentBinding = binding

    private fun requireBinding(): TimbreCategoryContentBinding = binding

    private fun createAdapter(): MultiTypeAdapter = MultiTypeAdapter()

    private fun HeaderDelegate() = CollectedHeaderDelegate()

    private fun ListSpacingDecoration(spacing: Int, shouldApply: (Any) -> Boolean): RecyclerView.ItemDecoration =
        ConditionalTopSpacingDecoration(spacing, shouldApply)

    private fun MineGridSpacingDecoration(spanCount: Int, spacing: Int): RecyclerView.ItemDecoration =
        GridSpacingDecoration(spanCount, spacing)

    /**
     * Same format as dialogReadingKey, so isCharacterPlaying matches the keys the preview methods
     * play under.
     */
    private fun buildPlayKey(characterId: Long, timbreId: Long): String = dialogReadingKey(characterId, timbreId)

    /** The dialog list lies flush in its container. */
    private fun setupDialogContainer(container: View) {
        PopupPositioner.clearContainerMargins(container)
    }

    /** Room under the last row, so the reading popup of the last character fits below it. */
    private fun setupDialogRecyclerView(list: RecyclerView) {
        PopupPositioner.applyBottomPadding(list, layoutConfig.maxPopupHeightDp)
        setupRecyclerAnimator(list)
    }

    /** The dialog row of a character, with the callbacks in the order this page passes them. */
    private fun DialogCharacterItemDelegate(
        onSelect: (CharacterModel) -> Unit,
        onPlay: (CharacterModel) -> Unit,
        onCollect: (CharacterModel) -> Unit,
        onSwitch: (View, CharacterModel) -> Unit,
        isSelected: (CharacterModel) -> Boolean,
        onLongClick: (CharacterModel) -> Unit
    ) = CharacterDialogItemDelegate(
        onSelect,
        onCollect,
        onPlay,
        onSwitch,
        { character -> isCharacterPlaying(character) },
        isSelected
    )

    private fun onCharacterLongClick(character: CharacterModel) {
        itemClickCallback?.invoke(category?.tagName, character)
    }

    private fun getListAdapter(): MultiTypeAdapter = adapter

    /** Shows this page over the activity's content, as the dialog mode's callers do. */
    fun show(fragmentManager: FragmentManager, tag: String) {
        // commitAllowingStateLoss: the add is not refused after state is saved, and it is not part
        // of that saved state.
        fragmentManager.beginTransaction().add(android.R.id.content, this, tag).commitAllowingStateLoss()
    }

    /**
     * Clearing contentLoaded lets showContentView run again for the reloaded data.
     */
    private fun reloadTimbres() {
        contentLoaded = false
        if (isActivityMode) refreshMyCharacters() else reloadCharactersForced()
    }

    /**
     * The flag makes the next LOADING emission only end the refresh indicator instead of showing
     * progress.
     */
    private fun loadMoreTimbres() {
        isLoadingMore = true
        reloadCharacters()
    }

    private fun loadCharacters(force: Boolean) {
        if (force) reloadCharactersForced() else reloadCharacters()
    }

    private fun loadNextPage() = loadMoreTimbres()

    private fun loadActivityCharacters() = refreshMyCharacters()

    private fun loadDialogCharacters() = reloadCharactersForced()

    private fun loadMyCharacterData() = refreshMyCharacters()

    private fun loadCategoryData() = reloadCharactersForced()

    private fun reloadMyCharacters() = refreshMyCharacters()

    private fun refreshList(force: Boolean) = loadCharacters(force)

    private fun refreshOnResume() {
        if (shouldRefreshOnResume) {
            shouldRefreshOnResume = false
            reloadTimbres()
        }
    }

    /**
     * Binds three flows: the category list, the pricing config (dialog mode only) and the
     * favorites (collected activity page only).
     */
    private fun initObservers() {
        observeOfficialCharacterData()
        observePricingConfig()
        observeCollectedOfficialCharacters()
    }

    /** The file picker's presenter, which holds the launcher the clone entries pick files with. */
    private fun getReadingViewModel(): FragmentFilePresenter = popupHelper

    /** Joins the file picker to this page's lifecycle and sets the page's mode. */
    private fun bindViewModel(presenter: FragmentFilePresenter) {
        // isActivityMode is settled here, once per view.
        addDelegate(presenter)
        isActivityMode = isCollectedCategory && showType == TimbreShowTypeEnum.ACTIVITY
        isPageActive = true
    }

    private fun setupList() {
        setupRecyclerView()
        isListInitialized = true
    }

    /**
     * Returns when there is no binding, so player and dismiss callbacks that arrive after
     * onDestroyView do nothing.
     */
    private fun refreshAdapter() {
        if (_binding == null) return
        adapter.notifyDataSetChanged()
        dataSource?.notifyDataSetChanged()
    }

    private fun refreshContent() = showContentView()

    private fun refreshLayout() = updateActionButtons()

    private fun dismissPopup() = dismissReadingPopup()

    private fun hideOptions() {
        optionsPanel = null
        dismissReadingPopup()
    }

    private fun hideLoadingView() {
        isLoading = false
        dismissProgress()
    }

    private fun showLoading() {
        isLoading = true
        showProgress()
    }

    private fun showEmptyState() {
        isEmptyState = true
        showEmptyView()
    }

    /**
     * The list is shown only when asked. observeOfficialCharacterData passes false and sets the
     * list's visibility itself afterwards.
     */
    private fun hideEmptyState(showList: Boolean) {
        isEmptyState = false
        binding.clEmptyLayout.visibility = View.GONE
        if (showList) binding.timbreSwipeRefreshLayout.visibility = View.VISIBLE
    }

    /**
     * Reads _binding, so it gives false instead of throwing once the view is gone.
     */
    private val isEmptyStateVisible: Boolean
        get() = _binding?.clEmptyLayout?.visibility == View.VISIBLE

    private fun showRetry() = showErrorView { reloadTimbres() }

    /**
     * Shows the square tip with a retry button that runs onRetry.
     */
    private fun showErrorView(onRetry: () -> Unit) {
        hideLoadingView()
        binding.clEmptyLayout.visibility = View.VISIBLE
        binding.timbreSwipeRefreshLayout.visibility = View.GONE
        binding.emptyView.showTip(
            getString(R.string.timbre_square_empty_tip),
            StringResUtils.getString(R.string.text_timbre_clonetextdelegate_empty_002)
        ) { onRetry() }
    }

    private fun handleEmptyCharacters() = showEmptyState()

    /**
     * Marks the data as loaded and re-applies a pending dialog selection.
     */
    private fun handleCharactersLoaded(items: List<Any>) {
        isDataLoaded = true
        updateListIfSelected(items)
    }

    /**
     * Set on the first successful category load; after that, a failed first load skips the cached
     * fallback.
     */
    private var detachMode = false

    private fun setDetachMode(detach: Boolean) {
        detachMode = detach
    }

    private fun isDetachMode(): Boolean = detachMode

    private fun refreshCachedData() {
        optionsCache.clear()
    }

    private fun onFirstPageLoaded() {
        isFirstLoad = false
        showContentView()
    }

    /**
     * Falls back to the cached favorites, or calls onEmpty when there are none.
     */
    private fun refreshCollectedPreviewFromCache(onEmpty: () -> Unit) {
        if (collectedCharacters.isEmpty()) {
            onEmpty()
        } else {
            showCharacters(collectedCharacters)
        }
    }

    /**
     * Drops create entries; items of other types pass through.
     */
    private fun filterCharacters(list: List<Any>): List<Any> =
        list.filter { it !is CharacterModel || !it.isCreateEnter }

    /**
     * Applies dialog selections, then drops nulls.
     */
    private fun prepareCharacters(list: List<Any>): List<Any> =
        applySelectedTimbres(list).filterNotNull()

    private fun buildDisplayList(list: List<Any?>): List<Any> = applySelectedTimbres(list).filterNotNull()

    private fun resolveCharacterListTimbres(list: List<Any>): List<CharacterModel> =
        list.filterIsInstance<CharacterModel>().map { resolveCharacterTimbre(it) }

    private fun resolveCharacterTimbre(character: CharacterModel): CharacterModel = applySelectedTimbre(character)

    /** True when the list holds only the create entry, which then is shown as the empty view. */
    private fun removeCreateEnterCharacter(list: List<CharacterModel>): Boolean {
        if (list.isNotEmpty() && list.all { it.isCreateEnter }) {
            showEmptyState()
            return true
        }
        return false
    }

    private fun createHeaderItem(): Any? = buildCollectedHeader()

    private fun createLoadMoreFooter(): LoadMoreFooter = createPageParams()

    private fun findCharacter(characterId: Long): CharacterModel? = findCharacterById(characterId)

    private fun getDefaultTimbreId(characterId: Long): Long =
        findCharacterById(characterId)?.defaultTimbre?.timbreId ?: 0L

    /**
     * Example: a timbre picked in the popup takes priority over the row's selected timbre; with
     * neither, the result is 0.
     */
    private fun selectedTimbreIdOf(characterId: Long): Long =
        selectedDialogTimbres[characterId]?.timbreId
            ?: findCharacterById(characterId)?.selectedTimbreId() ?: 0L

    /**
     * Makes the pending character the selected one when it is in the data, then rebinds the dialog
     * selection.
     */
    private fun selectPendingCharacter(dataList: List<Any>) {
        val pendingId = pendingCharacterId ?: return
        val character = dataList.firstOrNull { it is CharacterModel && it.id == pendingId } as? CharacterModel ?: return
        selectedCharacterId = character.id
        refreshDialogSelection()
    }

    /**
     * Validity check for alignAfterLayout: true only while this character is pending and the view
     * exists.
     */
    private fun isSelectedCharacter(characterId: Long): Boolean =
        pendingCharacterId == characterId && _binding != null

    private fun popupRectCallback(characterId: Long, rect: Rect) {
        anchorRects[characterId] = rect
    }

    private fun readingRowMatch(characterId: Long): Boolean = renderedCharacterId == characterId

    private fun createPopupMargins(): PopupPositioner.ShadowPadding = popupMargin

    private fun getViewRectOnScreen(view: View): Rect = getViewBounds(view)

    private fun findParentRecyclerView(view: View): RecyclerView? = findRecyclerView(view)

    private fun calculatePopupHeight(isLoading: Boolean, size: Int): Int = calculateListHeight(isLoading, size)

    /**
     * After the positioning pass, the popup anchors to the character's reading row, or to the
     * tapped view when that row is not found.
     */
    private fun scrollAnchorIntoView(list: RecyclerView, anchor: View, characterId: Long, height: Int, onReady: (View) -> Unit) {
        val position = indexOfCharacter(characterId)
        scrollRecyclerForDialogPopupIfNeeded(list, anchor, characterId, position) { _ ->
            onReady(findReadingRow(list, anchor, characterId) ?: anchor)
        }
    }

    /**
     * Options passes, which are not loading passes, are also checked against lastRenderVersion.
     */
    private fun shouldRenderReadingPopup(characterId: Long, renderVersion: Long, isLoading: Boolean): Boolean =
        isSameReading(characterId, renderVersion, !isLoading)

    private fun obtainReadingPopup(): PopupWindow = getReadingPopup()

    private fun bindReadingOptions(characterId: Long, options: List<Any>): Boolean =
        updatePopupTimbres(characterId, options.filterIsInstance<CharacterTimbre>())

    /**
     * Only a popup that is not yet showing gets reset.
     */
    private fun resetReadingPopupContent(isShowing: Boolean) {
        if (!isShowing) ViewAnimationUtils.resetPair(recyclerView, loadingView)
    }

    private fun resetReadingPopupState() {
        renderedCharacterId = null
        dismissReadingPopup()
    }

    private fun showPopupAtAnchor(window: PopupWindow, rect: Rect, width: Int, height: Int, force: Boolean, onShown: (() -> Unit)?) {
        animatePopupContent(window, rect, width, height, force, onShown)
    }

    private fun positionPopup(window: PopupWindow, rect: Rect, width: Int, height: Int) {
        showPopupAt(window, rect, width, height)
    }

    private suspend fun loadReadingOptions(character: CharacterModel): List<CharacterTimbre> =
        loadDialogReadingOptions(character)

    /**
     * Any dismiss, whether from an outside touch, a drag, the collapse button or a selection,
     * stops preview playback.
     */
    private fun onReadingPopupDismiss() {
        renderedCharacterId = null
        TimbrePlayerManager.stop()
        refreshAdapter()
    }

    private fun onCollapseClick(view: View) {
        ClickReporter.onClickStart(view)
        dismissReadingPopup()
        ClickReporter.onClickEnd(0)
    }

    private fun onDialogTimbreClick(timbre: CharacterTimbre) = applyTimbre(timbre)

    private fun onDialogTimbrePlay(timbre: CharacterTimbre) = togglePreview(timbre)

    private fun onAddCloneClick() = openCreateTimbre()

    private fun onOpenLibraryClick(view: View) {
        ClickReporter.onClickStart(view)
        openCreateTimbre()
        ClickReporter.onClickEnd(0)
    }

    private fun onCharacterSelected(character: CharacterModel) = selectCharacter(character)

    private fun onCharacterPlay(character: CharacterModel) = previewCharacter(character)

    private fun onCharacterCollect(character: CharacterModel) = onFavoriteClick(character)

    private fun onCharacterMoreClick(character: CharacterModel) = onFavoriteClick(character)

    private fun onCategoryItemClick(
        position: Int?,
        tag: String?,
        character: CharacterModel,
        source: CharacterCategoryItemDelegate.ItemClickSource
    ) = onCharacterItemClick(position, tag, character, source)

    private fun handleCharacterPrimaryAction(character: CharacterModel) = selectCharacter(character)

    private fun handleCharacterSecondaryAction(character: CharacterModel) {
        itemClickCallback?.invoke(category?.tagName, character)
    }

    private fun updateFavorite(characterId: Long, favorite: Boolean, wasFavorite: Boolean) {
        updateCharacter(characterId, favorite, true)
    }

    private fun refreshCharacters(characterId: Long, favorite: Boolean, wasFavorite: Boolean) =
        updateFavorite(characterId, favorite, wasFavorite)

    private fun canShowOptions(categoryId: Long, characterId: Long, force: Boolean): Boolean =
        force || isSameReading(characterId, categoryId, false)

    private fun showOptionsPopup(anchor: View, renderVersion: Long, characterId: Long, options: List<Any?>, force: Boolean) {
        showReadingPopup(anchor, characterId, renderVersion, options.filterNotNull())
    }

    private fun requestCollectedCharacters() {
        getViewModel().requestFavoriteOfficialCharacters(true, null)
    }

    /**
     * Stores the favorites for the header and as the available options. The JvmName avoids a JVM
     * clash with the setter generated for availableOptions.
     */
    @JvmName("putAvailableOptions")
    private fun setAvailableOptions(list: List<CharacterModel>) {
        collectedCharacters = list
        availableOptions = list
    }

    /**
     * The JvmName avoids a JVM clash with the setter generated for timbreOptions.
     */
    @JvmName("putTimbreOptions")
    private fun setTimbreOptions(list: List<CharacterModel>) {
        timbreOptions = list
    }

    /**
     * Keeps only the CharacterModel entries of the stored options; the JvmName avoids a clash with
     * the property's getter.
     */
    @JvmName("timbreOptionModels")
    private fun getTimbreOptions(): List<CharacterModel> = timbreOptions.filterIsInstance<CharacterModel>()

    /**
     * Does nothing once the view is gone; create entries give way to the clone entry logic in
     * filterCharacterItems.
     */
    private fun onTimbresLoaded(list: List<CharacterModel>) {
        if (_binding == null) return
        showCharacters(filterCharacterItems(list))
    }

    private var itemList: List<Any>? = null
    private val itemMap = mutableMapOf<Any, Any>()

    // 只对满足 shouldApply 的列表项生效：除第一个满足条件的项外，其余项顶部加上间距。
    private class ConditionalTopSpacingDecoration(
        private val topSpacing: Int,
        private val shouldApply: (Any) -> Boolean
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            outRect.setEmpty()
            val adapter = parent.adapter as? MultiTypeAdapter ?: return
            val position = parent.getChildAdapterPosition(view).takeIf { it != RecyclerView.NO_POSITION }
                ?: return
            val item = adapter.items.getOrNull(position) ?: return
            if (!shouldApply(item)) return
            // Example: for header, A, B, C where A, B and C qualify, A gets no top offset while B
            // and C get topSpacing. The first eligible index is searched again for every item.
            val firstEligibleItemIndex =
                adapter.items.indexOfFirst { listItem -> shouldApply(listItem) }
            if (position > firstEligibleItemIndex && firstEligibleItemIndex >= 0) {
                outRect.top = topSpacing
            }
        }
    }

    // 网格场景下同时处理横向列间距和纵向行间距，只对 CharacterModel 和 RecommendCharacterKeyListModel 生效。
    private class GridSpacingDecoration(
        private val spanCount: Int,
        private val spacing: Int
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            outRect.set(0, 0, 0, 0)
            val layoutManager = parent.layoutManager as? GridLayoutManager ?: return
            val adapter = parent.adapter as? MultiTypeAdapter ?: return
            val position = parent.getChildAdapterPosition(view).takeIf { it != RecyclerView.NO_POSITION }
                ?: return
            val item = adapter.items.getOrNull(position) ?: return
            if (item !is CharacterModel && item !is RecommendCharacterKeyListModel) return

            val lp = view.layoutParams as? GridLayoutManager.LayoutParams ?: return
            // Example with 30px spacing and 2 columns: the left cell gets right 15, the right cell
            // gets left 15, and the outer edges stay flush. A full-width item gets neither.
            val half = spacing / 2
            val left = if (lp.spanIndex == 0) 0 else half
            val right = if (lp.spanIndex + lp.spanSize == spanCount) 0 else half
            outRect.left = left
            outRect.right = right

            val firstLineItemIndex = adapter.items.indexOfFirst {
                it is CharacterModel || it is RecommendCharacterKeyListModel
            }.takeIf { it >= 0 } ?: return
            // Items in the same span group as the first character or keyword row get no top gap;
            // later rows get spacing.
            val isFirstLine = layoutManager.spanSizeLookup.getSpanGroupIndex(
                position,
                spanCount
            ) == layoutManager.spanSizeLookup.getSpanGroupIndex(firstLineItemIndex, spanCount)
            outRect.top = if (isFirstLine) 0 else spacing
        }
    }

    /**
     * Reads the store of the owner the producer returns; the as cast throws ClassCastException
     * when that owner is not a ViewModelStoreOwner.
     */
    internal class ViewModelStoreProvider(private val ownerProducer: () -> Any) {
        fun provideViewModelStore(): ViewModelStore {
            BlockTracer2.enter(8415)
            val viewModelStore = (ownerProducer() as ViewModelStoreOwner).viewModelStore
            BlockTracer2.exit(8415)
            return viewModelStore
        }
    }

    internal class FragmentProvider(private val fragment: Fragment) {
        fun provideFragment(): Fragment {
            return fragment
        }
    }

    /**
     * Both resolvers call the same findReadingRow; they differ only in the number passed
     * to d_2.
     */
    internal class PositionDialogAnchorResolver(private val fragment: TimbreCategoryContentFragment) : (RecyclerView, View, Long) -> View {
        override fun invoke(recyclerView: RecyclerView, itemView: View, characterId: Long): View {
            BlockTracer2.enter(8410)
            val anchor = fragment.findReadingRow(recyclerView, itemView, characterId) ?: itemView
            BlockTracer2.exit(8410)
            return anchor
        }
    }

    internal class ScrollDialogAnchorResolver(private val fragment: TimbreCategoryContentFragment) : (RecyclerView, View, Long) -> View {
        override fun invoke(recyclerView: RecyclerView, itemView: View, characterId: Long): View {
            BlockTracer2.enter(8412)
            val anchor = fragment.findReadingRow(recyclerView, itemView, characterId) ?: itemView
            BlockTracer2.exit(8412)
            return anchor
        }
    }

    internal class ScrollStateListener(private val enabled: Boolean, private val fragment: TimbreCategoryContentFragment) : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            BlockTracer2.enter(8393)
            super.onScrollStateChanged(recyclerView, newState)
            // Any state other than idle means the list has started moving
            if (enabled && newState != 0) {
                fragment.dismissReadingPopup()
            }
            BlockTracer2.exit(8393)
        }
    }
}


/** The names this fragment's code reads for the views of its layout. */
private val TimbreCategoryContentBinding.clEmptyLayout get() = emptyContainer
private val TimbreCategoryContentBinding.emptyView get() = emptyState
private val TimbreCategoryContentBinding.ivAddTimbre get() = addTimbreIcon
private val TimbreCategoryContentBinding.timbreSwipeRefreshLayout get() = swipeRefresh
private val TimbreCategoryContentBinding.tvCloneTimbre get() = cloneTimbreText

/** The application context the companion's factories instantiate the page with. */
private object capp {
    val curAppContext: Context get() = AppContextHolder.getContext()
}

/**
 * True when the application's flags mark it debuggable.
 */
private val isDebug: Boolean
    get() = (capp.curAppContext.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

/**
 * getAppLang returns the default locale's BCP 47 tag, such as en-US or zh-CN.
 */
private object PreferencesUtil {
    fun getAppLang(): String = Locale.getDefault().toLanguageTag()
}

/** The category goes into the arguments in its serialized form, the form onViewCreated reads. */
private fun Bundle.putParcelable(key: String, value: TimbreCategoryModel?) = putSerializable(key, value)

/**
 * HeaderItem and CollectedHeader name the same type, and CollectedGridItem is
 * CollectedPreviewItem, so the header's grid cells are preview items.
 */
private typealias HeaderItem = TimbreCategoryContentFragment.CollectedHeaderSection
private typealias CollectedHeader = TimbreCategoryContentFragment.CollectedHeaderSection
private typealias CollectedGridItem = TimbreCategoryContentFragment.CollectedPreviewItem

/**
 * The add entry is the clone entry (isCloneEnter), not the create entry.
 */
private fun CharacterModel.isAddEntry(): Boolean = isCloneEnter

private fun MultiTypeAdapter.getData(): List<Any> = items

private fun MultiTypeAdapter.setData(data: List<Any>) {
    items = data
}

private fun MultiTypeAdapter.d(): List<Any> = items

/**
 * Wraps the lambda in a click listener; a null lambda gives no listener.
 */
private fun EmptyLayout.setContent(tipText: String?, buttonText: String?, onClick: (() -> Unit)?) =
    showTip(tipText, buttonText, onClick?.let { action -> View.OnClickListener { action() } })

private fun MskSwipeRefreshLayout.finishRefreshing() = finishRefresh()

/**
 * Records whether more data exists, then ends the load-more state.
 */
private fun MskSwipeRefreshLayout.finishLoadMore(hasMore: Boolean, success: Boolean, notify: Boolean) {
    setHasMoreData(hasMore)
    finishLoadMore()
}

/**
 * append chooses appendData over setData; scrollToTop goes to either call.
 */
private fun MskSwipeRefreshLayout.setDataList(items: List<Any>, scrollToTop: Boolean, append: Boolean) {
    if (append) appendData(items, scrollToTop) else setData(items, scrollToTop)
}

private fun MskSwipeRefreshLayout.finishLoadMoreWithNoMoreData() = finishNoMoreData()

private fun TimbrePlayerManager.getCurrentKey(): String? = currentKey()

/** The view model's names for what this page calls. */
private fun TimbreDataManagerViewModel.hasMore(): Boolean = !hasReachedLastPage()

private fun TimbreDataManagerViewModel.hasCachedData(): Boolean = !hasReachedLastPage()

private fun TimbreDataManagerViewModel.officialCharacterFlow() = getCharacterListFlow()

/**
 * A null apply type loads READ options.
 */
private suspend fun TimbreDataManagerViewModel.getDialogReadingOptions(
    character: CharacterModel,
    applyType: TimbreApplyTypeEnum?
): List<CharacterTimbre> = getDialogTimbres(character, applyType ?: TimbreApplyTypeEnum.READ)

private fun TimbreDataManagerViewModel.loadCategoryCharacters(
    category: TimbreCategoryModel?,
    force: Boolean,
    applyType: TimbreApplyTypeEnum?
) = getCategoryCharacterList(category, force, applyType)

private fun TimbreDataManagerViewModel.loadMyCharacters() = getUserCharactersData(false)

/** A recommended key's keyword and its label are its name. */
private val RecommendCharacterKeyModel.keyword: String get() = name

private val RecommendCharacterKeyModel.label: String get() = name

/** The source page's names for opening the search with a key and handing a key back. */
private fun TimbreSourceFragment.openWithKey(context: Context, key: String) = openSearchActivity(context, key)

private val TimbreSourceFragment.onKeySelected: ((String) -> Unit)? get() = onResultListener

private fun TimbreSourceFragment.applyKeyword(keyword: String) = submitKeyword(keyword)

private fun EventTracker.reportClick(exclusiveId: String, title: String, elementContent: String, content: String?) =
    trackAppClick(
        exclusiveId = exclusiveId,
        title = title,
        elementContent = elementContent,
        elementBusinessContent = content
    )

private fun EventTracker.reportExposure(exclusiveId: String, title: String, elementContent: String, content: String?) =
    trackElementExposure(
        exclusiveId = exclusiveId,
        title = title,
        elementContent = elementContent,
        elementBusinessContent = content
    )

/** Choosing a character in the dialog is its use click; previewing it is its listen click. */
private fun TimbreTrackerHelper.reportCharacterSelect(
    pageType: String,
    timbreSource: String?,
    openSource: TimbreDialogOpenSourceEnum?,
    model: CharacterModel?
) = trackDialogUseClick(pageType, timbreSource, openSource, model)

private fun TimbreTrackerHelper.reportCharacterPreview(
    pageType: String,
    timbreSource: String?,
    openSource: TimbreDialogOpenSourceEnum?,
    model: CharacterModel?
) = trackDialogListenClick(pageType, timbreSource, openSource, model)
