/*
 * Drives the search hub of the host fragment when it runs inside a TimbreSearchActivity: a
 * rotating hint word over the empty search box, an idle panel of history and hot keyword chips, a
 * suggestion list while the user types, and click and exposure tracking for these.
 * initSearchHubIfNeeded wires the panel and binds four flows of a TimbreSearchHubViewModel scoped
 * to the activity; each flow update redraws its section and then recomputes whether the hub panel
 * shows. The host calls onSearchTextChanged on each edit, which pushes the query to the view model
 * and starts or stops the carousel. Scrolls and redraws post a debounced exposure check that
 * reports keywords once per dedup key. onDestroyView resets the per-view state so the next view
 * wires the hub again.
 */
package com.ralrotec.ivoice.timbre.views.fragment.delegate

import timbre.dialog.SearchResultAdapter
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.timbre.enums.TimbreShowTypeEnum
import com.ralrotec.ivoice.timbre.search.SearchKeywordBean2
import com.ralrotec.ivoice.timbre.search.TimbreSearchHotItem
import com.ralrotec.ivoice.timbre.viewmodels.TimbreSearchHubViewModel
import com.ralrotec.ivoice.timbre.views.TimbreSearchActivity
import com.ralrotec.ivoice.timbre.views.fragment.TimbreSourceFragment
import com.ralrotec.ivoice.utils.ViewVisibilityUtils
import com.ralrotec.ivoice.utils.tracker.EventTracker
import com.ralrotec.ivoice.utils.viewFlowBindStarted
import app.timbre.binding.TimbreFragmentBinding as FragmentBinding
import app.timbre.binding.SearchHistoryItemBinding as HistoryItemBinding
import app.timbre.binding.ItemTimbreSearchHotBinding as ItemBinding
import app.timbre.binding.SearchHistoryBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import prefs.PreferenceStore
import app.ui.presenter.FragmentPresenter
import viewmodel.RepositoryState
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

/** 搜索中枢：搜索框提示词轮播、空闲态 Hub（历史/热门）、搜索联想与点词/曝光埋点。 */

class TimbreSourceSearchHubDelegate(private val host: TimbreSourceFragment) : FragmentPresenter(host) {

    /**
     * Casts the presenter's fragment on every read and throws rather than returning null, so
     * members using it assume the presenter is attached to a TimbreSourceFragment.
     */
    val hostFragment: TimbreSourceFragment
        get() = getFragment() as? TimbreSourceFragment
            ?: throw IllegalStateException("TimbreSourceSearchHubDelegate expects TimbreSourceFragment")

    /**
     * Non-null accessor that throws once the host's binding is gone; most callers check
     * bindingOrNull first or rely on a caller that did.
     */
    val binding: FragmentBinding get() = hostFragment.binding!!
    /**
     * Null-safe twin used as the guard at the top of most methods, since flow callbacks, posted
     * runnables and lifecycle callbacks can arrive after the view is destroyed.
     */
    val bindingOrNull: FragmentBinding? get() = hostFragment.bindingIfAny

    /**
     * The hub binding from the latest scheduleExposure call, read by the delayed exposure
     * runnable; trackExposure does nothing while it is null.
     */
    private var pendingHub: SearchHistoryBinding? = null
    /**
     * Hint words from the hint flow; empty means no carousel and the stock input hint.
     */
    private var hintKeywords: List<SearchKeywordBean2> = emptyList()
    /**
     * Position of the shown hint in hintKeywords. It survives carousel stops unless cleared, so
     * rotation resumes at the same word, and getHintOrKeyword and getEffectiveKeyword read it to
     * pick the word the user saw.
     */
    @Volatile
    private var hintIndex = 0
    /**
     * The coroutine rotating the hints; it is cancelled on view stop, on each restart and when the
     * view goes.
     */
    private var hintCarouselJob: Job? = null
    /**
     * Cached by viewModel(); null until the first call made while the host sits in a
     * TimbreSearchActivity.
     */
    private var searchHubViewModel: TimbreSearchHubViewModel? = null
    /**
     * Non-null means an observer is registered on the current view lifecycle; its onStart and
     * onStop start and cancel the carousel.
     */
    private var viewLifecycleObserver: DefaultLifecycleObserver? = null
    /**
     * Set by suppressSuggest to make isSuggestActive false even with text in the box, so the idle
     * panel shows instead of suggestions; every text change clears it.
     */
    private var suggestSuppressed = false
    /**
     * Guards the single setOnScrollChangeListener call on the history scroll view.
     */
    private var scrollListenerAttached = false

    /**
     * Main-thread handler paired with one shared runnable, so removeCallbacks in scheduleExposure
     * can cancel a pending check before reposting it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val exposureRunnable = Runnable { trackExposure() }
    /**
     * Created in initSearchHubIfNeeded only while null; updateSuggest and trackSuggestExposure
     * skip their list work while it is null.
     */
    private var suggestAdapter: SearchResultAdapter? = null
    private var searchHubInitialized = false

