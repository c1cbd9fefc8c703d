/*
 * Shows one song category's library as a paged vertical list. Arguments are read in onViewCreated,
 * a MultiTypeAdapter is built over the shared items list with delegates for SongBean rows and a
 * LoadMoreFooter, and the first page is requested through the view model. Results arrive on
 * contentFlow and categoryState, and each one changes items in place before the adapter is
 * notified. When scrolling stops near the end, the next page is fetched, and isLoadingMore decides
 * whether a result is appended or replaces the list. Pausing stops the shared timbre player.
 */
package com.ralrotec.ivoice.works.views.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.TimbreFeatureFacade
import app.base.LifecycleDelegateFragment
import app.works.adapter.SongListAdapter
import app.ui.binding3.CoverSongLibraryContentBinding
import com.drakeet.multitype.MultiTypeAdapter
import com.ralrotec.ivoice.common.enums.SongApplyTypeEnum
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.bindFlow
import com.ralrotec.ivoice.works.viewmodel.CoverSingMusicLibraryViewModel
import com.ralrotec.ivoice.works.views.dialog.CoverSingMusicLibraryDialogFragment
import com.dorvinia.cylavik.lzlogan.Logz
import copywriting.SongBean
import copywriting.SongListBean
import loadmore.LoadMoreFooter
import loadmore.LoadMoreFooterDelegate
import callback.BooleanCallback
import decoration.SpacingItemDecoration
import multitype.register

