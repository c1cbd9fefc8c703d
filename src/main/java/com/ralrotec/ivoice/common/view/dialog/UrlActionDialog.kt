/*
 * Shows a bottom-sheet menu for one URL with refresh, open externally, share and cancel actions.
 * The URL comes from the arguments built by newInstance and is read in onCreate. The listener is
 * held only in a field set by setListener, so an instance created any other way has none until
 * that is called. Each action except cancel notifies the listener, if one is set, and then
 * dismisses the sheet.
 */
package com.ralrotec.ivoice.common.view.dialog

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseBottomSheetFragment
import app.ui.binding2.WebviewMoreBottomSheetBinding
import com.google.android.material.bottomsheet.BottomSheetDialog

class UrlActionDialog : BaseBottomSheetFragment() {

    interface ActionListener {
        fun onOpenExternal()

        fun onShare()

        fun onRefresh()
    }

    private var _binding: WebviewMoreBottomSheetBinding? = null
    private var url: String? = null
    private var listener: ActionListener? = null

    /**
     * Throws a NullPointerException outside the onCreateView to onDestroyView span, where _binding
     * is null.
     */
    val binding: WebviewMoreBottomSheetBinding get() = _binding!!

    companion object {
        fun newInstance(url: String): UrlActionDialog {
            return UrlActionDialog().apply {
                arguments = Bundle().apply { putString("url", url) }
            }
        }
    }

    fun setListener(listener: ActionListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast throws a ClassCastException if the base class returns another Dialog type.
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Dims the content behind the sheet to half.
        dialog.window?.setDimAmount(0.5f)
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        url = arguments?.getString("url")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = WebviewMoreBottomSheetBinding.inflate(inflater, container, false)
        return binding.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClicks()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    fun bindClicks() {
        // The listener is notified before dismiss runs.
        binding.tvRefresh.setOnClickListener {
            listener?.onRefresh()
            dismiss()
        }

        binding.tvOpenExternal.setOnClickListener {
            // A null url skips the intent. A failed startActivity is printed and swallowed. In
            // both cases the listener and dismiss() still run.
            url?.let {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            listener?.onOpenExternal()
            dismiss()
        }

        binding.tvShare.setOnClickListener {
            listener?.onShare()
            dismiss()
        }

        // Cancel dismisses without notifying the listener.
        binding.tvCancel.setOnClickListener { dismiss() }
    }
}
