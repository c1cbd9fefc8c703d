/*
 * Shows one type of inbox message in a swipe-refresh list and reports each card's exposure once
 * per refresh. onViewCreated builds the adapter and scroll listener, binds the view model's UI
 * state and page events to the view, and starts the first refresh on the first resume. Refresh
 * events replace the list data and clear the set of reported keys. Load-more events append data
 * and rebuild the trailing no-more footer. Scrolling, plus a post after each data change, runs the
 * exposure check over the visible rows.
 */
package com.ralrotec.ivoice.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrotec.ivoice.common.view.widget.recyclerview.adapter.MultiTypeAdapter
import app.base.LifecycleDelegateFragment
import app.common.ResourceUtils
import app.home.InboxMessage
import app.ui.binding.EmptyRefreshBinding
import app.works.ui.MessageTabAdapter
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.common.view.widget.recyclerview.MskSwipeRefreshLayout
import com.ralrotec.ivoice.utils.MessageJumpRouter
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.utils.ViewVisibilityUtils
import com.ralrotec.ivoice.utils.logErrorWithTag
import com.ralrotec.ivoice.utils.viewFlowBindStarted
import com.ralrotec.ivoice.utils.tracker.EventTracker
import com.ralrotec.ivoice.viewmodel.MessageCenterViewModel
import com.ralrotec.ivoice.viewmodel.MessageListUiState
import com.ralrotec.ivoice.viewmodel.RecommendGroupCharactersEvent
import kotlinx.coroutines.launch
import loadmore.LoadMoreFooter
import loadmore.LoadMoreFooterDelegate
import com.ralrotec.ivoice.common.view.widget.recyclerview.LoadMoreState
import loadstate.LoadStateItem