class CoverSingMusicLibraryContentFragment : LifecycleDelegateFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; the binding getter throws outside that
     * window.
     */
    private var _binding: CoverSongLibraryContentBinding? = null

    private val viewModel by lazy {
        ViewModelProvider(this).get(CoverSingMusicLibraryViewModel::class.java)
    }

    private var categoryId: Long = 0L

    private var categoryName: String? = null

    /**
     * These defaults hold only until onViewCreated reads the arguments.
     */
    private var applyType: SongApplyTypeEnum = SongApplyTypeEnum.MUSIC

    private var usingSongId: Long = 0L

    /**
     * Its current value is handed to SongListAdapter when setupRecyclerView runs, so setListener
     * must be called before the view is created for rows to report clicks.
     */
    private var listener: ((SongBean) -> Unit)? = null

    private lateinit var contentAdapter: MultiTypeAdapter

    /**
     * The adapter is always given this same instance, so every change is made here first and then
     * announced with a matching notify call.
     */
    private val items = arrayListOf<Any>()

    /**
     * True from a load-more request until a non-LOADING result arrives. It blocks duplicate page
     * requests and selects append over replace.
     */
    private var isLoadingMore = false
    private var isResumed = false

    private val binding: CoverSongLibraryContentBinding
        get() = _binding!!

    companion object {
        fun newInstance(
            categoryId: Long,
            songCategoryName: String?,
            applyType: SongApplyTypeEnum,
            usingSongId: Long
        ): CoverSingMusicLibraryContentFragment {
            return CoverSingMusicLibraryContentFragment().apply {
                // These keys must match those read in onViewCreated; applyType travels as its
                // value string and is rebuilt with fromValue.
                arguments = bundleOf(
                    "song_category_id" to categoryId,
                    "song_category_name" to songCategoryName,
                    "key_apply_type" to applyType.value,
                    "key_using_song_id" to usingSongId
                )
            }
        }
    }

    fun setListener(listener: (SongBean) -> Unit) {
        this.listener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = CoverSongLibraryContentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getLong yields 0 for a missing key, so the elvis fallback only matters when arguments
        // itself is null.
        categoryId = arguments?.getLong("song_category_id") ?: 0L
        categoryName = arguments?.getString("song_category_name")
        applyType = SongApplyTypeEnum.fromValue(arguments?.getString("key_apply_type"))
        usingSongId = arguments?.getLong("key_using_song_id") ?: 0L
        setupRecyclerView()
        observeData()
        // Runs on every view creation, including a view rebuilt from the back stack.
        refreshData() // 首次进入时刷新数据
    }

    private fun setupRecyclerView() {
        val adapter = MultiTypeAdapter(items)

        // 获取父Fragment的pageName
        val parentFragment =
            parentFragment as? CoverSingMusicLibraryDialogFragment
        // Null when this fragment is not hosted inside CoverSingMusicLibraryDialogFragment.
        val pageName = parentFragment?.titleOverride

        val songListAdapter = SongListAdapter(categoryName, applyType, usingSongId, listener, pageName)
        adapter.register(SongBean::class.java, songListAdapter)
        adapter.register(LoadMoreFooter::class.java, LoadMoreFooterDelegate())
        contentAdapter = adapter

        binding.contentRecyclerView.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            this.adapter = contentAdapter
            val space = CommonUtils.viewDpToPx(this, 10)
            addItemDecoration(SpacingItemDecoration(space))

            // 设置滚动监听，实现懒加载
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)

                    // Only a settled scroll is checked, so a single fling triggers at most one
                    // check.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        Logz.tag("CoverSongLibraryContentFragment")
                            .i("!isLoadingMore=${!isLoadingMore} !viewModel.isLastPage()=${!viewModel.isLastPage()}")
                        if (!isLoadingMore && !viewModel.isLastPage()) {
                            val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
                            layoutManager?.let {
                                val totalItemCount = it.itemCount
                                val lastVisibleItem = it.findLastVisibleItemPosition()

                                // 当剩余5个item时开始加载更多
                                if (lastVisibleItem >= totalItemCount - 5) {
                                    loadData()
                                }
                            }
                        }
                    }
                }
            })
        }
    }

    private fun loadData() {
        // Set before the request so that idle events arriving while the page is in flight do not
        // fetch it again.
        isLoadingMore = true
        viewModel.fetchSongLibraryContent(categoryId, applyType, isRefresh = false)
    }

    private fun refreshData() {
        viewModel.fetchSongLibraryContent(categoryId, applyType, isRefresh = true)
    }

    private fun observeData() {
        // 观察内容列表的变化
        bindFlow(viewLifecycleOwner, viewModel.contentFlow) { repState ->
            when (repState.status) {
                RepStatus.SUCCESS -> {
                    // Captured before the reset because it picks the branch below.
                    val wasLoadingMore = isLoadingMore
                    isLoadingMore = false
                    // A null payload clears the flag but leaves the list untouched.
                    val newSongList = repState.data as SongListBean?
                    newSongList?.let { sbl ->
                        val currentListSize = items.size
                        val newList = sbl.list
                        Logz.tag("CoverSongLibraryContentFragment").i("currentListSize=$currentListSize newList.size=${newList.size}")
                        // A load-more page on a non-empty list is appended and only the added range
                        // notified. For example, 20 rows plus 10 new notifies positions 20 to 29.
                        if (wasLoadingMore && currentListSize > 0) {
                            items.addAll(newList)
                            contentAdapter.items = items
                            contentAdapter.notifyItemRangeInserted(currentListSize, newList.size)
                        } else {
                            // 首次加载，直接替换
                            items.clear()
                            items.addAll(newList)
                            contentAdapter.items = items
                            contentAdapter.notifyDataSetChanged()
                        }
                    }
                }
                else -> {
                    // LOADING is no result: a page in flight keeps the flag until its result.
                    if (repState.status != RepStatus.LOADING) isLoadingMore = false
                }
            }
        }

        // 观察加载更多状态的变化
        bindFlow(this, viewModel.categoryState) { repState ->
            when (repState.status) {
                // The footer goes at position items.size and is announced as a single insert; a
                // null payload adds nothing.
                RepStatus.SUCCESS -> {
                    // 添加加载更多状态到列表
                    val loadMoreFooter = repState.data as LoadMoreFooter?
                    loadMoreFooter?.let {
                        val currentListSize = items.size
                        items.add(it)
                        contentAdapter.items = items
                        contentAdapter.notifyItemRangeInserted(currentListSize, 1)
                    }
                }
                else -> {
                }
            }
        }
    }

    fun scrollToTop() {
        // Animates through the rows in between instead of jumping.
        binding.contentRecyclerView.smoothScrollToPosition(0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference so the destroyed view is not retained; binding must not be read
        // until the next onCreateView.
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        isResumed = false
        // 停止播放
        if (TimbreFeatureFacade.timbrePlayer.isPlaying) {
            TimbreFeatureFacade.timbrePlayer.stop()
        }
    }

    override fun onResume() {
        super.onResume()
        isResumed = true
    }
}

// The binding's list under the name this page uses.
private val CoverSongLibraryContentBinding.contentRecyclerView get() = rvContent
