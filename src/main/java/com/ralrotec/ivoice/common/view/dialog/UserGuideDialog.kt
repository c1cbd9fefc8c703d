/*
 * Shows a full-screen dialog that cannot be cancelled and that places a guide bubble over an
 * anchor view, with a text container above it. The constructor inflates the binding, sets the
 * window to MATCH_PARENT with no title, and wires both skip buttons. Each skip button marks the
 * guide complete through GuideUtils, dismisses the dialog and logs tracking. Callers chain setText
 * and then showAnchored, which calls show() and then anchorTo. The dialog closes only through a
 * skip button or through a bubble click, which does not mark the guide complete.
 */
package com.ralrotec.ivoice.common.view.dialog

import databinding.UserGuideDialogBinding
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.core.view.isGone
import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.utils.GuideUtils
import density.DensityUtils
import analytics.AnalyticsTracker

/**
 * 用户引导弹框（普通对话框版）：气泡锚定到指定 View。
 *
 * 基于普通 [Dialog] 实现：全屏透明主题，通过 `requestWindowFeature(Window.FEATURE_NO_TITLE)` 去除标题栏。
 */
class UserGuideDialog(context: Context) : Dialog(context, R.style.Dialog_Fullscreen_Transparent) {

    /**
     * First accessed in init, so the layout is inflated while the dialog is being constructed and
     * is not attached to any parent.
     */
    private val binding by lazy { UserGuideDialogBinding.inflate(LayoutInflater.from(context)) }

    init {
        // Must run before setContentView, because the platform refuses window features once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(binding.root)
        // Together with setCanceledOnTouchOutside(false) below, neither the back key nor a touch
        // outside can close the dialog.
        setCancelable(false)

        window!!.let { window ->
            val attrs = window.attributes
            attrs.width = WindowManager.LayoutParams.MATCH_PARENT
            attrs.height = WindowManager.LayoutParams.MATCH_PARENT
            setCanceledOnTouchOutside(false)

            window.setGravity(Gravity.CENTER)
            window.attributes = attrs
            binding.tvSkip.setOnClickListener {
                AnalyticsTracker.trackClick(it)
                GuideUtils.complete()
                dismiss()
                AnalyticsTracker.track(0)
            }
            binding.tvSkip2.setOnClickListener {
                AnalyticsTracker.trackClick(it)
                GuideUtils.complete()
                dismiss()
                AnalyticsTracker.track(0)
            }
        }
    }

    /**
     * 设置引导文案
     */
    fun setText(text: String): UserGuideDialog {
        binding.tvContent.text = text

        return this
    }

    /**
     * 将引导气泡定位到目标 View。
     *
     * @param anchorView 点亮/并列的目标 View
     * @param bubbleHeight 气泡显示高度
     * @param showSecond 是否显示第二个跳过按钮（否则显示第一个）
     * @param hideLastButton 是否隐藏全部跳过按钮
     * @param onBubbleClick 气泡点击事件回调
     */
    private fun anchorTo(
        anchorView: View,
        bubbleHeight: Int,
        showSecond: Boolean,
        hideLastButton: Boolean,
        onBubbleClick: View.OnClickListener?
    ) {
        // An anchor that has not been laid out yet reports height 0, so the bubble then keeps its
        // layout size; for example, a 300x120 px wrap-width anchor gives a bubble 300 px wide and
        // bubbleHeight tall.
        if (anchorView.height != 0) {
            binding.bubble.layoutParams?.let {
                if (it is FrameLayout.LayoutParams) {
                    if (!(anchorView.layoutParams != null && anchorView.layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT)) {
                        it.width = anchorView.width
                    }
                    it.height = bubbleHeight
                    binding.bubble.layoutParams = it
                }
            }

        }
        // If showSecond is true and hideLastButton is false, only tvSkip2 shows; if showSecond is
        // false, only tvSkip shows; if hideLastButton is true, both are gone.
        binding.tvSkip2.isGone = !showSecond || hideLastButton

        binding.tvSkip.isGone = showSecond || hideLastButton
        // The caller's listener runs before the dismiss, and this path skips GuideUtils.complete.
        binding.bubble.setOnClickListener {
            AnalyticsTracker.trackClick(it)
            onBubbleClick?.onClick(it)
            dismiss()
            AnalyticsTracker.track(0)
        }
        binding.bubble.setAnchorView(anchorView)
        val loc = IntArray(2)
        anchorView.getLocationOnScreen(loc)
        val anchorY = loc[1]

        val containerLp = binding.container.layoutParams as FrameLayout.LayoutParams
        // getLocationOnScreen gives a screen coordinate, while topMargin is relative to the
        // container's parent in this full-screen window; the offset is DensityUtils.dp(124f).
        containerLp.topMargin = anchorY - DensityUtils.dp(124f)
        binding.container.requestLayout()
    }

    /**
     * With the defaults, the bubble takes the anchor's own height, the first skip button is shown
     * and no bubble callback is set.
     */
    fun showAnchored(
        anchor: View,
        bubbleH: Int = anchor.height,
        withSkip: Boolean = false,
        isLast: Boolean = false,
        onBubbleConfig: View.OnClickListener? = null,
    ): UserGuideDialog {
        super.show()
        anchorTo(
            anchorView = anchor,
            bubbleHeight = bubbleH,
            showSecond = withSkip,
            hideLastButton = isLast,
            onBubbleClick = onBubbleConfig
        )
        return this
    }
}
