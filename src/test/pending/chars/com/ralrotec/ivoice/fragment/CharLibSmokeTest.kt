package com.ralrotec.ivoice.fragment

import android.os.Looper
import com.ralrotec.ivoice.activities.LZNavBarActivity
import com.ralrotec.ivoice.utils.PrivacyPrefs
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CharLibSmokeTest {
    private fun idle(ms: Long) { val end = System.currentTimeMillis() + ms; while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } }

    @Test
    fun libraryTab() {
        PrivacyPrefs.setAcceptedPrivacy(true)
        val nav = Robolectric.buildActivity(LZNavBarActivity::class.java).setup().get()
        idle(1000)
        println("FRAGS " + nav.supportFragmentManager.fragments)
        val tab = nav.findViewById<android.view.View>(2131363444)
        println("TAB $tab")
        tab?.performClick()
        idle(1000)
        val lib = nav.supportFragmentManager.fragments.filterIsInstance<HomeCharacterLibraryFragment>().firstOrNull()
        println("LIB $lib visible=${lib?.isVisible} hint=${lib?.userVisibleHint}")
        assertNotNull(lib)
        val header = lib!!.binding!!.headerTop
        println("HEADER shown=${header.isShown}")
        header.findViewById<android.view.View>(com.ralrotec.ivoice.R.id.dividerView)?.performClick()
        idle(500)
        println("STARTED " + shadowOf(nav).nextStartedActivity)
    }
}
