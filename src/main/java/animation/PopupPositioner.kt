/*
 * Places a PopupWindow beside one RecyclerView row and scrolls the list until the popup fits.
 * resolveReadyAnchor picks a laid out anchor for an item id. scheduleAlignment measures that
 * anchor, asks computeScrollDelta how far to scroll, and repeats after each scroll until no scroll
 * is needed, the list stops moving or the attempt limit is reached. It then passes the anchor to
 * the caller's action. showPopup clamps the popup to the root and the visible frame, and grows the
 * window by the shadow padding.
 */
package animation

import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import com.ralrotec.ivoice.utils.CommonUtils
import kotlin.jvm.internal.Ref
import kotlin.math.abs

object PopupPositioner {

    /**
     * Tries three tiers, each needing a view attached to a window with nonzero width and height.
     * First comes a child whose anchor tag equals itemId, then the row at the position
     * findAdapterPosition gives, then the fallback. Null means none of them is ready.
     */
    fun resolveReadyAnchor(
        recyclerView: RecyclerView,
        fallback: View,
        itemId: Long,
        anchorViewId: Int,
        findAdapterPosition: (Long) -> Int
    ): View? {
        // Prefer an attached, laid out child whose anchor is tagged with the item id
        for (index in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(index) ?: continue
            val anchor = child.findViewById<View>(anchorViewId) ?: continue
            // Anchors without a Number tag are skipped; toLong lets an Int tag match a Long id.
            val childItemId = anchor.getTag() as? Number ?: continue
            if (childItemId.toLong() != itemId || !anchor.isAttachedToWindow || anchor.width <= 0 || anchor.height <= 0) {
                continue
            }
            return anchor
        }

        // A negative position, such as RecyclerView.NO_POSITION, skips this tier.
        val anchorPosition = findAdapterPosition(itemId)
        if (anchorPosition >= 0) {
            val layoutManager = recyclerView.layoutManager
            val targetView = layoutManager?.findViewByPosition(anchorPosition)
            if (targetView != null) {
                val candidate = targetView.findViewById<View>(anchorViewId)
                if (candidate != null && candidate.isAttachedToWindow && candidate.width > 0 && candidate.height > 0) {
                    return candidate
                }
            }
        }

        return fallback.takeIf { it.isAttachedToWindow && it.width > 0 && it.height > 0 }
    }

    /**
     * fallbackPopupHeightPx is the popup height used for every fit check. onAnchorBoundsCaptured
     * gets a fresh copy of the bounds on each attempt that resolves an anchor.
     */
    fun scheduleAlignment(
        root: View,
        recyclerView: RecyclerView,
        fallbackAnchor: View,
        itemId: Long,
        fallbackPopupHeightPx: Int,
        config: Config,
        shadowPadding: ShadowPadding,
        isActive: () -> Boolean,
        onAnchorBoundsCaptured: (Rect?) -> Unit,
        resolveAnchor: (RecyclerView, View, Long) -> View?,
        action: (View) -> Unit
    ) {
        // Deferred with post, so the first attempt runs after work already queued on the UI
        // thread.
        recyclerView.post {
            // Counts scrolls across the retries, which run from posted runnables rather than from
            // nested calls.
            val attempt = Ref.IntRef()

            // Scrolls the list until the popup fits, then runs the action on the resolved anchor
            fun alignWithRetry() {
                // Checked at each attempt, so a caller that goes inactive between retries stops
                // the loop before action is called.
                if (!isActive()) {
                    return
                }

                val anchor = resolveAnchor(recyclerView, fallbackAnchor, itemId)
                // When nothing is ready the action still runs, with the fallback and no bounds
                // captured.
                if (anchor == null) {
                    action(fallbackAnchor)
                    return
                }

                val anchorBounds = getAnchorBounds(anchor)
                onAnchorBoundsCaptured(Rect(anchorBounds))
                val popupHeightPx = fallbackPopupHeightPx
                val scrollDeltaPx = computeScrollDelta(root, anchorBounds, popupHeightPx, config, shadowPadding)
                // With the default limit of 4, at most four scrolls happen; the fifth pass runs
                // action even if the popup still does not fit.
                if (scrollDeltaPx == 0 || attempt.element >= config.popupAutoScrollMaxAttempts) {
                    action(anchor)
                    return
                }

                val previousScrollOffset = recyclerView.computeVerticalScrollOffset()
                recyclerView.smoothScrollBy(0, scrollDeltaPx)
                recyclerView.postDelayed(
                    {
                        // The list did not move, so further scrolling cannot help
                        if (abs(recyclerView.computeVerticalScrollOffset() - previousScrollOffset) <= 0) {
                            // The offset is unchanged, as at either end of the list, so the anchor
                            // is used where it stands.
                            action(anchor)
                            return@postDelayed
                        }
                        attempt.element++
                        alignWithRetry()
                    },
                    config.popupAutoScrollDurationMs
                )
            }

            alignWithRetry()
        }
    }

