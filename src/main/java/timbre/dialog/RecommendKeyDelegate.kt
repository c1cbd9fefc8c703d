/*
 * Renders a list entry of recommended keys as a nested carousel that scrolls by itself, inside a
 * MultiType list. bind sets up the inner RecyclerView on first use, sizes rows to a quarter of its
 * inner height and hands the keys to CarouselAdapter. With more than four keys it jumps to the
 * looping start and scrolls one row every 3 s. Scrolls, layout changes and binds all lead to a
 * debounced check that reports rows at least 35% visible while the entry is at least 12% visible.
 * Delayed work shares one main-thread Handler and a generation counter that cancelPending bumps.
 */
package timbre.dialog

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrotec.ivoice.utils.FastClickGuard
import com.ralrotec.ivoice.utils.ViewVisibilityUtils
import app.timbre.binding.LayoutItemCharacterRecommendKeyBinding
import density.DensityUtils
import app.home.RecommendCharacterKeyListModel
import app.home.RecommendCharacterKeyModel
import com.drakeet.multitype.ItemViewBinder as BaseMultiTypeAdapter

class RecommendKeyDelegate(
    private val onRecommendKeyClick: (RecommendCharacterKeyModel, View) -> Unit,
    private val onReportRecommendKey: (RecommendCharacterKeyModel) -> Unit,
) : BaseMultiTypeAdapter<RecommendCharacterKeyListModel, RecommendKeyDelegate.RecommendKeyHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecommendKeyHolder {
        val binding = LayoutItemCharacterRecommendKeyBinding.inflate(inflater, parent, false)
        return RecommendKeyHolder(binding)
    }

    override fun onBindViewHolder(holder: RecommendKeyHolder, item: RecommendCharacterKeyListModel) {
        holder.bind(item)
    }

    /**
     * Both attach and detach bump the generation and clear the handler, so no auto scroll or
     * visibility check scheduled before a reattach runs after it. Attach then starts them again.
     */
    override fun onViewAttachedToWindow(holder: RecommendKeyHolder) {
        holder.cancelPending()
        holder.restartPending()
    }

    override fun onViewDetachedFromWindow(holder: RecommendKeyHolder) {
        holder.cancelPending()
    }

    /**
     * Clicks that FastClickGuard flags as a fast double click stop here; all others reach
     * onRecommendKeyClick.
     */
    private fun handleItemClick(model: RecommendCharacterKeyModel, view: View) {
        if (FastClickGuard.isFastDoubleClick(view)) {
            return
        }
        onRecommendKeyClick(model, view)
    }
    // UI/交互区
    inner class RecommendKeyHolder(
        private val binding: LayoutItemCharacterRecommendKeyBinding,
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Fallback row height of 44dp. It is used before the list is measured, and as the scroll
         * step if itemHeight is not positive.
         */
        private val minHeight = DensityUtils.dpToPx(44f)
        /**
         * One adapter per holder, reused across binds, so its items and height persist until
         * replaced.
         */
        private val adapter = CarouselAdapter { model, view -> handleItemClick(model, view) }
        /**
         * Both the visibility check and the auto scroll use this handler, so
         * removeCallbacksAndMessages(null) clears both at once.
         */
        private val handler = Handler(Looper.getMainLooper())
        private val visibilityCheck = Runnable { reportVisibleItems() }
        /**
         * Captured by each AutoScrollTask; once cancelPending raises it, older tasks exit without
         * scrolling or posting again.
         */
        private var generation = 0
        /**
         * Row height in pixels, 0 before the first bind. It is also the distance of each auto
         * scroll step.
         */
        private var itemHeight = 0
        private var scrollListenerAttached = false
        /**
         * A layout change can alter how much of the entry is on screen, so it re-runs the
         * debounced check.
         */
        private val layoutChangeListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            scheduleVisibilityCheck()
        }

        init {
            itemView.addOnLayoutChangeListener(layoutChangeListener)
        }

        // 入口区
        fun bind(item: RecommendCharacterKeyListModel) {
            // Clears timers from the previous bind first; an empty list then returns with nothing
            // scheduled.
            cancelPending()
            val list = item.list
            if (list.isEmpty()) {
                binding.rvRecommendKey.isVisible = false
                return
            }
            binding.rvRecommendKey.isVisible = true
            val recyclerView = binding.rvRecommendKey
            // A null layoutManager marks this holder's first bind; later binds keep the setup and
            // only reset to the top.
            if (recyclerView.layoutManager == null) {
                recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false)
                recyclerView.adapter = adapter
                recyclerView.isNestedScrollingEnabled = false
                recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
                if (!scrollListenerAttached) {
                    scrollListenerAttached = true
                    recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                            if (dy != 0) {
                                scheduleVisibilityCheck()
                            }
                        }

                        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                scheduleVisibilityCheck()
                            }
                        }
                    })
                }
                // Lets a mostly vertical drag be intercepted by RecommendKeyTouchListener instead
                // of starting a row click.
                recyclerView.addOnItemTouchListener(RecommendKeyTouchListener())
            } else {
                (recyclerView.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(0, 0)
            }
            // Rows get the 44dp fallback before measuring, so the first layout never has
            // zero-height rows.
            if (itemHeight <= 0) {
                itemHeight = minHeight
                adapter.setItemHeight(itemHeight)
            }
            // Measuring runs before setItems, so rows can be bound with the measured height when
            // it is already known.
            measureHeight(recyclerView)
            adapter.setItems(list)
            // More than four keys puts the adapter in looping mode, so the list starts near the
            // middle and auto scroll begins.
            if (list.size > 4) {
                (recyclerView.layoutManager as? LinearLayoutManager)
                    ?.scrollToPositionWithOffset(adapter.initialPosition(), 0)
                scheduleAutoScroll()
            } else {
                (recyclerView.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(0, 0)
            }
            // Scheduled after scheduleAutoScroll, whose removeCallbacksAndMessages(null) would
            // otherwise drop this check.
            scheduleVisibilityCheck()
        }

        // 逻辑区（测量与曝光判定）
        private fun measureHeight(recyclerView: RecyclerView) {
            val update = {
                if (recyclerView.height > 0) {
                    val available = recyclerView.height - recyclerView.paddingTop - recyclerView.paddingBottom
                    // Fits four rows in the inner height and never goes below 1. For example, a
                    // height of 400 with 20 padding top and bottom gives 360 / 4 = 90 px per row.
                    val target = (available.coerceAtLeast(0) / 4).coerceAtLeast(1)
                    if (target != itemHeight) {
                        itemHeight = target
                        adapter.setItemHeight(target)
                    }
                }
                Unit
            }
            if (recyclerView.height > 0) {
                update()
            } else {
                // Before the first layout the height is 0, so update runs after layout; if the
                // height is still 0 then, nothing changes.
                recyclerView.post { update() }
            }
        }

        private fun scheduleVisibilityCheck() {
            // Removing and then posting again debounces the check: a burst of scroll events gives
            // one check 120 ms after the last one.
            handler.removeCallbacks(visibilityCheck)
            handler.postDelayed(visibilityCheck, 120)
        }

        private fun scheduleAutoScroll() {
            // The task records the current generation; the Handler is cleared, dropping any
            // pending visibility check, before the new task is posted.
            val runnable = AutoScrollTask(generation, this)
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed(runnable, 3000)
        }

        private fun reportVisibleItems() {
            // A detached entry is off screen, so nothing is reported.
            if (!itemView.isAttachedToWindow) {
                return
            }
            val recyclerView = binding.rvRecommendKey
            if (recyclerView.isVisible && recyclerView.childCount != 0) {
                // The entry as a whole must be at least 12% visible before any row is tested
                // against the 35% row threshold.
                if (ViewVisibilityUtils.getVisibleHeightRatio(itemView) < 0.12f) {
                    return
                }
                for (i in 0 until recyclerView.childCount) {
                    val child = recyclerView.getChildAt(i) ?: continue
                    if (ViewVisibilityUtils.getVisibleHeightRatio(child) < 0.35f) {
                        continue
                    }
                    // Rows without a current adapter position are skipped. The rest map back
                    // through getItem's modulo, and a key is reported again on every check it
                    // passes.
                    val position = recyclerView.getChildAdapterPosition(child)
                    if (position == RecyclerView.NO_POSITION) {
                        continue
                    }
                    adapter.getItem(position)?.let(onReportRecommendKey)
                }
            }
        }

        fun cancelPending() {
            // Bumping the generation stops a running AutoScrollTask chain even if it is mid-run
            // and about to post itself again.
            generation++
            handler.removeCallbacksAndMessages(null)
        }

        /** A looping list's auto scroll and visibility check, as bind schedules them. */
        fun restartPending() {
            // The count exceeds four only while the looping list is active, so shorter lists
            // restart nothing.
            if (adapter.itemCount > 4) {
                scheduleAutoScroll()
                scheduleVisibilityCheck()
            }
        }

        inner class AutoScrollTask(
            private val scheduled: Int,
            private val holder: RecommendKeyHolder,
        ) : Runnable {
            override fun run() {
                // A newer bind, attach or detach has cancelled this chain.
                if (scheduled != holder.generation) {
                    return
                }
                if (!holder.itemView.isAttachedToWindow) {
                    return
                }
                val recyclerView = holder.binding.rvRecommendKey
                if (!recyclerView.isVisible) {
                    return
                }
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                if (holder.adapter.itemCount <= 4) {
                    return
                }
                // Falls back to minHeight if itemHeight is not positive.
                val step = if (holder.itemHeight > 0) holder.itemHeight else holder.minHeight
                recyclerView.smoothScrollBy(0, step)
                // Posts itself again, so scrolling continues every 3 s until one of the checks
                // above returns.
                holder.handler.postDelayed(this, 3000)
            }
        }
    }
    // 实现与外部区
    companion object {
        /** The keyword a recommended key searches for: its trimmed text, null when blank. */
        fun parseKey(keyword: String): String? = trimToNull(keyword)

        /**
         * For example, "  pop " gives "pop", and "   " gives null.
         */
        fun trimToNull(name: String): String? {
            val trimmed = name.trim()
            return if (trimmed.isNotEmpty()) trimmed else null
        }
    }

    /**
     * Holds per-gesture state, so each RecyclerView gets its own instance from bind.
     */
    class RecommendKeyTouchListener : RecyclerView.SimpleOnItemTouchListener() {
        // 实现关键点：在 ACTION_DOWN 记录基准，纵向拖动超过阈值后拦截事件。
        private var downX = 0f
        private var downY = 0f
        private var dragging = false

        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            // Read on each event, so the slop follows the RecyclerView's current context.
            val touchSlop = ViewConfiguration.get(rv.context).scaledTouchSlop
            when (e.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = e.x
                    downY = e.y
                    dragging = false
                    // 这样做：Down 时不立刻抢占事件，保持点击判定有效。
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = kotlin.math.abs(e.x - downX)
                    val dy = kotlin.math.abs(e.y - downY)
                    // A move counts as a drag only if it goes past touch slop and is more vertical
                    // than horizontal. Once set, dragging stays true until up or cancel.
                    if (!dragging && dy > touchSlop && dy > dx) {
                        dragging = true
                    }
                }
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL,
                -> {
                    // 这样做：释放拖拽标记。
                    dragging = false
                }
            }
            // Returning true claims the rest of the gesture for this listener, so the row under
            // the finger loses it.
            return dragging
        }
    }
}

// The binding's list under the name of its view id, which this delegate reads it by.
private val LayoutItemCharacterRecommendKeyBinding.rvRecommendKey get() = recommendKeyList
