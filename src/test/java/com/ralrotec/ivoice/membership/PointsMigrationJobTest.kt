package com.ralrotec.ivoice.membership

import android.view.View
import android.widget.TextView
import com.ralrotec.ivoice.login.LoginSteps
import com.ralrotec.ivoice.membership.dialog.PointsConversionDialog
import com.ralrotec.ivoice.testing.AppBackend.idleUntil
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A user of the old system signs in; the notice explains how their points were converted. */
@RunWith(RobolectricTestRunner::class)
class PointsMigrationJobTest {

    @Test
    fun aLegacyUserSeesTheConversionAndKeepsTheConvertedPoints() {
        // a number of its own each run: the stand-in converts an old account once
        val phone = "139" + (System.currentTimeMillis() % 100_000_000).toString().padStart(8, '0')
        // the operator's side: the old system's account (by the calling code and number, as accounts are kept) held 60
        // points and 10 minutes of clone time
        (URL("http://127.0.0.1:18080/admin/legacy").openConnection() as HttpURLConnection).run {
            requestMethod = "POST"
            doOutput = true
            outputStream.use { it.write("{\"phoneNum\":\"86-$phone\",\"points\":60,\"cloneSeconds\":600}".toByteArray()) }
            assertEquals(200, responseCode)
        }
        val (home, mine) = LoginSteps.mineLoggedIn(phone)
        var notice: PointsConversionDialog? = null
        assertTrue(idleUntil {
            notice = home.supportFragmentManager.findFragmentByTag("PointsConversionDialog") as? PointsConversionDialog
            notice?.dialog?.isShowing == true
        })
        val card = notice!!.dialog!!.window!!.decorView
        assertEquals("120", card.findViewById<TextView>(R.id.tvConvertedPoints).text.toString())
        assertEquals("60积分", card.findViewById<TextView>(R.id.tvOriginalPoints).text.toString())
        assertEquals("10分钟", card.findViewById<TextView>(R.id.tvConvertedDuration).text.toString())
        card.findViewById<View>(R.id.tvKnown).performClick()
        assertTrue(idleUntil { home.supportFragmentManager.findFragmentByTag("PointsConversionDialog") == null })
        // the new account's 100 points and the 120 converted ones
        val balance = mine.requireView().findViewById<TextView>(com.ralrotec.ivoice.R.id.tv_points_balance)
        assertTrue(balance.text.toString(), idleUntil { balance.text.toString() == "220" })
        // back on the main page from another screen, which covered it: the acknowledged notice stays away
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().run {
            callActivityOnPause(home)
            callActivityOnStop(home)
            callActivityOnRestart(home)
            callActivityOnStart(home)
            callActivityOnResume(home)
        }
        assertFalse(idleUntil(3000) { home.supportFragmentManager.findFragmentByTag("PointsConversionDialog") != null })
        // and no loading box is left over the page
        assertFalse(org.robolectric.shadows.ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(R.id.progress_text) != null })
    }
}
