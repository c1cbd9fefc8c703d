/*
 * Adds an item touch listener to a RecyclerView that decides, once per gesture, whether the parent
 * view may intercept touches. It blocks the parent on down. On the first move past 10 pixels along
 * the dominant axis, it keeps blocking for horizontal drags and releases for vertical ones. It
 * releases again on up or cancel, and it never consumes any event itself.
 */
package com.ralrotec.ivoice.views

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * 为RecyclerView添加触摸监听：水平滑动时阻止父 View 拦截事件，
 * 竖直滑动时允许父 View 拦截事件
 */
fun RecyclerView.attachTouchInterceptor(): RecyclerView.OnItemTouchListener {
    val listener = object : RecyclerView.OnItemTouchListener {
        private var startX = 0f
        private var startY = 0f
        // Latches once the axis is decided, so later moves in the same gesture cannot flip the
        // parent's permission.
        private var dragging = false

        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            when (e.action) {
                MotionEvent.ACTION_DOWN -> {
                    startX = e.x
                    startY = e.y
                    dragging = false
                    // 在触摸开始时，就告诉父 View 不要拦截
                    this@attachTouchInterceptor.parent?.requestDisallowInterceptTouchEvent(true)
                }
                MotionEvent.ACTION_MOVE -> {
                    if (!dragging) {
                        // Example: dx=15 and dy=4 keeps the parent blocked, while dx=3 and dy=12
                        // lets it intercept; equal distances or both at most 10 leave the decision
                        // open.
                        val dx = abs(e.x - startX)
                        val dy = abs(e.y - startY)
                        // 水平滑动大于竖直滑动且超过阈值时，继续禁止父 View 拦截
                        if (dx > dy && dx > 10f) {
                            dragging = true
                            this@attachTouchInterceptor.parent?.requestDisallowInterceptTouchEvent(true)
                        }
                        // 竖直滑动大于水平滑动且超过阈值时，允许父 View 拦截
                        else if (dy > dx && dy > 10f) {
                            dragging = true
                            this@attachTouchInterceptor.parent?.requestDisallowInterceptTouchEvent(false)
                        }
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    dragging = false
                    // 手势结束，恢复父 View 的拦截能力
                    this@attachTouchInterceptor.parent?.requestDisallowInterceptTouchEvent(false)
                }
            }
            // 始终返回 false，不拦截事件，让事件继续分发给子View
            return false
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            // 不需要处理
        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            // 不需要处理
        }
    }
    addOnItemTouchListener(listener)
    // Returned so the caller can later pass this same instance to detachTouchInterceptor.
    return listener
}

/**
 * Expects the listener instance that attachTouchInterceptor returned.
 */
fun RecyclerView.detachTouchInterceptor(listener: RecyclerView.OnItemTouchListener) {
    removeOnItemTouchListener(listener)
}
