/*
 * Shows a URL in a bottom-sheet dialog with cancel, open-link, confirm and close buttons. The URL
 * goes in through the argument bundle built by newInstance and is read back in onCreate. The view
 * binding exists only between onCreateView and onDestroyView, and onViewCreated wires the buttons
 * inside that window. Every button except close reports to the optional listener before calling
 * setClose.
 */
package com.ralrotec.ivoice.common.view.dialog

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialog
import fb.FragmentUrlSheetBinding
import app.fragment2.BaseBottomSheetDialogFragment

/**
 * 通用 URL 底部弹层。
 *
 * 使用方式：
 * ```kotlin
 * UrlBottomSheetFragment.newInstance(url = "https://...")
 *     .apply {
 *         setListener(object : UrlBottomSheetFragment.ActionListener {
 *             override fun onConfirm() { }
 *             override fun onCancel() { }
 *             override fun onOpenLink() { }
 *         })
 *     }
 *     .show(parentFragmentManager, "UrlBottomSheetFragment")
 * ```
 */
class UrlBottomSheetFragment : BaseBottomSheetDialogFragment() {

    /** 底部弹层的交互回调 */
    interface ActionListener {
        /** 点击取消 */
        fun onCancel()
        /** 点击打开链接（会尝试用外部应用打开 URL） */
        fun onOpenLink()
        /** 点击确定 */
        fun onConfirm()
    }

    companion object {
        /** 创建并返回一个 UrlBottomSheetFragment 实例 */
        fun newInstance(url: String): UrlBottomSheetFragment {
            // The URL travels in arguments rather than in a field, so the framework keeps it when
            // it recreates the fragment; onCreate reads the same "url" key.
            val f = UrlBottomSheetFragment()
            val b = Bundle()
            b.putString("url", url)
            f.arguments = b
            return f
        }
    }

    private var binding: FragmentUrlSheetBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView, so touch it only while the view
     * exists.
     */
    private val b get() = binding!!

    private var url: String? = null
    /**
     * Held only in memory; each callback uses a safe call, so with no listener the buttons still
     * reach setClose.
     */
    private var listener: ActionListener? = null

    /** 设置底部弹层事件监听 */
    fun setListener(listener: ActionListener) { this.listener = listener }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        url = arguments?.getString("url")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentUrlSheetBinding.inflate(inflater, container, false)
        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not keep the destroyed view hierarchy.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
    }

    /**
     * 绑定取消/打开链接/确定按钮的点击事件：
     * - 取消：调用 onCancel 后关闭
     * - 打开链接：尝试 ACTION_VIEW 打开 URL，调用 onOpenLink 后关闭
     * - 确定：调用 onConfirm 后关闭
     */
    private fun bindClickListeners() {
        b.btnCancel.setOnClickListener {
            listener?.onCancel()
            setClose()
        }
        b.btnOpenLink.setOnClickListener {
            val u = url
            // With no URL no intent is sent, yet onOpenLink still fires.
            if (u != null) {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(u)))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            listener?.onOpenLink()
            setClose()
        }
        b.btnConfirm.setOnClickListener {
            listener?.onConfirm()
            setClose()
        }

        // The close button skips the listener entirely.
        b.btnClose.setOnClickListener { setClose() }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.window?.apply {
            // 0.5 dims the screen behind the sheet to half.
            setDimAmount(0.5f)
        }
        return dialog
    }
}
