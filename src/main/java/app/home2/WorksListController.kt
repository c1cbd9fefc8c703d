/*
 * Wires a works fragment's refresh layout to a multi-type RecyclerView adapter and feeds it work
 * rows. Construction does all the setup: the init block gets the fragment's binding and passes the
 * refresh and load-more callbacks to the refresh layout. It then registers the card, blank and
 * footer delegates on the adapter, and only after that attaches the adapter. Callers then push
 * rows through loadSampleWorks or updateWorks, and each of these reaches the refresh layout
 * through the binding again rather than through a kept reference.
 */
package app.home2

import android.view.View
import androidx.recyclerview.widget.SimpleItemAnimator
import com.ralrotec.ivoice.fragment.WorksFragment
import com.ralrotec.ivoice.utils.logInfo
import com.ralrotec.ivoice.works.WorkItemWithDownload
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.ralrotec.ivoice.viewmodel.WorkAction
import com.ralrotec.ivoice.viewmodel.WorkItem
import loadmore.registerFooterDelegate
import com.ralrotec.ivoice.common.view.widget.recyclerview.adapter.MultiTypeAdapter
import skeleton.SampleWorksFactory
import skeleton.SkeletonBean
import app.ui.binding.EmptyRefreshBinding3 as EmptyRefreshBinding
import app.ui.presenter.FragmentPresenter
import app.works.ui.BlankItemDelegate
import app.works.ui.WorkCardDelegate

/**
 * 作品列表控制器，负责 RecyclerView 列表交互。
 * 依赖由外部通过构造函数传入。
 */
