package com.ralrotec.ivoice.works

import android.os.Looper
import android.widget.TextView
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.home.HomeCreationWorksLauncher
import com.ralrotec.ivoice.works.views.activity.GenerateWordsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Job 21: text to speech, from the home card's "read text" start. */
@RunWith(RobolectricTestRunner::class)
class TextToSpeechJobTest {

    private fun idleUntil(done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }

    private fun openFromHomeCard(): GenerateWordsActivity {
        val app = RuntimeEnvironment.getApplication()
        println("APP CLASS " + app.javaClass.name)
        HomeCreationWorksLauncher.launchGenerateWords(app, null)
        var started: android.content.Intent? = null
        assertTrue(idleUntil { started = shadowOf(app).nextStartedActivity; started != null })
        assertEquals(GenerateWordsActivity::class.java.name, started!!.component!!.className)
        return Robolectric.buildActivity(GenerateWordsActivity::class.java, started).setup().get()
    }

    @Test
    fun emptyTextIsRefused() {
        val page = openFromHomeCard()
        page.findViewById<android.view.View>(R.id.btnGenerateAudioBg).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(ShadowToast.getTextOfLatestToast())
        println("TOAST " + ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun typedTextWithoutCharacterIsRefused() {
        val page = openFromHomeCard()
        page.findViewById<TextView>(R.id.etContent).setText("Hello there, this is a test.")
        shadowOf(Looper.getMainLooper()).idle()
        page.findViewById<android.view.View>(R.id.btnGenerateAudioBg).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        println("TOAST2 " + ShadowToast.getTextOfLatestToast())
    }
}
