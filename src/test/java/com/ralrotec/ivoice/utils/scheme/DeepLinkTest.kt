/*
 * Checks that a custom-scheme link handed to EntryToNavActivity ends up starting
 * MskWebViewActivity by way of LZNavBarActivity, both on a cold start and when the home page is
 * already running. It also checks that SchemeManager.launch opens the home page for a link without
 * a host, and that it opens nothing for another host, for an unknown path, or before privacy has
 * been accepted. SigningValidateTask's private static flag is set by reflection and reset after
 * each test, and ActivityTaskManager's activity list is cleared before each test. Once a link has
 * been handled, SchemeManager.pendingUriString is expected to be empty.
 */
package com.ralrotec.ivoice.utils.scheme

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.activities.EntryToNavActivity
import com.ralrotec.ivoice.activities.LZNavBarActivity
import com.ralrotec.ivoice.boot.task.SigningValidateTask
import com.ralrotec.ivoice.common.manager.ActivityTaskManager
import com.ralrotec.ivoice.common.view.activity.MskWebViewActivity
import com.ralrotec.ivoice.testing.AppBackend
import com.ralrotec.ivoice.utils.PrivacyPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.ralrotec.ivoice.testing.AppBackend.idleUntil

/** A `ralrotec://jump/<path>` link given to the launcher opens the matching screen. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {

    private val webLink = "ralrotec://jump/common/webview?url=http%3A%2F%2Flocalhost%3A18080%2Fhelp&title=Help"


    /**
     * setBoolean(null, …) on this Field works only because validated is static, so one flag is
     * shared across every test in the process.
     */
    private val validated = SigningValidateTask::class.java.getDeclaredField("validated").apply { isAccessible = true }

    @Before
    fun freshProcess() = ActivityTaskManager.activityList.clear() // no activity left from an earlier test

    /**
     * Reset after each test, so the next one starts with the check not passed.
     */
    @After
    fun signatureCheckBack() = validated.setBoolean(null, false)

    @Test
    fun aLinkGivenToTheLauncherOpensItsScreenOnceTheHomePageIsUp() {
        PrivacyPrefs.setAcceptedPrivacy(true)
        // The test begins behind the signature check (this build isn't signed with the app's key).
        validated.setBoolean(null, true)
        // setup() drives create, start and resume; the entry is expected to hand on to
        // LZNavBarActivity rather than open the web page itself.
        val entry = Robolectric.buildActivity(EntryToNavActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(webLink))).setup().get()
        val navIntent = shadowOf(entry).nextStartedActivity
        assertEquals(LZNavBarActivity::class.java.name, navIntent.component?.className)

        // The home page is built from the exact intent the entry started, as the system would do.
        Robolectric.buildActivity(LZNavBarActivity::class.java, navIntent).setup()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // The web page is started from the application context, so the wait peeks the
        // application's list of starts, not the activity's.
        assertTrue(idleUntil { app.peekNextStartedActivity()?.component?.className == MskWebViewActivity::class.java.name })
        val web = app.nextStartedActivity
        assertEquals("http://localhost:18080/help", web.getStringExtra("url"))
        assertEquals("Help", web.getStringExtra("title"))
        assertEquals("", SchemeManager.pendingUriString) // handled once
    }

    @Test
    fun aLinkArrivingWhileTheAppRunsOpensOnTheRunningHomePage() {
        // This test starts the backend itself; the cold-start test above does not.
        AppBackend.start()
        validated.setBoolean(null, true)
        val home = Robolectric.buildActivity(LZNavBarActivity::class.java).setup()
        assertTrue(idleUntil { home.get().findViewById<android.view.View>(R.id.first_tab)?.isShown == true }) // the home page is up
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Drains every start recorded so far, so the later peek sees only starts caused by the
        // link.
        while (app.nextStartedActivity != null) Unit
        val entry = Robolectric.buildActivity(EntryToNavActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(webLink))).setup().get()
        // the launcher brings the running home page back: the system pauses it, gives it the intent and resumes it
        val handedOn = shadowOf(entry).nextStartedActivity
        assertEquals(LZNavBarActivity::class.java.name, handedOn?.component?.className)
        home.pause().newIntent(handedOn).resume()
        assertTrue(idleUntil { app.peekNextStartedActivity()?.component?.className == MskWebViewActivity::class.java.name })
        assertEquals("http://localhost:18080/help", app.nextStartedActivity.getStringExtra("url"))
        assertEquals("", SchemeManager.pendingUriString)
    }

    @Test
    fun aLinkWithoutAHostOpensTheHomePage() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // A triple slash leaves the host empty; such a link still opens the home page.
        SchemeManager.launch(activity, Intent(Intent.ACTION_VIEW, Uri.parse("ralrotec:///common/webview")))
        assertEquals(LZNavBarActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
    }

    @Test
    fun otherHostsUnknownPathsAndLinksBeforePrivacyOpenNothing() {
        PrivacyPrefs.setAcceptedPrivacy(true)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Only the host changes here, from jump to other; the path and query stay the same.
        SchemeManager.launch(activity, Intent(Intent.ACTION_VIEW, Uri.parse(webLink.replace("//jump/", "//other/"))))
        assertNull(shadowOf(activity).nextStartedActivity)

        SchemeManager.launch(activity, Intent(Intent.ACTION_VIEW, Uri.parse("ralrotec://jump/no/such/page")))
        // Idling the main looper lets the toast posted for the unknown path show before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(activity.getString(R.string.path_error), ShadowToast.getTextOfLatestToast())

        // With privacy not accepted, even the valid web link starts nothing.
        PrivacyPrefs.setAcceptedPrivacy(false)
        SchemeManager.launch(activity, Intent(Intent.ACTION_VIEW, Uri.parse(webLink)))
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
