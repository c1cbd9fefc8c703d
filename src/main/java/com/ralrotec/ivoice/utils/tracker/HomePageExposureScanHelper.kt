package com.ralrotec.ivoice.utils.tracker

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The home page's exposure scans. A scan is posted a short while after the last request on the
 * same view, so a fling or a burst of data updates scans once. An item counts as exposed when at
 * least [EXPOSED_RATIO] of it shows along the scan's axis (its height for a vertical list, its
 * width for a horizontal one). The callers keep their own key sets, so each key is reported once.
 */
object HomePageExposureScanHelper {

    /** The axis along which an item's visible share is measured. */
    enum class ExposureAxis { VERTICAL, HORIZONTAL }

    /** The adapter positions of the first and last laid-out items. */
    data class VisibleRange(val firstPosition: Int, val lastPosition: Int) {
        val first: Int get() = firstPosition
        val last: Int get() = lastPosition
    }

    const val EXPOSED_RATIO = 0.5f
    const val SCAN_DELAY_MS = 200L

    // ---- posting a scan ----

    /** Runs [task] once, [SCAN_DELAY_MS] after the last request for it on [view]. */
    @JvmStatic
    fun scheduleScan(view: View, task: Runnable) {
        view.removeCallbacks(task)
        view.postDelayed(task, SCAN_DELAY_MS)
    }

    @JvmStatic
    fun schedule(view: View, task: Runnable) = scheduleScan(view, task)

    @JvmStatic
    fun postScan(view: View, task: Runnable) = scheduleScan(view, task)

    @JvmStatic
    fun postExposureScan(view: View, task: Runnable) = scheduleScan(view, task)

    @JvmStatic
    fun register(view: View, task: Runnable) = scheduleScan(view, task)

    // ---- one view ----

    /** The share of [view] that shows on screen along [axis]; 0 when it is not shown. */
    @JvmStatic
    fun visibleRatio(view: View, axis: ExposureAxis = ExposureAxis.VERTICAL): Float {
        if (!view.isShown || view.width <= 0 || view.height <= 0) return 0f
        val rect = Rect()
        if (!view.getGlobalVisibleRect(rect)) return 0f
        val ratio = when (axis) {
            ExposureAxis.VERTICAL -> rect.height().toFloat() / view.height
            ExposureAxis.HORIZONTAL -> rect.width().toFloat() / view.width
        }
        return ratio.coerceIn(0f, 1f)
    }

    @JvmStatic
    fun isExposed(view: View, axis: ExposureAxis = ExposureAxis.VERTICAL): Boolean =
        visibleRatio(view, axis) >= EXPOSED_RATIO

    /**
     * Reports [view] once under [key]: when it is exposed and [key] is not yet in [keys], the key
     * is added and [provider] runs.
     */
    @JvmStatic
    fun scan(
        view: View,
        key: String,
        keys: Set<String>,
        axis: ExposureAxis = ExposureAxis.VERTICAL,
        provider: () -> Unit,
    ) {
        if (!isExposed(view, axis)) return
        if (key in keys) return
        (keys as? MutableSet<String>)?.add(key)
        provider()
    }

    @JvmStatic
    fun reportHorizontal(
        view: View,
        key: String,
        keys: Set<String>,
        axis: ExposureAxis = ExposureAxis.HORIZONTAL,
        provider: () -> Unit,
    ) = scan(view, key, keys, axis, provider)

    // ---- the items of a list ----

    /** The laid-out range of [layoutManager], or null when nothing is laid out. */
    @JvmStatic
    fun findVisibleRange(layoutManager: LinearLayoutManager): VisibleRange? {
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        if (first == RecyclerView.NO_POSITION || last == RecyclerView.NO_POSITION || last < first) return null
        return VisibleRange(first, last)
    }

    /** Calls [onExposed] with the position and view of each exposed item from [first] to [last]. */
    @JvmStatic
    fun dispatchExposure(
        layoutManager: RecyclerView.LayoutManager,
        first: Int,
        last: Int,
        axis: ExposureAxis,
        onExposed: (Int, View) -> Unit,
    ) {
        if (first < 0 || last < first) return
        for (position in first..last) {
            val child = layoutManager.findViewByPosition(position) ?: continue
            if (isExposed(child, axis)) onExposed(position, child)
        }
    }

    @JvmStatic
    fun scanExposedItems(
        layoutManager: RecyclerView.LayoutManager,
        first: Int,
        last: Int,
        axis: ExposureAxis,
        onExposed: (Int, View) -> Unit,
    ) = dispatchExposure(layoutManager, first, last, axis, onExposed)

    /** Scans the laid-out items of [parent], when the list itself shows. */
    @JvmStatic
    fun scan(
        parent: RecyclerView,
        axis: ExposureAxis = ExposureAxis.VERTICAL,
        onExposed: (Int, View) -> Unit,
    ) {
        if (!parent.isShown) return
        val layoutManager = parent.layoutManager as? LinearLayoutManager ?: return
        val range = findVisibleRange(layoutManager) ?: return
        dispatchExposure(layoutManager, range.firstPosition, range.lastPosition, axis, onExposed)
    }

    @JvmStatic
    fun scanExposure(
        recyclerView: RecyclerView,
        axis: ExposureAxis = ExposureAxis.VERTICAL,
        onExposed: (Int, View) -> Unit,
    ) = scan(recyclerView, axis, onExposed)

    @JvmStatic
    fun registerScan(
        recyclerView: RecyclerView,
        axis: ExposureAxis = ExposureAxis.VERTICAL,
        onExposed: (Int, View) -> Unit,
    ) = scan(recyclerView, axis, onExposed)
}
