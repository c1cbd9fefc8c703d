/*
 * A ViewPager keeps the stock swipe when swipeEnabled is true; otherwise it passes a horizontal
 * drag to the base class only after swipeDirectionChecker approves its direction.
 * swipeGestureLockChecker can veto all touch handling at any time. The intercept path and the
 * touch path share the down coordinates, the dragging flag and the pending direction, all cleared
 * on every up or cancel. After an approved drag ends, a runnable polls scrollX every 16 ms and, if
 * the pager stalls between pages, jumps to the nearer page without animation. An
 * IllegalArgumentException thrown by the base handlers is caught and treated as not handled.
 */
package com.ralrotec.ivoice.common.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs
import kotlin.math.floor

class NoSwipeViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet?)
    : ViewPager(context, attrs) {

    var swipeEnabled: Boolean = false
    /**
     * The checker receives 1 when the finger moves left past the slop and -1 when it moves right;
     * only a true result lets the drag reach ViewPager. If it is null, no drag is allowed while
     * swiping is disabled.
     */
    var swipeDirectionChecker: ((Int) -> Boolean)? = null
    /**
     * When this returns true, both touch methods clear the drag state and return false.
     */
    var swipeGestureLockChecker: (() -> Boolean)? = null

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var dragging = false
    /**
     * The direction approved when the drag started is handed to the settle step on release.
     */
    private var pendingDirection = 0
    private var settleRunnable: Runnable? = null

    private fun isGestureLocked(): Boolean = swipeGestureLockChecker?.invoke() == true

    private fun resetTouchState() {
        dragging = false
        downX = 0f
        downY = 0f
        pendingDirection = 0
    }

    private fun startSettle(direction: Int) {
        cancelSettle()

        val runnable = object : Runnable {
            private var iterations = 0
            private var lastScrollX = Int.MIN_VALUE
            private var stableCount = 0

            override fun run() {
                val width = width
                val count = adapter?.count ?: 0
                if (width <= 0 || count <= 0) {
                    cancelSettle()
                    return
                }

                val scrollX = scrollX
                // Once scrollX sits on a page boundary, the scroll has finished on its own and no
                // snap is needed.
                if (isPositionAligned(scrollX, width)) {
                    cancelSettle()
                    return
                }

                // This counts consecutive polls in which scrollX moved at most 1 px; two in a row
                // means the scroll has stalled.
                stableCount = if (lastScrollX != Int.MIN_VALUE && abs(scrollX - lastScrollX) <= 1) {
                    stableCount + 1
                } else {
                    0
                }
                lastScrollX = scrollX

                // A stall, or 12 reposts (about 190 ms at 16 ms each), forces a snap to the
                // computed page.
                if (stableCount >= 2 || iterations >= maxSettleSteps) {
                    val target = computeTargetPage(scrollX, width, count, direction)
                    setCurrentItem(target, false)
                    cancelSettle()
                    return
                }

                iterations++
                postDelayed(this, 16)
            }
        }

        settleRunnable = runnable
        post(runnable)
    }

    private fun cancelSettle() {
        settleRunnable?.let { removeCallbacks(it) }
        settleRunnable = null
    }

    /**
     * A 1 px tolerance applies on either side; for example, width 1080 with scrollX 2159 gives mod
     * 1079, which is 1 px from the next boundary, so it counts as aligned.
     */
    private fun isPositionAligned(scrollX: Int, pageWidth: Int): Boolean {
        if (pageWidth <= 0) return true
        val mod = scrollX % pageWidth
        return mod == 0 || abs(mod) <= 1 || abs(pageWidth - mod) <= 1
    }

    /**
     * For example, width 1000 with scrollX 1500 gives ratio 1.5 and fraction 0.5, so the direction
     * decides: 1 picks page 2 and -1 picks page 1. ScrollX 1300 picks page 1. When count is 2, the
     * right index is capped at 1.
     */
    private fun computeTargetPage(scrollX: Int, pageWidth: Int, count: Int, direction: Int): Int {
        if (pageWidth <= 0 || count <= 0) return 0
        val ratio = scrollX.toFloat() / pageWidth
        val leftIndex = floor(ratio).toInt().coerceIn(0, count - 1)
        val rightIndex = (leftIndex + 1).coerceAtMost(count - 1)
        val fraction = ratio - leftIndex
        return when {
            fraction < 0.5f -> leftIndex
            fraction > 0.5f -> rightIndex
            direction == 1 -> rightIndex
            direction == -1 -> leftIndex
            else -> rightIndex
        }
    }

    private fun detectSwipeDirection(ev: MotionEvent): Boolean {
        // Once a drag has been approved, later moves pass through without being checked again.
        if (dragging) return true

        val dx = ev.x - downX
        val dy = ev.y - downY
        // A move counts only when the horizontal distance exceeds the slop and is larger than the
        // vertical distance; for example, slop 16 with dx -30 and dy 10 gives direction 1.
        if (abs(dx) <= touchSlop || abs(dx) <= abs(dy)) {
            return false
        }

        val direction = if (dx < -touchSlop) 1 else -1
        val allowed = swipeDirectionChecker?.invoke(direction) == true
        // A denied drag leaves dragging false, so the next move is checked again.
        dragging = allowed
        if (allowed) {
            pendingDirection = direction
        }
        return allowed
    }

    private fun safeSuperInterceptTouchEvent(ev: MotionEvent): Boolean {
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (_: IllegalArgumentException) {
            false
        }
    }

    private fun safeSuperTouchEvent(ev: MotionEvent): Boolean {
        return try {
            super.onTouchEvent(ev)
        } catch (_: IllegalArgumentException) {
            false
        }
    }

    override fun onDetachedFromWindow() {
        cancelSettle()
        super.onDetachedFromWindow()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null) return false
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            // A new touch cancels any pending snap, so the page cannot jump under the finger.
            cancelSettle()
        }

        if (isGestureLocked()) {
            resetTouchState()
            return false
        }

        if (swipeEnabled) {
            return safeSuperInterceptTouchEvent(ev)
        }

        return when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                dragging = false
                if (swipeDirectionChecker != null) {
                    // The base class sees the down event so it has a starting point for a later
                    // drag; its result is ignored, and the pager never intercepts on down.
                    safeSuperInterceptTouchEvent(ev)
                }
                false
            }
            MotionEvent.ACTION_MOVE -> {
                if (detectSwipeDirection(ev)) {
                    safeSuperInterceptTouchEvent(ev)
                } else {
                    false
                }
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                // The direction is read before resetTouchState clears it.
                val direction = pendingDirection
                val result = if (dragging) safeSuperInterceptTouchEvent(ev) else false
                if (dragging) {
                    // A settle starts only for drags that were actually passed to ViewPager.
                    startSettle(direction)
                }
                resetTouchState()
                result
            }
            else -> if (dragging) safeSuperInterceptTouchEvent(ev) else false
        }
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null) return false
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            cancelSettle()
        }

        if (isGestureLocked()) {
            resetTouchState()
            return false
        }

        if (swipeEnabled) {
            return safeSuperTouchEvent(ev)
        }

        return when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                dragging = false
                if (swipeDirectionChecker != null) {
                    safeSuperTouchEvent(ev)
                }
                // Claiming the down event only when a checker exists is what makes the later move
                // events arrive here.
                swipeDirectionChecker != null
            }
            MotionEvent.ACTION_MOVE -> {
                if (detectSwipeDirection(ev)) {
                    safeSuperTouchEvent(ev)
                } else {
                    false
                }
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                val direction = pendingDirection
                val result = if (dragging) safeSuperTouchEvent(ev) else false
                if (dragging) {
                    startSettle(direction)
                }
                resetTouchState()
                result
            }
            else -> if (dragging) safeSuperTouchEvent(ev) else false
        }
    }

    companion object {
        /**
         * This caps how many polls a settle runs before it forces a snap.
         */
        private const val maxSettleSteps = 12
    }
}
