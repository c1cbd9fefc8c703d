/*
 * Hosts the profile editor: start launches this activity, which makes the status and navigation
 * bars transparent with a light status bar, inflates a container layout and places an
 * EditProfileFragment in it.
 */
package com.ralrotec.ivoice.user.views.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.user.R
import com.ralrotec.ivoice.utils.StatusBarUtils

class EditProfileActivity : BaseActivity() {

    override var isFullScreen: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        BlockTracer2.enter(14814)
        super.onCreate(savedInstanceState)
        StatusBarUtils.makeStatusAndNavBarTransparent(this)
        StatusBarUtils.setActivityLightStatusBar(this)

        rootView = layoutInflater.inflate(R.layout.activity_edit_profile_container, null)
        setContentView(rootView)

        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment, so replacing it again would throw away that fragment's state.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.fragment_container, EditProfileFragment())
                .commit()
        }
        BlockTracer2.exit(14814)
    }

    companion object {
        fun start(context: Context) {
            BlockTracer2.enter(14813)
            context.startActivity(Intent(context, EditProfileActivity::class.java))
            BlockTracer2.exit(14813)
        }
    }
}
