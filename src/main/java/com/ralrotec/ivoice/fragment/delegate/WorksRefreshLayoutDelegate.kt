/*
 * Connects WorksFragment's swipe-refresh list to a multi-type adapter and updates the list as new
 * data arrives. During construction it registers refresh and load-more listeners. It also binds
 * WorkEntry rows to an audio or a video delegate according to the entry's format, and passes the
 * constructor callbacks into those delegates. updateWorks diffs the shown WorkEntry rows against
 * the new list, swaps the data, dispatches the changes, and ends the load-more state. All view
 * access goes through the fragment's binding, so the delegate must be created and used only while
 * that binding is set.
 */
package com.ralrotec.ivoice.fragment.delegate

import android.view.View
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.SimpleItemAnimator
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.ralrotec.ivoice.adapter.AudioWorkItemDelegate
import com.ralrotec.ivoice.adapter.VideoWorkItemDelegate
import com.ralrotec.ivoice.common.view.widget.recyclerview.adapter.MultiTypeAdapter
import com.ralrotec.ivoice.common.view.widget.recyclerview.registerLoadFooter
import com.ralrotec.ivoice.fragment.WorksFragment
import com.ralrotec.ivoice.utils.AppLogger
import com.ralrotec.ivoice.viewmodel.WorkFormat
import com.ralrotec.ivoice.viewmodel.WorkItem
import com.ralrotec.ivoice.works.WorkEntry
import delegates.FragmentDelegate

class WorksRefreshLayoutDelegate(
    private val worksFragment: WorksFragment,
    private val onRefresh: () -> Unit,
    private val onLoadMore: () -> Unit,
    private val onAudioPlayClick: (WorkEntry) -> Unit,
    private val onPauseClick: (WorkEntry) -> Unit,
    private val onExportClick: (WorkEntry) -> Unit,
    private val onViewTextClick: (WorkEntry) -> Unit,
    private val onMoreClick: (WorkEntry, View) -> Unit,
    private val onSaveToLocalClick: (WorkEntry) -> Unit,
    val onVideoPlayClick: (WorkItem, StyledPlayerView) -> Unit,
    val onVideoAreaClick: (WorkEntry, StyledPlayerView, Boolean) -> Unit
) : FragmentDelegate(worksFragment) {
    /**
     * Backing list for the adapter; updateWorks replaces its contents with each new list.
     */
    private val items by lazy {
        ArrayList<Any>()
    }
    private val adapter by lazy {
        MultiTypeAdapter(items)
    }

    /**
     * This block reaches the views through refreshLayout, so worksFragment.binding must already be
     * set when this delegate is constructed.
     */
    init {
        refreshLayout.apply {
            swipeRefreshLayout
                .setRefreshListeners(onRefresh, onLoadMore)
            adapter
                .register(WorkEntry::class.java)
                .to(
                    AudioWorkItemDelegate(
                        onAudioPlayClick,
                        onPauseClick,
                        onExportClick,
                        onViewTextClick,
                        onSaveToLocalClick,
                        onMoreClick
                    ),
                    VideoWorkItemDelegate(
                        { workItem, playerView ->
                            onVideoPlayClick(workItem, playerView)
                        },
                        { workItemWithDownload, playerView, viewPlaterTapped ->
                            onVideoAreaClick(workItemWithDownload, playerView, viewPlaterTapped)
                        },
                        onPauseClick,
                        onExportClick,
                        onViewTextClick,
                        onSaveToLocalClick,
                        onMoreClick
                    )
                )
                .withKotlinClassLinker { _, item ->
                    if (item.workItem.format == WorkFormat.VIDEO) {
                        VideoWorkItemDelegate::class
                    } else {
                        AudioWorkItemDelegate::class
                    }
                }
            adapter.registerLoadFooter()
            swipeRefreshLayout
                .setAdapter(adapter)
            (swipeRefreshLayout.recyclerView.itemAnimator as? SimpleItemAnimator)
                ?.setSupportsChangeAnimations(false)
        }
    }

    /**
     * A getter, not a stored value, so each access reads the fragment's current binding.
     */
    private val refreshLayout get() = worksFragment.binding

    fun stopRefreshing() {
        refreshLayout.swipeRefreshLayout.finishRefresh()
    }

    /**
     * This method does nothing if the RecyclerView's adapter is not a MultiTypeAdapter. The old
     * side keeps only WorkEntry rows, while the new list is used as given and must hold only
     * WorkEntry items, because the callback casts every element. For example, going from [A, B] to
     * [B, C] by id removes A and inserts C.
     */
    fun updateWorks(worksList: List<Any>) {
        (refreshLayout.swipeRefreshLayout.recyclerView.adapter as? MultiTypeAdapter)?.let { adapter ->
            // Calculate the diff between the old and new lists
            val oldWorks = adapter.items.filterIsInstance<WorkEntry>()
            val newWorks = worksList

            val diffCallback = WorksDiffCallback(oldWorks, newWorks)
            // The diff is computed before the lists are replaced, because it must compare against
            // the rows still on screen.
            val diffResult = DiffUtil.calculateDiff(diffCallback)

            items.clear()
            items.addAll(newWorks)
            // The adapter must hold the new list before dispatchUpdatesTo, so that positions in
            // the inserted and changed events resolve against the new data.
            adapter.items = newWorks

            // Apply the diff result to the adapter
            diffResult.dispatchUpdatesTo(adapter)

            // Every update reports that no further pages exist and then ends any load-more in
            // progress.
            refreshLayout.swipeRefreshLayout.setHasMoreData(false)
            refreshLayout.swipeRefreshLayout.finishLoading()
            AppLogger.log(
                this,
                "Data updated, total items = ${worksList.size}, isRefreshing = ${refreshLayout.swipeRefreshLayout.isRefreshing()}"
            )
        }
    }

    /**
     * Treats two entries as the same row when their workItem ids match, and as unchanged only when
     * the entries are equal as whole objects.
     */
    class WorksDiffCallback(
        private val oldList: List<Any>,
        private val newList: List<Any>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

        /**
         * Same id with different fields gives a change event rather than a remove plus an insert.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Compare the IDs of the works to check if they are the same
            return (oldList[oldItemPosition] as WorkEntry).workItem.id ==
                (newList[newItemPosition] as WorkEntry).workItem.id
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Compare the whole entries to determine if the content is the same
            return oldList[oldItemPosition] == newList[newItemPosition]
        }
    }
}
