package com.ralrotec.ivoice.fragment

import com.ralrotec.ivoice.testing.AppBackend
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 9: the home "create" page fills from the backend: its first official character and its function cards. */
@RunWith(RobolectricTestRunner::class)
class HomeCreatePageTest {

    @Test
    fun createPageShowsTheBackendsCharacterAndCards() {
        AppBackend.start()
        val home = AppBackend.openHome()
        assertTrue(AppBackend.idleUntil { home.supportFragmentManager.fragments.any { it is HomeFragment } })
        assertTrue(AppBackend.idleUntil { AppBackend.findText(home, "Narrator") != null })
        assertTrue(com.ralrotec.ivoice.login.LoginSteps.texts(home.window.decorView),
            AppBackend.idleUntil { AppBackend.findText(home, "READ_FILE") != null })
    }
}
