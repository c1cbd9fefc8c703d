package com.ralrotec.ivoice

import android.view.View
import com.ralrotec.ivoice.activities.LZNavBarActivity
import com.ralrotec.ivoice.boot.core.BootTaskMapper
import com.ralrotec.ivoice.fragment.HomeFragment
import com.ralrotec.ivoice.utils.PrivacyPrefs
import com.ralrotec.ivoice.views.AgreementDialog
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.ralrotec.ivoice.testing.AppBackend.idleUntil

/** Job 1, first run: privacy is asked for; agreeing sends the boot events and shows the home page, declining closes the app. */
@RunWith(RobolectricTestRunner::class)
class AppShellFirstRunTest {

    /** Other dialogs may open above it (the home page comes up behind it): the agreement among those showing. */
    private fun agreement() = ShadowDialog.getShownDialogs().filterIsInstance<AgreementDialog>().firstOrNull { it.isShowing }

    @Test
    fun firstRunAsksForPrivacyAndAgreeingOpensTheHomeTab() {
        PrivacyPrefs.setAcceptedPrivacy(false) // a first run: nothing accepted yet
        val activity = Robolectric.buildActivity(LZNavBarActivity::class.java).setup().get()
        assertTrue(idleUntil { agreement() != null })
        agreement()!!.findViewById<View>(R.id.tv_agree)!!.performClick()

        assertTrue(PrivacyPrefs.hasAcceptedPrivacy())
        val mapper = BootTaskMapper.getInstance()!!
        assertTrue(mapper.getEventsSnapshot().toString(), idleUntil {
            mapper.getEventsSnapshot().containsAll(listOf("BOOT_HAS_ACCEPT_AGREEMENT", "BOOT_PERMISSION_GRANTED"))
        })
        assertTrue(idleUntil { activity.mNavController.isMainShowing && activity.supportFragmentManager.fragments.any { it is HomeFragment } })
    }

    @Test
    fun decliningClosesTheApp() {
        PrivacyPrefs.setAcceptedPrivacy(false)
        val activity = Robolectric.buildActivity(LZNavBarActivity::class.java).setup().get()
        assertTrue(idleUntil { agreement() != null })
        agreement()!!.findViewById<View>(R.id.tv_disagree)!!.performClick()

        assertFalse(PrivacyPrefs.hasAcceptedPrivacy())
        assertTrue(activity.isFinishing)
    }
}
