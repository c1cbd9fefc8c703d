/*
 * Declares the lifecycle, window and navigation callbacks that a navigation-bar splash handler
 * must implement, and holds the LZNavBarActivity it was built for.
 */
package com.ralrotec.ivoice.switcher

import android.content.Intent
import com.ralrotec.ivoice.activities.LZNavBarActivity

/**
 * activity is public so that subclasses can read its intent and use it as the context for dialogs
 * such as AgreementDialog.
 */
abstract class NavBarSplashBase(val activity: LZNavBarActivity) {
    abstract fun finish()
    abstract fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    abstract fun onAttachedToWindow()
    abstract fun onBackPressed()
    abstract fun onDestroy()
    abstract fun onDetachedFromWindow()
    abstract fun onExitTransition()
    abstract fun onNewIntent(intent: Intent?)
    abstract fun onPause()
    abstract fun onResume()
    abstract fun onStart()
    abstract fun onStop()
    abstract fun onWindowFocusChanged(hasFocus: Boolean)
}
