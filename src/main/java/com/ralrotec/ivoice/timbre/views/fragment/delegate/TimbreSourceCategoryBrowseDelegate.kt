/*
 * Turns the view model's category stream into the tab row and pager of the timbre source screen,
 * switching between a placeholder row, the loaded tabs and a retryable error view. Each successful
 * load rebuilds the pager adapter, styles the tabs after they exist, and picks a starting page
 * from one of three pending-selection flags or else the first non-MySelf category. Tab taps move
 * the pager; a quick second tap on the same tab scrolls that page to its top. Character taps from
 * pages or search either play a sample or hand a selection back to the fragment, depending on the
 * show type.
 */
package com.ralrotec.ivoice.timbre.views.fragment.delegate

import android.os.SystemClock
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import timbre.dialog.TimbreCategoryPagerAdapter
import com.google.android.material.tabs.TabLayout
import com.ralrotec.ivoice.common.models.CharacterModel
import com.ralrotec.ivoice.common.models.TimbreCategoryModel
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.timbre.enums.TimbreShowTypeEnum
import com.ralrotec.ivoice.timbre.utils.TimbreTrackerHelper
import com.ralrotec.ivoice.timbre.views.fragment.TimbreSourceFragment
import com.ralrotec.ivoice.timbre.views.fragment.TimbreCategoryContentFragment
import com.ralrotec.ivoice.timbre.viewmodels.TimbreDataManagerViewModel
import com.ralrotec.ivoice.common.view.widget.recyclerview.MskSwipeRefreshLayout
import com.ralrotec.ivoice.utils.bindFlow
import app.timbre.binding.TimbreFragmentBinding
import density.DensityUtils
import mapper.TimbreSelectionMapper
import player.CharacterPlayHelper
import app.ui.presenter.FragmentPresenter
import app.common.ResourceUtils
import app.home.toCreationSelection

/**
 * 音色ソース画面でカテゴリのタブとページの表示を管理する。
 */
