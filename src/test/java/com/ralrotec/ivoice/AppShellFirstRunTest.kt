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
import com.ralrotec.ivoice.login.LoginSteps
import com.ralrotec.ivoice.testing.AppBackend
import com.ralrotec.ivoice.testing.AppBackend.idleUntil
import com.ralrotec.ivoice.timbre.CharsScreens
import com.zentezo.component.basetool.env.Environments
import org.robolectric.RuntimeEnvironment

/**
 * On a first run, privacy is asked for; agreeing sends the boot events and shows the home page filled by the app's own
 * calls, declining closes the app.
 */
@RunWith(RobolectricTestRunner::class)
class AppShellFirstRunTest {

    /** Other dialogs may open above it (the home page comes up behind it): the agreement among those showing. */
    private fun agreement() = ShadowDialog.getShownDialogs().filterIsInstance<AgreementDialog>().firstOrNull { it.isShowing }

    @Test
    fun firstRunAsksForPrivacyAndAgreeingOpensTheFilledHomePage() {
        val app = RuntimeEnvironment.getApplication()
        Environments.changeEnv(app, "towerEnv") // its settings point at the backend stand-in
        PrivacyPrefs.setAcceptedPrivacy(false) // a first run: nothing accepted yet
        AppBackend.startShell(app) // the host's part alone: nothing of the app's own is handed in
        BootTaskMapper.getInstance()!!.sendEvent("BOOT_SIGNING_VALIDATE") // behind the signature check, as the tests begin
        val activity = Robolectric.buildActivity(LZNavBarActivity::class.java).setup().get()
        assertTrue(idleUntil { agreement() != null })
        agreement()!!.findViewById<View>(R.id.tv_agree)!!.performClick()

        assertTrue(PrivacyPrefs.hasAcceptedPrivacy())
        val mapper = BootTaskMapper.getInstance()!!
        assertTrue(mapper.getEventsSnapshot().toString(), idleUntil {
            mapper.getEventsSnapshot().containsAll(listOf("BOOT_HAS_ACCEPT_AGREEMENT", "BOOT_PERMISSION_GRANTED"))
        })
        assertTrue(idleUntil { activity.mNavController.isMainShowing && activity.supportFragmentManager.fragments.any { it is HomeFragment } })
        // filled from the stand-in: the library tab lists its characters, the create tab its function cards
        val root = activity.window.decorView
        activity.findViewById<View>(R.id.second_tab).performClick()
        assertTrue(LoginSteps.texts(root), idleUntil { CharsScreens.layout(root); AppBackend.findText(activity, "Storyteller") != null })
        activity.findViewById<View>(R.id.first_tab).performClick()
        assertTrue(LoginSteps.texts(root), idleUntil { CharsScreens.layout(root); AppBackend.findText(activity, "文档朗读") != null })

        // a later start opens on the stand-in's home type (CREATION), which this run fetched: the create tab
        val later = Robolectric.buildActivity(LZNavBarActivity::class.java).setup().get()
        assertTrue(LoginSteps.texts(later.window.decorView), idleUntil {
            CharsScreens.layout(later.window.decorView); AppBackend.findText(later, "文档朗读") != null })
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
