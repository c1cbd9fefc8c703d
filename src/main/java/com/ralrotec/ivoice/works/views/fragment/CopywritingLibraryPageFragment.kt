/*
 * Shows the copywriting categories as a tabbed pager, plus a popup that lists every category.
 * onViewCreated wires the all-types button, starts collecting typeState and then asks the view
 * model to load the types. Each SUCCESS result builds the pager and links the tab strip to it. A
 * posted initTabs then gives every tab a custom view and a gesture detector. Tab selection stores
 * the position in the view model and restyles the tabs. The popup reads typeState and
 * selectedTypeState to draw its list, and picking an item moves the pager. The companion helpers
 * only forward to private members.
 */
package com.ralrotec.ivoice.works.views.fragment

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
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.tabs.TabLayout
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.FastClickGuard
import com.ralrotec.ivoice.utils.bindFlow
import com.ralrotec.ivoice.works.R
import com.ralrotec.ivoice.works.utils.CopywritingTracker
import com.ralrotec.ivoice.works.viewmodel.CopywritingLibraryViewModel
import com.ralrotec.ivoice.works.views.view.CopywritingLibraryAllTypeView

import app.works.adapter.CopywritingCategoryPagerAdapter
import app.ui.binding3.FragmentCopywritingLibraryPageBinding
import copywriting.CopywritingLibraryListTypeBean
import copywriting.CopywritingLibraryTypeBean
import app.fragment.VisibilityAwareFragment

class CopywritingLibraryPageFragment : VisibilityAwareFragment() {

  /**
   * Lazy, so the fragment-scoped provider is first queried inside observeData.
   */
  private val viewModel: CopywritingLibraryViewModel by lazy { createViewModel(this) }

