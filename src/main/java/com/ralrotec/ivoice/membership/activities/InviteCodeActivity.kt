/*
 * Hosts InviteCodeFragment in fragment_container on a screen with transparent status and
 * navigation bars. It reports a screen-view event each time the screen resumes.
 */
package com.ralrotec.ivoice.membership.activities

import android.os.Bundle
import databinding.ActivityInviteCodeBinding
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.membership.R
import com.ralrotec.ivoice.membership.fragment.InviteCodeFragment
import com.ralrotec.ivoice.utils.StatusBarUtils
import com.ralrotec.ivoice.utils.tracker.EventTracker

/**
 * 邀请码页面Activity
 */
class InviteCodeActivity : BaseActivity() {

    private lateinit var binding: ActivityInviteCodeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.makeStatusAndNavBarTransparent(this)
        StatusBarUtils.setActivityLightStatusBar(this)
        
        binding = ActivityInviteCodeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 显示邀请码Fragment
        showInviteCodeFragment()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so coming back from another screen reports the view again.
        EventTracker.trackAppViewScreen("AVS2025080709", "免费领时长")
    }

    /**
     * This runs on every onCreate, including recreation. replace swaps whatever fragment_container
     * holds for a fresh instance.
     */
    private fun showInviteCodeFragment() {
        val fragment = InviteCodeFragment()
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .commit()
    }
}
