/*
 * Builds a full-width dialog, anchored to the bottom, that loads copywriting types from a view
 * model and shows one pager page per type, with a tab strip to switch between them. onViewCreated
 * sizes the window, wires the buttons and gestures, starts collecting viewModel.source and then
 * asks for the types; a SUCCESS result with types builds the adapter and the tabs. Tab custom
 * views are restyled on each selection change, and double taps on a tab or on the touch overlay
 * ask the current page's fragment to refresh. The filter button opens a popup that lists every
 * type, and tapping an item there moves the pager to that type.
 */
package com.ralrotec.ivoice.works.views.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.core.view.GestureDetectorCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.tabs.TabLayout
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.ralrotec.ivoice.utils.FastClickGuard
import density.DensityUtils
import com.ralrotec.ivoice.utils.collectFlow
import com.ralrotec.ivoice.works.R
import com.ralrotec.ivoice.works.utils.CopywritingLogUtils
import com.ralrotec.ivoice.works.viewmodel.CopywritingLibraryViewModel
import com.ralrotec.ivoice.works.views.adapter.CopywritingPagerAdapter
import com.ralrotec.ivoice.works.views.fragment.CopywritingLibraryContentFragment
import com.ralrotec.ivoice.works.views.view.CopywritingLibraryAllTypeView
import app.ui.binding3.CopywritingLibraryDialogBinding as CopywritingLibraryBinding
import model.CopywritingType

class CopywritingLibraryDialogFragment : DialogFragment() {

    private lateinit var binding: CopywritingLibraryBinding
    private var pagerAdapter: CopywritingPagerAdapter? = null
    /**
     * Null until the popup is first built and again after onDestroyView, so a second filter click
     * can close it and the view teardown can dismiss it.
     */
    private var allTypePopupWindow: PopupWindow? = null

    /**
     * ViewModelProvider(this) scopes the view model to this fragment, and lazy defers creating it
     * until the first access, here in observeData.
     */
    private val viewModel: CopywritingLibraryViewModel by lazy {
        ViewModelProvider(this).get(CopywritingLibraryViewModel::class.java)
    }