  private var binding: FragmentCopywritingLibraryPageBinding? = null
  /**
   * Throws if used outside the span between onCreateView and onDestroyView, and every posted
   * runnable goes through it.
   */
  private val requireBinding get() = binding!!
  private var pagerAdapter: CopywritingCategoryPagerAdapter? = null
  private var popupWindow: PopupWindow? = null

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?,
  ) = FragmentCopywritingLibraryPageBinding.inflate(inflater, container, false)
      .also { binding = it }
      .root

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    bindClicks()
    // Collection starts before the load request, so the result of the request below reaches the
    // collector.
    observeData()
    viewModel.getCopywritingLibraryType()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // The popup is shown over this view's root, so it is dismissed with the view and released.
    popupWindow?.dismiss()
    popupWindow = null
    binding = null
  }

  private fun bindClicks() {
    requireBinding.allTypesButton.setOnClickListener { onTypeButtonClick(this, it) }
  }

  private fun observeData() {
    bindFlow(viewModel.typeState) {
      when (it.status) {
        RepStatus.SUCCESS -> {
          // Non-SUCCESS states, data of another type, or a null list all leave the pager as it is.
          val list = (it.data as? CopywritingLibraryListTypeBean)?.list
          if (list != null) {
            setupViewPager(list)
          }
        }
        else -> {
        }
      }
    }
  }

  private fun setupViewPager(list: List<CopywritingLibraryTypeBean>) {
    pagerAdapter = CopywritingCategoryPagerAdapter(childFragmentManager, list)
    requireBinding.viewPager.adapter = pagerAdapter
    // Keeps one page on each side of the current one alive in the adapter.
    requireBinding.viewPager.offscreenPageLimit = 1
    // Creates one tab per adapter page, and initTabs later replaces each tab's content with a
    // custom view.
    requireBinding.tabLayout.setupWithViewPager(requireBinding.viewPager)
    // Deferred to a later message on the tab layout's queue, after the tabs from
    // setupWithViewPager exist.
    requireBinding.tabLayout.post { initTabs(list) }

    requireBinding.tabLayout.addOnTabSelectedListener(
      object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
          // showTypePopup reads this stored position to mark the current type in its list.
          viewModelOf(this@CopywritingLibraryPageFragment).setCopywritingLibrarySelectedType(tab.position)
          updateTabStyleOf(this@CopywritingLibraryPageFragment, tab, true)
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
          updateTabStyleOf(this@CopywritingLibraryPageFragment, tab, false)
        }

        override fun onTabReselected(tab: TabLayout.Tab) = Unit
      })
  }

  private fun initTabs(list: List<CopywritingLibraryTypeBean>) {
    for (i in list.indices) {
      // An index with no tab is skipped, so list entries beyond the tab count get no custom view.
      val tab = requireBinding.tabLayout.getTabAt(i) ?: continue
      tab.setCustomView(R.layout.layout_tab_copywriting_library_type)
      val tvTitle = tab.customView?.findViewById<MediumTextView>(R.id.tvTabTitle)
      tvTitle?.text = list[i].name
      // Only index 0 starts selected, matching the pager's first page, and this also sends one
      // tracking event for it.
      updateTabStyle(tab, i == 0)
      bindTabGesture(tab, i)
    }
  }

  /**
   * The touch listener returns true for every event, so the tab's own click handling never runs
   * and selection comes only from the detector.
   */
  @SuppressLint("ClickableViewAccessibility")
  private fun bindTabGesture(tab: TabLayout.Tab, index: Int) {
    val tabView = tab.customView ?: return
    // Single tap selects the tab, double tap selects it or refreshes the page already shown.
    val detector =
        GestureDetectorCompat(
            requireContext(),
            object : GestureDetector.SimpleOnGestureListener() {
              // Fires only after the double-tap timeout has passed without a second tap.
              override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                bindingOf(this@CopywritingLibraryPageFragment).tabLayout.selectTab(tab)
                return true
              }

              // A double tap moves to this tab's page; if that page is already shown, it scrolls
              // to the top.
              override fun onDoubleTap(e: MotionEvent): Boolean {
                switchToPage(this@CopywritingLibraryPageFragment, index)
                return true
              }
            },
        )
    tabView.setOnTouchListener { _, event ->
      detector.onTouchEvent(event)
      true
    }
  }

  /**
   * Each switch to the selected style also sends a tracking event with the tab title.
   */
  private fun updateTabStyle(tab: TabLayout.Tab, selected: Boolean) {
    val tvTitle = tab.customView?.findViewById<MediumTextView>(R.id.tvTabTitle) ?: return
    if (selected) {
      CopywritingTracker.trackCopyLibraryAction(tvTitle.text.toString())
      tvTitle.setBackgroundResource(R.drawable.bg_shape_radius_50_solid_44597b)
      tvTitle.setTextColor(ContextCompat.getColor(tvTitle.context, R.color.white))
      tvTitle.boldType = 1
    } else {
      tvTitle.setBackgroundResource(R.drawable.bg_shape_radius_50_solid_ffffff)
      tvTitle.setTextColor(ContextCompat.getColor(tvTitle.context, R.color.color_44597b))
      tvTitle.boldType = 0
    }
    tvTitle.text = tvTitle.text.toString()
  }

  /**
   * With the pager on page 2, index 2 scrolls page 2 to the top. Index 3 switches pages first and
   * scrolls the new page on a posted runnable.
   */
  private fun selectPage(index: Int) {
    if (requireBinding.viewPager.currentItem == index) {
      refreshCurrentPage()
      return
    }
    requireBinding.viewPager.currentItem = index
    requireBinding.tabLayout.post { refreshCurrentPageLater(this) }
  }

  private fun refreshCurrentPage() {
    // Does nothing before the adapter exists or when the adapter returns no fragment for the
    // position.
    val adapter = pagerAdapter ?: return
    val page = adapter.getFragment(requireBinding.viewPager.currentItem)
    page?.scrollToTop()
  }

  private fun showTypePopup() {
    val typeData = viewModel.typeState.value.data as? CopywritingLibraryListTypeBean
    val list = typeData?.list.orEmpty()
    // With no loaded types the button does nothing; while the popup is showing, a click closes it.
    if (list.isEmpty()) return

    if (popupWindow?.isShowing == true) {
      popupWindow?.dismiss()
      return
    }

    // Falls back to the first type when no selection has been stored yet.
    val selectedIndex = viewModel.selectedTypeState.value ?: 0
    val allTypeView = CopywritingLibraryAllTypeView(requireContext())
    allTypeView.renderTypes(list, selectedIndex)
    allTypeView.setOnItemClickListener { onTypeSelected(list, this, it) }

    // The root width minus 66dp; for example, 1080px at density 3 gives 1080 − 168 − 30 = 882px.
    val popupWidth =
        requireBinding.root.width -
            CommonUtils.viewDpToPxInt(requireBinding.root, 56) -
            CommonUtils.viewDpToPxInt(requireBinding.root, 10)
    val popup =
        PopupWindow(
            allTypeView,
            popupWidth,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true,
        )
    // A background drawable plus outside-touchable lets a touch outside the popup dismiss it.
    popup.setBackgroundDrawable(
        ContextCompat.getDrawable(requireContext(), android.R.color.transparent))
    popup.isOutsideTouchable = true
    popup.isFocusable = true
    // Stored before the posted show runs, so onDestroyView can still dismiss it.
    requireBinding.tabLayout.post { showPopupAtTab(this, popup) }
    popupWindow = popup
  }

  companion object {
    fun create(): CopywritingLibraryPageFragment = CopywritingLibraryPageFragment()

    private fun bindingOf(fragment: CopywritingLibraryPageFragment) = fragment.requireBinding

    private fun viewModelOf(fragment: CopywritingLibraryPageFragment) = fragment.viewModel

    private fun switchToPage(fragment: CopywritingLibraryPageFragment, index: Int) {
      fragment.selectPage(index)
    }

    private fun updateTabStyleOf(
        fragment: CopywritingLibraryPageFragment,
        tab: TabLayout.Tab,
        selected: Boolean,
    ) {
      fragment.updateTabStyle(tab, selected)
    }

    private fun onTypeButtonClick(fragment: CopywritingLibraryPageFragment, view: View) {
      if (FastClickGuard.isFastDoubleClick(view)) return
      fragment.showTypePopup()
    }

    private fun refreshCurrentPageLater(fragment: CopywritingLibraryPageFragment) {
      fragment.refreshCurrentPage()
    }

    private fun onTypeSelected(
        list: List<CopywritingLibraryTypeBean>,
        fragment: CopywritingLibraryPageFragment,
        item: CopywritingLibraryTypeBean,
    ) {
      // Matches by id, not position; an id missing from the list leaves the page unchanged, but
      // the popup still closes.
      val index = list.indexOfFirst { it.id == item.id }
      if (index >= 0) {
        // Moving the pager selects the linked tab, which stores the new position in the view
        // model.
        fragment.requireBinding.viewPager.currentItem = index
      }
      fragment.popupWindow?.dismiss()
    }

    /**
     * Places the popup at the tab strip's window position, shifted 4dp up and left; a strip at (0,
     * 300) at density 3 gives (−12, 288).
     */
    private fun showPopupAtTab(fragment: CopywritingLibraryPageFragment, popup: PopupWindow) {
      val location = IntArray(2)
      fragment.requireBinding.tabLayout.getLocationInWindow(location)
      popup.showAtLocation(
          fragment.requireBinding.root,
          Gravity.NO_GRAVITY,
          location[0] - CommonUtils.viewDpToPxInt(fragment.requireBinding.root, 4),
          location[1] - CommonUtils.viewDpToPxInt(fragment.requireBinding.root, 4),
      )
    }

    /**
     * Scoped to this fragment, so the instance lasts as long as the fragment's view model store.
     */
    private fun createViewModel(fragment: CopywritingLibraryPageFragment) =
        ViewModelProvider(fragment).get(CopywritingLibraryViewModel::class.java)
  }
}
