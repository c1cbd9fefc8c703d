/*
 * Shows a rating prompt with three buttons: the encourage and complain buttons report through
 * AppStatsHelper and log a Tracker event, the close button only logs its event, and every button
 * dismisses the dialog. The binding is inflated in onCreateView, kept in a nullable field and
 * wired in onViewCreated. The dialog window itself comes from onCreateDialog, which uses the
 * fragment's theme and a transparent background.
 */
package com.ralrotec.ivoice.common.view.dialog

import databinding.RatingDialogBinding
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.ralrotec.ivoice.common.utils.AppStatsHelper
import com.ralrotec.ivoice.utils.onClick
import com.ralrotec.ivoice.utils.tracker.Tracker

class RatingDialog : DialogFragment() {

    private var binding: RatingDialogBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The safe calls skip this step when no dialog exists, so the layout size is applied only
        // to a dialog window that is already there.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        binding = RatingDialogBinding.inflate(inflater, container, false)
        // The double-bang cannot fail here because binding was assigned on the line above.
        return binding!!.root
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showsDialog = false
        binding?.let {
            // The safe calls skip any button that the generated binding exposes as nullable,
            // leaving that button with no handler.
            it.encourageButton?.onClick {
                AppStatsHelper.report()
                Tracker.track("AC2026012122", "好评引导弹窗", "鼓励一下")
                dismiss()
            }
            it.complainButton?.onClick {
                AppStatsHelper.report()
                Tracker.track("AC2026012123", "好评引导弹窗", "去吐槽")
                dismiss()
            }
            it.closeButton?.onClick {
                Tracker.track("AC2026012124", "好评引导弹窗", "关闭")
                dismiss()
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // 创建Dialog并设置主题
        val dialog = Dialog(requireContext(), theme)
        // Without this line the default dialog window background would frame the inflated layout.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        return dialog
    }
}
