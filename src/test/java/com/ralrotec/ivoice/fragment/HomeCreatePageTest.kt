package com.ralrotec.ivoice.fragment

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.activities.GenerateVideoPageActivity
import com.ralrotec.ivoice.fragment.itemsdelegate.MainHomeCloneCardLayout
import com.ralrotec.ivoice.fragment.itemsdelegate.MainHomePlayCardLayout
import com.ralrotec.ivoice.login.LoginSteps
import com.ralrotec.ivoice.testing.AppBackend
import com.ralrotec.ivoice.timbre.CharsScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The home "create" page fills from the backend (its function, clone and play cards), and a card opens its page (the
 * inspiration templates) for a logged-in person.
 */
@RunWith(RobolectricTestRunner::class)
class HomeCreatePageTest {

    @Test
    fun createPageShowsTheBackendsCardsAndACardOpensItsPage() {
        LoginSteps.startBackend()
        val home = AppBackend.openHome()
        val shown = { LoginSteps.texts(home.window.decorView) }
        assertTrue(AppBackend.idleUntil { home.supportFragmentManager.fragments.any { it is HomeFragment } })
        home.findViewById<View>(R.id.first_tab).performClick() // the bottom bar's home tab (a first run opens the library)
        // laid out at a phone's size, so the lists bind their rows
        assertTrue(shown(), AppBackend.idleUntil { CharsScreens.layout(home.window.decorView); AppBackend.findText(home, "文档朗读") != null })
        // below them, the backend's clone cards (four ways to clone) and play cards (an image each)
        val views = { CharsScreens.layout(home.window.decorView); CharsScreens.views(home.window.decorView) }
        assertTrue(AppBackend.idleUntil { views().filterIsInstance<MainHomeCloneCardLayout>().any { c -> CharsScreens.views(c).count { it.isShown && it.hasOnClickListeners() } == 4 } })
        assertTrue(AppBackend.idleUntil { views().filterIsInstance<MainHomePlayCardLayout>().any { p -> CharsScreens.views(p).any { (it as? RecyclerView)?.adapter?.itemCount == 3 } } })

        LoginSteps.logIn("13900000009").finish()
        while (shadowOf(home).nextStartedActivity != null) Unit
        assertTrue(shown(), AppBackend.idleUntil { CharsScreens.layout(home.window.decorView); AppBackend.findText(home, "灵感模板") != null })
        val card = AppBackend.findText(home, "灵感模板")!!.parent as View
        card.findViewById<View>(R.id.layout).performClick()
        var next: Intent? = null
        assertTrue(AppBackend.idleUntil { next = shadowOf(home).nextStartedActivity; next != null })
        assertEquals(GenerateVideoPageActivity::class.java.name, next!!.component!!.className)
        val page = Robolectric.buildActivity(GenerateVideoPageActivity::class.java, next).setup().get()
        AppBackend.idleUntil(2_000) { false }
        println("template page: " + LoginSteps.texts(page.window.decorView))
        assertFalse(page.isFinishing)
    }
}
