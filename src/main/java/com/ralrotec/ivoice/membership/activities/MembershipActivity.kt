/*
 * Shows one MembershipFragment on a screen with transparent, light-styled status and navigation
 * bars. Callers build the launch Intent with createIntent, which stores the subscription period,
 * VIP level and optional tracking source as extras. onCreate passes the first two to the fragment,
 * and onResume reports a subscribe-page exposure with the third.
 */
package com.ralrotec.ivoice.membership.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import databinding.ActivityMembershipBinding
import com.ralrotec.ivoice.common.business.membership.MembershipTracker
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.membership.R
import com.ralrotec.ivoice.membership.fragment.MembershipFragment
import com.ralrotec.ivoice.utils.StatusBarUtils

class MembershipActivity : BaseActivity() {
    private lateinit var binding: ActivityMembershipBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.makeStatusAndNavBarTransparent(this)
        StatusBarUtils.setActivityLightStatusBar(this)
        binding = ActivityMembershipBinding.inflate(layoutInflater)
        setContentView(binding.root)
        showMembershipFragment()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so coming back to this screen reports the exposure again. If
        // the source extra was never set, the tracker receives null.
        MembershipTracker.INSTANCE.trackSubscribePageExpose(intent.getStringExtra(EXTRA_TRACK_SOURCE))
    }

    private fun showMembershipFragment() {
        // savedInstanceState is not checked, so after recreation the restored fragment is replaced
        // by a new one built from the same intent extras.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.fragment_container,
                MembershipFragment.newInstance(
                    intent.getStringExtra(EXTRA_SUBSCRIPTION_PERIOD),
                    intent.getIntExtra(EXTRA_VIP_LEVEL, 0)
                )
            )
            .commit()
    }

    companion object {
        const val EXTRA_SUBSCRIPTION_PERIOD = "subscription_period"
        const val EXTRA_VIP_LEVEL = "vip_level"
        const val EXTRA_TRACK_SOURCE = "track_source"

        fun createIntent(
            context: Context,
            subscriptionPeriod: String,
            vipLevel: Int,
            trackSource: String?
        ): Intent {
            return Intent(context, MembershipActivity::class.java).apply {
                putExtra(EXTRA_SUBSCRIPTION_PERIOD, subscriptionPeriod)
                putExtra(EXTRA_VIP_LEVEL, vipLevel)
                // A null source is left out, so onResume later reads null for it.
                trackSource?.let { putExtra(EXTRA_TRACK_SOURCE, it) }
            }
        }
    }
}
