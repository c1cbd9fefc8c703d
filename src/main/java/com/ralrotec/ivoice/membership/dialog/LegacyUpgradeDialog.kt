/*
 * Shows a full-screen upgrade notice made of a body image and two tappable views, and reports its
 * exposure and both taps to MembershipTracker. It cannot be cancelled. A caller may register a
 * callback with setKnownListener before showing it: tapping ivKnown runs that callback and then
 * dismisses the dialog. Tapping tvDetail opens a web page titled from resources and leaves the
 * dialog open. The view binding exists only between onCreateView and onDestroyView, and on screens
 * narrower than 390dp the body and button images are shrunk to fit.
 */
package com.ralrotec.ivoice.membership.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.ralrotec.ivoice.common.business.membership.MembershipTracker
import com.ralrotec.ivoice.common.view.activity.MskWebViewActivity
import com.ralrotec.ivoice.membership.R
import com.ralrotec.ivoice.utils.CommonUtils
import databinding.DialogLegacyUpgradeBinding

/**
 * 老用户升级引导弹窗（单按钮）。
 *
 * 交互：
 * - ivKnown：调用 [setKnownListener] 设置的回调并关闭弹窗
 * - tvDetail：打开升级详情网页
 *
 * 埋点由本类内部发起（曝光 / 两个按钮的点击）。
 */
class LegacyUpgradeDialog : DialogFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView; requiredBinding throws if it is read
     * outside that window.
     */
    private var binding: DialogLegacyUpgradeBinding? = null
    private var knownListener: (() -> Unit)? = null

    private val requiredBinding: DialogLegacyUpgradeBinding
        get() = requireNotNull(binding)

    /**
     * Returns this so it can be chained after create(). The listener is kept only in memory, so an
     * instance recreated by the system has no listener.
     */
    fun setKnownListener(listener: () -> Unit): LegacyUpgradeDialog {
        knownListener = listener
        return this
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The transparent window background lets the layout's own images set the visible shape.
        return Dialog(requireContext(), theme).apply {
            window?.setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogLegacyUpgradeBinding.inflate(inflater, container, false)
        return requiredBinding.root
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            // 全屏拉伸
            window.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back presses and outside taps cannot close the dialog; onKnownClick is the only code
        // here that calls dismiss().
        isCancelable = false

        MembershipTracker.INSTANCE.trackUpgradeExpose()

        scaleBodyImages()

        CommonUtils.setSafeClickListener(requiredBinding.ivKnown) { onKnownClick(it) }
        CommonUtils.setSafeClickListener(requiredBinding.tvDetail) { onDetailClick(it) }
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    private fun onKnownClick(view: View) {
        MembershipTracker.INSTANCE.trackUpgradeKnowClick()
        knownListener?.invoke()
        dismiss()
    }

    private fun onDetailClick(view: View) {
        MembershipTracker.INSTANCE.trackUpgradeDetailClick()
        val context = requireContext()
        MskWebViewActivity.startWithUrl(
            context,
            "https://www.voiceapp.example/agreement/vip_upgrade_v1.html",
            getString(R.string.legacy_user_upgrade_detail_title)
        )
    }

    /**
     * 屏幕宽度不足 390dp 时，以 320dp 为基准（两侧各留 35dp）等比缩放
     * ivDialogBody / ivKnown 的宽高，保持原图比例，避免在较窄设备上被裁切。
     */
    private fun scaleBodyImages() {
        val density = resources.displayMetrics.density
        val screenWidthDp = resources.displayMetrics.widthPixels / density
        val minRequired = 320f + 35f * 2f
        // Example: a 360dp-wide screen is below 390 and leaves 290dp after the two 35dp margins,
        // so scale is 0.90625; the body becomes about 290x329.9dp and the button 290x54.4dp. At
        // 390dp or wider, the XML sizes stay.
        if (screenWidthDp >= minRequired) return
        val availableWidth = screenWidthDp - 35f * 2f
        // Screens 70dp wide or less would give zero or negative sizes, so they keep the XML sizes.
        if (availableWidth <= 0f) return
        val scale = availableWidth / 320f
        applyScaledSize(requiredBinding.ivDialogBody, 320f * scale, 364f * scale, density)
        applyScaledSize(requiredBinding.ivKnown, 320f * scale, 60f * scale, density)
    }

    private fun applyScaledSize(view: View, widthDp: Float, heightDp: Float, density: Float) {
        // A view without layout params is left unchanged; the pixel sizes are truncated to whole
        // pixels.
        val lp = view.layoutParams ?: return
        lp.width = (widthDp * density).toInt()
        lp.height = (heightDp * density).toInt()
        view.layoutParams = lp
    }

    companion object {
        fun create(): LegacyUpgradeDialog = LegacyUpgradeDialog()
    }
}