    /**
     * Dedup keys of hot words already reported as exposed; cleared by the refresh button so a new
     * batch can report again.
     */
    private val reportedHotKeywords = Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())
    /**
     * Dedup keys of reported suggestions, built from the input and the word, so the same
     * suggestion reports again under a different input.
     */
    private val reportedSuggests = Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())

    /**
     * Resets the hub state when the view goes, so the next initSearchHubIfNeeded runs in full and
     * binds to the new view lifecycle. The observer is removed from the view lifecycle before the
     * reference is dropped, so a later registerLifecycleObserver does not leave two observers.
     */
    override fun onDestroyView() {
        viewLifecycleObserver?.let { hostFragment.viewLifecycleOwner.lifecycle.removeObserver(it) }
        viewLifecycleObserver = null
        hintCarouselJob?.cancel()
        hintCarouselJob = null
        searchHubInitialized = false
        searchHubViewModel = null
        suggestAdapter = null
        // Drops a queued exposure check so it cannot run against the old views.
        mainHandler.removeCallbacks(exposureRunnable)
        pendingHub = null
        super.onDestroyView()
    }

    /**
     * Shows the hint at hintIndex at once with a 300 ms fade-in, then every 3 s moves to the next
     * word until cancelled. It does nothing without a binding, outside a TimbreSearchActivity or
     * before the view is STARTED. The loop also ends by itself once the box has text or the view
     * is gone, leaving the last word on screen.
     */
    fun startHintCarousel() {
        if (bindingOrNull == null) return
        if (hostFragment.requireActivity() !is TimbreSearchActivity) return
        if (!hostFragment.viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return

        // Cancels before relaunching so two loops never advance the index together.
        hintCarouselJob?.cancel()

        // 没有词条时停止轮播
        if (hintKeywords.isEmpty()) {
            stopHintCarousel(clearIndex = true)
            return
        }

        // 只在“输入框为空”时轮播 hint
        if (!binding.etSearch.text.isNullOrBlank()) return

        val tv = binding.tvSearchHintCarousel
        binding.searchHintContainer.isVisible = true
        tv.isVisible = true
        // Clears the EditText's own hint so it does not overlap the carousel text.
        binding.etSearch.hint = ""

        // 从当前 hintIndex 继续，并限制在有效范围内
        var current = hintIndex.coerceIn(0, hintKeywords.lastIndex)
        // Writes back the clamped value; e.g. a list shrunk to 2 words while hintIndex was 4 gives
        // current 1.
        hintIndex = current

        // 立即展示一次
        tv.alpha = 0f
        tv.text = getKeywordAt(current)
        // Cancelling a running fade first keeps two animations from driving the alpha at once.
        tv.animate().cancel()
        tv.animate().alpha(1f).setDuration(300).start()

        // Launched in the view lifecycle scope, so destroying the view also ends the loop.
        hintCarouselJob = hostFragment.viewLifecycleOwner.lifecycleScope.launch {
            while (isActive) {
                // 每 3 秒切换一次
                delay(3000)

                // After the delay the view may be gone or the user may have typed; returning ends
                // the loop without hiding the shown word.
                if (!isActive || bindingOrNull == null) return@launch
                if (hostFragment.requireActivity() !is TimbreSearchActivity) return@launch
                if (!binding.etSearch.text.isNullOrBlank()) return@launch

                // 下一条
                current = (current + 1) % hintKeywords.size
                // Stored each turn so a submit with an empty box uses the word currently on
                // screen.
                hintIndex = current

                tv.alpha = 0f
                tv.text = getKeywordAt(current)
                tv.animate().cancel()
                tv.animate().alpha(1f).setDuration(300).start()
            }
        }
    }

    /**
     * Cancels the loop and hides the carousel row. clearIndex false keeps hintIndex so a later
     * start resumes on the same word; true restarts from the first. The stock input hint comes
     * back only when the box is empty and no hint words exist; otherwise the EditText hint is left
     * as it was.
     */
    fun stopHintCarousel(clearIndex: Boolean) {
        hintCarouselJob?.cancel()
        hintCarouselJob = null
        if (bindingOrNull == null) return
        binding.searchHintContainer.isVisible = false
        binding.tvSearchHintCarousel.animate().cancel()
        binding.tvSearchHintCarousel.isVisible = false
        if (clearIndex) hintIndex = 0
        if (binding.etSearch.text.isNullOrBlank() && hintKeywords.isEmpty()) {
            binding.etSearch.setHint(R.string.timbre_search_input_hint)
        }
    }

    /**
     * Syncs the container and the EditText hint to whether hint words exist, without starting or
     * stopping the loop; with words it shows only the container and leaves the text view to
     * startHintCarousel.
     */
    fun updateHintVisibility() {
        if (bindingOrNull == null) return
        if (hintKeywords.isEmpty()) {
            binding.searchHintContainer.isVisible = false
            binding.tvSearchHintCarousel.isVisible = false
            binding.etSearch.setHint(R.string.timbre_search_input_hint)
        } else {
            binding.etSearch.hint = ""
            binding.searchHintContainer.isVisible = true
        }
    }

    // ==================== 搜索中枢 ====================

    /** 初始化搜索中枢：绑定 Hub ViewModel 数据源，注册按钮点击与联想列表 */
    fun initSearchHubIfNeeded() {
        if (searchHubInitialized) return
        // Returns before the flag is set when there is no view, so a later call can still
        // initialise.
        val binding = bindingOrNull ?: return
        // The flag is set before the activity check, so a host in another activity hides the hub
        // once and does not try again until onDestroyView resets the flag.
        searchHubInitialized = true

        if (hostFragment.requireActivity() !is TimbreSearchActivity) {
            binding.clSearchHub.root.isVisible = false
            return
        }
        // Outside a TimbreSearchActivity this is null and the hub stays unwired.
        val hubVm = viewModel() ?: return

        val hubBinding = binding.clSearchHub

        // 清空历史按钮
        hubBinding.tvSearchHistoryClear.setOnClickListener {
            onClearHistoryClick(hubVm)
        }

        // 换一批热词按钮
        hubBinding.tvSearchHotRefresh.setOnClickListener {
            onRefreshHotClick(hubVm)
        }

        // 适配器（联想列表）
        if (suggestAdapter == null) {
            // Two colours handed to the adapter through setColors before it is attached.
            val start = ContextCompat.getColor(hostFragment.requireContext(), R.color.color_msk_main)
            val end = ContextCompat.getColor(hostFragment.requireContext(), R.color.color_msk_main_deep)
            suggestAdapter = SearchResultAdapter("") { item ->
                onSuggestItemClick(item)
            }
            suggestAdapter?.setColors(start, end)
            hubBinding.rvSearchSuggestions.layoutManager = LinearLayoutManager(hostFragment.requireContext())
            // No item animator, so the list swaps contents without change animations as
            // suggestions update.
            hubBinding.rvSearchSuggestions.itemAnimator = null
            hubBinding.rvSearchSuggestions.adapter = suggestAdapter

            hubBinding.rvSearchSuggestions.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // 开始拖动时隐藏键盘
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        hostFragment.hideSearchKeyboard()
                    }
                    // 滚动静止后重新计算曝光
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        scheduleExposure(hubBinding)
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // dy of 0 skips the callback RecyclerView sends after a layout with no
                    // vertical movement.
                    if (dy != 0) scheduleExposure(hubBinding)
                }
            })
        }

        // 空闲态滚动时重新计算曝光
        if (!scrollListenerAttached) {
            scrollListenerAttached = true
            hubBinding.nsvSearchHistory.setOnScrollChangeListener(object : View.OnScrollChangeListener {
                override fun onScrollChange(
                    v: View,
                    scrollX: Int,
                    scrollY: Int,
                    oldX: Int,
                    oldY: Int,
                ) {
                    scheduleExposure(hubBinding)
                }
            })
        }

        // History state drives the history chip block through updateHotSection.
        viewFlowBindStarted(hostFragment, hubVm.historyStateView) { state ->
            updateHotSection(hubBinding, state)
        }

        viewFlowBindStarted(hostFragment, hubVm.hotStateView) { state ->
            updateHotItems(hubBinding, state)
        }

        // The result flow wraps the suggestion state; only its repository part is used.
        viewFlowBindStarted(hostFragment, hubVm.resultStateView) { versionedState ->
            updateSuggest(hubBinding, versionedState.repository)
        }

        viewFlowBindStarted(hostFragment, hubVm.hintStateView) { state ->
            updateHintList(state)
        }

        // From here on the view lifecycle's start and stop restart and cancel the carousel.
        registerLifecycleObserver()
        // Sets the panel's visibility before any flow has delivered.
        updateSearchHubVisibility()
    }

    /** 更新历史词条 */
    fun updateHotSection(hubBinding: SearchHistoryBinding, state: RepositoryState<*>) {
        if (bindingOrNull == null) return
        when (state.status) {
            RepStatus.LOADING -> hubBinding.clSearchHistoryBlock.isVisible = false
            RepStatus.SUCCESS -> {
                // Unchecked cast; null data is read as an empty list.
                val items = state.data as List<String>? ?: emptyList()
                if (items.isEmpty()) {
                    hubBinding.clSearchHistoryBlock.isVisible = false
                } else {
                    // Clearing first keeps chips from an earlier state from piling up.
                    hubBinding.flowSearchHistory.removeAllViews()
                    val inflater = hostFragment.layoutInflater
                    items.forEach { word ->
                        val tv = HistoryItemBinding.inflate(inflater, hubBinding.flowSearchHistory, false)
                        tv.tvHistoryKeyword.text = word
                        tv.root.setOnClickListener {
                            onHistoryKeywordClick(word)
                        }
                        hubBinding.flowSearchHistory.addView(
                            tv.root,
                            ViewGroup.MarginLayoutParams(
                                ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                                ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                            )
                        )
                    }
                    hubBinding.clSearchHistoryBlock.isVisible = true
                }
            }

            else -> hubBinding.clSearchHistoryBlock.isVisible = false
        }
        updateSearchHubVisibility()
    }

    /** 更新热门搜索词条 */
    fun updateHotItems(hubBinding: SearchHistoryBinding, state: RepositoryState<*>) {
        if (bindingOrNull == null) return
        when (state.status) {
            RepStatus.LOADING -> {
                val items = state.data as List<TimbreSearchHotItem>? ?: emptyList()
                if (items.isNotEmpty()) renderHotItems(hubBinding, items)
            }

            RepStatus.SUCCESS -> {
                val items = state.data as List<TimbreSearchHotItem>? ?: emptyList()
                if (items.isEmpty()) {
                    hubBinding.clSearchHotBlock.isVisible = false
                } else {
                    renderHotItems(hubBinding, items)
                }
            }

            else -> hubBinding.clSearchHotBlock.isVisible = false
        }
        updateSearchHubVisibility()
    }

    /**
     * Rebuilds the hot chips with 1-based ranks: ranks 1 to 3 each get their own background with
     * white text, and every later rank shares one background and a muted colour; e.g. the fifth
     * item shows "5" in the shared style. A click searches the untrimmed keyword.
     */
    fun renderHotItems(hubBinding: SearchHistoryBinding, items: List<TimbreSearchHotItem>) {
        hubBinding.flowSearchHot.removeAllViews()
        val inflater = hostFragment.layoutInflater
        val context = hostFragment.requireContext()
        items.forEachIndexed { index, item ->
            val tv = ItemBinding.inflate(inflater, hubBinding.flowSearchHot, false)
            val rank = index + 1
            tv.tvHotRank.text = rank.toString()
            when (rank) {
                1 -> {
                    tv.tvHotRank.setBackgroundResource(R.drawable.bg_timbre_search_hot_rank_1)
                    tv.tvHotRank.setTextColor(Color.WHITE)
                }

                2 -> {
                    tv.tvHotRank.setBackgroundResource(R.drawable.bg_timbre_search_hot_rank_2)
                    tv.tvHotRank.setTextColor(Color.WHITE)
                }

                3 -> {
                    tv.tvHotRank.setBackgroundResource(R.drawable.bg_timbre_search_hot_rank_3)
                    tv.tvHotRank.setTextColor(Color.WHITE)
                }

                else -> {
                    tv.tvHotRank.setBackgroundResource(R.drawable.bg_timbre_search_hot_rank_other)
                    tv.tvHotRank.setTextColor(ContextCompat.getColor(context, R.color.color_93acc9))
                }
            }
            tv.tvHotKeyword.text = item.keyword
            tv.root.setOnClickListener {
                onRefreshHotItemClick(item)
            }
            hubBinding.flowSearchHot.addView(
                tv.root,
                ViewGroup.MarginLayoutParams(
                    ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                    ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                )
            )
        }
        hubBinding.clSearchHotBlock.isVisible = true
        // 热词重绘后重新检测曝光
        hubBinding.flowSearchHot.post { scheduleExposure(hubBinding) }
    }

    /** 更新搜索联想结果列表 */
    fun updateSuggest(hubBinding: SearchHistoryBinding, state: RepositoryState<*>) {
        if (bindingOrNull == null) return
        if (hostFragment.requireActivity() !is TimbreSearchActivity) return
        val hubVm = viewModel() ?: return
        val keywordActive = isSuggestActive()

        // 输入已变而联想结果仍对应旧输入时改用占位状态，避免显示过期的联想结果
        val current: RepositoryState<*> =
            if (keywordActive && isKeywordChanged()) RepositoryState.loading<Any>() else state

        when (current.status) {
            RepStatus.SUCCESS -> {
                val items = current.data as List<SearchKeywordBean2>? ?: emptyList()
                if (keywordActive) {
                    hubBinding.rvSearchSuggestions.isVisible = true
                    hubBinding.nsvSearchHistory.isVisible = false
                    // The query the result belongs to, used by the adapter for highlighting.
                    val query = hubVm.suggestionStateView.value
                    suggestAdapter?.setQuery(query)
                    // A fresh ArrayList makes ListAdapter diff even when the flow hands over the
                    // same list instance again.
                    suggestAdapter?.submitList(ArrayList(items)) {
                        // 提交完成后按最新输入刷新高亮，并在布局后重新检测曝光
                        suggestAdapter?.setQuery(hubVm.suggestionStateView.value)
                        hubBinding.rvSearchSuggestions.post { scheduleExposure(hubBinding) }
                    }
                } else {
                    // submitList(null) empties the list so old suggestions are gone when input
                    // returns.
                    suggestAdapter?.submitList(null)
                    hubBinding.rvSearchSuggestions.isVisible = false
                    hubBinding.nsvSearchHistory.isVisible = true

                    // The panel was hidden while suggestions showed, so its sections are redrawn
                    // from the latest values.
                    updateHotSection(hubBinding, hubVm.historyStateView.value)
                    updateHotItems(hubBinding, hubVm.hotStateView.value)
                }
            }

            else -> {
                if (keywordActive) {
                    suggestAdapter?.submitList(null)
                    hubBinding.rvSearchSuggestions.isVisible = true
                    hubBinding.nsvSearchHistory.isVisible = false
                } else {
                    suggestAdapter?.submitList(null)
                    hubBinding.rvSearchSuggestions.isVisible = false
                    hubBinding.nsvSearchHistory.isVisible = true

                    updateHotSection(hubBinding, hubVm.historyStateView.value)
                    updateHotItems(hubBinding, hubVm.hotStateView.value)
                }
            }
        }
        updateSearchHubVisibility()
    }

    /** 延迟 120ms 合并触发曝光检测 */
    fun scheduleExposure(hubBinding: SearchHistoryBinding) {
        val f = hostFragment
        if (!f.isAdded || f.requireActivity() !is TimbreSearchActivity) return
        // Each call pushes the timer back; e.g. scroll events at 0 and 50 ms lead to a single
        // check near 170 ms using the last binding passed.
        pendingHub = hubBinding
        mainHandler.removeCallbacks(exposureRunnable)
        mainHandler.postDelayed(exposureRunnable, 120)
    }

    /**
     * Runs both checks; each tests its own section's visibility, so a hidden section reports
     * nothing.
     */
    private fun trackExposure() {
        val hubBinding = pendingHub ?: return
        trackHotExposure(hubBinding)
        trackSuggestExposure(hubBinding)
    }

    fun registerLifecycleObserver() {
        // Idempotent; onDestroyView removes and nulls the observer so it can be registered again.
        if (viewLifecycleObserver != null) return
        // onStart restarts the carousel only with an empty box and known hint words; onStop only
        // cancels the job, leaving the last word shown and hintIndex kept for the next start.
        viewLifecycleObserver = object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                if (bindingOrNull == null) return
                if (hostFragment.requireActivity() !is TimbreSearchActivity) return
                if (!binding.etSearch.text.isNullOrBlank()) return
                if (hintKeywords.isEmpty()) return
                updateHintVisibility()
                startHintCarousel()
            }

            override fun onStop(owner: LifecycleOwner) {
                hintCarouselJob?.cancel()
                hintCarouselJob = null
            }
        }
        hostFragment.viewLifecycleOwner.lifecycle.addObserver(viewLifecycleObserver!!)
    }

    /**
     * LOADING and failure clear the words and stop the carousel with the index reset. SUCCESS
     * stores the list, restarts at index 0, and starts the carousel only when the box is empty and
     * the view is STARTED; with text in the box it stops but keeps the index. Every handled state
     * ends with the host's updateSearchUi.
     */
    fun updateHintList(state: RepositoryState<*>) {
        if (hostFragment.requireActivity() !is TimbreSearchActivity || bindingOrNull == null) return
        when (state.status) {
            RepStatus.LOADING -> {
                hintKeywords = emptyList()
                stopHintCarousel(clearIndex = true)
            }
            RepStatus.SUCCESS -> {
                hintKeywords = state.data as List<SearchKeywordBean2>? ?: emptyList()
                // A new list can hold different words at the old index, so rotation starts over.
                hintIndex = 0
                // 输入框为空时刷新提示文案并开始轮播
                if (binding.etSearch.text.isNullOrBlank()) {
                    updateHintVisibility()
                    // When the view is not yet STARTED, the lifecycle observer's onStart begins
                    // the carousel later.
                    if (hintKeywords.isNotEmpty() && hostFragment.viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                        startHintCarousel()
                    } else if (hintKeywords.isEmpty()) {
                        stopHintCarousel(clearIndex = true)
                    }
                } else {
                    stopHintCarousel(clearIndex = false)
                }
            }
            else -> {
                hintKeywords = emptyList()
                stopHintCarousel(clearIndex = true)
            }
        }

        // hint 列表变化会影响搜索框默认占位词展示，统一触发一次 UI 刷新
        hostFragment.updateSearchUi()
    }

    /**
     * With words it shows the container and starts only if the view is STARTED; without words it
     * stops and resets the index.
     */
    fun restartHintCarousel() {
        if (hostFragment.requireActivity() !is TimbreSearchActivity) return
        if (hintKeywords.isNotEmpty()) {
            updateHintVisibility()
            if (hostFragment.viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                startHintCarousel()
            }
        } else {
            stopHintCarousel(clearIndex = true)
        }
    }

    /** 搜索中枢：搜索框内容变化时触发 */
    fun onSearchTextChanged() {
        val f = hostFragment
        // Cleared before the binding check, so any edit ends suppression.
        suggestSuppressed = false
        if (bindingOrNull == null) return

        // Editing while results are shown sends the host back to its category page.
        if (f.requireActivity() is TimbreSearchActivity && f.isSearchMode && binding.searchResultContainer.isVisible) {
            f.showCategoryPage()
        }
        // Null text is sent as an empty query.
        viewModel()?.updateQuery(binding.etSearch.text?.toString().orEmpty())

        val isTextEmpty = binding.etSearch.text.isNullOrBlank()
        if (isTextEmpty) restartHintCarousel()
        else stopHintCarousel(clearIndex = false)
    }

    /**
     * Re-runs updateSuggest with the result flow's current value; only in search mode and while
     * results are hidden.
     */
    fun refreshSuggestHub() {
        val f = hostFragment
        if (bindingOrNull == null || f.requireActivity() !is TimbreSearchActivity || !f.isSearchMode) return
        if (binding.searchResultContainer.isVisible) return
        val hubVm = viewModel() ?: return
        val hubBinding = binding.clSearchHub
        updateSuggest(hubBinding, hubVm.resultStateView.value.repository)
    }

    /** 搜索中枢：布局完成后恢复输入框焦点与光标 */
    fun restoreFocusAfterLayoutIfNeeded() {
        if (bindingOrNull == null || hostFragment.requireActivity() !is TimbreSearchActivity || !hostFragment.isSearchMode) return
        if (binding.searchResultContainer.isVisible) return
        // Null or empty text leaves nothing to restore.
        val keywordText = binding.etSearch.text?.toString() ?: return
        if (keywordText.isEmpty()) return
        // Posted so it runs after the pending layout pass.
        binding.etSearch.post { restoreSearchText(keywordText) }
    }

    /** 聚焦输入框，把光标放到文本末尾并弹出键盘 */
    private fun restoreSearchText(text: String) {
        if (bindingOrNull == null) return
        binding.etSearch.requestFocus()
        // E.g. a saved length of 5 with only 3 characters now in the box puts the cursor at 3.
        binding.etSearch.setSelection(text.length.coerceAtMost(binding.etSearch.length()))
        hostFragment.showSearchKeyboard()
        hostFragment.updateSearchUi()
    }

    /**
     * Reads binding directly, so callers must have checked bindingOrNull.
     */
    fun getTrimmedInput(): String = binding.etSearch.text?.toString()?.trim().orEmpty()

    /**
     * True only with a binding, in a TimbreSearchActivity, without suppression and with non-blank
     * input; whitespace alone counts as inactive.
     */
    fun isSuggestActive(): Boolean {
        if (bindingOrNull == null) return false
        if (hostFragment.requireActivity() !is TimbreSearchActivity) return false
        if (suggestSuppressed) return false
        return getTrimmedInput().isNotEmpty()
    }

    /**
     * Scoped to the activity, so the hub state is shared with anything else using the same
     * activity's provider; null when the host is not added or not in a TimbreSearchActivity.
     */
    fun viewModel(): TimbreSearchHubViewModel? {
        if (!hostFragment.isAdded || hostFragment.requireActivity() !is TimbreSearchActivity) return null
        if (searchHubViewModel == null) {
            searchHubViewModel = ViewModelProvider(hostFragment.requireActivity())[TimbreSearchHubViewModel::class.java]
        }
        return searchHubViewModel
    }

    fun suppressSuggest() { suggestSuppressed = true }

    fun clearSuggestSuppression() { suggestSuppressed = false }

    fun requestHotRefresh() { viewModel()?.resetSearch() }

    /** Adds a submitted keyword to the search history. */
    fun saveHistory(keyword: String) { viewModel()?.onUserSubmittedSearch(keyword) }

    /** A submitted search shows its results, so the hub follows the new visibility. */
    fun onSearchSubmitted() = updateSearchHubVisibility()

    /**
     * True when the carousel can be in play: search activity, hint words present and an empty box.
     * Reads binding without its own null check.
     */
    fun hasHintKeyword(): Boolean {
        if (hostFragment.requireActivity() !is TimbreSearchActivity) return false
        if (hintKeywords.isEmpty()) return false
        return binding.etSearch.text.isNullOrBlank()
    }

    /**
     * Typed text wins, then the word at hintIndex, then an empty string; unlike
     * getEffectiveKeyword it changes nothing.
     */
    fun getHintOrKeyword(): String {
        if (bindingOrNull == null) return ""
        val input = getTrimmedInput()
        if (input.isNotEmpty()) return input
        if (hasHintKeyword()) return hintKeywords.getOrNull(hintIndex)?.keyword.orEmpty()
        return ""
    }

    /**
     * Returns the trimmed input if any. With an empty box and a hint word it reports a click on
     * that word, writes it into the box with the cursor at the end and returns it. Returns null
     * when neither exists, so a second call after a hint is used returns typed text and reports
     * nothing.
     */
    fun getEffectiveKeyword(): String? {
        if (bindingOrNull == null) return null
        val input = getTrimmedInput()
        if (input.isEmpty() && hasHintKeyword()) {
            val hintBean = hintKeywords.getOrNull(hintIndex)
            val hintKeyword = hintKeywords.getOrNull(hintIndex)?.keyword.orEmpty()
            if (hintKeyword.isNotEmpty()) {
                EventTracker.reportClick(
                    triggerResourceKey = "AC2026050822",
                    page = "搜索首页",
                    triggerResourceName = "搜索框默认词条",
                    triggerResourceContent = hintKeyword,
                    traceInfo = hintBean?.traceInfo.orEmpty(),
                )
                binding.etSearch.setText(hintKeyword)
                binding.etSearch.setSelection(hintKeyword.length)
                return hintKeyword
            }
        }
        return input.ifEmpty { null }
    }

    /**
     * Compares the trimmed input with the query the last suggestions belong to; e.g. input "rain "
     * trims to "rain" and matches "rain", giving false. Always false when suggestions are
     * inactive.
     */
    fun isKeywordChanged(): Boolean {
        if (!isSuggestActive()) return false
        val hubVm = viewModel() ?: return false
        return getTrimmedInput() != hubVm.suggestionStateView.value
    }

    /**
     * True for the ACTIVITY show type with search enabled until the dismissed preference is
     * stored.
     */
    fun shouldShowEntryTip(): Boolean = hostFragment.showType == TimbreShowTypeEnum.ACTIVITY && hostFragment.isSearchEnabled &&
            !PreferenceStore.getBoolean("timbre_lib_search_entry_tip_dismissed", false)

    /**
     * Shows the tip only outside search mode, when the host state is SUCCESS and
     * isIncludeMyCategory holds. Showing it also stores the dismissed flag, so once shown, any
     * later call hides it.
     */
    fun updateEntryTipVisibility() {
        if (bindingOrNull == null || !hostFragment.isSearchEnabled) return
        if (!shouldShowEntryTip()) {
            binding.searchEntryTip.root.isVisible = false
            return
        }
        if (hostFragment.isSearchMode) {
            binding.searchEntryTip.root.isVisible = false
            return
        }
        val show = hostFragment.repStatus == RepStatus.SUCCESS && hostFragment.isIncludeMyCategory
        binding.searchEntryTip.root.isVisible = show
        if (show) PreferenceStore.putBoolean("timbre_lib_search_entry_tip_dismissed", true)
    }

    /**
     * Stores dismissal only under the same show type and search condition that shouldShowEntryTip
     * tests.
     */
    fun hideEntryTip() {
        if (bindingOrNull == null) return
        binding.searchEntryTip.root.isVisible = false
        if (hostFragment.showType == TimbreShowTypeEnum.ACTIVITY && hostFragment.isSearchEnabled) {
            PreferenceStore.putBoolean("timbre_lib_search_entry_tip_dismissed", true)
        }
    }

    private fun onHistoryKeywordClick(keyword: String) {
        // A blank word is not reported, but performSearch still gets the trimmed, possibly empty,
        // string.
        val trimmed = keyword.trim()
        if (trimmed.isNotEmpty()) {
            EventTracker.reportClick(
                triggerResourceKey = "AC2026050816",
                page = "搜索首页",
                triggerResourceName = "搜索历史词条",
                triggerResourceContent = trimmed,
            )
        }
        hostFragment.performSearch(trimmed)
    }

    private fun onClearHistoryClick(hubVm: TimbreSearchHubViewModel) {
        EventTracker.reportClick(
            triggerResourceKey = "AC2026050817",
            page = "搜索首页",
            triggerResourceName = "全部删除",
            moduleName = "搜索历史",
        )
        // The history flow's next state then hides the block.
        hubVm.clearAllHistory()
    }

    private fun onRefreshHotClick(hubVm: TimbreSearchHubViewModel) {
        EventTracker.reportClick(
            triggerResourceKey = "AC2026050815",
            page = "搜索首页",
            triggerResourceName = "换一批",
            moduleName = "热门搜索",
        )
        // Clearing first lets words in the new batch, including repeats, report exposure again.
        reportedHotKeywords.clear()
        hubVm.reloadHot(true)
    }

    private fun onRefreshHotItemClick(item: TimbreSearchHotItem) {
        // Reports the trimmed word but searches the untrimmed keyword.
        val trimmed = item.keyword.trim()
        if (trimmed.isNotEmpty()) {
            EventTracker.reportClick(
                triggerResourceKey = "AC2026050814",
                page = "搜索首页",
                triggerResourceName = "热门搜索词条",
                triggerResourceContent = trimmed,
            )
        }
        hostFragment.performSearch(item.keyword)
    }

    private fun onSuggestItemClick(item: SearchKeywordBean2) {
        val input = getTrimmedInput()
        val trimmed = item.keyword.trim()
        // Reports even a blank suggestion, sending null for an empty word or empty input.
        EventTracker.reportClick(
            triggerResourceKey = "AC2026050818",
            page = "搜索联想页",
            triggerResourceName = "搜索联想词条",
            triggerResourceContent = trimmed.ifEmpty { null },
            realSearchWord = input.ifEmpty { null },
        )
        hostFragment.performSearch(item.keyword)
    }

    /**
     * The panel shows only in a TimbreSearchActivity in search mode with results hidden, and then
     * only if input is active or the suggestion list or history view is visible; e.g. a visible
     * result container hides it whatever the input.
     */
    fun updateSearchHubVisibility() {
        if (bindingOrNull == null) return
        val show = hostFragment.requireActivity() is TimbreSearchActivity && hostFragment.isSearchMode
        if (show) {
            if (binding.searchResultContainer.isVisible) {
                binding.clSearchHub.root.isVisible = false
            } else {
                val hubBinding = binding.clSearchHub
                val shouldShow = isSuggestActive() || hubBinding.rvSearchSuggestions.isVisible || hubBinding.nsvSearchHistory.isVisible
                binding.clSearchHub.root.isVisible = shouldShow
            }
        } else {
            binding.clSearchHub.root.isVisible = false
        }
    }

    private fun getKeywordAt(index: Int): String {
        // An index outside the list yields an empty string.
        return hintKeywords.getOrNull(index)?.keyword.orEmpty()
    }

    /** 热词单项曝光检测：可见比例 ≥ 28% 才算曝光，同一词只上报一次 */
    fun trackHotExposure(hubBinding: SearchHistoryBinding) {
        // isShown also checks ancestors, so a hot block inside a hidden panel reports nothing.
        if (!(hubBinding.clSearchHotBlock.isShown && hubBinding.clSearchHotBlock.visibility == View.VISIBLE)) return
        val flow =
            hubBinding.flowSearchHot
        for (index in 0 until flow.childCount) {
            val child = flow.getChildAt(index) ?: continue
            val isVisible =
                !(ViewVisibilityUtils.visibleRatio(child) < 0.28f)
            if (!isVisible) continue

            // The word is read back from the chip's own text view, so it matches what is drawn.
            val keyword = child.findViewById<TextView>(R.id.tvHotKeyword)
                ?.text?.toString()?.trim().orEmpty()
            if (keyword.isEmpty()) continue
            val dedupKey = "ee802|$keyword"
            // Set.add returns false for a known key, so each word reports once until the refresh
            // button clears the set.
            if (reportedHotKeywords.add(dedupKey)) {
                EventTracker.reportExposure(
                    triggerResourceKey = "EE2026050802",
                    page = "搜索首页",
                    triggerResourceName = "热门搜索词条",
                    triggerResourceContent = keyword,
                )
            }
        }
    }

    /** 搜索联想列表单项曝光检测：逐项检查可见比例，同一输入下同一词只上报一次 */
    fun trackSuggestExposure(hubBinding: SearchHistoryBinding) {
        val hubVm = viewModel() ?: return
        if (!hubBinding.rvSearchSuggestions.isVisible || !hubBinding.rvSearchSuggestions.isShown) return
        // Uses the query the suggestions belong to, not the box text, so reports match the list on
        // screen.
        val currentKeyword = hubVm.suggestionStateView.value.trim()
        if (currentKeyword.isEmpty()) return
        val adapter = suggestAdapter ?: return

        val layoutManager = hubBinding.rvSearchSuggestions.layoutManager as? LinearLayoutManager ?: return
        val firstPos = layoutManager.findFirstVisibleItemPosition()
        val lastPos = layoutManager.findLastVisibleItemPosition()
        // NO_POSITION comes back when nothing is laid out, e.g. an empty list.
        if (firstPos == RecyclerView.NO_POSITION || lastPos == RecyclerView.NO_POSITION) return

        for (pos in firstPos..lastPos) {
            // getOrNull skips positions past the adapter's current list.
            val item = adapter.currentList.getOrNull(pos) ?: continue
            val trimmed = item.keyword.trim()
            if (trimmed.isEmpty()) continue
            // 可见比例 ≥ 25% 才算曝光
            val viewHolder =
                layoutManager.findViewByPosition(pos) ?: continue
            if (ViewVisibilityUtils.visibleRatio(viewHolder) < 0.25f) {
                continue
            }
            // The key holds the input, so a word repeated under another input reports again.
            val dedupKey = "ee803|$currentKeyword|$trimmed"
            if (reportedSuggests.add(dedupKey)) {
                EventTracker.reportExposure(
                    triggerResourceKey = "EE2026050803",
                    page = "搜索联想页",
                    triggerResourceName = "搜索联想词条",
                    triggerResourceContent = trimmed,
                    realSearchWord = currentKeyword,
                )
            }
        }
    }
}

/** The names this delegate reads for the views of the host's layout. */
private val FragmentBinding.searchResultContainer get() = clSearchResultContainer
/**
 * The name updateEntryTipVisibility and hideEntryTip use for the host layout's tip view.
 */
private val FragmentBinding.searchEntryTip get() = llSearchTip
// The carousel's row in a layout that has no container for it: its prefix, shown and hidden with the carousel text.
private val FragmentBinding.searchHintContainer get() = tvSearchHintPrefix
/**
 * The name updateHotSection uses for a history chip's text view.
 */
private val HistoryItemBinding.tvHistoryKeyword get() = searchHistoryItemText
/**
 * The name renderHotItems uses for a hot chip's rank view.
 */
private val ItemBinding.tvHotRank get() = tvNumber
