/*
 * Shows a bottom dialog whose ViewPager pages come from CopywritingPagerAdapter, with a tab row
 * that gets custom title, badge and indicator views. newInstance stores the autoGenerate flag in
 * the arguments, and setupViewPager reads it back for the adapter, so a dialog built without
 * newInstance gets false. The custom tab views are installed after a post to the tab layout. From
 * then on, each selection change restyles both the newly selected tab and the one it replaced. An
 * exposure report goes out from onStart, so it repeats each time the dialog becomes visible again
 * after being stopped.
 */
package com.ralrotec.ivoice.works.views.dialog

import app.works.adapter.CopywritingPagerAdapter
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import app.ui.binding3.CopywritingLibraryDialogBinding
import com.google.android.material.tabs.TabLayout
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView
import com.ralrotec.ivoice.works.R
import com.ralrotec.ivoice.works.utils.AiCopywritingTrackerHelper

class AiCopywritingDialog : DialogFragment() {
    private lateinit var topPagerAdapter: CopywritingPagerAdapter

    private lateinit var binding: CopywritingLibraryDialogBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // DialogFragment styles only take effect if set before the dialog is created, which is why
        // this is done in onCreate.
        setStyle(STYLE_NORMAL, R.style.BottomDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Not attached to the container, because the fragment framework attaches the returned root
        // itself.
        binding = CopywritingLibraryDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        AiCopywritingTrackerHelper.reportDialogExposure()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The dialog is null when the fragment is not shown as a dialog, and then the window setup
        // is skipped.
        dialog?.window?.let { window ->
            val params = window.attributes
            params.gravity = Gravity.BOTTOM
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // Writing the attributes back applies the bottom gravity along with the full-screen
            // width and height.
            window.attributes = params
        }
        setupViewPager()

        binding.ivClose.setOnClickListener { onCloseClicked() }
    }

    private fun onCloseClicked() {
        dismiss()
    }

    private fun setupViewPager() {
        val arguments = arguments
        // Missing arguments or a missing key both fall back to false.
        val autoGenerate = arguments?.getBoolean( KEY_AUTO_GENERATE, false) ?: false
        topPagerAdapter = CopywritingPagerAdapter(childFragmentManager, autoGenerate)
        binding.vpTopContent.adapter = topPagerAdapter
        // Keeps one page on each side of the current page alive.
        binding.vpTopContent.offscreenPageLimit = 1
        // Builds the tabs from the adapter's pages, so the tab count follows the adapter.
        binding.tabLayout.setupWithViewPager(binding.vpTopContent)

        // 设置自定义TabView
        binding.tabLayout.post {
            // Deferred so it runs after the tabs exist on screen; until then updateTabStyle finds
            // no custom view and returns early.
            setupTabViews()
        }
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                onTabSelectionChanged(tab, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                onTabSelectionChanged(tab, false)
            }

            // Reselecting needs no restyle because the tab's state is unchanged.
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    private fun setupTabViews() {
        // Only positions 0 and 1 get a title and badge setting; any further tab keeps the layout's
        // defaults but is still styled.
        for (i in 0 until binding.tabLayout.tabCount) {
            val tab = binding.tabLayout.getTabAt(i) ?: continue
            tab.setCustomView(R.layout.layout_tab_top_copywriting)

            val customView = tab.customView ?: continue
            val tvTabTitle = customView.findViewById<MediumTextView>(R.id.tvTabTitle)
            val tvTabBadge = customView.findViewById<MediumTextView>(R.id.tvTabBadge)
            customView.findViewById<View>(R.id.viewTabIndicator)

            when (i) {
                0 -> {
                    tvTabTitle.text = getString(R.string.text_ai_copywriting_tab_ai)
                    tvTabBadge.visibility = View.VISIBLE
                }
                1 -> {
                    tvTabTitle.text = getString(R.string.text_ai_copywriting_tab_library)
                    tvTabBadge.visibility = View.GONE
                }
            }

            // 设置初始状态
            updateTabStyle(tab, i == 0)
        }
    }

    private fun onTabSelectionChanged( tab: TabLayout.Tab, selected: Boolean) {
        updateTabStyle(tab, selected)
    }

    private fun updateTabStyle(tab: TabLayout.Tab, selected: Boolean) {
        val customView = tab.customView ?: return
        val tvTabTitle = customView.findViewById<MediumTextView>(R.id.tvTabTitle)
        val viewTabIndicator = customView.findViewById<View>(R.id.viewTabIndicator)

        // Selected tabs use color_081c52 with a visible indicator; unselected tabs use
        // color_7898bc with the indicator kept invisible so the tab keeps its size.
        tvTabTitle.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                if (selected) R.color.color_081c52 else R.color.color_7898bc
            )
        )
        viewTabIndicator.visibility = if (selected) View.VISIBLE else View.INVISIBLE
    }

    companion object {
        private const val KEY_AUTO_GENERATE: String = "key_auto_generate"

        /**
         * 创建带自动生成参数的Dialog
         * @param autoGenerate 是否自动生成
         */
        fun newInstance(autoGenerate: Boolean): AiCopywritingDialog {
            val dialog = AiCopywritingDialog()
            val args = Bundle()
            args.putBoolean(KEY_AUTO_GENERATE, autoGenerate)
            // Arguments are restored when the system recreates the fragment through its
            // no-argument constructor, so the flag survives recreation.
            dialog.setArguments(args)
            return dialog
        }
    }
}

// The dialog's close button under the name this dialog gives it.
private val CopywritingLibraryDialogBinding.ivClose get() = viewBack
