/*
 * Hosts a two-page pager of characters, a "my" page and a "collected" page, behind a TabLayout
 * that is styled either as standalone tabs or as dialog-style pill tabs. newInstance packs the
 * arguments and onViewCreated reads them. It then colours the background, builds the adapter and
 * tabs, picks the starting page, and asks the data manager to load favourites and user characters.
 * dataManager is resolved on every access from showType, so it is the local view model in DIALOG
 * mode and otherwise the shared ICharacterDataManager when one is available. Tab clicks pass
 * through a double-tap detector that either switches pages or scrolls the current page to its top.
 */
package com.ralrotec.ivoice.timbre.views.fragment

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import app.base.LifecycleDelegateFragment
import app.TimbreFeatureFacade
import jalrotra.CharacterUnavailableEventBus
import app.timbre.binding.TimbreMineBinding
import timbre.dialog.TimbreMinePagerAdapter
import com.google.android.material.tabs.TabLayout
import com.ralrotec.ivoice.common.business.timbre.viewmodel.ICharacterDataManager
import com.ralrotec.ivoice.common.enums.TimbreApplyTypeEnum
import com.ralrotec.ivoice.common.enums.TimbreDialogOpenSourceEnum
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.timbre.enums.TimbreShowTypeEnum
import com.ralrotec.ivoice.timbre.viewmodels.DefaultTimbreDataManagerViewModel
import com.ralrotec.ivoice.common.models.CreationCharacterSelection
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 音色"我的"容器 fragment，包含"我的"与"收藏"两个子页。
 * - DIALOG 模式：使用 fragment 自身的 [DefaultTimbreDataManagerViewModel]。
 * - ACTIVITY 模式：优先使用全局的 [ICharacterDataManager]，不可用时回退到自身的 ViewModel。
 */
class TimbreMineFragment : LifecycleDelegateFragment() {

    /**
     * Set to null in onDestroyView, and every binding!! below assumes the view is alive. The
     * public selectFirstTab and the internal scrollCurrentPageToTop must therefore only be called
     * between onViewCreated and onDestroyView.
     */
    private var binding: TimbreMineBinding? = null
    /**
     * Assigned in setupViewPager; the isInitialized checks in the event handler and isMyTabShowing
     * cover calls made before that.
     */
    private lateinit var pagerAdapter: TimbreMinePagerAdapter

    /**
     * These defaults only apply until onViewCreated overwrites them from arguments, so anything
     * reading them earlier (including dataManager) sees ACTIVITY, READ, zero ids and
     * non-standalone mode.
     */
    private var showType: TimbreShowTypeEnum = TimbreShowTypeEnum.ACTIVITY
    private var applyType: TimbreApplyTypeEnum = TimbreApplyTypeEnum.READ
    private var openSource: TimbreDialogOpenSourceEnum = TimbreDialogOpenSourceEnum.READ
    private var characterId: Long = 0
    private var timbreId: Long = 0
    private var standaloneMode: Boolean = false
    private var initialTab: Int = 0
    /**
     * setupViewPager hands the current value to the adapter, so setListener must run before
     * onViewCreated; a listener assigned later never reaches the adapter that was already built.
     */
    private var listener: ((String?, CreationCharacterSelection) -> Unit)? = null

    private val timbreViewModel: DefaultTimbreDataManagerViewModel by viewModels()
    /**
     * Evaluated once on first access and cached; the safe cast yields null when the facade returns
     * nothing or an object that does not implement ICharacterDataManager.
     */
    private val characterManager: ICharacterDataManager? by lazy {
        TimbreFeatureFacade.getTimbreViewModel() as? ICharacterDataManager
    }

    /**
     * Lets the first onResume after creation skip reloading, because onViewCreated has just
     * requested data; it is never reset, so only that first resume is skipped.
     */
    private var resumed = false
    /**
     * Double-tap memory used by isDoubleTap; -1 means no pending first tap.
     */
    private var lastTabPosition = -1
    private var lastTapTime = 0L

