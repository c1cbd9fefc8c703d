package com.zentezo.component.quasafen.diagnosis.userdiagnosis.ui

import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import androidx.test.core.app.ApplicationProvider
import com.ralrotec.ivoice.testing.AppBackend
import com.zentezo.component.quasafen.diagnosis.R
import com.zentezo.component.quasafen.diagnosis.userdiagnosis.UserDiagnosisManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Support's network diagnosis runs its stages, shows each, and copies them as JSON. */
@RunWith(RobolectricTestRunner::class)
class UserDiagnosisActivityTest {

    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    private fun open() = Robolectric.buildActivity(UserDiagnosisActivity::class.java).setup().get()

    private fun idleUntil(done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 120_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(50)
        }
        return done()
    }

    @Test
    fun startRunsEveryStageAndCopiesTheResultsAsJson() {
        // The app's start (towerEnv, behind the signature check) runs the network core, which starts the diagnosis SDK.
        AppBackend.start()
        val activity = open()
        // The network section is filled before anything runs.
        assertTrue(activity.findViewById<LinearLayout>(R.id.layout_net).childCount > 0)

        activity.findViewById<View>(R.id.btn_startdiag).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tip_tv).visibility)
        assertTrue(idleUntil { activity.findViewById<View>(R.id.btn_copy).visibility == View.VISIBLE })

        assertEquals(View.GONE, activity.findViewById<View>(R.id.tip_tv).visibility)
        for (section in listOf(R.id.layout_dns, R.id.layout_hostping, R.id.layout_hosthttp, R.id.layout_traceroute)) {
            assertTrue(activity.findViewById<LinearLayout>(section).childCount > 0)
        }
        activity.findViewById<View>(R.id.btn_copy).performClick()
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        val json = JSONObject(clip.getItemAt(0).text.toString())
        for (stage in listOf("INFO", "DNS", "PING", "HTTP", "TRACEROUTE")) assertTrue(stage, json.has(stage))
        assertTrue(json.getJSONArray("HTTP").length() > 0)
    }

    @Test
    fun aCancelledRunShowsStartAgain() {
        AppBackend.start()
        val activity = open()
        activity.findViewById<View>(R.id.btn_startdiag).performClick()
        assertTrue(idleUntil { activity.results.containsKey("INFO") })

        UserDiagnosisManager.stopDiagnosis()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btn_startdiag).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tip_tv).visibility)
    }
}
