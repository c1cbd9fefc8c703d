/*
 * Shows a paged list of points records for one filter, read from the fragment arguments, inside a
 * container that supports refresh and load-more. onViewCreated sets up the list, subscribes to the
 * view model's ui state and event flows and to VIP state changes, then starts a refresh. The ui
 * state drives the refresh and load-more indicators and the empty layout, while events replace or
 * append adapter items. After most events, a posted reloadData reports the filter and whether the
 * list is empty to a parent that implements PointsFilterListener. The binding exists only between
 * onCreateView and onDestroyView, so posted work checks it before touching views.
 */
package com.ralrotec.ivoice.user.views.points

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.LifecycleDelegateFragment
import app.click.ClickReporter
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.common.business.membership.CommonMembershipAppLike
import com.ralrotec.ivoice.user.R
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.utils.viewFlowBind
import app.user.binding.PointsRecordListBinding
import kotlin.LazyThreadSafetyMode

/** 积分明细列表片段，负责单个筛选条件的加载、刷新、加载更多与空态展示。 */
class PointsRecordListFragment : LifecycleDelegateFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; requireBinding throws outside that
     * window.
     */
    private var binding: PointsRecordListBinding? = null
    /**
     * The factory receives this page's filter, so the view model is built for that filter on first
     * access.
     */
    private val viewModel by viewModels<PointsDetailViewModel> { createViewModelFactory() }
    private val adapter = PointsRecordAdapter()
    /**
     * Resolved once from the arguments; NONE means no locking, which relies on access from a
     * single thread.
     */
    private val filterLazy = lazy(LazyThreadSafetyMode.NONE) { createInitialFilter() }

    private fun createViewModelFactory(): PointsDetailViewModelFactory {
        BlockTracer2.enter(14796)
        val result = PointsDetailViewModelFactory(filter)
        BlockTracer2.exit(14796)
        return result
    }

    private fun createInitialFilter(): PointsFilter {
        BlockTracer2.enter(14797)
        // A missing argument falls back to ALL; a name that matches no PointsFilter constant makes
        // valueOf throw IllegalArgumentException.
        val result = arguments?.getString(ARG_FILTER)?.let { PointsFilter.valueOf(it) } ?: PointsFilter.ALL
        BlockTracer2.exit(14797)
        return result
    }

    private fun requireBinding(): PointsRecordListBinding {
        BlockTracer2.enter(14781)
        val result = binding!!
        BlockTracer2.exit(14781)
        return result
    }

    companion object {
        private const val ARG_FILTER = "arg_filter"

        /** 创建指定筛选条件的列表页。 */
        fun newInstance(filter: PointsFilter): PointsRecordListFragment {
            BlockTracer2.enter(14763)
            val result = PointsRecordListFragment().apply {
                // Stores the enum name, for example ALL is saved as "ALL" and later read back
                // through valueOf in createInitialFilter.
                arguments = bundleOf(ARG_FILTER to filter.name)
            }
            BlockTracer2.exit(14763)
            return result
        }
    }

    private val filter: PointsFilter
        get() {
            BlockTracer2.enter(14783)
            val result = filterLazy.value
            BlockTracer2.exit(14783)
            return result
        }

    /** 判断列表是否还能继续向上滚动。 */
    fun canScrollUp(): Boolean {
        BlockTracer2.enter(14793)
        // -1 checks the upward direction; a missing binding or recycler view yields false instead
        // of throwing.
        val result = binding?.mskSwipeRefreshLayout?.recyclerView?.canScrollVertically(-1) == true
        BlockTracer2.exit(14793)
        return result
    }

    /** 把当前页的筛选条件和空态状态同步给父容器。 */
    private fun notifyParentState() {
        BlockTracer2.enter(14794)
        // A parent that is not a PointsFilterListener gets no update; exit is still recorded
        // before the early return.
        val parent = parentFragment as? PointsFilterListener ?: run {
            BlockTracer2.exit(14794)
            return
        }
        val binding = requireBinding()
        // Reports the list as empty only when updateEmptyState has made emptyLayout VISIBLE.
        parent.onFilterChanged(filter, binding.emptyLayout.visibility == View.VISIBLE)
        BlockTracer2.exit(14794)
    }

    private fun observeAccountChanged() {
        BlockTracer2.enter(14788)
        // Each VIP state emission triggers a refresh of this list.
        viewFlowBind(this, CommonMembershipAppLike.instance.observeVipState()) { viewModel.refresh() }
        BlockTracer2.exit(14788)
    }

    private fun observeViewModel() {
        BlockTracer2.enter(14787)
        viewFlowBind(this, viewModel.uiState) { uiState ->
            if (!uiState.isRefreshing) {
                requireBinding().mskSwipeRefreshLayout.finishRefresh()
                (parentFragment as? PointsFilterListener)?.onRefreshFinished(filter)
            }
            requireBinding().mskSwipeRefreshLayout.setHasMoreData(uiState.hasMore)
            // When the state reports no more data, any pending load-more is ended as well.
            if (!uiState.hasMore) requireBinding().mskSwipeRefreshLayout.finishLoadMore()
            updateEmptyState(uiState)
        }
        viewFlowBind(this, viewModel.events) { event ->
            when (event) {
                is PointsListState.Refresh -> {
                    adapter.setItems(event.items)
                    // Posting defers the parent notification; reloadData rechecks the binding
                    // because the view may be destroyed by then.
                    requireBinding().root.post { reloadData() }
                }

                is PointsListState.LoadMore -> {
                    // Builds a new list from the current items plus the new page, for example 20
                    // existing and 10 new items become 30.
                    adapter.setItems(adapter.getItems() + event.items)
                    requireBinding().root.post { reloadData() }
                }

                is PointsListState.Loading -> requireBinding().root.post { reloadData() }

                is PointsListState.Idle -> requireBinding().root.post { reloadData() }

                is PointsListState.LoadMoreFail -> {
                    // A blank message shows no toast; the indicators are still reset below.
                    if (event.msg.isNotBlank()) ToastUtils.showShortSafe(requireContext(), event.msg)
                    requireBinding().root.post { reloadData() }
                }
            }
            // Every event, whatever its type, ends both the refresh and load-more indicators.
            requireBinding().mskSwipeRefreshLayout.finishRefresh()
            requireBinding().mskSwipeRefreshLayout.finishLoadMore()
        }
        BlockTracer2.exit(14787)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        BlockTracer2.enter(14784)
        binding = PointsRecordListBinding.inflate(inflater, container, false)
        val result = requireBinding().root
        BlockTracer2.exit(14784)
        return result
    }

    override fun onDestroyView() {
        BlockTracer2.enter(14795)
        // Detaching the adapter before dropping the binding removes the recycler view's reference
        // to the adapter, which lives as long as the fragment.
        requireBinding().mskSwipeRefreshLayout.recyclerView.adapter = null
        binding = null
        super.onDestroyView()
        BlockTracer2.exit(14795)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        BlockTracer2.enter(14785)
        super.onViewCreated(view, savedInstanceState)
        setupList()
        observeViewModel()
        observeAccountChanged()
        // The initial load is started after both observers are bound.
        viewModel.refresh()
        // Reports the parent state once more after the view has been laid out.
        requireBinding().root.post { reloadOnLayout() }
        BlockTracer2.exit(14785)
    }

    private fun setupList() {
        BlockTracer2.enter(14786)
        requireBinding().mskSwipeRefreshLayout.apply {
            setLoadMoreEnabled(true)
            // The pull gesture is off; refreshes come from refreshData, VIP changes, the retry
            // button, or onRefresh if the container invokes it.
            setRefreshEnabled(false)
            setListeners(::onRefresh, ::onLoadMore)
            recyclerView.layoutManager = LinearLayoutManager(requireContext())
            recyclerView.adapter = adapter
        }
        enableNestedScrolling()
        BlockTracer2.exit(14786)
    }

    private fun reloadData() {
        BlockTracer2.enter(14790)
        if (binding == null) {
            BlockTracer2.exit(14790)
            return
        }
        notifyParentState()
        enableNestedScrolling()
        BlockTracer2.exit(14790)
    }

    private fun enableNestedScrolling() {
        BlockTracer2.enter(14791)
        if (binding == null) {
            BlockTracer2.exit(14791)
            return
        }
        requireBinding().mskSwipeRefreshLayout.setRvNestedScrollingEnabled(true)
        BlockTracer2.exit(14791)
    }

    /**
     * Lets a parent reload this page without going through the refresh gesture.
     */
    fun refreshData() {
        BlockTracer2.enter(14792)
        viewModel.refresh()
        BlockTracer2.exit(14792)
    }

    private fun onRefresh() {
        BlockTracer2.enter(14799)
        viewModel.refresh()
        BlockTracer2.exit(14799)
    }

    private fun onLoadMore() {
        BlockTracer2.enter(14800)
        viewModel.loadMore()
        BlockTracer2.exit(14800)
    }

    private fun onRetryClick(view: View) {
        BlockTracer2.enter(14801)
        // The pending view is set before the refresh and reported after it, so the click is tied
        // to the retry view.
        ClickReporter.setPendingView(view)
        viewModel.refresh()
        ClickReporter.reportPendingClick(0)
        BlockTracer2.exit(14801)
    }

    private fun updateEmptyState(uiState: PointsListUiState) {
        BlockTracer2.enter(14789)
        // For example, initialized true, totalLoaded 0 and isRefreshing false shows the empty
        // layout; any loaded item or an ongoing refresh hides it.
        val shouldShow = uiState.initialized && uiState.totalLoaded == 0 && !uiState.isRefreshing
        requireBinding().emptyLayout.visibility = if (shouldShow) View.VISIBLE else View.GONE
        if (!shouldShow) {
            BlockTracer2.exit(14789)

            return
        }
        // An initial error shows a reload action wired to onRetryClick; otherwise only the empty
        // text is shown, with no action.
        if (uiState.isInitialError) {
            requireBinding().emptyLayout.showTip(
                getString(R.string.points_detail_load_fail),
                getString(R.string.points_detail_reload)
            ) { view -> onRetryClick(view) }
        } else {
            requireBinding().emptyLayout.showTip(
                getString(R.string.points_detail_empty),
                null,
                null
            )
        }
        // Posting lets the parent see the emptyLayout visibility that was just applied.
        requireBinding().root.post { reloadAfterEmpty() }
        BlockTracer2.exit(14789)
    }

    private fun reloadAfterEmpty() {
        BlockTracer2.enter(14802)
        reloadData()
        BlockTracer2.exit(14802)
    }

    private fun reloadOnLayout() {
        BlockTracer2.enter(14798)
        reloadData()
        BlockTracer2.exit(14798)
    }

}
