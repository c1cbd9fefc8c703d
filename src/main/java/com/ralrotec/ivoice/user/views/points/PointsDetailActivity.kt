/*
 * Shows the points detail screen by hosting PointsDetailFragment inside a container layout. start
 * launches it, onCreate makes the status and navigation bars transparent and adds the fragment
 * only on a fresh creation, and onResume reports an exposure to MembershipTracker.
 */
package com.ralrotec.ivoice.user.views.points

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.common.business.membership.MembershipTracker
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.user.R
import com.ralrotec.ivoice.utils.StatusBarUtils

class PointsDetailActivity : BaseActivity() {

    @JvmField
    var mIsFullScreen = false

    override var isFullScreen: Boolean
        get() = mIsFullScreen
        set(fullScreen) {
            this.mIsFullScreen = fullScreen
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        BlockTracer2.enter(14652)
        super.onCreate(savedInstanceState)
        StatusBarUtils.makeStatusAndNavBarTransparent(this)
        StatusBarUtils.setActivityLightStatusBar(this)

        rootView = layoutInflater.inflate(R.layout.activity_points_detail_container, null)
        setContentView(rootView)

        // On recreation, the fragment manager restores the earlier fragment by itself, so
        // replacing it again would swap in a fresh instance and lose its state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, PointsDetailFragment())
                .commit()
        }
        BlockTracer2.exit(14652)
    }

    override fun onResume() {
        BlockTracer2.enter(14653)
        super.onResume()
        // This runs on every resume, so returning to this screen from another one is reported as
        // another exposure.
        MembershipTracker.instance.trackPointsDetailExpose()
        BlockTracer2.exit(14653)
    }

    companion object {
        fun start(context: Context) {
            BlockTracer2.enter(14651)
            context.startActivity(Intent(context, PointsDetailActivity::class.java))
            BlockTracer2.exit(14651)
        }
    }
}