    companion object {
        fun newInstance() = CopywritingLibraryDialogFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before the dialog is created, for BottomDialogTheme to apply
        // to it.
        setStyle(STYLE_NORMAL, R.style.BottomDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = CopywritingLibraryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The popup is shown on top of this fragment's views, so it is dismissed and dropped here
        // rather than left open after its anchor is destroyed.
        allTypePopupWindow?.dismiss()
        allTypePopupWindow = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.let { window ->
            val layoutParams = window.attributes
            layoutParams.gravity = Gravity.BOTTOM
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            window.attributes = layoutParams
        }
        // The listeners and the source collector are in place before fetchCopywritingTypes starts
        // the load.
        bindClickListeners()
        observeData()
        viewModel.fetchCopywritingTypes()
    }

    private fun bindClickListeners() {
        binding.closeButton.setOnClickListener { onCloseClicked(it) }
        binding.typeFilterButton.setOnClickListener { onTypeFilterClicked(it) }
        setupDoubleTapGesture()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupDoubleTapGesture() {
        val gestureDetector = GestureDetectorCompat(requireContext(), object : GestureDetector.SimpleOnGestureListener() {
            override fun onDoubleTap(e: MotionEvent): Boolean {
                refreshCurrentContent()
                return true
            }
        })

        // Returning true consumes every touch on the overlay; the only action it causes is a
        // refresh on a double tap.
        binding.touchOverlay.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
            true
        }
    }

    private fun observeData() {
        collectFlow(this, viewModel.source) { resource ->
            when (resource.status) {
                RepStatus.SUCCESS -> {
                    // Only a SUCCESS with non-null types builds the pager; every other status, and
                    // a success with no types, leaves the dialog as it is.
                    resource.data?.types?.let { setupPager(it) }
                }
                else -> {}
            }
        }
    }

    private fun setupPager(typeList: List<CopywritingType>) {
        pagerAdapter = CopywritingPagerAdapter(childFragmentManager, typeList)
        binding.viewPager.adapter = pagerAdapter
        // Keeps one page on each side of the current one alive, so a neighbouring page's fragment
        // may already exist when refreshCurrentContent looks it up.
        binding.viewPager.offscreenPageLimit = 1
        binding.tabLayout.setupWithViewPager(binding.viewPager)
        // The custom tab views are applied in a posted task, which runs after the tabs that
        // setupWithViewPager made from the adapter.
        binding.tabLayout.post {
            bindTabTitles(typeList)
        }
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The view model gets the position, and showAllTypePopupWindow later reads
                // viewModel.currentIndex as the popup's starting selection.
                viewModel.selectTab(tab.position)
                updateTabStyle(tab, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTabStyle(tab, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    private fun bindTabTitles(typeList: List<CopywritingType>) {
        for (i in typeList.indices) {
            // Types with no matching tab are skipped rather than failing.
            val tab = binding.tabLayout.getTabAt(i) ?: continue
            tab.setCustomView(R.layout.layout_tab_copywriting_library_type)
            val tvTabTitle = tab.customView?.findViewById<MediumTextView>(R.id.tvTabTitle)
            tvTabTitle?.text = typeList[i].name
            // The first tab is styled as selected here because the tab layout had already selected
            // it before the selection listener was added, so that listener never styled it.
            updateTabStyle(tab, i == 0)
            setupTabGesture(tab, i)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupTabGesture(tab: TabLayout.Tab, position: Int) {
        val tabView = tab.customView ?: return
        val gestureDetector = GestureDetectorCompat(requireContext(), object : GestureDetector.SimpleOnGestureListener() {
            override fun onDoubleTap(e: MotionEvent): Boolean {
                selectTab(position)
                return true
            }

            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                binding.tabLayout.selectTab(tab)
                return true
            }
        })

        // Consuming all touches stops the tab's own click handling. onSingleTapConfirmed waits out
        // the double-tap timeout, so a double tap only refreshes and never selects the tab once
        // first.
        tabView.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
            true
        }
    }

    /**
     * For example, if the pager shows page 2, a double tap on tab 2 refreshes at once. A double
     * tap on tab 4 moves the pager first and refreshes in a posted task, so the lookup finds page
     * 4 and not page 2.
     */
    private fun selectTab(position: Int) {
        if (binding.viewPager.currentItem == position) {
            refreshCurrentContent()
        } else {
            binding.viewPager.setCurrentItem(position)
            // Refresh once the pager has switched to the new page
            binding.tabLayout.post {
                refreshCurrentContent()
            }
        }
    }

    private fun refreshCurrentContent() {
        val adapter = pagerAdapter ?: return
        // Nothing happens if the adapter returns no fragment for the current position.
        val fragment: CopywritingLibraryContentFragment? = adapter.getFragment(binding.viewPager.currentItem)
        fragment?.refresh()
    }

    private fun updateTabStyle(tab: TabLayout.Tab, isSelected: Boolean) {
        val tvTabTitle = tab.customView?.findViewById<MediumTextView>(R.id.tvTabTitle) ?: return
        if (isSelected) {
            // Selection is logged whenever a tab is styled as selected, including the initial
            // styling of tab 0 in bindTabTitles.
            CopywritingLogUtils.logTabSelected(tvTabTitle.text.toString())
            tvTabTitle.setBackgroundResource(R.drawable.bg_shape_radius_50_solid_44597b)
            tvTabTitle.setTextColor(ContextCompat.getColor(tvTabTitle.context, R.color.white))
            tvTabTitle.setBoldType(1)
        } else {
            tvTabTitle.setBackgroundResource(R.drawable.bg_shape_radius_50_solid_ffffff)
            tvTabTitle.setTextColor(ContextCompat.getColor(tvTabTitle.context, R.color.color_44597b))
            tvTabTitle.setBoldType(0)
        }
        tvTabTitle.setText(tvTabTitle.text.toString())
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    private fun onTypeFilterClicked(view: View) {
        // Clicks that FastClickGuard judges too quick after the last one on this view are dropped.
        if (FastClickGuard.isFastClick(view)) {
            return
        }
        showAllTypePopupWindow()
    }

    private fun showAllTypePopupWindow() {
        // Reads the latest value of source directly. With no data or an empty list there is
        // nothing to show, so no popup is built.
        val typeList = viewModel.source.value.data?.types ?: emptyList()
        if (typeList.isEmpty()) {
            return
        }
        // A click while the popup is open only closes it, so the filter button toggles the popup.
        if (allTypePopupWindow?.isShowing == true) {
            allTypePopupWindow?.dismiss()
            return
        }
        // Falls back to the first type when the view model has no index yet.
        val currentIndex = viewModel.currentIndex.value ?: 0

        val allTypeView = CopywritingLibraryAllTypeView(requireContext())
        allTypeView.setData(typeList, currentIndex)
        allTypeView.setOnItemClickListener { item ->
            var index = 0
            var foundIndex = -1
            for (type in typeList) {
                if (type.id == item.id) {
                    foundIndex = index
                    break
                }
                index++
            }
            if (foundIndex >= 0) {
                binding.viewPager.setCurrentItem(foundIndex)
            }
            allTypePopupWindow?.dismiss()
        }

        // For example, if dp2px turns 56dp into 168px and 10dp into 30px, a root 1080px wide gives
        // a popup 882px wide.
        val popupWidth = binding.root.width - DensityUtils.dp2px(binding.root, 56) - DensityUtils.dp2px(binding.root, 10)
        val popupWindow = PopupWindow(
            allTypeView,
            popupWidth,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        // On older Android versions a PopupWindow needs a background drawable before touches
        // outside it can dismiss it.
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), android.R.color.transparent))
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true

        // Positioning is posted so the tab layout's window location is read after layout. For
        // example, a tab layout at (0, 300) with 4dp being 12px places the popup at (-12, 288).
        binding.tabLayout.post {
            val location = IntArray(2)
            binding.tabLayout.getLocationInWindow(location)
            val offsetX = location[0] - DensityUtils.dp2px(binding.root, 4)
            val offsetY = location[1] - DensityUtils.dp2px(binding.root, 4)
            popupWindow.showAtLocation(
                binding.root,
                Gravity.NO_GRAVITY,
                offsetX,
                offsetY
            )
        }
        // The field is set before the posted show runs, so a click in between sees isShowing false
        // and builds another popup.
        allTypePopupWindow = popupWindow
    }
}

// The dialog's pager under the name this file gives it; the binding names it after its id.
private val CopywritingLibraryBinding.viewPager get() = vpTopContent
