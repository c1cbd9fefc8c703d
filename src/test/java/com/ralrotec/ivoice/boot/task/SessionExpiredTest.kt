package com.ralrotec.ivoice.boot.task

import android.content.Intent
import android.view.View
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.activities.LZNavBarActivity
import com.ralrotec.ivoice.activities.SettingsActivity
import com.ralrotec.ivoice.fragment.MineFragment
import com.ralrotec.ivoice.login.LoginSteps
import com.ralrotec.ivoice.testing.AppBackend
import com.ralrotec.ivoice.user.MSKUserSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

/** A session the backend has ended is logged out: by a 401 answer (with a toast) or a kick push. */
@RunWith(RobolectricTestRunner::class)
class SessionExpiredTest {

    @Test
    fun expiredSessionIsLoggedOutOnTheMainPage() {
        val phone = "13900000047"
        LoginSteps.startBackend()
        val main = Robolectric.buildActivity(LZNavBarActivity::class.java).setup()
        val home = main.get()
        assertTrue(AppBackend.idleUntil { home.findViewById<View>(2131363443) != null })
        home.findViewById<View>(2131363443).performClick() // the Mine tab
        assertTrue(AppBackend.idleUntil { home.supportFragmentManager.fragments.any { it is MineFragment && it.isResumed } })
        val login = LoginSteps.logIn(phone)
        // the login page closes: finished, then destroyed by the system, and the main page is on top again
        login.finish()
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().run {
            callActivityOnPause(login)
            callActivityOnStop(login)
            callActivityOnDestroy(login)
        }
        assertTrue(MSKUserSession.isLoggedIn())

        // the operator ends the user's sessions; back on the main page, the Mine tab's refresh is answered 401
        (URL("http://127.0.0.1:18080/admin/expire").openConnection() as HttpURLConnection).run {
            requestMethod = "POST"
            doOutput = true
            outputStream.use { it.write("{\"phoneNum\":\"$phone\"}".toByteArray()) }
            assertEquals(200, responseCode)
        }
        main.pause().resume()
        assertTrue(AppBackend.idleUntil { !MSKUserSession.isLoggedIn() })
        assertEquals(home.getString(R.string.login_again_tips), ShadowToast.getTextOfLatestToast())
        assertFalse(home.isFinishing)
    }

    /** The operator kicks the user off (push KICK_DEVICE_OFFLINE): logged out at once, without a toast, and back home. */
    @Test
    fun kickedOffDeviceIsLoggedOutAndSentHome() {
        val phone = "13900000147"
        val (home, mine) = LoginSteps.mineLoggedIn(phone)
        val settings = LoginSteps.tapAndOpen(home, mine.requireView(), R.id.layout_settings_entry, SettingsActivity::class.java)
        while (shadowOf(settings).nextStartedActivity != null) Unit
        (URL("http://127.0.0.1:18080/admin/kick").openConnection() as HttpURLConnection).run {
            requestMethod = "POST"
            doOutput = true
            outputStream.use { it.write("{\"phoneNum\":\"$phone\"}".toByteArray()) }
            assertEquals(200, responseCode)
        }
        assertTrue(AppBackend.idleUntil { !MSKUserSession.isLoggedIn() })
        assertNotEquals(home.getString(R.string.login_again_tips), ShadowToast.getTextOfLatestToast()) // not the 401 path
        var next: Intent? = null
        assertTrue(AppBackend.idleUntil { next = shadowOf(settings).nextStartedActivity; next != null })
        assertEquals(LZNavBarActivity::class.java.name, next!!.component!!.className)
        assertTrue(settings.isFinishing)
    }
}
