/*
 * Shows a bottom sheet with a title and one of three bodies: a progress bar, text content or an
 * error message. showLoading, showContent and showError set the three state fields together and
 * then call updateViewState. That method draws the state into the views when they exist and then
 * reapplies the sheet sizing. State set before the view exists is kept, and onViewCreated draws it
 * instead of the "content" argument. setupBottomSheet runs on onStart and after each render; it
 * expands the sheet and posts adjustSheetHeight, which caps the content height once layout has
 * measured it.
 */
package com.ralrotec.ivoice.common.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import app.base.BaseBottomSheetFragment
import app.ui.binding2.ViewTextBottomSheetBinding
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ralrotec.ivoice.common.R as AppR

class BottomSheetMessageDialog : BaseBottomSheetFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView. Every method that touches views returns
     * early while it is null, so state calls made then only update the fields.
     */
    private var binding: ViewTextBottomSheetBinding? = null

    /**
     * Each show method sets one of these three fields and clears the other two.
     */
    private var loading = false
    private var content: String? = null
    private var errorMessage: String? = null

    companion object {
        fun newInstance(title: String? = null, content: String? = null): BottomSheetMessageDialog {
            return BottomSheetMessageDialog().apply {
                arguments = bundleOf(
                    "title" to title,
                    "content" to content
                )
            }
        }
    }

    fun showLoading() {
        loading = true
        content = null
        errorMessage = null
        updateViewState()
    }

    fun showContent(content: String) {
        loading = false
        this.content = content
        errorMessage = null
        updateViewState()
    }

    fun showError(message: String) {
        loading = false
        content = null
        errorMessage = message
        updateViewState()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ViewTextBottomSheetBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.rootView
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        setupBottomSheet()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        // A missing or blank title falls back to a string resource.
        binding.tvWorkTitle.text = arguments?.getString("title")
            ?.takeIf { it.isNotBlank() }
            ?: getString(AppR.string.text_common_fragment_view_text_bottom_sheet_text_001)
        binding.ivBack.setOnClickListener { dismiss() }
        // State set by a show method before the view was created takes priority over the
        // arguments.
        if (loading || content != null || errorMessage != null) {
            updateViewState()
            return
        }

        // A non-null "content" argument is shown; a missing or null one starts in loading.
        arguments?.getString("content")?.let {
            showContent(it)
        } ?: showLoading()
    }

    /**
     * Loading wins over error, and error wins over content; with all three cleared, empty text is
     * shown.
     */
    fun updateViewState() {
        val binding = binding ?: return

        if (loading) {
            binding.progressBar.visibility = View.VISIBLE
            binding.tvContent.visibility = View.GONE
            binding.tvError.visibility = View.GONE
        } else if (errorMessage != null) {
            binding.progressBar.visibility = View.GONE
            binding.tvContent.visibility = View.GONE
            binding.tvError.visibility = View.VISIBLE
            binding.tvError.text = errorMessage
        } else {
            binding.progressBar.visibility = View.GONE
            binding.tvError.visibility = View.GONE
            binding.tvContent.visibility = View.VISIBLE
            binding.tvContent.text = content.orEmpty()
        }

        // The content size may have changed, so the sheet is resized.
        setupBottomSheet()
    }

    fun setupBottomSheet() {
        val binding = binding ?: return

        (dialog as? BottomSheetDialog)
            ?.findViewById<View>(R.id.design_bottom_sheet)
            ?.apply {
                // The sheet height follows its content instead of the default layout height.
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT

                val bottomSheetBehavior = BottomSheetBehavior.from(this)
                // With skipCollapsed the sheet skips the collapsed state when hidden, and it is
                // opened fully expanded.
                bottomSheetBehavior.skipCollapsed = true
                bottomSheetBehavior.isFitToContents = true
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED

                // While loading, the content area is at least 120dp, for example 360px at density
                // 3.0.
                binding.layoutContent.minimumHeight = if (loading) {
                    (120 * this@BottomSheetMessageDialog.resources.displayMetrics.density).toInt()
                } else {
                    0
                }

                // Posted so that the measured heights reflect the layout pass after these changes.
                binding.rootView.post {
                    adjustSheetHeight(this)
                }
            }
    }

    // Limits the content area so the whole sheet fits inside its parent's height.
    private fun adjustSheetHeight(bottomSheet: View) {
        val binding = binding ?: return
        // Uses the parent's height once it is laid out, and otherwise the display height in
        // pixels.
        val screenHeight = (bottomSheet.parent as? View)?.height
            ?.takeIf { it > 0 }
            ?: resources.displayMetrics.heightPixels
        // Screen height minus everything outside layoutContent. Example: parent 2000, root 2400
        // and content 2100 give 300 of other views, so the cap is 1700.
        val maxPopupHeight = screenHeight - (binding.rootView.measuredHeight - binding.layoutContent.measuredHeight)

        binding.layoutContent.layoutParams.height = if (loading) {
            ViewGroup.LayoutParams.WRAP_CONTENT
        } else if (binding.layoutContent.measuredHeight > maxPopupHeight && maxPopupHeight > 0) {
            maxPopupHeight
        } else {
            ViewGroup.LayoutParams.WRAP_CONTENT
        }
        binding.layoutContent.requestLayout()
    }
}
