package com.ralrotec.ivoice.fragment

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.login.LoginSteps
import com.ralrotec.ivoice.testing.AppBackend
import com.ralrotec.ivoice.testing.TestUser
import com.ralrotec.ivoice.timbre.CharsScreens
import com.ralrotec.ivoice.utils.scheme.SchemeManager
import com.ralrotec.ivoice.works.views.activity.GenerateTemplateActivity
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The home page's recent character follows the character of the work just made, without a pull to refresh. */
@RunWith(RobolectricTestRunner::class)
class HomeRecentCharacterJobTest {

    @Test
    fun aNewWorksCharacterBecomesTheHomesRecentCharacter() {
        LoginSteps.startBackend()
        val home = AppBackend.openHome()
        assertTrue(AppBackend.idleUntil { home.supportFragmentManager.fragments.any { it is HomeFragment } })
        home.findViewById<View>(R.id.first_tab).performClick()
        LoginSteps.logIn("13900000919").finish()
        while (shadowOf(home).nextStartedActivity != null) Unit
        val homePage = home.supportFragmentManager.fragments.first { it is HomeFragment } as HomeFragment
        val header = { CharsScreens.layout(home.window.decorView); homePage.binding?.creationHomeHeader }
        assertTrue(LoginSteps.texts(home.window.decorView), AppBackend.idleUntil { AppBackend.findText(home, "灵感模板") != null })
        assertNull(AppBackend.findText(header(), "Storyteller"))

        // a subtitle-effect work with the official "Storyteller"
        SchemeManager.shareTo(home, "ralrotec://jump/file/subtitleEffect?applyType=MUSIC_COVER&characterId=1003&isOfficial=1")
        var next: Intent? = null
        assertTrue(AppBackend.idleUntil { next = shadowOf(home).nextStartedActivity; next?.component?.className == GenerateTemplateActivity::class.java.name })
        val page = Robolectric.buildActivity(GenerateTemplateActivity::class.java, next).setup().get()
        assertTrue(LoginSteps.texts(page.window.decorView), AppBackend.idleUntil {
            page.findViewById<TextView>(R.id.tvSongName).text.toString() == "Song 101" &&
                page.findViewById<TextView>(R.id.tvCharacterName).text.toString() == "Storyteller"
        })
        page.findViewById<View>(R.id.layoutSynthesize).performClick()
        // the app takes the submit's answer and shows the works tab; the backend holds the work before that answer
        // arrives, so the work in the list alone doesn't say the app has moved on (tapping home before it, the works
        // tab then covered the home page)
        assertTrue(AppBackend.idleUntil { home.supportFragmentManager.fragments.any { it is WorksFragment && !it.isHidden } })
        assertTrue(AppBackend.idleUntil { "Song 101" in TestUser.works().values })

        // back on the home tab, its header names the character just used
        home.findViewById<View>(R.id.first_tab).performClick()
        val named = AppBackend.idleUntil { AppBackend.findText(header(), "Storyteller") != null }
        assertTrue(LoginSteps.texts(header()), named) // the header's texts once the wait is over
    }
}
