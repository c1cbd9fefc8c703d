package com.ralrotec.ivoice

import com.ralrotec.ivoice.activities.EntryToNavActivity
import com.ralrotec.ivoice.boot.core.BootTaskMapper
import com.ralrotec.ivoice.utils.PrivacyPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.ralrotec.ivoice.testing.AppBackend
import com.ralrotec.ivoice.testing.AppBackend.idleUntil

/** The app starts with privacy accepted earlier; the boot runs and the launcher keeps the signature check. */
@RunWith(RobolectricTestRunner::class)
class AppShellStartTest {

    @Test
    fun acceptedPrivacyRunsTheBootTasksAndTheLauncherKeepsTheSignatureCheck() {
        // The next start of the app, after the agreement was accepted on an earlier one.
        PrivacyPrefs.setAcceptedPrivacy(true)
        AppBackend.startShell(RuntimeEnvironment.getApplication())

        val mapper = BootTaskMapper.getInstance()!!
        val wanted = listOf("BOOT_START", "BOOT_HAS_ACCEPT_AGREEMENT", "BOOT_PERMISSION_GRANTED",
            "BOOT_BASE_INIT_TASK", "BOOT_INIT_APPCONFIG_TASK", "BOOT_APP_ENTRY_TASK", "BOOT_ACTIVITY_BLOCK")
        assertTrue(mapper.getEventsSnapshot().toString(), idleUntil { mapper.getEventsSnapshot().containsAll(wanted) })
        val events = mapper.getEventsSnapshot()
        // This build isn't signed with the app's key: no signing event, so the tasks that need it
        // (the network core and all after it) stay waiting.
        assertFalse(events.contains("BOOT_SIGNING_VALIDATE"))
        assertFalse(events.contains("BOOT_NET_CORE_TASK"))

        // The launcher shows the exit dialog in place of the home page.
        val launcher = Robolectric.buildActivity(EntryToNavActivity::class.java).setup().get()
        assertNotNull(launcher.supportFragmentManager.findFragmentByTag("ExitDialog"))
        assertNull(shadowOf(launcher).nextStartedActivity)
        assertEquals(mapper, BootTaskMapper.getInstance())
    }
}
