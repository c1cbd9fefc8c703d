/*
 * Shows the text of a single work item in a bottom sheet. The fragment is built through
 * newInstance, which stores the item in its arguments, and onCreate reads it back. Once the view
 * exists, it fills in the title and close button, asks WorksViewModel to load text for the item's
 * id, and collects viewTextState while the lifecycle is at least RESUMED. Each state switches the
 * sheet to a loading, error or text display. The binding lives only between onCreateView and
 * onDestroyView.
 */
package com.ralrotec.ivoice.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import base.BaseBottomSheetFragment
import com.ralrotec.ivoice.utils.collectWithLifecycle
import com.ralrotec.ivoice.viewmodel.WorkItem
import com.ralrotec.ivoice.viewmodel.WorksViewModel
import databinding.ViewTextBottomSheetBinding

class ViewTextBottomSheetFragment : BaseBottomSheetFragment() {
    private var binding: ViewTextBottomSheetBinding? = null
    private lateinit var workItem: WorkItem
    private val viewModel by lazy {
        WorksViewModel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast to a non-null WorkItem needs the "work_item" argument that newInstance puts in,
        // so the fragment must be created through that factory.
        workItem = arguments?.getSerializable("work_item") as WorkItem
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return ViewTextBottomSheetBinding.inflate(inflater, container, false).also {
            binding = it
        }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding keeps destroyed views from being retained, and the binding!! calls
        // below rely on running only while the view exists.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
        loadWorkState()
        bindFlow()
    }

    private fun bindViews() = binding!!.let { binding ->
        binding.tvTitle.text = workItem.name
        binding.ivClose.setOnClickListener(::onCloseClick)
    }

    private fun loadWorkState() {
        viewModel.loadViewText(workItem.id)
    }

    private fun bindFlow() {
        // The checks run in priority order: a state that is loading and also has an error still
        // shows the spinner, and text shows only when it is neither loading nor in error.
        collectWithLifecycle(viewModel.viewTextState, Lifecycle.State.RESUMED) {
            binding!!.apply {
                if (it.isLoading) {
                    loadingView.visibility = View.VISIBLE
                    tvText.visibility = View.GONE
                    tvError.visibility = View.GONE
                } else if (it.errorMessage != null) {
                    loadingView.visibility = View.GONE
                    tvText.visibility = View.GONE
                    tvError.visibility = View.VISIBLE
                    tvError.text = it.errorMessage
                } else {
                    loadingView.visibility = View.GONE
                    tvText.visibility = View.VISIBLE
                    tvError.visibility = View.GONE
                    tvText.text = it.text
                }
            }
        }
    }

    private fun onCloseClick(v: View) {
        dismiss()
    }

    companion object {
        /**
         * The "work_item" key here must match the one read in onCreate.
         */
        fun newInstance(workItem: WorkItem) = ViewTextBottomSheetFragment().apply {
            arguments = bundleOf("work_item" to workItem)
        }
    }
}
