/*
 * Shows one category's copywriting entries in a vertical paged list and hands a tapped entry's
 * text back through the activity's fragment manager. newInstance puts the category id and name
 * into the arguments. onViewCreated reads them, builds the list, subscribes to the view model's
 * content state and requests the first page. When a scroll comes to rest near the end of the list,
 * the next page is requested, and each successful emission with data either fills the empty
 * adapter or adds to it. Exposure reports run after layout, and those triggered by new data run
 * only while the flag set in onResume and cleared in onPause is true.
 */
package com.ralrotec.ivoice.works.views.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.LifecycleDelegateFragment
import app.ui.binding3.CopywritingLibraryContentBinding
import app.works.adapter.CopywritingLibraryContentAdapter
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.ralrotec.ivoice.utils.bindFlow
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.works.viewmodel.CopywritingLibraryViewModel
import com.ralrotec.ivoice.works.views.dialog.AiCopywritingDialog
import com.dorvinia.cylavik.lzlogan.Logz
import copywriting.CopywritingLibraryContentBean
import decoration.ItemSpacingDecoration

class CopywritingLibraryContentFragment : LifecycleDelegateFragment() {

    companion object {
        /**
         * The keys written here must match the keys read in onViewCreated. categoryName may be
         * null and then stays null.
         */
        fun newInstance(categoryId: Long, categoryName: String?): CopywritingLibraryContentFragment {
            return CopywritingLibraryContentFragment().apply {
                arguments = bundleOf(
                    "copywriting_category_id" to categoryId,
                    "copywriting_category_name" to categoryName
                )
            }
        }
    }

    private var binding: CopywritingLibraryContentBinding? = null
    private val viewModel by lazy { ViewModelProvider(this)[CopywritingLibraryViewModel::class.java] }
    private lateinit var contentAdapter: CopywritingLibraryContentAdapter

    /**
     * Stays 0 when no arguments bundle exists, and that 0 is passed to the view model as it is.
     */
    private var categoryId: Long = 0L
    private var categoryName: String? = null

    /**
     * Valid only between onCreateView and onDestroyView. A null binding makes this throw,
     * including inside the runnables posted from onResume and observeData.
     */
    private val contentBinding: CopywritingLibraryContentBinding get() = binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = CopywritingLibraryContentBinding.inflate(inflater, container, false)
        return contentBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getLong already returns 0 for a missing key, so the elvis only covers a missing
        // arguments bundle.
        categoryId = arguments?.getLong("copywriting_category_id") ?: 0L
        categoryName = arguments?.getString("copywriting_category_name")
        // The adapter must exist before the state callback reads contentAdapter and before the
        // first page can arrive.
        setupRecyclerView()
        observeData()
        refresh()
    }

    override fun onResume() {
        super.onResume()
        // The exposure reports posted from observeData check this flag.
        resumed = true
        if (isVisible) {
            // post defers the report until after the pending layout pass, so the visible positions
            // are current.
            contentBinding.rvContent.post {
                contentAdapter.reportVisibleExposures(contentBinding.rvContent)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun setupRecyclerView() {
        contentAdapter =
            CopywritingLibraryContentAdapter(categoryName)

        contentBinding.rvContent.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = contentAdapter

            // Applies 10 dp of spacing to the left and right of each item.
            val margin = CommonUtils.viewDpToPx(this, 10)
            addItemDecoration(
                ItemSpacingDecoration(
                    spaceLeft = margin,
                    spaceRight = margin
                )
            )

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)

                    // Exposure reporting and the paging check run only when scrolling reaches
                    // idle, not on every scroll frame.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        contentAdapter.reportVisibleExposures(recyclerView)
                        Logz.tag("CopywritingLibraryContentFragment")
                            .i("!isLoadingMore=${!isLoadingMore} !viewModel.isLastPage=${!viewModel.isLastPage}")
                        // isLoadingMore blocks a second request while one is still pending, and
                        // isLastPage stops requests once the view model reports no more pages.
                        if (!isLoadingMore && !viewModel.isLastPage) {
                            val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
                            if (layoutManager != null) {
                                val totalItemCount = layoutManager.itemCount
                                // With 20 items, a last visible position of 15 or more triggers
                                // loadNextPage. With five or fewer items, any idle scroll does.
                                val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                                // Load the next page once the list stops within the last five items
                                if (lastVisibleItem >= totalItemCount - 5) {
                                    loadNextPage()
                                }
                            }
                        }
                    }
                }
            })
        }

        contentAdapter.setListener { content ->
            deliverResult(content)
        }
    }

    /**
     * Set only in loadNextPage. It is cleared at the start of every state emission, whatever its
     * status.
     */
    private var isLoadingMore = false
    private var resumed = false

    private fun loadNextPage() {
        isLoadingMore = true
        viewModel.getCopywritingLibraryContent(categoryId, false)
    }

    fun refresh() {
        // Does not set isLoadingMore, and passes true where loadNextPage passes false.
        viewModel.getCopywritingLibraryContent(categoryId, true)
    }

    private fun observeData() {
        bindFlow(viewModel.contentState) { repData ->
            isLoadingMore = false
            when (repData.status) {
                RepStatus.SUCCESS -> {
                    val content = repData.data
                    if (content != null) {
                        // An empty adapter is filled with setData. Otherwise the page is appended,
                        // whichever request produced it.
                        val existingCount = contentAdapter.itemCount
                        val items = content.list
                        if (existingCount > 0) {
                            contentAdapter.addData(items)
                            contentBinding.rvContent.post {
                                if (resumed) contentAdapter.reportVisibleExposures(contentBinding.rvContent)
                            }
                        } else {
                            contentAdapter.setData(items)
                            contentBinding.rvContent.post {
                                if (resumed) contentAdapter.reportVisibleExposures(contentBinding.rvContent)
                            }
                        }
                    }
                }
                RepStatus.FAILED -> {
                    isLoadingMore = false
                }
                else -> {}
            }
        }
    }

    private fun deliverResult(content: CopywritingLibraryContentBean) {
        // Only the entry's text goes into the result.
        val result = bundleOf(
            "result_content" to content.text
        )
        // The result goes to the activity's fragment manager, so a listener must be registered
        // there under this request key to receive it.
        requireActivity().supportFragmentManager.setFragmentResult(
            "copywriting_library_request_key",
            result
        )

        // The result is already set; if the grandparent is not an AiCopywritingDialog, dismiss() is not
        // called.
        val parentFragmentRef = (parentFragment?.parentFragment as? AiCopywritingDialog)
        parentFragmentRef?.dismiss()
    }

    fun scrollToTop() {
        // Goes through contentBinding, so this may only be called while the view exists.
        contentBinding.rvContent.smoothScrollToPosition(0)
    }

}
