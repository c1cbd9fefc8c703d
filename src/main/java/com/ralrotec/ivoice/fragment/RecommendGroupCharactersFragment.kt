/*
 * Shows one recommended group's characters in a two-column grid with pull-to-refresh and
 * load-more, using a view model built for the group id stored in the arguments. The view model's
 * state flow drives the skeleton placeholders, the refresh and load-more indicators and whether
 * the list or the empty layout shows. Its events flow delivers the item pages, favourite patches
 * and failures. Favourite changes arrive both as view-model events and as EventBus posts, and both
 * go through one list patch. Scrolling and refreshes schedule an exposure scan that reports
 * visible characters.
 */
package com.ralrotec.ivoice.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.LifecycleDelegateFragment
import jalrotra.CharacterFavoriteStateChangedEventBus
import app.click.ClickReporter
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.common.business.timbre.viewmodel.ICharacterDataManager
import com.ralrotec.ivoice.common.models.CharacterModel
import com.ralrotec.ivoice.common.models.TimbreCategoryModel
import com.ralrotec.ivoice.timbre.enums.TimbreShowTypeEnum
import com.ralrotec.ivoice.timbre.viewmodels.TimbreDataManagerViewModel
import com.ralrotec.ivoice.timbre.views.adapter.CharacterCategoryItemDelegate
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.utils.tracker.EventReporter
import com.ralrotec.ivoice.utils.tracker.HomePageExposureScanHelper
import com.ralrotec.ivoice.utils.viewFlowBindStarted
import com.ralrotec.ivoice.viewmodel.RecommendGroupCharactersIntent
import com.ralrotec.ivoice.viewmodel.RecommendGroupCharactersViewModel
import com.ralrotec.ivoice.viewmodel.RecommendGroupCharactersUiState
import app.common.ResourceUtils
import app.ui.binding.EmptyRefreshBinding2 as EmptyRefreshBinding
import decoration.SpaceItemDecoration
import app.TimbreFeatureFacade
import loadmore.LoadMoreFooter
import loadmore.appendData
import loadmore.registerFooterDelegate
import loadmore.setData
import multitype.MultiTypeAdapter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import skeleton.SkeletonBean
import timbre.dialog.TimbreItemAdapter
import java.util.LinkedHashSet

class RecommendGroupCharactersFragment : LifecycleDelegateFragment() {

    companion object {

        private const val ARG_GROUP_ID = "key_group_id"

        private const val ARG_TITLE = "key_title"

        /**
         * Group id and title go into the arguments bundle so they survive recreation; the lazy
         * fields below read them back on first use.
         */
        fun newInstance(groupId: Long, title: String): RecommendGroupCharactersFragment {
            BlockTracer2.enter(1254)
            val fragment = RecommendGroupCharactersFragment()
            fragment.arguments = bundleOf(
                ARG_GROUP_ID to groupId,
                ARG_TITLE to title,
            )
            BlockTracer2.exit(1254)
            return fragment
        }
    }

    private var binding: EmptyRefreshBinding? = null

    private val groupId: Long by lazy {
        BlockTracer2.enter(1166)
        // A missing bundle or key gives 0, which is passed on to the view model factory unchanged.
        val id = arguments?.getLong(ARG_GROUP_ID, 0L) ?: 0L
        BlockTracer2.exit(1166)
        id
    }

    private val title: String by lazy {
        BlockTracer2.enter(1167)
        // A missing title becomes an empty string, and scanVisibleExposure then reports no
        // exposures for this fragment.
        val value = arguments?.getString(ARG_TITLE).orEmpty()
        BlockTracer2.exit(1167)
        value
    }

    /**
     * The factory captures groupId at first access, so the fragment-scoped view model is bound to
     * the group from the arguments.
     */
    private val viewModel: RecommendGroupCharactersViewModel by viewModels {
        BlockTracer2.enter(1168)
        val factory = RecommendGroupCharactersViewModel.provideFactory(groupId)
        BlockTracer2.exit(1168)
        factory
    }

    /**
     * One adapter lasts for the fragment's whole life, across view recreations; its item types are
     * registered in setupRecyclerView.
     */
    private val adapter: MultiTypeAdapter by lazy {
        BlockTracer2.enter(1169)
        val multiTypeAdapter = MultiTypeAdapter()
        BlockTracer2.exit(1169)
        multiTypeAdapter
    }

