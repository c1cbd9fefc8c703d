/*
 * Checks that the text page, opened the way the home card opens it, replaces typed text with its
 * translation after a language is picked in the translate popup. openFromHomeCard starts the
 * backend and home, fires the launcher, polls for the recorded intent and builds the page from it.
 * The test then types, taps the translate icon, picks the entry labelled 英语 in the latest popup,
 * and polls until the field shows the translated text.
 */
package com.ralrotec.ivoice.works

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.home.HomeCreationWorksLauncher
import com.ralrotec.ivoice.testing.AppBackend
import com.ralrotec.ivoice.works.views.activity.GenerateWordsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Read in a foreign language, from the home card's "read text" start. */
@RunWith(RobolectricTestRunner::class)
class TranslationJobTest {

    /**
     * The launcher only records an intent on the home activity, so the page is created here by
     * Robolectric from that intent.
     */
    private fun openFromHomeCard(): GenerateWordsActivity {
        AppBackend.start()
        val home = AppBackend.openHome()
        HomeCreationWorksLauncher.launchGenerateWords(home, null)
        var started: Intent? = null
        // nextStartedActivity removes each intent it returns, so unrelated starts are skipped
        // until the GenerateWordsActivity one appears; if it never appears, assertTrue fails.
        assertTrue(AppBackend.idleUntil {
            started = shadowOf(home).nextStartedActivity
            started?.component?.className == GenerateWordsActivity::class.java.name
        })
        // setup() takes the page through create, start and resume, so its views exist when the
        // test looks them up.
        return Robolectric.buildActivity(GenerateWordsActivity::class.java, started).setup().get()
    }

    /** The text is read in a foreign language: the translate popup puts the translation in its place. */
    @Test
    fun textIsTranslatedBeforeReading() {
        val page = openFromHomeCard()
        val text = page.findViewById<TextView>(R.id.etContent)
        text.setText("Good morning")
        page.findViewById<View>(R.id.ivTranslate).performClick()
        // The latest PopupWindow the application shadow recorded is the one the translate tap just
        // opened.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        (AppBackend.findText(popup.contentView, "英语")!!.parent as View).performClick()
        // The translation arrives later, so this polls every 100 ms; the message carries the
        // field's text and the latest toast to show what happened on failure.
        assertTrue(text.text.toString() + " / " + ShadowToast.getTextOfLatestToast(),
            AppBackend.idleUntil(step = java.time.Duration.ofMillis(100)) { text.text.toString() == "[en] Good morning" })
    }
}
