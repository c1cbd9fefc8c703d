package com.ralrotec.ivoice.works.views.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.login.LoginSteps
import com.ralrotec.ivoice.testing.AppBackend
import com.ralrotec.ivoice.testing.TestUser
import com.ralrotec.ivoice.utils.scheme.SchemeManager
import com.ralrotec.ivoice.works.viewmodel.GenerateTemplateViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** A subtitle-effect video, opened by its deep link with a character. */
@RunWith(RobolectricTestRunner::class)
class SubtitleEffectJobTest {

    private fun loggedIn(phone: String): Activity {
        LoginSteps.startBackend()
        val home = AppBackend.openHome()
        LoginSteps.logIn(phone).finish()
        while (shadowOf(home).nextStartedActivity != null) Unit
        return home
    }

    /** The link's page with the character and the template list's first effect chosen (it loads on its own). */
    private fun openLink(home: Activity, query: String): GenerateTemplateActivity {
        SchemeManager.shareTo(home, "ralrotec://jump/file/subtitleEffect?$query&characterId=1001&isOfficial=1")
        var next: Intent? = null
        assertTrue(AppBackend.idleUntil { next = shadowOf(home).nextStartedActivity; next != null })
        assertEquals(GenerateTemplateActivity::class.java.name, next!!.component!!.className)
        val page = Robolectric.buildActivity(GenerateTemplateActivity::class.java, next).setup().get()
        assertTrue(LoginSteps.texts(page.window.decorView), AppBackend.idleUntil {
            page.findViewById<TextView>(R.id.tvCharacterName).text.toString() == "Narrator" &&
                ViewModelProvider(page)[GenerateTemplateViewModel::class.java].findSelectedPlan() != null
        })
        return page
    }

    /** 立即生成 shows [cost]; tapped, it makes one new work and takes just that many points. */
    private fun GenerateTemplateActivity.synthesizeAt(cost: Int) {
        val shown = findViewById<TextView>(R.id.tvPoints)
        assertTrue(shown.text.toString(), AppBackend.idleUntil { shown.text.toString() == "$cost" })
        val (works, points) = TestUser.works().keys to TestUser.points()
        findViewById<View>(R.id.layoutSynthesize).performClick()
        assertTrue(ShadowToast.getTextOfLatestToast().toString(), AppBackend.idleUntil { (TestUser.works().keys - works).size == 1 })
        assertEquals(cost, points - TestUser.points())
    }

    /** The link's page comes with the default song; synthesizing makes the song's work at its shown cost (30 s). */
    @Test
    fun defaultSongWithTheFirstEffectBecomesAWork() {
        val page = openLink(loggedIn("13800002901"), "applyType=MUSIC_COVER")
        assertTrue(AppBackend.idleUntil { page.findViewById<TextView>(R.id.tvSongName).text.toString() == "Song 101" })
        page.synthesizeAt(3)
        assertTrue("Song 101" in TestUser.works().values)
    }

    /** A reading work's text, read with an effect: priced as the text page prices its 28 characters, and charged so. */
    @Test
    fun aReadingIsChargedItsShownCost() {
        val home = loggedIn("13800002902")
        val work = TestUser.makeWork("Hello there, this is a test.")
        openLink(home, "applyType=READING&workId=$work").synthesizeAt(3)
    }
}
