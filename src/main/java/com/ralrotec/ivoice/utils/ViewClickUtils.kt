package com.ralrotec.ivoice.utils

import android.view.View

/**
 * 设置带防抖动的点击监听。
 * @param intervalMills 防抖动间隔，单位毫秒，默认 600ms。
 * @param onClick 点击回调。
 */
fun View.setDebouncedClickListener(intervalMills: Long = 600L, onClick: (View) -> Unit) {
    // Held per call, so calling this again on the same view starts a new window. Starting at 0
    // lets the first click through.
    var lastClickTime: Long = 0L

    this.setOnClickListener { v ->
        val currentTime = System.currentTimeMillis()

        // With 600 ms, clicks at 1000, 1400 and 1700 fire only at 1000 and 1700, since 1700 - 1000
        // = 700. Dropped clicks do not move the window.
        if (currentTime - lastClickTime >= intervalMills) {
            lastClickTime = currentTime
            onClick(v)
        }
    }
}

object ViewClickUtils {
    /** The debounced click listener with its default interval, for callers that name the view first. */
    fun setThrottledClickListener(view: View, onClick: (View) -> Unit) = view.setDebouncedClickListener(onClick = onClick)
}
