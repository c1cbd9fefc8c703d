/*
 * A DialogFragment form of the user guide: it reads its text from the ARG_TEXT argument and holds
 * its anchor view weakly through setAnchorView. In onViewCreated it applies the text, wires the
 * skip button and moves the content container above the anchor. If the anchor is gone, it
 * dismisses instead. Here the skip button only dismisses and logs tracking, without calling
 * GuideUtils.
 */
package com.ralrotec.ivoice.common.view.dialog

import databinding.UserGuideDialogBinding
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import com.ralrotec.ivoice.common.R
import density.DensityUtils
import analytics.AnalyticsTracker
import java.lang.ref.WeakReference

/**
 * 用户引导提示气泡 DialogFragment：
 * - 按目标 View 的屏幕位置摆放引导内容
 * - 窗口设置：MATCH_PARENT、透明主题、点击外部不取消
 */
class UserGuideDialogFragment : DialogFragment() {
    /**
     * Lazy inflation lets setText work before onCreateView, but onViewCreated later overwrites
     * that text with the value from the arguments.
     */
    private val binding by lazy { UserGuideDialogBinding.inflate(LayoutInflater.from(context)) }

    /** 目标锚点 View */
    private var anchorView: WeakReference<View>? = null

    /** 内容文字（从 arguments 读取） */
    private val text: String by lazy { arguments?.getString(ARG_TEXT, "") ?: "" }

    /**
     * setStyle runs in onCreate so the transparent full-screen theme is already set when the
     * dialog is built.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.Dialog_Fullscreen_Transparent)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The window attributes are changed only if a dialog exists at this point; otherwise the
        // step is skipped.
        dialog?.window?.let { window ->
            val attrs = window.attributes
            attrs.width = ViewGroup.LayoutParams.MATCH_PARENT
            attrs.height = ViewGroup.LayoutParams.MATCH_PARENT
            dialog?.setCanceledOnTouchOutside(false)

            window.setGravity(Gravity.CENTER)
            window.attributes = attrs

        }
        showsDialog = false

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Uses the argument text, which becomes "" when there are no arguments or no ARG_TEXT key,
        // so a string passed earlier through setText is replaced.
        setText(text)
        // 关闭按钮
        binding.tvSkip.setOnClickListener {
            AnalyticsTracker.trackClick(it)
            dismiss()
            AnalyticsTracker.track(0)
        }

        // 锚点定位
        val targetView = anchorView?.get()
        // A weak reference whose view was never set or has been collected returns null, so the
        // fragment closes instead of positioning the container.
        if (targetView == null) {
            dismiss()
        } else {
            positionAnchor(targetView)
        }
    }

    /**
     * 设置引导文案
     */
    fun setText(text: String): UserGuideDialogFragment {
        binding.tvContent.text = text
        return this
    }

    /**
     * 设置引导锚点 View
     */
    fun setAnchorView(view: View): UserGuideDialogFragment {
        anchorView = WeakReference(view)
        return this
    }

    // =========================================================================
    // 锚点绑定
    // =========================================================================

    private fun positionAnchor(targetView: View) {
        // 按锚点纵向位置调整容器上边距
        val loc = IntArray(2)
        targetView.getLocationOnScreen(loc)
        val anchorY = loc[1]

        val containerLp = binding.container.layoutParams as FrameLayout.LayoutParams
        // Uses the same screen-Y rule as UserGuideDialog, but with a DensityUtils.dp(114f) offset
        // instead of 124f.
        containerLp.topMargin = anchorY - DensityUtils.dp(114f)
        binding.container.requestLayout()
    }

    // =========================================================================
    // 伴生对象
    // =========================================================================

    companion object {
        private const val ARG_TEXT = "text"
    }
}
