/*
 * Shows a full-screen, bottom-anchored dialog with a two-page pager of timbre fragments and a
 * custom tab strip, and reports the user's pick through the callback set by setOnSelected. The
 * enums and ids read from arguments in onViewCreated feed the pager adapter and the search screen
 * intent. A pick comes back either from a page fragment, through the adapter listener, or from the
 * search activity, through onActivityResult; both paths call the callback and dismiss. Tab taps,
 * pager swipes and page changes are routed to the page fragments, which are looked up through the
 * adapter first and then by their pager tag.
 */
package com.ralrotec.ivoice.timbre.views.dialog

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.ralrotec.ivoice.common.R as CommonR
import com.ralrotec.ivoice.common.enums.TimbreApplyTypeEnum
import com.ralrotec.ivoice.common.enums.TimbreDialogOpenSourceEnum
import com.ralrotec.ivoice.common.manager.ServiceConfig
import com.ralrotec.ivoice.common.models.CreationCharacterSelection
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.timbre.enums.TimbreShowTypeEnum
import com.ralrotec.ivoice.timbre.views.TimbreSearchActivity
import com.ralrotec.ivoice.timbre.views.fragment.TimbreMineFragment
import com.ralrotec.ivoice.timbre.views.fragment.TimbreSourceFragment
import app.timbre.binding.SelectTimbreDialogBinding
import kotlinx.coroutines.launch
import timbre.dialog.TimbrePagerAdapter
import app.share.AppRouter

class SelectTimbreDialogFragment02 : DialogFragment() {

    private lateinit var binding: SelectTimbreDialogBinding

    /**
     * Read from arguments in onViewCreated and kept nullable; setupViewPager falls back to READ if
     * either is still null.
     */
    private var applyType: TimbreApplyTypeEnum? = null
    private var openSource: TimbreDialogOpenSourceEnum? = null
    private var characterId = 0L
    private var timbreId = 0L
    /**
     * Held only in this field, not in arguments, so a fragment the system recreates has no
     * callback until setOnSelected is called again.
     */
    private var onSelected: ((CreationCharacterSelection?) -> Unit)? = null

    private var mainPagerAdapter: TimbrePagerAdapter? = null

    /**
     * -1 means no tap is waiting for a second one; isDoubleTap resets both fields to this empty
     * state after a match.
     */
    private var lastTapPosition = -1
    private var lastTapTime = 0L

