package com.ralrotec.ivoice.swipemenurecyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.yanzhenjie.recyclerview.SwipeRecyclerView

/**
 * The served swipe-menu list, plus the half-way swipe: a listener set with
 * setOnItemSwipeOverHalfListener follows a sideways swipe of an item whose menu on that side has
 * items, and hears of the item when the finger lifts past half of its width.
 */
open class SwipeMenuRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SwipeRecyclerView(context, attrs, defStyleAttr) {

    private var swipeOverHalfListener: OnItemSwipeOverHalfListener? = null
    private var swipedChild: View? = null
    private var downX = 0f
    private var overHalf = false

    fun setOnItemSwipeOverHalfListener(listener: OnItemSwipeOverHalfListener?) {
        swipeOverHalfListener = listener
    }

    override fun dispatchTouchEvent(e: MotionEvent): Boolean {
        val listener = swipeOverHalfListener
        if (listener != null && listener.isNeedHandleSwipeHalf()) trackSwipe(e, listener)
        return super.dispatchTouchEvent(e)
    }

    private fun trackSwipe(e: MotionEvent, listener: OnItemSwipeOverHalfListener) {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = e.x
                overHalf = false
                swipedChild = findChildViewUnder(e.x, e.y)
            }
            MotionEvent.ACTION_MOVE -> {
                val child = swipedChild as? SwipeMenuLayout ?: return
                val dx = e.x - downX
                // Only a swipe that moved the item toward a menu with items counts.
                val hasMenu = if (dx < 0) child.hasRightMenu() else child.hasLeftMenu()
                if (!child.isSwipeEnable || !hasMenu || child.scrollX == 0) return
                overHalf = Math.abs(dx) > child.width / 2f
                listener.onMoving(if (dx < 0) RIGHT_DIRECTION else LEFT_DIRECTION, overHalf)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val child = swipedChild
                if (e.actionMasked == MotionEvent.ACTION_UP && overHalf && child != null) {
                    listener.onSwipedOverHalf(child, getChildAdapterPosition(child))
                }
                swipedChild = null
                overHalf = false
            }
        }
    }
}