    /**
     * Fallback data manager, used only when the facade returns nothing that implements
     * ICharacterDataManager.
     */
    private val dataManagerViewModel: TimbreDataManagerViewModel by viewModels()

    // Characters already reported as exposed, so each is reported once per refresh.
    private val exposedKeys = LinkedHashSet<String>()

    /**
     * Kept as a field so the same Runnable instance is passed to every scheduleScan call.
     */
    private val exposureRunnable = Runnable {
        BlockTracer2.enter(1170)
        scanVisibleExposure()
        BlockTracer2.exit(1170)
    }

    /**
     * Held so onDestroyView can remove exactly the listener that setupRecyclerView added.
     */
    private var scrollListener: RecyclerView.OnScrollListener? = null

    /** A group character's favourite button: sends newFavoriteState when it differs from oldFavoriteState. */
    private fun ICharacterDataManager.setCharacterFavorite(
        characterId: Long,
        isOfficial: Boolean,
        newFavoriteState: Boolean,
        oldFavoriteState: Boolean,
    ) {
        // Equal states send nothing; the click handler always passes the negation of the current
        // flag, so that path always reaches the toggle.
        if (newFavoriteState == oldFavoriteState) return
        lifecycleScope.launch { toggleFavoriteCharacter(characterId, newFavoriteState) }
    }

    private fun characterDataManager(): ICharacterDataManager {
        BlockTracer2.enter(1150)
        // The facade's timbre view model is used when it implements ICharacterDataManager;
        // otherwise this fragment's own view model handles the toggle.
        val manager = TimbreFeatureFacade.getTimbreViewModel() as? ICharacterDataManager
            ?: dataManagerViewModel
        BlockTracer2.exit(1150)
        return manager
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        BlockTracer2.enter(1151)
        super.onCreate(savedInstanceState)
        BlockTracer2.exit(1151)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        BlockTracer2.enter(1152)
        // binding is set here and cleared in onDestroyView, and every helper dereferences it with
        // !!, so they may only run between these two points.
        binding = EmptyRefreshBinding.inflate(inflater, container, false)
        val frameRoot = binding!!.root
        BlockTracer2.exit(1152)
        return frameRoot
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        BlockTracer2.enter(1153)
        super.onViewCreated(view, savedInstanceState)
        // Registering here and unregistering in onDestroyView limits EventBus delivery to the
        // period when the view exists.
        CommonUtils.registerEventBus(this)
        setupEmptyRetry()
        setupRecyclerView()
        observeViewModel()
        // The refresh runs on every view creation, including a return from the back stack, so the
        // list reloads each time.
        viewModel.refresh()
        BlockTracer2.exit(1153)
    }

    override fun onDestroyView() {
        BlockTracer2.enter(1154)
        // The listener is removed from the recycler view still reachable through binding, so this
        // must happen before binding is cleared below.
        val listener = scrollListener
        if (listener != null) {
            binding?.recommendGroupSwipeRefreshLayout?.recyclerView?.removeOnScrollListener(listener)
        }
        scrollListener = null
        CommonUtils.unregisterEventBus(this)
        super.onDestroyView()
        binding = null
        BlockTracer2.exit(1154)
    }

    private fun setupEmptyRetry() {
        BlockTracer2.enter(1156)
        // The retry tip is installed up front; showEmptyWithRetry installs the same tip again when
        // it reveals the empty layout.
        binding!!.emptyView.showTip(
            ResourceUtils.getString4(R.string.Error_no),
            ResourceUtils.getString4(R.string.Error_retry),
        ) { view ->
            BlockTracer2.enter(1171)
            // The pending view is set before the refresh and the click is reported after it, so
            // the report wraps the retry.
            ClickReporter.setPendingView(view)
            viewModel.refresh()
            ClickReporter.reportPendingClick(0)
            BlockTracer2.exit(1171)
        }
        BlockTracer2.exit(1156)
    }

