/*
 * Shows one RedeemRoleFragment inside a screen with transparent status and navigation bars and a
 * light status bar. Other code should open it through start(), which launches it only when the
 * user session reports a login. Otherwise start() calls UserScopeBinder.bindUserScope and opens
 * nothing. The track source string travels as an intent extra and is handed to the fragment.
 */
package com.ralrotec.ivoice.timbre.views

import android.content.Context
import android.content.Intent
import android.os.Bundle
import audio.UserScopeBinder
import com.ralrotec.ivoice.common.business.user.CommonUserAppLike
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.timbre.views.redeem.RedeemRoleFragment
import com.ralrotec.ivoice.utils.StatusBarUtils

class RedeemRoleActivity : BaseActivity() {

    companion object {
        const val EXTRA_TRACK_SOURCE = "extra_track_source"

        fun start(context: Context, trackSource: String?) {
            if (!CommonUserAppLike.userSession.isLoggedIn()) {
                UserScopeBinder.bindUserScope(context)
                return
            }
            // The extra may be null, because trackSource is nullable and is passed through
            // unchanged.
            context.startActivity(Intent(context, RedeemRoleActivity::class.java).apply {
                putExtra(EXTRA_TRACK_SOURCE, trackSource)
            })
        }
    }

    private var mFullScreen = false

    /**
     * Backed by mFullScreen, which starts false and is changed only through this setter.
     */
    override var isFullScreen: Boolean
        get() = mFullScreen
        set(fullScreen) {
        mFullScreen = fullScreen
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.makeStatusAndNavBarTransparent(this)
        StatusBarUtils.setActivityLightStatusBar(this)

        rootView = layoutInflater.inflate(R.layout.activity_redeem_role, null)
        setContentView(rootView)

        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the existing fragment, and replacing it again would discard that restored
        // instance.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.fragment_container,
                    RedeemRoleFragment.newInstance(intent?.getStringExtra(EXTRA_TRACK_SOURCE))
                )
                .commit()
        }
    }
}
