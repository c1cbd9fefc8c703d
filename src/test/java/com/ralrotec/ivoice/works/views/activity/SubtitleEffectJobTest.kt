package com.ralrotec.ivoice.works.views.activity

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

/** Job 29: a subtitle-effect video, opened by its deep link with a character. */
@RunWith(RobolectricTestRunner::class)
class SubtitleEffectJobTest {

    /** The link's page comes with the default song and the first template; synthesizing makes the song's work. */
    @Test
    fun defaultSongWithTheFirstEffectBecomesAWork() {
        LoginSteps.startBackend()
        val home = AppBackend.openHome()
        LoginSteps.logIn("13800002901").finish()
        while (shadowOf(home).nextStartedActivity != null) Unit
        SchemeManager.shareTo(home, "ralrotec://jump/file/subtitleEffect?applyType=MUSIC_COVER&characterId=1001&isOfficial=1")
        var next: Intent? = null
        assertTrue(AppBackend.idleUntil { next = shadowOf(home).nextStartedActivity; next != null })
        assertEquals(GenerateTemplateActivity::class.java.name, next!!.component!!.className)
        val page = Robolectric.buildActivity(GenerateTemplateActivity::class.java, next).setup().get()
        assertTrue(LoginSteps.texts(page.window.decorView), AppBackend.idleUntil {
            page.findViewById<TextView>(R.id.tvSongName).text.toString() == "Song 101" &&
                page.findViewById<TextView>(R.id.tvCharacterName).text.toString() == "Narrator" &&
                // and the template list's first effect is chosen (it loads on its own)
                ViewModelProvider(page)[GenerateTemplateViewModel::class.java].findSelectedPlan() != null
        })
        page.findViewById<View>(R.id.layoutSynthesize).performClick()
        assertTrue(ShadowToast.getTextOfLatestToast().toString(), AppBackend.idleUntil { "Song 101" in TestUser.works().values })
    }
}
