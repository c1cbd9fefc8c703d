/*
 * Hosts RecommendGroupCharactersFragment for a group id and title passed in intent extras, beneath
 * a header with a title and a back button. start will not open the screen for a group id of zero
 * or less. onCreate sets up the status-bar inset and the header first, and then adds the fragment,
 * but only on a first creation. The header title falls back to a string resource when the title
 * extra is blank.
 */
package com.ralrotec.ivoice.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.fragment.RecommendGroupCharactersFragment
import com.ralrotec.ivoice.utils.StatusBarUtils
import com.ralrotec.ivoice.utils.setDebouncedClickListener
import app.common.ResourceUtils
import app.ui.binding.LinearItemBinding

class RecommendGroupCharactersActivity : BaseActivity() {

    companion object {
        const val EXTRA_GROUP_ID = "extra_group_id"
        const val EXTRA_TITLE = "extra_title"

        @JvmStatic
        fun start(context: Context, groupId: Long, title: String) {
            BlockTracer2.enter(89);
            // A group id of 0 or below starts nothing, so the fragment gets a positive id whenever
            // the screen is opened through start.
            if (groupId <= 0L) {
                BlockTracer2.exit(89);
                return
            }
            val intent = Intent(context, RecommendGroupCharactersActivity::class.java)
                .putExtra(EXTRA_GROUP_ID, groupId)
                .putExtra(EXTRA_TITLE, title)
            // Non-Activity contexts need FLAG_ACTIVITY_NEW_TASK in order to start an activity.
            if (context !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            BlockTracer2.exit(89);
        }
    }

    private lateinit var binding: LinearItemBinding

    override var isFullScreen: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        BlockTracer2.enter(83);
        super.onCreate(savedInstanceState)
        setTheme(R.style.Theme_VoiceEdit)
        StatusBarUtils.makeStatusBarTransparent(this)
        StatusBarUtils.setActivityLightStatusBar(this)
        binding = LinearItemBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupWindowInsets()
        setupViews()
        // After a recreation, the FragmentManager restores the fragment on its own; replacing it
        // again would discard the restored fragment's state.
        if (savedInstanceState == null) {
            // A missing extra reads as 0L and a missing title reads as an empty string.
            val groupId = intent.getLongExtra(EXTRA_GROUP_ID, 0L)
            val title = intent.getStringExtra(EXTRA_TITLE).orEmpty()
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.container,
                    RecommendGroupCharactersFragment.newInstance(groupId, title)
                )
                .commitAllowingStateLoss()
        }
        BlockTracer2.exit(83);
    }

    private fun setupWindowInsets() {
        BlockTracer2.enter(84);
        // The top spacer follows the status bar inset
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, windowInsets ->
            BlockTracer2.enter(86);
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars())
            binding.statusBarSpacer.updateLayoutParams<ViewGroup.LayoutParams> {
                height = insets.top
            }
            BlockTracer2.exit(86);
            windowInsets
        }
        // Requests a new inset dispatch so that the listener runs even if insets were dispatched
        // before it was set.
        ViewCompat.requestApplyInsets(binding.root)
        BlockTracer2.exit(84);
    }

    private fun setupViews() {
        BlockTracer2.enter(85);
        binding.mediumText.boldType = 1
        // A missing, empty or whitespace-only title, such as "  ", is replaced by the
        // app_liking_role string.
        binding.mediumText.text = intent.getStringExtra(EXTRA_TITLE).orEmpty()
            .ifBlank { ResourceUtils.getString(R.string.app_liking_role) }
        // Back only finishes this activity, with no result set.
        binding.ivBack.setDebouncedClickListener {
            BlockTracer2.enter(87);
            finish()
            BlockTracer2.exit(87);
        }
        BlockTracer2.exit(85);
    }
}

/** The page's back button and status bar spacer under the names this activity gives them. */
private val LinearItemBinding.ivBack get() = imageView
private val LinearItemBinding.statusBarSpacer get() = divider
