package com.ralrotec.ivoice.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.zentezo.component.tekiapm.tracer.block.d_2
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
        const val EXTRA_TAB = "extra_tab"
        const val TAB_NOTIFICATION = "notification"
        const val TAB_SYSTEM = "system"

        @JvmStatic
        fun start(context: Context) {
            d_2.h(82);
            start(context, null)
            d_2.k(82);
        }
        @JvmStatic
        fun start(context: Context, tab: String?) {
            d_2.h(80);
            val intent = Intent(context, MessageCenterActivity::class.java)
            // A null or empty tab adds no extra, so the screen opens on whichever page the pager
            // shows first.
            if (!tab.isNullOrEmpty()) {
                intent.putExtra(EXTRA_TAB, tab)
            }
            // A non-Activity context, such as an application or service, has no task to join, so
            // the activity needs a new task to start.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            d_2.k(80);
        }
    }

    private lateinit var binding: TabPagerBinding

    private lateinit var pagerAdapter: MessageTabAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        d_2.h(64);
        super.onCreate(savedInstanceState)
        setTheme(R.style.Theme_VoiceEdit)
        StatusBarUtils.makeStatusBarTransparent(this)
        StatusBarUtils.setActivityLightStatusBar(this)
        binding = TabPagerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The tab listener is registered after the pager is attached and before the intent's tab
        // is applied, so a switch from the intent restyles both tabs.
        setupViewPager()
        setupListeners()
        selectTabFromIntent(intent)
        d_2.h(71);
        EventTracker.trackEvent("AVS2026050808", "消息中心")
        d_2.k(71);
        d_2.k(64);
    }

    override fun onNewIntent(intent: Intent) {
        d_2.h(66);
        super.onNewIntent(intent)
        // This replaces the stored intent so later reads see the latest extras, then switches tab
        // on the already running screen.
        setIntent(intent)
        selectTabFromIntent(intent)
        d_2.k(66);
    }

    override fun onResume() {
        d_2.h(65);
        super.onResume()

        d_2.k(65);
    }

    private fun setupViewPager() {
        d_2.h(68);
        // The top spacer takes the height of the status bar
        val layoutParams = binding.divider.layoutParams
        layoutParams.height = StatusBarUtils.getStatusBarHeight(this)
        binding.divider.layoutParams = layoutParams
        pagerAdapter = MessageTabAdapter(this)
        binding.pager.adapter = pagerAdapter
        // Keeps one page on each side of the current one alive, so switching between adjacent tabs
        // does not rebuild them.
        binding.pager.offscreenPageLimit = 1

        TabLayoutMediator(
            binding.tabs,
            binding.pager,
            TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                configureTab(tab, position)
            }
        ).attach()
        // The mediator selects the first tab while attaching, before the selection listener
        // exists, so that tab's selected style is applied here by hand.
        applyTabSelectedState(binding.tabs.getTabAt(0), true)
        d_2.k(68);
    }
    private fun setupListeners() {
        d_2.h(69);
        binding.ivBack.setDebouncedClickListener { onBackClick() }

        binding.tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                d_2.h(77);
                applyTabSelectedState(tab, true)
                d_2.k(77);
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                d_2.h(78);
                applyTabSelectedState(tab, false)
                d_2.k(78);
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                d_2.h(79);
                d_2.k(79);
            }
        })
        d_2.k(69);
    }
    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        d_2.h(72);
        // Each tab uses an inflated custom view, and selection styling targets that view and its
        // title.
        val tabView = layoutInflater.inflate(R.layout.layout_communitys_tab_item, binding.tabs, false)
        tabView.findViewById<MediumTextView>(R.id.title)?.text = pagerAdapter.getTabMessageType(position)
        tab.customView = tabView
        d_2.k(72);
    }
    private fun applyTabSelectedState(tab: TabLayout.Tab?, selected: Boolean) {
        d_2.h(70);
        val tabView = tab?.customView ?: run {
            d_2.k(70);
            return
        }
        tabView.isSelected = selected
        tabView.findViewById<MediumTextView>(R.id.title)?.isSelected = selected
        d_2.k(70);
    }

    private fun selectTabFromIntent(intent: Intent?) {
        d_2.h(67);
        // With no tab extra, or an unknown value, the current page stays as it is.
        val tab = intent?.getStringExtra(EXTRA_TAB) ?: run {
            d_2.k(67);
            return
        }
        val position = when (tab) {
            TAB_NOTIFICATION -> 0
            TAB_SYSTEM -> 1
            else -> {
                d_2.k(67);
                return
            }
        }
        // The jump is made without the scroll animation, and is skipped if the pager is already on
        // that page.
        if (binding.pager.currentItem != position) {
            binding.pager.setCurrentItem(position, false)
        }
        d_2.k(67);
    }
    private fun onBackClick() {
        d_2.h(73);
        finish()
        d_2.k(73);
    }
}