    /**
     * A negative result scrolls up, a positive one scrolls down, and zero means the popup fits.
     * Example: visible top 100, adjust 3, top margin 8, shadow vertical 10 and offsetY 4 give a
     * minimum anchor top of 117, so an anchor top of 110 returns -7.
     */
    fun computeScrollDelta(
        root: View,
        anchorBounds: Rect,
        popupHeightPx: Int,
        config: Config,
        shadowPadding: ShadowPadding
    ): Int {
        val rootLocation = IntArray(2)
        root.getLocationInWindow(rootLocation)
        val visibleTop = getVisibleTop(root, rootLocation[1])
        val visibleBottom = getVisibleBottom(root, rootLocation[1])
        val popupYAdjustPx = CommonUtils.viewDpToPxInt(root, config.popupYAdjustDp)
        val topScrollMarginPx = CommonUtils.viewDpToPxInt(root, config.popupTopScrollMarginDp)
        val bottomScrollMarginPx = CommonUtils.viewDpToPxInt(root, config.popupScrollMarginDp)
        val autoScrollExtraPx = CommonUtils.viewDpToPxInt(root, config.popupAutoScrollExtraDp)

        // Negative result scrolls up when the anchor sits too close to the top
        val minAnchorTop = visibleTop + popupYAdjustPx + topScrollMarginPx + shadowPadding.vertical - shadowPadding.offsetY
        if (anchorBounds.top < minAnchorTop) {
            return anchorBounds.top - minAnchorTop
        }

        // Same placement as showPopup: popupYAdjust above the anchor, never above the visible top.
        val popupTop = (anchorBounds.top - popupYAdjustPx).coerceAtLeast(visibleTop)
        val popupBottom = popupTop + popupHeightPx + shadowPadding.vertical + shadowPadding.offsetY
        val requiredBottom = popupBottom + bottomScrollMarginPx + autoScrollExtraPx
        // Example: anchor top 600 and visible top 100 give a popup top of 597. Height 172 plus
        // shadow 10 and 4 gives a bottom of 783, and margins 8 and 40 raise it to 831. Against a
        // visible bottom of 800 this returns 31; results below zero become 0.
        return (requiredBottom - visibleBottom).coerceAtLeast(0)
    }

    fun getAnchorBounds(view: View): Rect {
        val location = IntArray(2)
        view.getLocationInWindow(location)
        return Rect(
            location[0],
            location[1],
            location[0] + view.width,
            location[1] + view.height
        )
    }

    /**
     * With clipToPadding off, rows are still drawn while they sit in the bottom padding. Padding
     * is only raised to the dp value, never lowered, and the other sides are kept.
     */
    fun applyBottomPadding(recyclerView: RecyclerView, paddingDp: Int) {
        recyclerView.setClipToPadding(false)
        val desiredPadding = CommonUtils.viewDpToPxInt(recyclerView, paddingDp)
        if (recyclerView.paddingBottom < desiredPadding) {
            recyclerView.setPadding(
                recyclerView.paddingLeft,
                recyclerView.paddingTop,
                recyclerView.paddingRight,
                desiredPadding
            )
        }
    }

    /**
     * Clears both the relative and absolute horizontal margins. When all four are already zero it
     * returns before reassigning layoutParams, which would request a new layout.
     */
    fun clearContainerMargins(container: View) {
        val params = container.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        if (params.marginStart == 0 && params.marginEnd == 0 && params.leftMargin == 0 && params.rightMargin == 0) {
            return
        }
        params.marginStart = 0
        params.marginEnd = 0
        params.leftMargin = 0
        params.rightMargin = 0
        container.layoutParams = params
    }

    /**
     * The walk includes the anchor itself and ends with null once a parent is not a View, as at
     * the window's root.
     */
    fun findParentRecyclerView(anchor: View): RecyclerView? {
        var current: View? = anchor
        while (current != null) {
            if (current is RecyclerView) {
                return current
            }
            current = current.parent as? View
        }
        return null
    }

    /**
     * A frame bottom of zero or less counts as no usable frame, so the root's bottom is used
     * alone; otherwise the smaller of the two bottoms wins.
     */
    private fun getVisibleBottom(view: View, rootTop: Int): Int {
        val visibleFrame = Rect()
        view.getWindowVisibleDisplayFrame(visibleFrame)
        val rootBottom = rootTop + view.height
        return if (visibleFrame.bottom > 0) minOf(rootBottom, visibleFrame.bottom) else rootBottom
    }