class MessageListFragment : LifecycleDelegateFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView, so getBinding throws
     * IllegalStateException outside that window.
     */
    private var binding: EmptyRefreshBinding? = null

    /**
     * The factory reads messageType from the arguments, so the view model is built for this
     * fragment's message type.
     */
    private val viewModel: MessageCenterViewModel by viewModels { createViewModelFactory() }

    /**
     * Assigned in setupAdapter; trackVisibleItems and updateAdapterItems read its items, so they
     * must not run before onViewCreated.
     */
    private lateinit var listAdapter: MultiTypeAdapter
    /**
     * Serves as the guard for the first-resume refresh in onViewCreated, not as a load-more flag.
     */
    private var isLoadingMore = false

    // Keys of messages whose exposure has already been reported since the last refresh.
    private val seenKeys = LinkedHashSet<String>()

    /**
     * Both callbacks lead to trackVisibleItems, and seenKeys makes repeated calls report nothing
     * twice.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                trackVisibleItems(recyclerView)
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Only vertical movement triggers a check, so horizontal-only or 0/0 callbacks are
            // ignored.
            if (dy != 0) {
                trackVisibleItems(recyclerView)
            }
        }
    }

    /**
     * Read once; missing arguments or a missing key fall back to "notification", which then gets
     * the default title.
     */
    private val messageType: String by lazy {
        arguments?.getString(ARG_MESSAGE_TYPE) ?: "notification"
    }

    private fun getBinding(): EmptyRefreshBinding = checkNotNull(binding)

    private fun createViewModelFactory(): ViewModelProvider.Factory =
        MessageCenterViewModel.factory(messageType)

    /**
     * The same title goes to the adapter and to each exposure event's page name.
     */
    private fun getTitleForType(): String {
        return if (messageType == "system") {
            ResourceUtils.getString4(R.string.message_type_system_title)
        } else {
            ResourceUtils.getString4(R.string.message_type_default_title)
        }
    }

    private fun observeViewModel() {
        // State updates drive the refresh indicator, footer and empty view, while page events
        // change the list contents.
        viewFlowBindStarted(this, viewModel.uiState) { applyUiState(it) }
        viewFlowBindStarted(this, viewModel.pageEvent) { handlePageEvent(it) }
    }

    private fun handlePageEvent(event: RecommendGroupCharactersEvent) {
        // Any exception here, including getBinding after the view is gone, is logged and then
        // dropped.
        runCatching {
            when (event) {
                is RecommendGroupCharactersEvent.RefreshEvent -> {
                    // Clearing before the new data is shown means every visible card in the
                    // refreshed list is reported again.
                    seenKeys.clear()
                    getBinding().swipeRefresh.setData(event.items.withFooter(event.hasMore), event.hasMore)
                    getBinding().swipeRefresh.finishRefresh()
                    getBinding().swipeRefresh.finishLoadMore()
                    // Posting waits for pending layout to run, so findViewHolderForAdapterPosition
                    // can find the new rows.
                    getBinding().root.post { postTrackVisibleItems() }
                }

                is RecommendGroupCharactersEvent.LoadMoreEvent -> {
                    getBinding().swipeRefresh.appendData(event.items, event.hasMore)
                    getBinding().swipeRefresh.finishLoadMore()
                    // After the append, the list is rebuilt with at most one NO_MORE footer at the
                    // end.
                    updateAdapterItems(event.hasMore)
                    getBinding().root.post { postTrackVisibleItemsAfterUpdate() }
                }

                is RecommendGroupCharactersEvent.EmptyEvent -> {
                    getBinding().swipeRefresh.finishRefresh()
                    getBinding().swipeRefresh.finishLoadMore()
                }

                is RecommendGroupCharactersEvent.LoadMoreFailEvent -> {
                    // A message equal to the shared hint string gets no toast, but the load-more
                    // spinner is still stopped.
                    if (event.msg != RecommendGroupCharactersEvent.hint) {
                        ToastUtils.showShortSafe(requireContext(), event.msg)
                    }
                    getBinding().swipeRefresh.finishLoadMore()
                }
            }
        }.onFailure {
            logErrorWithTag(TAG, "handlePageEvent failed event=$event", it)
        }
    }

    private fun postTrackVisibleItems() {
        trackVisibleItems(getBinding().swipeRefresh.recyclerView)
    }

    private fun postTrackVisibleItemsAfterUpdate() {
        trackVisibleItems(getBinding().swipeRefresh.recyclerView)
    }

    private fun onRefreshRequested() {
        viewModel.refresh()
    }

    private fun onLoadMoreRequested() {
        viewModel.loadMore()
    }

    private fun handleItemClick(item: InboxMessage) {
        MessageJumpRouter.routeUrl(requireContext(), item.jumpUrl)
    }

    private fun updateEmptyLayout(state: MessageListUiState) {
        // With initialized, zero items loaded and no refresh running, the empty view shows. During
        // a refresh it stays hidden even with no items.
        val shouldShowEmpty = state.initialized && state.totalLoaded == 0 && !state.isRefreshing
        if (!shouldShowEmpty) {
            getBinding().emptyLayout.visibility = View.GONE
            return
        }

        val emptyText = if (state.isInitialError) {
            ResourceUtils.getString4(R.string.message_list_empty_error)
        } else {
            ResourceUtils.getString4(R.string.message_list_empty)
        }
        getBinding().emptyLayout.showTip(emptyText, null, null)
        getBinding().emptyLayout.setIcon(R.drawable.ic_empty_message)
        getBinding().emptyLayout.visibility = View.VISIBLE
    }

    private fun applyUiState(state: MessageListUiState) {
        // The refresh indicator is stopped only once the state says no refresh is running.
        if (!state.isRefreshing) {
            getBinding().swipeRefresh.finishRefresh()
        }
        getBinding().swipeRefresh.setHasMoreData(state.hasMore)
        // When there are no more pages, any pending load-more spinner is stopped too.
        if (!state.hasMore) {
            getBinding().swipeRefresh.finishLoadMore()
        }
        updateEmptyLayout(state)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = EmptyRefreshBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onDestroyView() {
        // The listener is removed while the binding still exists, so the destroyed view no longer
        // calls into this fragment.
        binding?.swipeRefresh?.recyclerView?.removeOnScrollListener(scrollListener)
        super.onDestroyView()
        binding = null
        isLoadingMore = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter must exist before observation starts, because page events write into it
        // through listAdapter.
        setupAdapter()
        observeViewModel()
        // The block runs again on every resume, so the guard below limits the refresh to the first
        // resume.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // Start the refresh only on the first resume of this view.
                if (isLoadingMore) return@repeatOnLifecycle
                // The flag is set before the refresh starts, so later resumes skip it. It is
                // cleared in onDestroyView, so a recreated view refreshes again.
                isLoadingMore = true
                getBinding().swipeRefresh.startRefresh()
            }
        }
    }

    private fun trackVisibleItems(recyclerView: RecyclerView) {
        // While the fragment is not resumed, nothing is reported or marked seen, so those rows are
        // reported on a later pass.
        if (!isResumed) return
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        // An empty list or a list not yet laid out yields NO_POSITION, and the check stops there.
        if (first == RecyclerView.NO_POSITION || last == RecyclerView.NO_POSITION) return

        val typeTitle = getTitleForType()
        for (position in first..last) {
            // Footer rows, and positions past the end of items, are skipped.
            val message = listAdapter.items.getOrNull(position) as? InboxMessage ?: continue
            val holder = recyclerView.findViewHolderForAdapterPosition(position) ?: continue
            // A row whose ratio is below 0.2, for example 0.15, is not marked seen, so later
            // scrolls can report it.
            if (ViewVisibilityUtils.getVisibleHeightRatio(holder.itemView) < 0.2f) {
                continue
            }

            // A blank id falls back to title and time. For example, title "Hi" with deliveryTime
            // 123 gives "Hi|123", so two such messages share one key.
            val key = message.messageId.trim().ifEmpty {
                "${message.title}|${message.deliveryTime}"
            }
            // add returns false for a key already present, so each message is reported once per
            // refresh.
            if (!seenKeys.add(key)) continue

            // Blank title, id and content are sent as null rather than as empty strings.
            val title = message.title.trim()
            val finalTitle = title.ifEmpty { null }
            val messageId = message.messageId.trim()
            val finalMessageId = messageId.ifEmpty { null }
            val content = message.content.trim()
            val finalContentId = content.ifEmpty { null }

            EventTracker.trackElementExposure(
                elementName = "消息卡片",
                elementId = "EE2026050804",
                moduleName = "消息中心",
                elementTitle = finalTitle,
                pageName = typeTitle,
                itemIdentifier = finalMessageId,
                itemValue = finalContentId,
            )
        }
    }

    private fun setupAdapter() {
        val adapter = MultiTypeAdapter()
        // Clicking a card passes its jumpUrl to MessageJumpRouter.
        adapter.register(InboxMessage::class.java, MessageTabAdapter(getTitleForType(), ::handleItemClick))
        adapter.register(LoadMoreFooter::class.java, LoadMoreFooterDelegate())
        listAdapter = adapter
        getBinding().swipeRefresh.setMultiTypeAdapter(adapter)
        // The listener is added only after the adapter is set, because trackVisibleItems reads
        // listAdapter.
        getBinding().swipeRefresh.recyclerView.addOnScrollListener(scrollListener)
        getBinding().swipeRefresh.setListeners(
            onRefresh = { onRefreshRequested() },
            onLoadMore = { onLoadMoreRequested() },
        )
    }

    private fun updateAdapterItems(hasMore: Boolean) {
        // Footer and load-state rows are removed first. Then one NO_MORE footer is added only if
        // there are no more pages and items remain; for example, 10 messages with hasMore false
        // gives 11 rows.
        val current = listAdapter.items.filterNot { it is LoadMoreFooter || it is LoadStateItem }
        val next = if (!hasMore && current.isNotEmpty()) {
            current + LoadMoreFooter(LoadMoreState.NO_MORE)
        } else {
            current
        }
        // The list is left alone when nothing changed, which avoids a full redraw.
        if (listAdapter.items == next) return
        listAdapter.items = next
        listAdapter.notifyDataSetChanged()
    }

    /**
     * Applies the same footer rule to refresh data; the extra capacity leaves room for the footer.
     */
    private fun List<Any>.withFooter(hasMore: Boolean): List<Any> {
        return ArrayList<Any>(size + 1).also { result ->
            result.addAll(this)
            if (!hasMore && isNotEmpty()) {
                result.add(LoadMoreFooter(LoadMoreState.NO_MORE))
            }
        }
    }

    companion object {
        private const val TAG = "MessageListFragment"
        private const val ARG_MESSAGE_TYPE = "arg_message_type"

        /**
         * The type is stored in the arguments, which persist when the system recreates the
         * fragment.
         */
        fun newInstance(messageType: String): MessageListFragment {
            return MessageListFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_MESSAGE_TYPE, messageType)
                }
            }
        }
    }

}
