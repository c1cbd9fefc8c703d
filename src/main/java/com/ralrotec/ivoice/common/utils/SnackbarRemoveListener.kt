/*
 * Detaches the given Snackbar container from its parent when the animator it listens to ends; an
 * already detached container is skipped, and errors are printed.
 */
package com.ralrotec.ivoice.common.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.ViewGroup

/**
 * 自定义的 AnimatorListenerAdapter，用于在动画结束后从父布局中移除 Snackbar 容器。
 */
class SnackbarRemoveListener(private val group: ViewGroup) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        try {
            (group.parent as? ViewGroup)?.removeView(group)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
