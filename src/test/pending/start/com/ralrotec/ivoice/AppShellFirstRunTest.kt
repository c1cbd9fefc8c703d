package com.ralrotec.ivoice

import android.content.Context
import android.content.ContextWrapper
import android.os.Looper
import android.view.View
import com.ralrotec.ivoice.activities.EntryToNavActivity
import com.ralrotec.ivoice.activities.LZNavBarActivity
import com.ralrotec.ivoice.boot.core.BootTaskMapper
import com.ralrotec.ivoice.fragment.HomeFragment
import com.ralrotec.ivoice.utils.PrivacyPrefs
import com.ralrotec.ivoice.views.AgreementDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Job 1, first run: privacy is asked for, and agreeing opens the home tab (waits for the home tab to inflate). */
@RunWith(RobolectricTestRunner::class)
class AppShellFirstRunTest {

    /** Runs the main looper until [done] holds (the boot tasks run on their own threads). */
    private fun idleUntil(done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }

    @Test
    fun firstRunAsksForPrivacyAndAgreeingOpensTheHomeTab() {
        PrivacyPrefs.setAcceptedPrivacy(false) // a first run: nothing accepted yet
        val activity = Robolectric.buildActivity(LZNavBarActivity::class.java).setup().get()
        assertTrue(idleUntil { ShadowDialog.getLatestDialog() is AgreementDialog })
        val dialog = ShadowDialog.getLatestDialog() as AgreementDialog
        dialog.findViewById<View>(R.id.tv_agree)!!.performClick()

        assertTrue(PrivacyPrefs.hasAcceptedPrivacy())
        val events = BootTaskMapper.getInstance()!!.getEventsSnapshot()
        assertTrue(events.toString(), events.containsAll(listOf("BOOT_HAS_ACCEPT_AGREEMENT", "BOOT_PERMISSION_GRANTED")))
        assertTrue(idleUntil { activity.supportFragmentManager.fragments.any { it is HomeFragment } })
    }
}
