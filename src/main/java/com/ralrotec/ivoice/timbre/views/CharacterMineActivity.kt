/*
 * Shows TimbreMineFragment in standalone mode inside a full-screen screen, opened on a tab the
 * caller picks. start writes the tab index into the intent, and onCreate reads it back to build
 * the fragment. The status bar is made transparent, so an insets listener sizes a spacer view to
 * the status bar height to keep content below it.
 */
package com.ralrotec.ivoice.timbre.views

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import app.timbre.binding.CharacterMineBinding
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.timbre.views.fragment.TimbreMineFragment
import com.ralrotec.ivoice.utils.StatusBarUtils
import com.ralrotec.ivoice.utils.setDebouncedClickListener

class CharacterMineActivity : BaseActivity() {

    companion object {
        const val EXTRA_INITIAL_TAB = "extra_initial_tab"
        const val TAB_MY = 0
        const val TAB_COLLECTED = 1

        @JvmStatic
        @JvmOverloads
        fun start(context: Context, initialTab: Int = TAB_MY) {
            // Values outside the two tabs are clamped, so start(ctx, 5) opens tab 1 and start(ctx,
            // -2) opens tab 0.
            context.startActivity(Intent(context, CharacterMineActivity::class.java).apply {
                // Clamp to the known tabs
                putExtra(EXTRA_INITIAL_TAB, initialTab.coerceIn(TAB_MY, TAB_COLLECTED))
                // startActivity from a non-Activity context, such as the application context,
                // needs FLAG_ACTIVITY_NEW_TASK or it throws.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            })
        }

        /** The home banner's form of [start]. */
        @JvmStatic
        fun startWithTab(context: Context, initialTab: Int) = start(context, initialTab)
    }

    private lateinit var binding: CharacterMineBinding

    override var isFullScreen = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.makeStatusBarTransparent(this)
        StatusBarUtils.setActivityLightStatusBar(this)
        binding = CharacterMineBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupWindowInsets()

        binding.backIcon.setDebouncedClickListener {
            finish()
        }

        // After recreation the fragment manager restores the existing fragment, so replacing it
        // again would discard that one.
        if (savedInstanceState == null) {
            // A missing extra falls back to TAB_MY.
            val initialTab = intent.getIntExtra(EXTRA_INITIAL_TAB, TAB_MY)
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.fragment_container,
                    TimbreMineFragment.newInstance(standaloneMode = true, initialTab = initialTab)
                )
                .commit()
        }
    }

    private fun setupWindowInsets() {
        // Size the spacer to the status bar height
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            binding.statusBarSpacer.updateLayoutParams<ViewGroup.LayoutParams> {
                height = statusBarHeight
            }
            // The insets are returned unconsumed so child views still receive them.
            insets
        }
        // This triggers an inset pass so the spacer gets sized even if insets were dispatched
        // before the listener existed.
        ViewCompat.requestApplyInsets(binding.root)
    }
}
