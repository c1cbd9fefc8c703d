/*
 * Shows the list of extracted files and swaps in an empty-state view when there are none. Item
 * events go to the view model or to the text editor. A fragment-scoped FilesFragmentViewModel
 * supplies two LiveData streams: files refills the list, and pendingFiles asks the model to load
 * covers. Visibility is handled in both onResume and setUserVisibleHint, and each fixes the status
 * bar and logs a page view only while the page is visible.
 */
package com.ralrotec.ivoice.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.activities.FilesActivity
import com.ralrotec.ivoice.common.utils.ScrollToTop
import com.ralrotec.ivoice.utils.StatusBarUtils
import com.ralrotec.ivoice.utils.tracker.Tracker
import com.ralrotec.ivoice.viewmodel.FilesFragmentViewModel
import com.ralrotec.ivoice.views.ItemSelectionListener as FileItemListener
import com.ralrotec.ivoice.works.views.activity.EditTextActivity
import com.dorvinia.cylavik.lzlogan.Logz
import base.BaseFragment
import app.ui.binding.FileListBinding as FilesBinding
import app.media.task.ExtractionFileEntity as FileItem

class FilesFragment : BaseFragment(), ScrollToTop {
    private var _binding: FilesBinding? = null
    /**
     * Throws if read before onCreateView has assigned _binding.
     */
    private val binding get() = _binding!!

    /**
     * Created on first use with this fragment as owner, so the model is scoped to the fragment,
     * not the activity.
     */
    private val viewModel by lazy { ViewModelProvider(this)[FilesFragmentViewModel::class.java] }


    private fun adjustStatusBar() {
        val activity = activity ?: return
        StatusBarUtils.makeStatusBarTransparent(activity)
        StatusBarUtils.setActivityLightStatusBar(activity)
    }

    private fun trackPageView(visible: Boolean) {
        if (visible) {
            Tracker.track("AVS2025080705", "文件列表")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FilesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        Logz.i("FilesFragment onResume ${isVisible}")
        if (isVisible) {
            adjustStatusBar()
        }
        trackPageView(isVisible)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The back button shows only when the host activity is FilesActivity and is hidden under
        // any other host.
        binding.toolbarBack.visibility = if (activity is FilesActivity) View.VISIBLE else View.GONE
        binding.toolbarBack.setOnClickListener {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }

        binding.rvFiles.onItemClickListener = adapterListener

        binding.emptyLayout.setIcon(R.drawable.empty_record)
        binding.emptyLayout.showTip("暂无文件", null, null)

        viewModel.files.observe(this) { list ->
            Logz.tag("FilesFragment").i("liveData observe ${list.size}")
            // Each emission replaces the whole list and redraws it. An empty list hides the list
            // and shows the empty tip instead.
            binding.rvFiles.visibility = if(list.isNotEmpty()) View.VISIBLE else View.GONE
            binding.emptyLayout.visibility = if(list.isNotEmpty()) View.GONE else View.VISIBLE
            binding.rvFiles.item.clear()
            binding.rvFiles.item.addAll(list)
            binding.rvFiles.myAdapter.notifyDataSetChanged()
        }
        viewModel.pendingFiles.observe(this) { list ->
            Logz.tag("FilesFragment").i("liveData observe ${list.size}")
            // Covers are requested only when some files are pending; an empty emission does
            // nothing.
            if(list.isNotEmpty()) {
                viewModel.loadCovers()
            }
        }
    }

    /**
     * Runs the same status bar and tracking steps as onResume, keyed on the hint instead of
     * isVisible.
     */
    override fun setUserVisibleHint(visible: Boolean) {
        super.setUserVisibleHint(visible)
        if (visible) {
            adjustStatusBar()
        }
        trackPageView(visible)
    }

    override fun scrollToTop(visible: Boolean) {
        // Does nothing when there is no view or the fragment is not added.
        if(view == null || !isAdded) return
        _binding?.rvFiles?.scrollToPosition(0)
    }

    /**
     * Property initialisers run at construction, so this is ready before onViewCreated assigns it.
     * The list reports a removed file as deselected and an opened one as selected.
     */
    private val adapterListener = object : FileItemListener {
        override fun onItemDeselected(data: FileItem) {
            viewModel.deleteFile(data)
        }

        override fun onItemSelected(data: FileItem) {
            // requireActivity throws if the fragment is detached. The item is converted with
            // FileItem.toParam before it is passed on.
            val activity = requireActivity()
            EditTextActivity.start(activity, 0, FileItem.toParam(data))
        }
    }
}