    /**
     * In DIALOG mode this always uses the fragment's own view model. In every other mode it uses
     * characterManager and falls back to timbreViewModel when that is null.
     */
    private val dataManager: ICharacterDataManager
        get() = if (showType == TimbreShowTypeEnum.DIALOG) {
            timbreViewModel
        } else {
            characterManager ?: timbreViewModel
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = TimbreMineBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing key reads as 0 from getInt, and a value that fromValue does not recognise (a
        // null result) falls back to ACTIVITY.
        showType = TimbreShowTypeEnum.fromValue(
            arguments?.getInt(ARG_SHOW_TYPE) ?: TimbreShowTypeEnum.ACTIVITY.value
        ) ?: TimbreShowTypeEnum.ACTIVITY
        // From API 33 the typed getSerializable overload is used; older versions use the untyped
        // call with a safe cast. A missing key or a stored null (newInstance allows null) ends as
        // READ.
        applyType = arguments?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getSerializable(ARG_APPLY_TYPE, TimbreApplyTypeEnum::class.java)
            } else {
                it.getSerializable(ARG_APPLY_TYPE) as? TimbreApplyTypeEnum
            }
        } ?: TimbreApplyTypeEnum.READ
        openSource = arguments?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getSerializable(ARG_OPEN_SOURCE, TimbreDialogOpenSourceEnum::class.java)
            } else {
                it.getSerializable(ARG_OPEN_SOURCE) as? TimbreDialogOpenSourceEnum
            }
        } ?: TimbreDialogOpenSourceEnum.READ
        characterId = arguments?.getLong(ARG_CHARACTER_ID, 0L) ?: 0L
        timbreId = arguments?.getLong(ARG_TIMBRE_ID, 0L) ?: 0L
        standaloneMode = arguments?.getBoolean(ARG_STANDALONE_MODE, false) ?: false
        initialTab = arguments?.getInt(ARG_INITIAL_TAB, 0) ?: 0

        // Order matters: the adapter and tabs must exist before selectInitialTab moves the pager,
        // and the data requests come after the views are ready.
        applyTabBackground()
        setupViewPager()
        selectInitialTab()

        refreshData()
        // User characters are requested only here, once per view creation, whereas favourites are
        // also reloaded on resume and when the second tab is selected.
        dataManager.getUserCharactersData()

        // The check keeps a recreated view from registering twice, because EventBus throws on a
        // duplicate registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // Later resumes reload favourites only in ACTIVITY mode; DIALOG mode keeps what it loaded
        // when the view was created.
        if (!resumed) {
            resumed = true
        } else if (showType == TimbreShowTypeEnum.ACTIVITY) {
            refreshData()
        }
    }

    override fun onDestroyView() {
        // Mirrors the registration in onViewCreated, so events stop while there is no view to
        // update.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroyView()
        binding = null
    }

    /**
     * EventBus 订阅：onDestroyView 中反注册（针对有 view 的 Fragment）。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCharacterUnavailableEvent(event: CharacterUnavailableEventBus) {
        // Ignored outside ACTIVITY mode, and also when it arrives before the pager is built or
        // after the view is gone.
        if (showType != TimbreShowTypeEnum.ACTIVITY) return
        if (!::pagerAdapter.isInitialized || binding == null) return
        // Only the page currently shown is told about the deleted character.
        val currentPage = pagerAdapter.getPageAt(binding!!.contentPager.currentItem)
        currentPage?.refreshAfterDelete(event.characterId)
    }

    private fun refreshData() {
        // Whether the official list has already loaded successfully is passed on as
        // forceRefresh.
        val hadSuccess = dataManager.observeTimbreCharacters().value.status == RepStatus.SUCCESS
        // applyType is forwarded only in DIALOG mode; every other mode passes null.
        dataManager.requestFavoriteOfficialCharacters(
            forceRefresh = hadSuccess,
            applyType = if (showType == TimbreShowTypeEnum.DIALOG) applyType else null
        )
    }

    private fun applyTabBackground() {
        val ctx = requireContext()
        // DIALOG mode paints the root and pager white and returns; otherwise both get
        // color_f8fafb.
        if (showType == TimbreShowTypeEnum.DIALOG) {
            val bgColor = ContextCompat.getColor(ctx, android.R.color.white)
            binding!!.root.setBackgroundColor(bgColor)
            binding!!.contentPager.setBackgroundColor(bgColor)
            return
        }
        val bgColor = if (standaloneMode) {
            ContextCompat.getColor(ctx, R.color.color_f8fafb)
        } else {
            ContextCompat.getColor(ctx, R.color.color_f8fafb)
        }
        binding!!.root.setBackgroundColor(bgColor)
        binding!!.contentPager.setBackgroundColor(bgColor)
    }

    private fun setupViewPager() {
        // The timbre id read from arguments is passed to the adapter as sceneId.
        pagerAdapter = TimbreMinePagerAdapter(
            fragmentManager = childFragmentManager,
            showType = showType,
            applyType = applyType,
            dialogOpenSource = openSource,
            characterId = characterId,
            sceneId = timbreId,
            onSelected = listener
        )
        binding!!.contentPager.adapter = pagerAdapter
        // setupWithViewPager creates one tab per adapter page. This must happen before the tab
        // setup functions, whose getTabAt calls would otherwise find no tabs.
        binding!!.tabLayout.setupWithViewPager(binding!!.contentPager)
        if (standaloneMode) {
            setupStandaloneTabs()
        } else {
            setupDialogTabs()
        }
        // Selecting the second tab (position 1) reloads favourites every time it is selected,
        // while the first tab only restyles.
        binding!!.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                updateTabState(tab, true)
                if (tab.position == 1) {
                    refreshData()
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTabState(tab, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    private fun setupStandaloneTabs() {
        // Standalone tabs take a fixed height, full width, no background, no built-in indicator
        // and no ripple; the custom layout's vTabIndicator view stands in for the indicator.
        val tabHeight = resources.getDimensionPixelSize(com.ralrotec.ivoice.common.R.dimen.dp_56)
        binding!!.tabLayout.apply {
            layoutParams = layoutParams.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = tabHeight
            }
            setBackgroundColor(Color.TRANSPARENT)
            background = null
            tabGravity = TabLayout.GRAVITY_CENTER
            tabMode = TabLayout.MODE_FIXED
            setSelectedTabIndicator(null)
            setSelectedTabIndicatorHeight(0)
            setTabRippleColorResource(android.R.color.transparent)
            (layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                params.marginStart = 0
                params.marginEnd = 0
                // Reassigning layoutParams after changing the margins makes the view request a new
                // layout with them.
                layoutParams = params
            }
        }
        val tabTitles = listOf(
            getString(R.string.timbre_mine_standalone_tab_my),
            getString(R.string.timbre_mine_standalone_tab_collected)
        )
        // The initial look follows initialTab: for example, initialTab 1 styles the "collected"
        // tab selected and the "my" tab unselected. A null from getTabAt skips that title.
        tabTitles.forEachIndexed { index, title ->
            binding!!.tabLayout.getTabAt(index)?.apply {
                setCustomView(R.layout.layout_item_character_mine_tab)
                customView?.findViewById<MediumTextView>(R.id.tvCharacterMineTab)?.text = title
                updateTabState(this, index == initialTab)
                bindTabClick(this, index)
            }
        }
    }

    fun selectFirstTab() {
        // Jumps without animation; the tab restyles through the selection listener that
        // setupWithViewPager drives.
        binding!!.contentPager.setCurrentItem(0, false)
    }

    private fun setupDialogTabs() {
        val tabTitles = listOf(
            getString(R.string.timbre_mine_sub_tab_my),
            getString(R.string.timbre_mine_sub_tab_collected)
        )
        // Dialog tabs always start with the first tab styled as selected, which matches
        // selectInitialTab doing nothing outside standalone mode.
        tabTitles.forEachIndexed { index, title ->
            binding!!.tabLayout.getTabAt(index)?.apply {
                setCustomView(R.layout.layout_item_timbre_category)
                customView?.findViewById<MediumTextView>(R.id.tvTimbreCategory)?.text = title
                updateTabState(this, index == 0)
                bindTabClick(this, index)
            }
        }
    }

    /**
     * Falls back to the tab's own view when there is no custom view. A single tap animates the
     * pager, and setupWithViewPager then moves the tab selection.
     */
    private fun bindTabClick(tab: TabLayout.Tab, position: Int) {
        val clickView = tab.customView ?: tab.view
        clickView.setOnClickListener {
            if (binding == null) return@setOnClickListener
            if (isDoubleTap(position)) {
                onTabDoubleTapped(position)
            } else {
                binding!!.contentPager.setCurrentItem(position, true)
            }
        }
    }

    // 同一 tab 在双击超时内再次点击视为双击，命中后重置记录
    private fun isDoubleTap(position: Int): Boolean {
        // For example, with a 300 ms timeout: a tap on tab 1 at 1000 records (1, 1000) and returns
        // false, and another tap on tab 1 at 1200 returns true. The record is then reset to (-1,
        // 0), so a third tap at 1300 counts as a new first tap. A tap on another tab in between
        // replaces the record.
        val now = SystemClock.uptimeMillis()
        val doubleTap = lastTabPosition == position &&
            now - lastTapTime <= ViewConfiguration.getDoubleTapTimeout()
        lastTabPosition = if (doubleTap) -1 else position
        lastTapTime = if (doubleTap) 0L else now
        return doubleTap
    }

    // 双击 tab：切到该页并把列表滚动到顶部
    private fun onTabDoubleTapped(position: Int) {
        // When the tab is already current, the list scrolls at once. Otherwise the pager jumps
        // without animation and the scroll is posted, so it runs on a later main-thread pass after
        // the page change and targets the new page.
        if (binding!!.contentPager.currentItem == position) {
            scrollCurrentPageToTop()
        } else {
            binding!!.contentPager.setCurrentItem(position, false)
            binding!!.tabLayout.post { scrollCurrentPageToTop() }
        }
    }

    private fun updateTabState(tab: TabLayout.Tab?, isSelected: Boolean) {
        // The style is chosen by standaloneMode, not by showType; showType only changes the
        // unselected dialog look.
        if (standaloneMode) {
            applyStandaloneTabStyle(tab, isSelected)
        } else {
            applyDialogTabStyle(tab, isSelected)
        }
    }

    private fun applyStandaloneTabStyle(tab: TabLayout.Tab?, isSelected: Boolean) {
        val customView = tab?.customView ?: return
        val tabText = customView.findViewById<MediumTextView>(R.id.tvCharacterMineTab) ?: return
        val tabIndicator = customView.findViewById<View>(R.id.vTabIndicator)
        // Selected text uses bold type 2 and color_081c52. INVISIBLE rather than GONE keeps the
        // indicator's space, so the tab's layout does not shift when selection changes.
        tabText.setBoldType(if (isSelected) 2 else 0)
        tabText.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                if (isSelected) com.ralrotec.ivoice.common.R.color.color_081c52 else R.color.color_7898bc
            )
        )
        tabIndicator?.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
    }

    private fun applyDialogTabStyle(tab: TabLayout.Tab?, isSelected: Boolean) {
        val customView = tab?.customView ?: return
        val tabText = customView.findViewById<MediumTextView>(R.id.tvTimbreCategory) ?: return
        // The selected pill is the same in every mode. When unselected, DIALOG mode uses bold type
        // 0, a light fill and color_748495, while other modes use bold type 1, a bordered white
        // fill and color_44597b.
        if (isSelected) {
            tabText.setBoldType(1)
            tabText.setBackgroundResource(R.drawable.bg_shape_radius_12_solid_msk_main)
            tabText.setTextColor(ContextCompat.getColor(tabText.context, R.color.white))
        } else {
            tabText.setBoldType(if (showType == TimbreShowTypeEnum.DIALOG) 0 else 1)
            tabText.setBackgroundResource(
                if (showType == TimbreShowTypeEnum.DIALOG) R.drawable.bg_f5f7fe_corners_12dp
                else R.drawable.bg_ffffff_corners_12dp_05dp_eaf0fa
            )
            tabText.setTextColor(
                ContextCompat.getColor(
                    tabText.context,
                    if (showType == TimbreShowTypeEnum.DIALOG) R.color.color_748495
                    else R.color.color_44597b
                )
            )
        }
    }

    private fun selectInitialTab() {
        if (!standaloneMode) return
        // Clamped again because the argument may not come from newInstance: for example, 5 becomes
        // 1 and -2 becomes 0. The tab is then styled directly rather than relying on a selection
        // callback.
        val safeInitialTab = initialTab.coerceIn(0, 1)
        binding!!.contentPager.setCurrentItem(safeInitialTab, false)
        binding!!.tabLayout.getTabAt(safeInitialTab)?.let { updateTabState(it, true) }
    }

    fun isMyTabShowing(): Boolean {
        // True only when the view exists, the adapter is built, the pager and all its ancestors
        // are visible, and page 0 is current.
        return binding != null && ::pagerAdapter.isInitialized &&
            binding!!.contentPager.isShown &&
            binding!!.contentPager.currentItem == 0
    }

    internal fun scrollCurrentPageToTop() {
        // Requires setupViewPager to have run, since pagerAdapter is lateinit; when getPageAt
        // returns null, nothing scrolls.
        pagerAdapter.getPageAt(binding!!.contentPager.currentItem)?.scrollListToTop()
    }

    fun setListener(listener: (String?, CreationCharacterSelection) -> Unit) {
        this.listener = listener
    }

    companion object {
        /**
         * Argument keys shared by newInstance and onViewCreated.
         */
        private const val ARG_SHOW_TYPE = "key_show_type"
        private const val ARG_APPLY_TYPE = "key_source_apply_type"
        private const val ARG_OPEN_SOURCE = "key_source_dialog_open_source"
        private const val ARG_CHARACTER_ID = "key_initial_selected_character_id"
        private const val ARG_TIMBRE_ID = "key_initial_selected_timbre_id"
        private const val ARG_STANDALONE_MODE = "key_standalone_mode"
        private const val ARG_INITIAL_TAB = "key_initial_tab"

        /**
         * initialTab is clamped to 0..1 before storing and showType is stored as its int value. A
         * null applyType or openSource is read back as READ.
         */
        fun newInstance(
            showType: TimbreShowTypeEnum = TimbreShowTypeEnum.ACTIVITY,
            applyType: TimbreApplyTypeEnum? = TimbreApplyTypeEnum.READ,
            openSource: TimbreDialogOpenSourceEnum? = null,
            characterId: Long = 0L,
            timbreId: Long = 0L,
            standaloneMode: Boolean = false,
            initialTab: Int = 0
        ): TimbreMineFragment {
            return TimbreMineFragment().apply {
                arguments = bundleOf(
                    ARG_SHOW_TYPE to showType.value,
                    ARG_APPLY_TYPE to applyType,
                    ARG_OPEN_SOURCE to openSource,
                    ARG_CHARACTER_ID to characterId,
                    ARG_TIMBRE_ID to timbreId,
                    ARG_STANDALONE_MODE to standaloneMode,
                    ARG_INITIAL_TAB to initialTab.coerceIn(0, 1)
                )
            }
        }
    }
}