    /**
     * Mirror of getVisibleBottom: the larger of the two tops, ignoring a frame top of zero or
     * less.
     */
    private fun getVisibleTop(view: View, rootTop: Int): Int {
        val visibleFrame = Rect()
        view.getWindowVisibleDisplayFrame(visibleFrame)
        return if (visibleFrame.top > 0) maxOf(rootTop, visibleFrame.top) else rootTop
    }

    /**
     * Example: a root 1080 wide and a popup 300 wide give maxX 780, so an anchor at x 900 is
     * pulled back to 780.
     */
    fun showPopup(
        root: View,
        popupWindow: PopupWindow,
        anchorBounds: Rect,
        popupWidthPx: Int,
        fallbackPopupHeightPx: Int,
        shadowPadding: ShadowPadding,
        config: Config
    ) {
        val rootLocation = IntArray(2)
        root.getLocationInWindow(rootLocation)
        val rootLeft = rootLocation[0]
        val rootTop = rootLocation[1]
        val rootRight = rootLeft + root.width
        val visibleTop = getVisibleTop(root, rootTop)
        val visibleBottom = getVisibleBottom(root, rootTop)
        val popupHeightPx = fallbackPopupHeightPx

        val minX = rootLeft
        // Keeps maxX at least minX when the popup is wider than the root, so coerceIn never gets
        // an empty range.
        val maxX = (rootRight - popupWidthPx).coerceAtLeast(minX)
        val x = anchorBounds.left.coerceIn(minX, maxX)

        val minY = visibleTop
        // Example: visible area 100 to 800 and height 172 give maxY 628; an anchor top of 700
        // minus an adjust of 3 is 697, clamped to 628.
        val maxY = (visibleBottom - popupHeightPx).coerceAtLeast(minY)
        val popupYAdjustPx = CommonUtils.viewDpToPxInt(root, config.popupYAdjustDp)
        val y = (anchorBounds.top - popupYAdjustPx).coerceIn(minY, maxY)

        // Window size and position include the shadow drawn around the content
        val finalWidth = popupWidthPx + shadowPadding.horizontal * 2
        val finalHeight = popupHeightPx + shadowPadding.vertical * 2
        val finalX = x - shadowPadding.horizontal
        // Shifted by the padding so the content lands at x and y, then moved down by offsetY: y
        // 628, vertical 10 and offsetY 4 give 622.
        val finalY = y - shadowPadding.vertical + shadowPadding.offsetY

        // A shown window is moved and resized in place; otherwise its size is set before
        // showAtLocation.
        if (popupWindow.isShowing) {
            popupWindow.update(finalX, finalY, finalWidth, finalHeight)
        } else {
            popupWindow.width = finalWidth
            popupWindow.height = finalHeight
            popupWindow.showAtLocation(root, Gravity.NO_GRAVITY, finalX, finalY)
        }
    }

    /** The popup a list aligns for: its height in dp and the placement settings. */
    data class PopupSpec(
        val popupHeightDp: Int = 172,
        val config: Config = Config(172, 16, 3, 8, 8, 40, 180L)
    )

    /** showPopup under the name the timbre pages call. */
    fun show(
        root: View,
        popupWindow: PopupWindow,
        anchorBounds: Rect,
        popupWidthPx: Int,
        popupHeightPx: Int,
        shadowPadding: ShadowPadding,
        config: Config
    ) = showPopup(root, popupWindow, anchorBounds, popupWidthPx, popupHeightPx, shadowPadding, config)

    /** The row's anchor view for the item, or null when the item's row is not laid out. */
    fun findAnchorView(
        recyclerView: RecyclerView,
        fallback: View,
        itemId: Long,
        anchorViewId: Int,
        isItem: (Long) -> Boolean
    ): View? = resolveReadyAnchor(recyclerView, fallback, itemId, anchorViewId) { id ->
        if (isItem(id)) recyclerView.getChildAdapterPosition(fallback) else RecyclerView.NO_POSITION
    }

