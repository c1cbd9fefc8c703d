/*
 * Lets a RecyclerView, or the RecyclerView inside a ViewPager2, claim horizontal drags while
 * leaving vertical drags to its ancestors. An item touch listener records the down point and
 * blocks interception by every ancestor. After the first clear move it either keeps that block or
 * lifts it, and it lifts it on up or cancel. The add functions return the listener so the matching
 * remove function can detach it; the object and short-name functions only forward to these.
 */
package com.ralrotec.ivoice.views

import android.view.MotionEvent
import android.view.ViewParent
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/**
 * 请求父 View 不拦截触摸事件（沿父链向上逐级设置）
 */
private fun ViewParent?.requestDisallowParent(disallow: Boolean) {
    var parentView = this
    while (parentView != null) {
        parentView.requestDisallowInterceptTouchEvent(disallow)
        parentView = parentView.parent
    }
}

/**
 * 在 RecyclerView 上注册触摸监听，判断滑动方向
 *
 * @return 注册的监听器，用于后续 removeOnItemTouchListener
 */
fun ViewPager2.viewPager2AddDisallowInterceptListener(): RecyclerView.OnItemTouchListener? {
    // Reaches ViewPager2's internal RecyclerView as its first child; returns null and registers
    // nothing when that child is not a RecyclerView.
    val recyclerView = getChildAt(0) as? RecyclerView ?: return null
    return recyclerView.recyclerViewAddDisallowInterceptListener()
}

/**
 * 在 RecyclerView 上注册触摸监听，判断滑动方向
 *
 * @return 注册的监听器，用于后续 removeOnItemTouchListener
 */
fun RecyclerView.recyclerViewAddDisallowInterceptListener(): RecyclerView.OnItemTouchListener {
    val listener = object : RecyclerView.OnItemTouchListener {
        var startX = 0f
        var startY = 0f
        // Set by the first move past the threshold, so later moves in the same gesture cannot
        // change the decision.
        var lockDirection = false

        override fun onInterceptTouchEvent(
            rv: RecyclerView,
            e: MotionEvent
        ): Boolean {
            when (e.action) {
                MotionEvent.ACTION_DOWN -> {
                    startX = e.x
                    startY = e.y
                    lockDirection = false
                    // Blocks ancestors from the start so they cannot take the gesture before its
                    // direction is known.
                    rv.parent.requestDisallowParent(true)
                }

                MotionEvent.ACTION_MOVE -> {
                    if (lockDirection) return false
                    val dx = abs(e.x - startX)
                    val dy = abs(e.y - startY)
                    // A move of 15 by 4 pixels locks horizontal and 4 by 15 locks vertical; moves
                    // of 10 pixels or less, or exactly diagonal ones, leave the gesture undecided.
                    if (dx > dy && dx > 10f) {
                        lockDirection = true
                        rv.parent.requestDisallowParent(true)  // 横向滑动交给 RV
                    } else if (dy > dx && dy > 10f) {
                        lockDirection = true
                        rv.parent.requestDisallowParent(false) // 纵向滑动交给父层
                    }
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    rv.parent.requestDisallowParent(false)
                    lockDirection = false
                }
            }
            // Never consumes the event, so the RecyclerView still scrolls through its normal
            // handling.
            return false
        }

        override fun onTouchEvent(
            rv: RecyclerView,
            e: MotionEvent
        ) {}

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
    }
    addOnItemTouchListener(listener)
    return listener
}

fun ViewPager2.viewPager2RemoveListener(listener: RecyclerView.OnItemTouchListener?) {
    if (listener == null) return
    // A null listener or a pager without a RecyclerView first child is ignored.
    val recyclerView = getChildAt(0) as? RecyclerView ?: return
    recyclerView.recyclerViewRemoveListener(listener)
}

fun RecyclerView.recyclerViewRemoveListener(listener: RecyclerView.OnItemTouchListener) {
    removeOnItemTouchListener(listener)
}

/** The short name the item layouts use for [recyclerViewAddDisallowInterceptListener]. */
fun RecyclerView.addDisallowInterceptListener(): RecyclerView.OnItemTouchListener =
    recyclerViewAddDisallowInterceptListener()

/** The same helpers under the object form that the home layouts call. */
object ParentTouchUtils {
    @JvmStatic
    fun addDisallowInterceptListener(recyclerView: RecyclerView): RecyclerView.OnItemTouchListener =
        recyclerView.recyclerViewAddDisallowInterceptListener()

    @JvmStatic
    fun removeRecyclerListener(recyclerView: RecyclerView, listener: RecyclerView.OnItemTouchListener) =
        recyclerView.recyclerViewRemoveListener(listener)

    @JvmStatic
    fun addPagerDisallowInterceptListener(pager: ViewPager2): RecyclerView.OnItemTouchListener? =
        pager.viewPager2AddDisallowInterceptListener()

    @JvmStatic
    fun removePagerListener(pager: ViewPager2, listener: RecyclerView.OnItemTouchListener?) =
        pager.viewPager2RemoveListener(listener)
}

/** Removes a listener that [addDisallowInterceptListener] returned. */
fun RecyclerView.removeDisallowInterceptListener(listener: RecyclerView.OnItemTouchListener) =
    recyclerViewRemoveListener(listener)
