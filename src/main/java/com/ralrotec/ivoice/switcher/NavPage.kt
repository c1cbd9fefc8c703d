/*
 * Declares an abstract page tied to one LZNavBarActivity; each concrete subclass must implement
 * handlers named after that activity's lifecycle, window, result, intent and transition callbacks.
 */
package com.ralrotec.ivoice.switcher

import android.content.Intent
import com.ralrotec.ivoice.activities.LZNavBarActivity

/**
 * The activity is a read-only property set at construction, so a page instance stays bound to the
 * same activity for its whole life.
 */
internal abstract class NavPage(val activity: LZNavBarActivity) {

    abstract fun finish()

    abstract fun onBackPressed()

    abstract fun onWindowFocusChanged(hasFocus: Boolean)

    abstract fun onDestroy()

    abstract fun onResume()

    abstract fun onStop()

    abstract fun onStart()

    abstract fun onPause()

    abstract fun onDetachedFromWindow()

    abstract fun onAttachedToWindow()

    abstract fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    abstract fun onNewIntent(intent: Intent?)

    abstract fun onExitTransition()
}