class TimbreSourceCategoryBrowseDelegate(
    fragment: TimbreSourceFragment,
) : FragmentPresenter(fragment) {

    /**
     * The three pending flags ask for a starting tab; when several are set, MySelf wins over first
     * non-MySelf, which wins over last. They are cleared once a page is chosen, either here on
     * load or in applyPendingSelection.
     */
    private var requiresMySelfTab: Boolean = false
    private var pendingNonMySelfTag: Boolean = false
    private var pendingLastItem: Boolean = false
    /**
     * Last tab tap for double-tap detection; -1 and 0 mean no tap is recorded.
     */
    private var lastTapTime = 0L
    private var lastTapPosition = -1
    /**
     * Kept so a reload can remove the previous listener before adding a new one. Otherwise the
     * listeners would stack and each selection would be styled and tracked once per load.
     */
    private var tabSelectedListener: TabLayout.OnTabSelectedListener? = null

    private val fragment: TimbreSourceFragment
        get() = getFragment() as? TimbreSourceFragment
            ?: error("TimbreSourceCategoryBrowseDelegate expects TimbreSourceFragment")
    /**
     * Throws once the view is gone, so any code that can run late checks bindingIfAny first.
     */
    private val binding: TimbreFragmentBinding
        get() = fragment.binding!!
    lateinit var categoryPagerAdapter: TimbreCategoryPagerAdapter
    /**
     * The filtered list last shown in the tabs, so indices here match tab and page positions.
     */
    private var categories: List<TimbreCategoryModel> = emptyList()

    /**
     * Call once the fragment has a view; every emission updates repStatus and, at the end, the
     * search hub's visibility.
     */
    fun observeCategoryData() {
        bindFlow(fragment, fragment.viewModel.categoriesFlow()) { data ->
            fragment.repStatus = data.status
            when (data.status) {
                RepStatus.LOADING -> {
                    // In search mode the category area is not touched, so a reload does not cover
                    // the search results with placeholders.
                    if (!fragment.isSearchMode) {
                        hideLoadFailed()
                        val count = fragment.viewModel.skeletonCount()
                        binding.tabLayout.visibility = View.GONE
                        binding.vpContent.visibility = View.GONE
                        binding.llSkeleton.visibility = View.VISIBLE
                        showSkeleton(count)
                    }
                }

                RepStatus.SUCCESS -> {
                    val cats: List<TimbreCategoryModel>? = data.data
                    if (cats != null) {
                        // Marks that categories have been shown at least once; a later FAILED
                        // emission then keeps the old tabs instead of showing the error view.
                        fragment.categoryVisible = true
                        if (!fragment.isSearchMode) {
                            hideLoadFailed()
                            binding.tabLayout.visibility = View.VISIBLE
                            binding.vpContent.visibility = View.VISIBLE
                            binding.llSkeleton.visibility = View.GONE
                        }
                        setupCategories(cats)
                    }
                }

                RepStatus.FAILED -> {
                    // The error view only replaces the screen when nothing was ever loaded.
                    if (!fragment.categoryVisible && !fragment.isSearchMode) {
                        showLoadFailed()
                    }
                }

                RepStatus.TERMINATE -> Unit
            }
            fragment.searchHubDelegate.updateSearchHubVisibility()
        }
    }

    /**
     * Can run on every successful emission, so it rebuilds the adapter, tab setup and listener
     * each time.
     */
    private fun setupCategories(categories: List<TimbreCategoryModel>) {
        if (fragment.bindingIfAny == null) return
        val displayCategories = ArrayList<TimbreCategoryModel>()
        // Without isIncludeMyCategory, MySelf-tagged categories are dropped. For example, [MySelf,
        // Pop, Rock] becomes [Pop, Rock], and every index below refers to this shorter list.
        categories.forEach { category ->
            if (fragment.isIncludeMyCategory || !category.isMySelfTag) {
                displayCategories.add(category)
            }
        }
        // An empty result leaves the previous tabs, adapter and pending flags as they were.
        if (displayCategories.isEmpty()) return
        this.categories = displayCategories
        categoryPagerAdapter = TimbreCategoryPagerAdapter(
            fragmentManager = fragment.childFragmentManager,
            categories = displayCategories,
            showType = fragment.showType ?: TimbreShowTypeEnum.ACTIVITY,
            applyType = fragment.applyType,
            openSource = fragment.dialogOpenSource,
            ownerId = fragment.initialCharacterId,
            sourceId = fragment.initialTimbreId,
        )
        binding.vpContent.adapter = categoryPagerAdapter
        categoryPagerAdapter.setListener { sourceTabName, character ->
            val context = fragment.context
            // Characters that are not available show a toast and are not passed on.
            if (context != null && character.toastIfNotAvailable(context)) return@setListener
            handleCharacterClick(sourceTabName, character)
        }
        val targetIndex = when {
            requiresMySelfTab -> displayCategories.findMySelfIndex()
            pendingNonMySelfTag -> displayCategories.findFirstNonMySelfIndex()
            pendingLastItem -> displayCategories.findLastIndex()
            else -> displayCategories.findDefaultIndex()
        }
        // This recreates the tabs from the pager's pages, so custom views must be applied
        // afterwards. They are posted so the tabs exist when setupTabViews runs.
        binding.tabLayout.setupWithViewPager(binding.vpContent)
        binding.tabLayout.post {
            setupTabViews(displayCategories, targetIndex)
        }
        binding.vpContent.setCurrentItem(targetIndex, false)
        fragment.timbreSearchModeDelegate.updateLoadingState()
        requiresMySelfTab = false
        pendingNonMySelfTag = false
        pendingLastItem = false
        tabSelectedListener?.let { binding.tabLayout.removeOnTabSelectedListener(it) }
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                updateTabStyle(tab, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTabStyle(tab, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        }.also { tabSelectedListener = it })
    }

    /**
     * Runs from a posted callback, so it checks that the activity is still alive and reads the
     * binding through bindingIfAny.
     */
    private fun setupTabViews(displayCategories: List<TimbreCategoryModel>, targetIndex: Int) {
        if (fragment.activity == null || fragment.activity?.isFinishing == true) return
        for (index in 0 until displayCategories.size) {
            val tabView = fragment.bindingIfAny?.tabLayout?.getTabAt(index) ?: continue
            tabView.setCustomView(R.layout.layout_item_timbre_category)
            val tvCate = tabView.customView?.findViewById<MediumTextView>(R.id.tvTimbreCategory)
            tvCate?.text = displayCategories[index].tagName
            // The target tab is styled as selected here because the listener added in
            // setupCategories does not report the initial selection. Each selected styling also
            // fires an exposure event.
            updateTabStyle(tabView, index == targetIndex)
            bindTabClick(tabView, index)
        }
    }

    private fun List<TimbreCategoryModel>.findDefaultIndex(): Int {
        return findFirstNonMySelfIndex()
    }

    /**
     * Falls back to 0 when every category is MySelf. For example, [MySelf, Pop] gives 1 and
     * [MySelf] gives 0.
     */
    private fun List<TimbreCategoryModel>.findFirstNonMySelfIndex(): Int {
        val idx = indexOfFirst { !it.isMySelfTag }
        return if (idx >= 0) idx else 0
    }

    private fun List<TimbreCategoryModel>.findLastIndex(): Int {
        // An empty list has lastIndex -1, which is clamped to 0.
        return lastIndex.coerceAtLeast(0)
    }

    private fun List<TimbreCategoryModel>.findMySelfIndex(): Int {
        val idx = indexOfFirst { it.isMySelfTag }
        return if (idx >= 0) idx else 0
    }

    /**
     * A character picked from search or a page becomes the dialog's selection; on the page (no
     * picker waits for a selection) it is tapped as the category rows' characters are.
     */
    fun selectCharacter(keyword: String?, character: CharacterModel) {
        if (fragment.showType == TimbreShowTypeEnum.ACTIVITY) {
            handleCharacterClick(keyword, character)
            return
        }
        fragment.notifySearchSelection(keyword, character.toCreationSelection())
    }

    fun handleCharacterClick(
        sourceTabName: String?,
        character: CharacterModel,
    ) {
        // ACTIVITY plays a sample and DIALOG reports the mapped selection; a null or other show
        // type does nothing.
        when (fragment.showType) {
            TimbreShowTypeEnum.ACTIVITY -> {
                CharacterPlayHelper.playSample(binding.vpContent.context, character)
            }

            TimbreShowTypeEnum.DIALOG -> {
                // The fragment may already have lost its view when the tap arrives, so the
                // selection is dropped.
                if (fragment.bindingIfAny == null) return

                fragment.onCharacterSelected(
                    sourceTabName,
                    TimbreSelectionMapper.fromCharacter(character)
                )
            }

            else -> Unit
        }
    }


    /**
     * Tabs without the custom category view are left as they are. The unselected look differs
     * between DIALOG and other show types.
     */
    private fun updateTabStyle(tab: TabLayout.Tab?, isSelected: Boolean) {
        val tvCate = tab?.customView
            ?.findViewById<MediumTextView>(R.id.tvTimbreCategory)
            ?: return
        val fragment = fragment
        if (isSelected) {
            tvCate.boldType = 1
            TimbreTrackerHelper.trackShowExposure(
                tste = fragment.showType,
                timbreSource = tvCate.text.toString(),
                dialogOpenSource = fragment.dialogOpenSource,
                model = fragment.sourceModel
            )
            tvCate.setBackgroundResource(R.drawable.bg_shape_radius_12_solid_msk_main)
            tvCate.setTextColor(ContextCompat.getColor(tvCate.context, R.color.white))
            return
        }
        tvCate.boldType = if (fragment.showType == TimbreShowTypeEnum.DIALOG) 0 else 1
        tvCate.setBackgroundResource(
            if (fragment.showType == TimbreShowTypeEnum.DIALOG)
                R.drawable.bg_f5f7fe_corners_12dp
            else
                R.drawable.bg_ffffff_corners_12dp_05dp_eaf0fa
        )
        tvCate.setTextColor(
            ContextCompat.getColor(
                tvCate.context,
                if (fragment.showType == TimbreShowTypeEnum.DIALOG)
                    R.color.color_748495
                else
                    R.color.color_44597b
            )
        )
    }

    /**
     * Adds count placeholders, each 68dp wide with a 12dp end margin and full row height. Old ones
     * are removed first so repeated LOADING emissions do not pile up; a count of 0 leaves the row
     * empty.
     */
    private fun showSkeleton(count: Int) {
        val itemWidth = DensityUtils.dpToPx(68f)
        val itemMargin = DensityUtils.dpToPx(12f)
        binding.llSkeleton.removeAllViews()
        for (index in 0 until count) {
            binding.llSkeleton.visibility = View.VISIBLE
            val parent: ViewGroup = binding.llSkeleton
            val item = View(binding.llSkeleton.context).apply {
                layoutParams = LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                    marginEnd = itemMargin
                }
                background = ContextCompat
                    .getDrawable(binding.llSkeleton.context, R.drawable.bg_ffffff_corners_12dp_05dp_f8fafb)
            }

            parent.addView(item)
        }
    }

    private fun hideLoadFailed() {
        binding.flLoadFailed.visibility = View.GONE
    }

    /**
     * The retry action asks the view model to load the categories again.
     */
    private fun showLoadFailed() {
        binding.llSkeleton.visibility = View.GONE
        binding.tabLayout.visibility = View.GONE
        binding.vpContent.visibility = View.GONE
        binding.flLoadFailed.visibility = View.VISIBLE
        binding.emptyLayout.showEmpty(
            ResourceUtils.getString(R.string.text_timbre_timbrecategorycontentfragment_empty_001),
            ResourceUtils.getString(R.string.text_timbre_clonetextdelegate_empty_002),
        ) {
            fragment.viewModel.loadCategories()
        }
    }

    /**
     * Guards callers that may run before the first successful load has built the adapter.
     */
    fun hasCategoryAdapter(): Boolean = ::categoryPagerAdapter.isInitialized
    /**
     * Clicks go on the custom view, so they only work after setupTabViews has run for that tab.
     */
    private fun bindTabClick(tabView: TabLayout.Tab, index: Int) {
        tabView.customView?.setOnClickListener {
            if (fragment.bindingIfAny == null) {
                return@setOnClickListener
            }
            if (isDoubleTap(index)) {
                onTabDoubleTapped(index)
            } else {
                binding.vpContent.setCurrentItem(index, true)
            }
        }
    }

    /** 同じタブがダブルタップ時間内に再度タップされたかを判定し、判定後は記録をリセットする。 */
    private fun isDoubleTap(index: Int): Boolean {
        val now = SystemClock.uptimeMillis()
        val isDouble =
            lastTapPosition == index && (now - lastTapTime) <= ViewConfiguration.getDoubleTapTimeout()
        if (isDouble) {
            lastTapPosition = -1
            lastTapTime = 0L
        } else {
            lastTapPosition = index
            lastTapTime = now
        }
        return isDouble
    }

    private fun onTabDoubleTapped(index: Int) {
        // A double tap on the page already shown only scrolls it. On another page it first jumps
        // without animation, then posts the scroll so the page lookup by currentItem runs after
        // the switch.
        if (binding.vpContent.currentItem == index) {
            refreshCurrentCategory()
        } else {
            binding.vpContent.setCurrentItem(index, false)
            binding.tabLayout.post {
                refreshCurrentCategory()
            }
        }
    }

    /**
     * Sets only this flag. If no categories have loaded yet, applyPendingSelection leaves it set,
     * and the next setupCategories applies it.
     */
    fun requestNonMySelfSelection() {
        pendingNonMySelfTag = true
        requiresMySelfTab = false
        pendingLastItem = false
        applyPendingSelection()
    }

    private fun applyPendingSelection() {
        // With no flag set there is nothing to apply. With no categories the flags stay set for
        // the next load.
        if (!requiresMySelfTab && !pendingNonMySelfTag && !pendingLastItem) return
        if (fragment.bindingIfAny == null) return
        val currentCategories = categories
        if (currentCategories.isEmpty()) return
        val targetIndex = when {
            requiresMySelfTab -> currentCategories.findMySelfIndex()
            pendingNonMySelfTag -> currentCategories.findFirstNonMySelfIndex()
            pendingLastItem -> currentCategories.findLastIndex()
            else -> return
        }
        binding.vpContent.setCurrentItem(targetIndex, false)
        requiresMySelfTab = false
        pendingNonMySelfTag = false
        pendingLastItem = false
    }

    /**
     * Only the page currently shown is scrolled; the adapter may return no fragment for that
     * index, in which case nothing happens.
     */
    private fun refreshCurrentCategory() {
        if (fragment.bindingIfAny == null) return
        if (!hasCategoryAdapter()) return
        val currentIndex = binding.vpContent.currentItem
        val contentFragment = categoryPagerAdapter.getFragment(currentIndex)
        contentFragment?.scrollToTop()
    }

    fun refresh() {
        refreshCurrentCategory()
    }

    /**
     * Removes the character only from the visible page; other pages keep it.
     */
    fun notifyCurrentContent(characterId: Long) {
        if (!hasCategoryAdapter()) return
        val contentFragment = categoryPagerAdapter.getFragment(binding.vpContent.currentItem)
        contentFragment?.removeCharacter(characterId)
    }
}

/** The view model's names for what this page calls. */
private fun TimbreDataManagerViewModel.categoriesFlow() = getCharacterCategoriesFlow()

/**
 * Starts a new category load in the view model.
 */
private fun TimbreDataManagerViewModel.loadCategories() = getCharacterCategoriesData()

/** As many tab placeholders as the view model's placeholder list holds. */
private fun TimbreDataManagerViewModel.skeletonCount(): Int = createPlaceholderList().size

/** The page's list back at its first row. */
private fun TimbreCategoryContentFragment.scrollToTop() {
    // Finds the page's swipe refresh layout and passes its list to the page's own scrollToTop. If
    // the page has no view or no such layout, nothing happens.
    view?.findViewById<MskSwipeRefreshLayout>(R.id.timbreSwipeRefreshLayout)?.let { scrollToTop(it.recyclerView) }
}