    private fun setupRecyclerView() {
        BlockTracer2.enter(1157)
        // The category model carries this group's id and title and is marked as not the user's own
        // tag; the delegate gets it for every character cell.
        val dataModel = TimbreCategoryModel(
            id = groupId,
            tagName = title,
            isMySelfTag = false,
        )
        // A character tap reports group name, id, name, position and report json, then opens the
        // character page. A favourite tap flips the current flag and sends both values. The list
        // is not touched here; it changes only when a PatchFavoriteIntent or EventBus event
        // arrives.
        val delegate = CharacterCategoryItemDelegate(
            dataModel,
            TimbreShowTypeEnum.ACTIVITY,
            onCharacterClicked = { position, _, character, _ ->
                BlockTracer2.enter(1172)
                EventReporter.reportGroupCharacter(
                    groupName = title,
                    characterId = character.id,
                    characterName = character.name,
                    position = position,
                    reportJson = character.report_json
                )
                TimbreFeatureFacade.startCharacterPage(
                    requireContext(),
                    character
                )
                BlockTracer2.exit(1172)
            },
            onCharacterFavoriteClicked = { character ->
                BlockTracer2.enter(1173)
                characterDataManager().setCharacterFavorite(
                    characterId = character.id,
                    isOfficial = character.isOfficial,
                    newFavoriteState = !character.isFavorite,
                    oldFavoriteState = character.isFavorite,
                )
                BlockTracer2.exit(1173)
            }
        )
        // The adapter holds three item types: characters, skeleton placeholders and the load-more
        // footer. Any item type put into adapter.items needs a registration here.
        adapter.register(CharacterModel::class.java, delegate)
        adapter.register(SkeletonBean::class.java, TimbreItemAdapter())
        adapter.registerFooterDelegate()
        val swipeRefresh = binding!!.recommendGroupSwipeRefreshLayout
        swipeRefresh.setRefreshEnabled(true)
        swipeRefresh.setLoadMoreEnabled(true)
        // The first listener refreshes and the second loads the next page.
        swipeRefresh.setListeners(
            {
                BlockTracer2.enter(1174)
                viewModel.refresh()
                BlockTracer2.exit(1174)
            },
            {
                BlockTracer2.enter(1175)
                viewModel.loadMore()
                BlockTracer2.exit(1175)
            }
        )
        val itemAnimator = DefaultItemAnimator()
        // With change animations off, item updates rebind in place without a cross-fade.
        itemAnimator.supportsChangeAnimations = false
        swipeRefresh.recyclerView.itemAnimator = itemAnimator
        // 10dp is converted to pixels and used for both spacing values of the two-column
        // decoration.
        val itemSpace = CommonUtils.viewDpToPxInt(swipeRefresh, 10)
        swipeRefresh.recyclerView.addItemDecoration(
            SpaceItemDecoration(2, itemSpace, itemSpace)
        )
        val layoutManager = GridLayoutManager(requireContext(), 2)
        // Example: items [char, char, char, footer] give spans 1, 1, 1, 2, so the third character
        // sits alone on row two and the footer takes row three.
        layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                BlockTracer2.enter(1246)
                // The load-more footer takes the whole row.
                val result = if (adapter.items.getOrNull(position) is LoadMoreFooter) 2 else 1
                BlockTracer2.exit(1246)
                return result
            }
        })
        swipeRefresh.setLayoutManager(layoutManager)
        swipeRefresh.setAdapter(adapter)
        val listener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                BlockTracer2.enter(1247)
                // Each scroll callback only schedules a scan; the visible range is read later when
                // the runnable runs.
                scanExposure()
                BlockTracer2.exit(1247)
            }
        }
        swipeRefresh.recyclerView.addOnScrollListener(listener)
        scrollListener = listener
        BlockTracer2.exit(1157)
    }

    private fun observeViewModel() {
        BlockTracer2.enter(1160)
        viewFlowBindStarted(viewModel.state) { state ->
            BlockTracer2.enter(1248)
            // Skeletons appear only on the first load; later refreshes keep the current items
            // under the refresh indicator.
            if (state.isRefreshing && !state.initialized) {
                fillSkeletonItems()
            }
            binding!!.recommendGroupSwipeRefreshLayout.setHasMoreData(state.hasMore)
            // Indicators are closed whenever the state says that operation is not running,
            // whatever the outcome.
            if (!state.isRefreshing) {
                binding!!.recommendGroupSwipeRefreshLayout.finishRefresh()
            }
            if (!state.isLoadingMore) {
                binding!!.recommendGroupSwipeRefreshLayout.finishLoadMore()
            }
            // During the first load applyLoadState returns early, so the skeleton list filled
            // above stays visible.
            applyLoadState(state)
            BlockTracer2.exit(1248)
        }
        viewFlowBindStarted(viewModel.events) { event ->
            BlockTracer2.enter(1251)
            when (event) {
                is RecommendGroupCharactersIntent.RefreshIntent -> {
                    // Clearing the keys lets every character be reported again after a refresh.
                    exposedKeys.clear()
                    // An empty page clears the adapter directly, removing any skeletons. The empty
                    // layout itself is shown by applyLoadState from the state flow.
                    if (event.items.isEmpty()) {
                        adapter.items = ArrayList<Any>()
                        adapter.notifyDataSetChanged()
                    } else {
                        binding!!.recommendGroupSwipeRefreshLayout.setData(event.items, event.hasMore)
                    }
                    binding!!.recommendGroupSwipeRefreshLayout.finishRefresh()
                    scanExposure()
                }

                is RecommendGroupCharactersIntent.LoadMoreIntent -> {
                    // An empty page appends nothing, but the load-more indicator is still closed.
                    if (event.items.isNotEmpty()) {
                        binding!!.recommendGroupSwipeRefreshLayout.appendData(event.items, event.hasMore)
                    }
                    binding!!.recommendGroupSwipeRefreshLayout.finishLoadMore()
                }

                is RecommendGroupCharactersIntent.PatchFavoriteIntent ->
                    updateFavoriteState(event.characterId, event.isFavorite)

                RecommendGroupCharactersIntent.RefreshFailIntent -> {
                    binding!!.recommendGroupSwipeRefreshLayout.finishRefresh()
                    // If only skeletons, the footer or nothing is listed, the retry tip replaces
                    // the list; characters already on screen are kept.
                    if (adapter.items.none { it is CharacterModel }) {
                        showEmptyWithRetry()
                    }
                }

                RecommendGroupCharactersIntent.LoadMoreFailIntent -> {
                    binding!!.recommendGroupSwipeRefreshLayout.finishLoadMore()
                    // A failed page keeps the current list and shows a short toast.
                    ToastUtils.showShortSafe(requireContext(), ResourceUtils.getString4(2131952818))
                }

                RecommendGroupCharactersIntent.LoadMoreCompleteIntent -> {
                    binding!!.recommendGroupSwipeRefreshLayout.finishLoadMore()
                }
            }
            BlockTracer2.exit(1251)
        }
        BlockTracer2.exit(1160)
    }

    private fun applyLoadState(state: RecommendGroupCharactersUiState) {
        BlockTracer2.enter(1161)
        // Until the first load has finished and while any refresh runs, visibility is left as it
        // is.
        if (!state.initialized || state.isRefreshing) {
            BlockTracer2.exit(1161)
            return
        }
        // Order of choice: any items show the list; no items after an initial error show retry;
        // otherwise the no-character tip shows. Example: initialized, not refreshing, zero items,
        // isInitialError false gives the plain empty tip.
        if (state.items.isNotEmpty()) {
            binding!!.clEmptyLayout.visibility = View.GONE
            binding!!.recommendGroupSwipeRefreshLayout.visibility = View.VISIBLE
        } else if (state.isInitialError) {
            showEmptyWithRetry()
        } else {
            showEmptyState()
        }
        BlockTracer2.exit(1161)
    }

    private fun showEmptyWithRetry() {
        BlockTracer2.enter(1162)
        binding!!.recommendGroupSwipeRefreshLayout.visibility = View.GONE
        binding!!.clEmptyLayout.visibility = View.VISIBLE
        // Tapping retry calls refresh; the state flow then restores the list once items arrive.
        binding!!.emptyView.showTip(
            ResourceUtils.getString4(R.string.Error_no),
            ResourceUtils.getString4(R.string.Error_retry),
        ) {
            BlockTracer2.enter(1177)
            ClickReporter.setPendingView(it)
            viewModel.refresh()
            ClickReporter.reportPendingClick(0)
            BlockTracer2.exit(1177)
        }
        BlockTracer2.exit(1162)
    }

    private fun showEmptyState() {
        BlockTracer2.enter(1163)
        binding!!.recommendGroupSwipeRefreshLayout.visibility = View.GONE
        binding!!.clEmptyLayout.visibility = View.VISIBLE
        // Unlike showEmptyWithRetry, this tip has no button text and no click action, so the user
        // can't retry from it.
        binding!!.emptyView.showTip(
            ResourceUtils.getString4(R.string.no_character),
            null,
            null,
        )
        BlockTracer2.exit(1163)
    }

    private fun fillSkeletonItems() {
        BlockTracer2.enter(1165)
        binding!!.clEmptyLayout.visibility = View.GONE
        binding!!.recommendGroupSwipeRefreshLayout.visibility = View.VISIBLE
        // Six placeholders fill three grid rows. hasMore is false, so load-more stays off while
        // they show.
        binding!!.recommendGroupSwipeRefreshLayout.setData(
            List(6) { SkeletonBean() },
            false,
        )
        BlockTracer2.exit(1165)
    }

    private fun updateFavoriteState(characterId: Long, isFavorite: Boolean) {
        BlockTracer2.enter(1164)
        // The list is copied and matching entries are replaced by copies with the new flag. Every
        // entry with that id is patched, not just the first.
        val updatedItems = adapter.items.toMutableList()
        var patched: Boolean = false
        updatedItems.forEachIndexed { index, item ->
            if (item is CharacterModel && item.id == characterId && item.isFavorite != isFavorite) {
                updatedItems[index] = item.copy(isFavorite = isFavorite)
                patched = true
            }
        }
        // Example: an event marking id 7 favourite when every id 7 entry is already favourite
        // changes nothing, so the adapter is not rebound.
        if (!patched) {
            BlockTracer2.exit(1164)
            return
        }
        adapter.items = updatedItems
        adapter.notifyDataSetChanged()
        BlockTracer2.exit(1164)
    }

    /**
     * Delivery on the main thread is required because updateFavoriteState replaces adapter items
     * and notifies the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCharacterFavoriteStateChanged(event: CharacterFavoriteStateChangedEventBus) {
        BlockTracer2.enter(1155)
        updateFavoriteState(event.characterId, event.isFavorite)
        BlockTracer2.exit(1155)
    }

    private fun scanExposure() {
        BlockTracer2.enter(1159)
        // After the view is destroyed, view is null and nothing is scheduled.
        val view = view ?: run {
            BlockTracer2.exit(1159)
            return
        }
        HomePageExposureScanHelper.scheduleScan(view, exposureRunnable)
        BlockTracer2.exit(1159)
    }

    private fun scanVisibleExposure() {
        BlockTracer2.enter(1158)
        // While not resumed nothing is recorded, so visible characters are reported on a later
        // scan once resumed.
        if (!isResumed) {
            BlockTracer2.exit(1158)
            return
        }
        val layoutManager = binding!!.recommendGroupSwipeRefreshLayout.recyclerView.layoutManager as? GridLayoutManager ?: run {
            BlockTracer2.exit(1158)
            return
        }
        val visibleRange = HomePageExposureScanHelper.findVisibleRange(layoutManager) ?: run {
            BlockTracer2.exit(1158)
            return
        }
        // A title that is blank after trimming turns off exposure reporting for the whole
        // fragment.
        val groupName = title.trim()
        if (groupName.isEmpty()) {
            BlockTracer2.exit(1158)
            return
        }
        HomePageExposureScanHelper.dispatchExposure(
            layoutManager,
            visibleRange.first,
            visibleRange.last,
            HomePageExposureScanHelper.ExposureAxis.VERTICAL
        ) { position, _ ->
            BlockTracer2.enter(1176)
            // Skeleton and footer positions are skipped, and so are positions beyond the list.
            val model = adapter.items.getOrNull(position) as? CharacterModel ?: run {
                BlockTracer2.exit(1176)
                return@dispatchExposure
            }
            val exposureKey = "EE2026060907:详情:$groupName:${model.id}"
            // add returns false for a key already present, so a character already reported since
            // the last refresh is not reported again on later scrolls.
            if (!exposedKeys.add(exposureKey)) {
                BlockTracer2.exit(1176)
                return@dispatchExposure
            }
            EventReporter.reportGroupCharacterTimed(
                groupName = groupName,
                characterId = model.id,
                characterName = model.name,
                groupId = groupId.toString(),
                position = position,
                reportJson = model.report_json
            )
            BlockTracer2.exit(1176)
        }
        BlockTracer2.exit(1158)
    }

}