    /**
     * Scrolls the list until a popup of the spec's height fits under the item's row, then calls
     * onComplete with true, or with false once the caller is no longer active.
     */
    fun alignAfterLayout(
        root: View,
        recyclerView: RecyclerView,
        itemView: View,
        itemId: Long,
        position: Int,
        spec: PopupSpec,
        shadowPadding: ShadowPadding,
        isActive: () -> Boolean,
        onAnchorBounds: (Rect) -> Unit,
        resolveAnchor: (RecyclerView, View, Long) -> View?,
        onComplete: (Boolean) -> Unit
    ) {
        val popupHeightPx = CommonUtils.viewDpToPxInt(root, spec.popupHeightDp)
        var completed = false
        // Wraps isActive: the first time it sees the caller inactive before completion, it calls
        // onComplete(false). The completed flag keeps that to one call.
        val activeOrComplete = { isActive().also { if (!it && !completed) { completed = true; onComplete(false) } } }
        // The final action ignores the anchor it receives, marks completion and reports whether
        // the caller is still active.
        scheduleAlignment(
            root, recyclerView, itemView, itemId, popupHeightPx, spec.config, shadowPadding, activeOrComplete,
            { bounds -> if (bounds != null) onAnchorBounds(bounds) },
            resolveAnchor
        ) { _ -> completed = true; onComplete(isActive()) }
    }

    /** showPopup under the mine page's name: shows the popup, or moves and resizes it when shown. */
    fun updatePosition(
        root: View,
        popupWindow: PopupWindow,
        anchorBounds: Rect,
        popupWidthPx: Int,
        popupHeightPx: Int,
        shadowPadding: ShadowPadding,
        config: Config
    ) = showPopup(root, popupWindow, anchorBounds, popupWidthPx, popupHeightPx, shadowPadding, config)

    /** scheduleAlignment under the mine page's name; the bounds callback gets only measured bounds. */
    fun scrollToFitPopup(
        root: View,
        recyclerView: RecyclerView,
        fallbackAnchor: View,
        itemId: Long,
        popupHeightPx: Int,
        config: Config,
        shadowPadding: ShadowPadding,
        isActive: () -> Boolean,
        onAnchorBounds: (Rect) -> Unit,
        resolveAnchor: (RecyclerView, View, Long) -> View?,
        action: (View) -> Unit
    ) = scheduleAlignment(
        root, recyclerView, fallbackAnchor, itemId, popupHeightPx, config, shadowPadding, isActive,
        { bounds -> if (bounds != null) onAnchorBounds(bounds) },
        resolveAnchor,
        action
    )

    /** The row's anchor for the item, or the fallback when no row is ready. */
    fun resolveRowAnchor(
        recyclerView: RecyclerView,
        fallback: View,
        itemId: Long,
        anchorViewId: Int,
        findAdapterPosition: (Long) -> Int
    ): View = resolveReadyAnchor(recyclerView, fallback, itemId, anchorViewId, findAdapterPosition) ?: fallback

    fun getBoundsOnScreen(view: View): Rect = getAnchorBounds(view)

    /** No glow or stretch at the ends of the list. */
    fun disableOverScroll(view: View) {
        view.overScrollMode = View.OVER_SCROLL_NEVER
    }

    /** Short item animations, so rows move quickly when the popup opens beside them. */
    fun attachScrollBehavior(recyclerView: RecyclerView, durationMs: Int) =
        RecyclerViewUtils.applyItemAnimator(recyclerView, durationMs.toLong())

    /**
     * Weak keys drop an entry once its view is garbage collected. Hits return the same Rect
     * instance, so a caller's edits persist in the cache, and the bounds stay as measured until
     * clearViewBounds.
     */
    private val cachedBounds = java.util.WeakHashMap<View, Rect>()

    /** The view's bounds in the window, kept until clearViewBounds while the view lives. */
    fun getViewBounds(view: View): Rect = cachedBounds.getOrPut(view) { getAnchorBounds(view) }

    fun clearViewBounds(view: View) {
        cachedBounds.remove(view)
    }

    /**
     * popupAutoScrollMaxAttempts caps the scrolls in scheduleAlignment, and
     * popupAutoScrollDurationMs is the wait after each scroll.
     */
    data class Config(
        val maxPopupHeightDp: Int,
        val popupOverlapOffsetDp: Int,
        val popupYAdjustDp: Int,
        val popupScrollMarginDp: Int,
        val popupTopScrollMarginDp: Int,
        val popupAutoScrollExtraDp: Int,
        val popupAutoScrollDurationMs: Long,
        val popupFallbackAnchorHeightDp: Int = 48,
        val popupAutoScrollMaxAttempts: Int = 4,
        val popupReadyMaxAttempts: Int = 4
    )

    /**
     * Shadow room around the content: horizontal and vertical apply on each side, and offsetY
     * moves the window down.
     */
    data class ShadowPadding(
        val horizontal: Int,
        val vertical: Int,
        val offsetY: Int
    )
}
