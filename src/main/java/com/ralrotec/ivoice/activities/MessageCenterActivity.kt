/*
 * Shows a two-page message screen whose tab strip is linked to a ViewPager through
 * TabLayoutMediator, and can open on a page named by an intent extra. The static start methods
 * build the launching intent. onCreate inflates the layout, then builds the pager and its tabs,
 * adds the click and tab listeners, and finally jumps to the requested page. onNewIntent repeats
 * only the page jump when the running instance receives another intent. Each tab uses a custom
 * view whose selected flag is kept in step with the tab by applyTabSelectedState.
 */
package com.ralrotec.ivoice.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView
import com.ralrotec.ivoice.fragment.MessageTabAdapter
import com.ralrotec.ivoice.utils.StatusBarUtils
import com.ralrotec.ivoice.utils.setDebouncedClickListener
import com.ralrotec.ivoice.utils.tracker.EventTracker
import app.ui.binding.TabPagerBinding

class MessageCenterActivity : BaseActivity() {

    companion object {
        /**
         * Intent extra key; selectTabFromIntent maps TAB_NOTIFICATION to page 0 and TAB_SYSTEM to
         * page 1 and ignores any other value.
         */
        const val EXTRA_TAB = "extra_tab"
        const val TAB_NOTIFICATION = "notification"
        const val TAB_SYSTEM = "system"

        @JvmStatic
        fun start(context: Context) {
            BlockTracer2.enter(82);
            // Passing null adds no extra, so the pager stays on its first page.
            start(context, null)
            BlockTracer2.exit(82);
        }
        @JvmStatic
        fun start(context: Context, tab: String?) {
            BlockTracer2.enter(80);
            val intent = Intent(context, MessageCenterActivity::class.java)
            // A null or empty tab leaves the extra out rather than storing an empty string, which
            // selectTabFromIntent would ignore anyway.
            if (!tab.isNullOrEmpty()) {
                intent.putExtra(EXTRA_TAB, tab)
            }
            // Starting an activity from a non-Activity context, such as an application context,
            // needs FLAG_ACTIVITY_NEW_TASK, or Android refuses the launch.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            BlockTracer2.exit(80);
        }
    }

    private lateinit var binding: TabPagerBinding

    private lateinit var pagerAdapter: MessageTabAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        BlockTracer2.enter(64);
        super.onCreate(savedInstanceState)
        // The theme is set before the layout is inflated so that the inflated views pick it up.
        setTheme(R.style.Theme_VoiceEdit)
        StatusBarUtils.makeStatusBarTransparent(this)
        StatusBarUtils.setActivityLightStatusBar(this)
        binding = TabPagerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Order matters: binding must exist before setupViewPager, and the pager needs its adapter
        // before selectTabFromIntent can move it to a page.
        setupViewPager()
        setupListeners()
        selectTabFromIntent(intent)
        BlockTracer2.enter(71);
        EventTracker.trackAppViewScreen("AVS2026050808", "消息中心")
        BlockTracer2.exit(71);
        BlockTracer2.exit(64);
    }

    override fun onNewIntent(intent: Intent) {
        BlockTracer2.enter(66);
        super.onNewIntent(intent)
        // Replaces the stored intent so that later calls to getIntent see this one rather than the
        // launching intent.
        setIntent(intent)
        selectTabFromIntent(intent)
        BlockTracer2.exit(66);
    }

    override fun onResume() {
        BlockTracer2.enter(65);
        super.onResume()

        BlockTracer2.exit(65);
    }

    private fun setupViewPager() {
        BlockTracer2.enter(68);
        // The top spacer takes the height of the status bar
        val layoutParams = binding.divider.layoutParams
        // The status bar is made transparent above, so the spacer pushes content below it.
        layoutParams.height = StatusBarUtils.getStatusBarHeight(this)
        binding.divider.layoutParams = layoutParams
        // The adapter must be assigned before the mediator attaches, because configureTab reads
        // its tab titles.
        pagerAdapter = MessageTabAdapter(this)
        binding.pager.adapter = pagerAdapter
        // With two pages, a limit of 1 keeps the page that is not shown alive as well.
        binding.pager.offscreenPageLimit = 1

        // attach() creates one tab for each adapter position and runs configureTab on it.
        TabLayoutMediator(
            binding.tabs,
            binding.pager,
            TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                configureTab(tab, position)
            }
        ).attach()
        // The first tab is marked by hand because the selection listener is only added later, in
        // setupListeners, and so never sees the initial selection.
        applyTabSelectedState(binding.tabs.getTabAt(0), true)
        BlockTracer2.exit(68);
    }
    private fun setupListeners() {
        BlockTracer2.enter(69);
        binding.ivBack.setDebouncedClickListener { onBackClick() }

        // Selection changes, including those caused by swiping the pager, flip the custom view's
        // state; reselecting a tab changes nothing.
        binding.tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                BlockTracer2.enter(77);
                applyTabSelectedState(tab, true)
                BlockTracer2.exit(77);
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                BlockTracer2.enter(78);
                applyTabSelectedState(tab, false)
                BlockTracer2.exit(78);
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                BlockTracer2.enter(79);
                BlockTracer2.exit(79);
            }
        })
        BlockTracer2.exit(69);
    }
    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        BlockTracer2.enter(72);
        // The view is not attached here; it becomes part of the tab only when it is set as the
        // tab's customView.
        val tabView = layoutInflater.inflate(R.layout.layout_communitys_tab_item, binding.tabs, false)
        tabView.findViewById<MediumTextView>(R.id.title)?.text = pagerAdapter.getTabTitle(position)
        tab.customView = tabView
        BlockTracer2.exit(72);
    }
    private fun applyTabSelectedState(tab: TabLayout.Tab?, selected: Boolean) {
        BlockTracer2.enter(70);
        // A null tab (for example, getTabAt past the last position) or a tab without a custom view
        // is skipped; the tracer block is closed before returning.
        val tabView = tab?.customView ?: run {
            BlockTracer2.exit(70);
            return
        }
        tabView.isSelected = selected
        // Both the tab view and its title are flagged, so state-based styling on either one
        // reacts.
        tabView.findViewById<MediumTextView>(R.id.title)?.isSelected = selected
        BlockTracer2.exit(70);
    }

    private fun selectTabFromIntent(intent: Intent?) {
        BlockTracer2.enter(67);
        // With no extra, the pager stays where it is.
        val tab = intent?.getStringExtra(EXTRA_TAB) ?: run {
            BlockTracer2.exit(67);
            return
        }
        // For example, "system" gives position 1; an unknown value returns without moving the
        // pager.
        val position = when (tab) {
            TAB_NOTIFICATION -> 0
            TAB_SYSTEM -> 1
            else -> {
                BlockTracer2.exit(67);
                return
            }
        }
        if (binding.pager.currentItem != position) {
            // The jump is made without animation; the mediator then selects the matching tab, so
            // the listener updates the tab views.
            binding.pager.setCurrentItem(position, false)
        }
        BlockTracer2.exit(67);
    }
    private fun onBackClick() {
        BlockTracer2.enter(73);
        finish()
        BlockTracer2.exit(73);
    }
}

/** The page's back button under the name this activity gives it. */
private val TabPagerBinding.ivBack get() = image