class WorksListController(
    private val worksFragment: WorksFragment,
    private val onRefresh: () -> Unit,
    private val onLoadMore: () -> Unit,
    private val onAudioPlayClick: (WorkItemWithDownload) -> Unit,
    private val onPauseClick: (WorkItemWithDownload) -> Unit,
    private val onExportClick: (WorkItem) -> Unit,
    private val onViewTextClick: (WorkItemWithDownload) -> Unit,
    private val onMoreClick: (WorkItem, View) -> Unit,
    private val onSaveToLocalClick: (WorkItemWithDownload) -> Unit,
    private val onDetailClick: (WorkItem) -> Unit,
    private val onActionClick: (WorkItem, View) -> Unit,
    private val onEffectsClick: (WorkItem) -> Unit,
    private val onVideoPlayClick: (View, WorkItemWithDownload) -> Unit,
    private val onVideoAreaClick: (View, WorkItemWithDownload, Int) -> Unit
) : FragmentPresenter(worksFragment) {

    /**
     * The invoke below sends onMoreClick and onActionClick to the same onShowMenu. Each video
     * callback acts only when the clicked view is a StyledPlayerView and otherwise does nothing.
     * The area click drops its Int and always passes true.
     */
    companion object WorksListCompanion {
        /**
         * The works page's form: its callbacks take the work itself, and the list's download-state
         * rows are handed on as their works. A retry reloads like a pull at the end of the list.
         */
        operator fun invoke(
            delegateFragment: WorksFragment,
            onRetry: () -> Unit,
            onRefresh: () -> Unit,
            onPlayWork: (WorkItem) -> Unit,
            onWorkAction: (WorkItem) -> Unit,
            onExport: (WorkItem) -> Unit,
            onViewText: (WorkItem) -> Unit,
            onShowMenu: (WorkItem, View) -> Unit,
            onSaveFile: (WorkItem) -> Unit,
            onOpenDetail: (WorkItem) -> Unit,
            onOpenDrasavo: (WorkItem, WorkAction) -> Unit,
            onOpenEditTemplate: (WorkItem) -> Unit,
            onPlayWorkInView: (WorkItem, StyledPlayerView) -> Unit,
            onPlayWorkInViewDirect: (WorkItemWithDownload, StyledPlayerView, Boolean) -> Unit,
        ) = WorksListController(
            worksFragment = delegateFragment,
            onRefresh = onRefresh,
            onLoadMore = onRetry,
            onAudioPlayClick = { onPlayWork(it.workItem) },
            onPauseClick = { onWorkAction(it.workItem) },
            onExportClick = onExport,
            onViewTextClick = { onViewText(it.workItem) },
            onMoreClick = onShowMenu,
            onSaveToLocalClick = { onSaveFile(it.workItem) },
            onDetailClick = onOpenDetail,
            onActionClick = onShowMenu,
            onEffectsClick = onOpenEditTemplate,
            onVideoPlayClick = { view, item -> (view as? StyledPlayerView)?.let { onPlayWorkInView(item.workItem, it) } },
            onVideoAreaClick = { view, item, _ ->
                (view as? StyledPlayerView)?.let { onPlayWorkInViewDirect(item, it, true) }
            },
        )

        private fun createDataList() = ArrayList<Any>()

        /**
         * The adapter is built over the controller's own dataList instance, so clearing or
         * refilling dataList changes what the adapter holds.
         */
        private fun createAdapter(controller: WorksListController): MultiTypeAdapter =
            MultiTypeAdapter(controller.dataList)
    }

    /**
     * This is a getter, not a stored field, so every use asks the fragment for its binding again.
     * Because init reads it, the binding must already be available when the controller is
     * constructed.
     */
    private val binding: EmptyRefreshBinding
        get() = worksFragment.requireBinding()

    private val dataList: ArrayList<Any> by lazy {
        createDataList()
    }

    private val adapter: MultiTypeAdapter by lazy {
        createAdapter(this)
    }

    init {
        // 初始化 RefreshRecyclerView
        binding.refreshLayout.apply {
            // 设置刷新和加载更多监听
            setListeners(onRefresh, onLoadMore)

            // 注册 Delegate
            adapter.register(WorkItemWithDownload::class.java, WorkCardDelegate(
                onExportClick,
                onMoreClick,
                onDetailClick,
                onActionClick,
                onEffectsClick
            ))
            adapter.register(SkeletonBean::class.java, BlankItemDelegate())

            // 注册加载更多 Delegate
            registerFooterDelegate(adapter)

            // The adapter is attached only after every delegate is registered, so the first bind
            // already finds a delegate for each registered item type.
            setAdapter(adapter)

            // itemAnimator may be null or of another type, and the is check skips both. With
            // change animations off, a changed row rebinds in place instead of cross-fading
            // between the old and new views.
            recyclerView.itemAnimator.let {
                if (it is SimpleItemAnimator) {
                    it.supportsChangeAnimations = false
                }
            }
        }
    }

    /**
     * 结束刷新状态。
     */
    fun finishRefresh() {
        binding.refreshLayout.finishRefresh()
    }

    /**
     * 加载示例数据。
     */
    fun loadSampleWorks() {
        // Five sample items replace whatever is shown, and hasMore is false.
        val sampleWorks = SampleWorksFactory.createSamples(
            count = 5
        )
        dataList.clear()
        dataList.addAll(sampleWorks)
        binding.refreshLayout.setData(sampleWorks, false)
    }

    /**
     * 更新作品列表数据。
     * @param worksList 作品项列表
     * @param append 是否是追加数据
     * @param hasMore 是否还有更多数据
     */
    fun updateWorks(worksList: List<WorkItemWithDownload>, append: Boolean, hasMore: Boolean) {
        // For example, if the shown ids are 1, 2 and 3 and worksList carries ids 3 and 4, only the
        // item with id 4 is appended. Ids are compared against the refresh layout's currentData,
        // not dataList, and duplicates within worksList itself are kept.
        if (append) {
            // 追加尚未显示的作品
            val existingIds = binding.refreshLayout.currentData
                .filterIsInstance<WorkItemWithDownload>()
                .map { it.workItem.id }
                .toSet()
            val newItems = worksList.filter { it.workItem.id !in existingIds }

            // When every incoming item is already shown, nothing is added and the shown list
            // stays as it is.
            if (newItems.isNotEmpty()) {
                binding.refreshLayout.appendData(newItems, hasMore)
                logInfo(this, "Data updated, total items = ${worksList.size}, append=$append, hasMore=$hasMore")
                return
            }
            // This is still called with the empty list so the new hasMore value reaches the
            // refresh layout. Nothing is logged on this path.
            binding.refreshLayout.appendData(newItems, hasMore)
            return
        }

        // 替换数据
        dataList.clear()
        dataList.addAll(worksList)
        binding.refreshLayout.setData(worksList, hasMore)
        logInfo(this, "Data updated, total items = ${worksList.size}, append=$append, hasMore=$hasMore")
    }
}