    companion object {
        fun newInstance(
            applyType: TimbreApplyTypeEnum,
            openSource: TimbreDialogOpenSourceEnum,
        ): SelectTimbreDialogFragment02 {
            // The enums go in as Serializable values; onViewCreated reads them back under the same
            // two keys.
            val args = bundleOf(
                "KEY_SOURCE_APPLY_TYPE" to applyType,
                "KEY_SOURCE_DIALOG_OPEN" to openSource,
            )
            return SelectTimbreDialogFragment02().apply {
                arguments = args
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is set before the dialog is created so that onCreateDialog builds the window
        // with it.
        setStyle(STYLE_NORMAL, CommonR.style.BottomDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SelectTimbreDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        setupBottomSheetWindow()
        // The window is sized now and again after the decor view has run its queued work, so a
        // size applied while the window is being shown is overwritten with full-screen.
        dialog?.window?.decorView?.post {
            setupBottomSheetWindow()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the arguments or the key are missing, or the value is not this enum, the result is
        // null and the field becomes READ. API 33 and up use the typed lookup; older versions use
        // the deprecated one with a safe cast.
        applyType = arguments?.let { args ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                args.getSerializable(
                    "KEY_SOURCE_APPLY_TYPE",
                    TimbreApplyTypeEnum::class.java
                )
            } else {
                @Suppress("DEPRECATION")
                args.getSerializable("KEY_SOURCE_APPLY_TYPE") as? TimbreApplyTypeEnum
            }
        } ?: TimbreApplyTypeEnum.READ
        openSource = arguments?.let { args ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                args.getSerializable(
                    "KEY_SOURCE_DIALOG_OPEN",
                    TimbreDialogOpenSourceEnum::class.java
                )
            } else {
                @Suppress("DEPRECATION")
                args.getSerializable("KEY_SOURCE_DIALOG_OPEN") as? TimbreDialogOpenSourceEnum
            }
        } ?: TimbreDialogOpenSourceEnum.READ

        // Missing keys or missing arguments both give 0, which is passed to the adapter and the
        // search screen as the owner and source ids.
        characterId = arguments?.getLong("KEY_SELECT_CHARACTER_ID", 0L) ?: 0L
        timbreId = arguments?.getLong("KEY_SELECT_TIMBRE_ID", 0L) ?: 0L

        // Called before setupViewPager because the adapter is built from the fields filled above.
        setupBottomSheetWindow()
        setupViewPager()
        setupClickListeners()

    }

    private fun setupBottomSheetWindow() {
        dialog?.window?.apply {
            // Gravity and size go into the attributes, and setLayout sets them on the window as
            // well.
            val params = attributes
            params.gravity = Gravity.BOTTOM
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            attributes = params
            setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
            )
        }
    }

    private fun setupClickListeners() {
        binding.viewBack.setOnClickListener {
            dismiss()
        }

        binding.ivRequestRes.setOnClickListener {
            // The coroutine belongs to the view lifecycle, so it is cancelled if the view is
            // destroyed before the route lookup returns.
            viewLifecycleOwner.lifecycleScope.launch {
                val requestTimbre = ServiceConfig
                    .getBtnRoute().requestTimbre
                // Fall back to the default request form when no route is configured
                val url = if (requestTimbre.isBlank()) {
                    "https://forms.example/share/base/form/placeholder"
                } else {
                    requestTimbre
                }
                // Uses the context of the clicked view, which stays valid while the coroutine runs
                // under the view lifecycle.
                AppRouter.openUrl(it.context, url
                )
            }
        }
    }

    private fun setupViewPager() {
        // Both fields are already set by onViewCreated, so these fallbacks matter only if this
        // runs earlier.
        val resolvedApplyType = applyType ?: TimbreApplyTypeEnum.READ
        val resolvedOpenSource = openSource ?: TimbreDialogOpenSourceEnum.READ

        // A pick made inside a page fragment reaches the listener, which forwards the selection
        // and then closes the dialog. The search lambda opens the search activity for a result and
        // passes the current ids and keyword.
        mainPagerAdapter = TimbrePagerAdapter(
            fragmentManager = childFragmentManager,
            applyType = resolvedApplyType,
            dialogOpenSource = resolvedOpenSource,
            ownerId = characterId,
            sourceId = timbreId,
            listener = { _, selection ->
                this.onSelected?.invoke(selection)
                dismiss()
            },
            launchStandaloneTimbreSearch = { initialSearchQuery ->
                val searchIntent = TimbreSearchActivity.launch(
                    context = requireContext(),
                    character = null,
                    applyType = applyType,
                    showTypeEnum = TimbreShowTypeEnum.DIALOG,
                    openSource = openSource,
                    isFromCreation = false,
                    characterId = characterId,
                    timbreId = timbreId,
                    initKeyword = initialSearchQuery
                )
                startSearchActivity(searchIntent)
            }
        )
        binding.vpTimbreLib.adapter = mainPagerAdapter
        setupPagerSwipe()

        // setupWithViewPager rebuilds the tabs from the adapter, so the custom views below must be
        // set after this call.
        binding.tabLayoutMain.setupWithViewPager(binding.vpTimbreLib)

        val tabs = listOf(
            getString(R.string.timbre_top_tab_square),
            getString(R.string.timbre_top_tab_mine)
        )
        tabs.indices.forEach { index ->
            val tab = binding.tabLayoutMain.getTabAt(index)
            tab?.apply {
                setCustomView(R.layout.layout_item_timbre_source)
                customView?.findViewById<MediumTextView>(R.id.tvSource)?.text = tabs[index]
                // Page 0 is the first page the pager shows, so only that tab starts in the
                // selected style.
                updateTabStyle(this, index == 0)
                setTabClickListener(this, index)
            }
        }

        binding.tabLayoutMain.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                updateTabStyle(tab, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTabStyle(tab, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        binding.vpTimbreLib.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(i: Int) {
                // Leaving the source page (index 0) calls navigateBack on it, so the page is back
                // at its top level when the user returns.
                if (i != 0) {
                    val sourceFragment = getSourceFragmentAt(0)
                    sourceFragment?.navigateBack()
                }
            }
        })
    }

    private fun setupPagerSwipe() {
        // Free swiping is turned off; the custom pager decides through the two checkers below,
        // both of which only look at the current page.
        binding.vpTimbreLib.swipeEnabled = false
        binding.vpTimbreLib.swipeGestureLockChecker = {
            isSourcePageBusy()
        }
        // Direction -1 is checked against the mine page, direction 1 against the source page
        binding.vpTimbreLib.swipeDirectionChecker = setSwipeDirectionChecker@{ swipeDirection ->
            when (swipeDirection) {
                -1 -> {
                    val currentItem = binding.vpTimbreLib.currentItem
                    if (currentItem != 1) {
                        return@setSwipeDirectionChecker false
                    }
                    val mineFragment = getMineFragmentAt(currentItem)
                    // Returns true only on page 1, and only when the mine fragment reports
                    // isMyTabShowing; a missing fragment gives false.
                    mineFragment?.isMyTabShowing() == true
                }

                1 -> {
                    val currentItem = binding.vpTimbreLib.currentItem
                    if (currentItem != 0) {
                        return@setSwipeDirectionChecker false
                    }
                    val sourceFragment = getSourceFragmentAt(currentItem) ?: return@setSwipeDirectionChecker false
                    // On page 0 this is true only when search results are showing and the source
                    // fragment is on its last tab.
                    !sourceFragment.isSearchResultHidden() && sourceFragment.isOnLastTab
                }

                else -> false
            }
        }
    }

    private fun isSourcePageBusy(): Boolean {
        val currentItem = binding.vpTimbreLib.currentItem
        // Only page 0 can be busy; true means the source fragment reports its search results as
        // hidden.
        if (currentItem != 0) return false
        val sourceFragment = mainPagerAdapter?.getFragment(currentItem) as? TimbreSourceFragment
        return sourceFragment?.isSearchResultHidden() == true
    }

    private fun getSourceFragmentAt(pageIndex: Int): TimbreSourceFragment? {
        if (mainPagerAdapter == null) return null
        // A failed cast, for example asking for page 1 as a source fragment, gives null just like
        // a missing fragment.
        val tracked = mainPagerAdapter?.getFragment(pageIndex) as? TimbreSourceFragment
        if (tracked != null) return tracked

        // Fall back to the tag the pager adapter gives its page fragments
        val tag = "android:switcher:${binding.vpTimbreLib.id}:$pageIndex"
        // Used when the adapter has no record of the page, such as after the child fragments were
        // restored by the system.
        return childFragmentManager.findFragmentByTag(tag) as? TimbreSourceFragment
    }

    private fun getMineFragmentAt(pageIndex: Int): TimbreMineFragment? {
        if (mainPagerAdapter == null) return null
        // Same lookup order as getSourceFragmentAt, cast to the mine fragment type.
        val tracked = mainPagerAdapter?.getFragment(pageIndex) as? TimbreMineFragment
        if (tracked != null) return tracked

        // Fall back to the tag the pager adapter gives its page fragments
        val tag = "android:switcher:${binding.vpTimbreLib.id}:$pageIndex"
        return childFragmentManager.findFragmentByTag(tag) as? TimbreMineFragment
    }


    private fun setTabClickListener(tab: TabLayout.Tab, pageIndex: Int) {
        // The listener goes on the custom view, so a tab with no custom view keeps only the
        // TabLayout's own click handling.
        val tabView = tab.customView ?: return
        tabView.setOnClickListener {
            if (isDoubleTap(pageIndex)) {
                selectPageAt(pageIndex)
            } else {
                // A single tap switches page with no animation; onPageSelected and the tab
                // listener still run.
                binding.vpTimbreLib.setCurrentItem(pageIndex, false)
            }
        }
    }

    // A second tap on the same tab within the double-tap timeout counts as a double tap
    private fun isDoubleTap(pageIndex: Int): Boolean {
        val now = SystemClock.uptimeMillis()
        val isDoubleTap = lastTapPosition == pageIndex &&
            now - lastTapTime <= ViewConfiguration.getDoubleTapTimeout()
        // After a match both fields reset, so a third quick tap starts a new pair. Example with a
        // 300 ms timeout: taps on tab 1 at 1000 and 1200 make a double tap; a tap at 1300 finds
        // position -1 and only records 1300.
        lastTapPosition = if (isDoubleTap) -1 else pageIndex
        lastTapTime = if (isDoubleTap) 0L else now
        return isDoubleTap
    }

    private fun selectPageAt(pageIndex: Int) {
        // A double tap on the page already shown refreshes it at once.
        if (binding.vpTimbreLib.currentItem == pageIndex) {
            refreshCurrentFragment()
        } else {
            binding.vpTimbreLib.setCurrentItem(pageIndex, false)
            // Posting lets the page change finish first, so refreshCurrentFragment reads the new
            // current item.
            binding.tabLayoutMain.post {
                refreshCurrentFragment()
            }
        }
    }

    private fun refreshCurrentFragment() {
        if (mainPagerAdapter == null) return
        val currentItem = binding.vpTimbreLib.currentItem
        // Uses only the adapter's record, without the tag fallback, so an untracked page is not
        // refreshed.
        val currentFragment = mainPagerAdapter?.getFragment(currentItem) ?: return

        when (currentFragment) {
            is TimbreSourceFragment -> currentFragment.resetCategoryBrowse()
            is TimbreMineFragment -> currentFragment.scrollCurrentPageToTop()
            else -> Unit
        }
    }

    private fun startSearchActivity(intent: Intent) {
        // The same request code is checked in onActivityResult.
        startActivityForResult(intent, 10082)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled search, missing data or a missing selection extra leaves the dialog open;
        // only a result with a selection closes it.
        if (requestCode == 10082 && resultCode == Activity.RESULT_OK && data != null) {
            // The extra is read the same way as the enum arguments: a typed lookup on API 33 and
            // up, a cast below that.
            val selection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                data.getSerializableExtra(
                    "extra_selected_character_selection",
                    CreationCharacterSelection::class.java
                )
            } else {
                @Suppress("DEPRECATION")
                data.getSerializableExtra("extra_selected_character_selection") as? CreationCharacterSelection
            }
            if (selection != null) {
                onSelected?.invoke(selection)
                dismiss()
            }
        }
    }

