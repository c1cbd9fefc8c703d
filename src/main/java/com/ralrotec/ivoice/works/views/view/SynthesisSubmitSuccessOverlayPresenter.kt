/*
 * Adds a full-size overlay view to the root, makes a chosen set of views transparent, and after a
 * fixed delay on the main thread removes the overlay and restores those views. show and reset
 * share the overlay, the hidden list and the dismiss task. show resets first, so a repeat show
 * replaces the overlay and restarts the timer.
 */
package com.ralrotec.ivoice.works.views.view

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.dorvinia.cylavik.lzlogan.Logz

/**
 * 提交合成成功后的浮层：盖在页面上显示"已提交"和生成中的作品数，同时隐藏给定的视图，一段时间后自动收起。
 */
class SynthesisSubmitSuccessOverlayPresenter private constructor(
    private val rootView: View,
    private val hiddenViews: () -> List<View>,
    private val anchorView: () -> View,
    private val avatarProvider: () -> String?,
    private val textStyle: (() -> TextStyle)?,
    @Suppress("UNUSED_PARAMETER") marker: Unit,
) {
    /** 浮层两行文字的颜色 */
    data class TextStyle(val submitSuccessColor: Int, val progressCountColor: Int)

    constructor(rootView: View, hiddenViews: List<View>, anchorView: View, avatarProvider: () -> String?) :
        this(rootView, { hiddenViews }, { anchorView }, avatarProvider, null, Unit)

    /**
     * The lambdas run on each show, so the views hidden are whatever they return at that moment.
     */
    constructor(
        rootView: View,
        templateAnchor: () -> List<View>,
        tabAnchor: () -> View,
        titleProvider: () -> String?,
        textStyle: () -> TextStyle,
    ) : this(rootView, templateAnchor, tabAnchor, titleProvider, textStyle, Unit)

    /**
     * A main-looper handler, so the dismiss runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var overlay: SynthesisSubmitSuccessOverlayView? = null
    private var hidden: List<View> = emptyList()
    /**
     * Kept as one instance so reset can cancel it with removeCallbacks.
     */
    private val dismissTask = Runnable { reset() }

    /** 文本合成提交成功后播放 */
    fun play(workId: Long?) {
        Logz.tag("SubmitSuccessOverlay").i("play workId=$workId")
        // workId is only logged; no in-progress count is shown.
        show(null)
    }

    /** 显示浮层，inProgressCount 为生成中的作品数 */
    fun show(inProgressCount: Int?) {
        // Without a ViewGroup root nothing is shown, and a current overlay stays.
        val parent = rootView as? ViewGroup ?: return
        reset()
        val view = SynthesisSubmitSuccessOverlayView(rootView.context)
        textStyle?.invoke()?.let { view.setTextColors(it.submitSuccessColor, it.progressCountColor) }
        view.updateContent(avatarProvider(), inProgressCount)
        parent.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        view.startRotation()
        overlay = view
        hidden = hiddenViews() + anchorView()
        hidden.forEach { it.alpha = 0f }
        // Shown at t=0, the overlay closes at 2000 ms unless reset or show runs first.
        handler.postDelayed(dismissTask, SHOW_DURATION_MS)
    }

    /** 收起浮层并恢复被隐藏的视图 */
    fun reset() {
        handler.removeCallbacks(dismissTask)
        overlay?.let {
            it.stopRotation()
            (it.parent as? ViewGroup)?.removeView(it)
        }
        overlay = null
        hidden.forEach { it.alpha = 1f }
        hidden = emptyList()
    }

    fun release() = reset()

    companion object {
        private const val SHOW_DURATION_MS = 2000L
    }
}