    /**
     * Call this after creating the dialog; without it, picks still close the dialog but report
     * nothing.
     */
    fun setOnSelected(onSelected: ((CreationCharacterSelection?) -> Unit)) {
        this.onSelected = onSelected
    }


    private fun updateTabStyle(tab: TabLayout.Tab?, selected: Boolean) {
        tab?.customView?.let { customView ->
            customView.findViewById<MediumTextView>(R.id.tvSource)?.let { tvSource ->
                if (selected) {
                    // Selected tabs get the first color and unselected tabs the second.
                    // onTabSelected and onTabUnselected call this, along with the initial setup.
                    tvSource.setTextColor(ContextCompat.getColor(tvSource.context, R.color.color_081c52))
                } else {
                    tvSource.setTextColor(ContextCompat.getColor(tvSource.context, R.color.color_7898bc))
                }
            }
            customView.findViewById<View>(R.id.viewOneCategoryIndicator)?.apply {
                // INVISIBLE rather than GONE keeps the indicator's space, so the tab layout does
                // not shift when the selection changes.
                visibility = if (selected) View.VISIBLE else View.INVISIBLE
            }
        }

    }
}

/**
 * The search page's intent under the names this dialog passes: the character and timbre to select
 * first and the keyword to search. The search page has no creation mode, so isFromCreation is not
 * passed on.
 */
private fun TimbreSearchActivity.Companion.launch(
    context: android.content.Context,
    character: com.ralrotec.ivoice.common.models.TimbreSourceModel?,
    applyType: TimbreApplyTypeEnum?,
    showTypeEnum: TimbreShowTypeEnum,
    openSource: TimbreDialogOpenSourceEnum?,
    isFromCreation: Boolean,
    characterId: Long,
    timbreId: Long,
    initKeyword: String,
): Intent = createIntent(
    context,
    character,
    applyType,
    showTypeEnum,
    openSource,
    initialSelectedCharacterId = characterId,
    initialSelectedTimbreId = timbreId,
    initialSearchQuery = initKeyword
)
