package com.ralrotec.ivoice

import android.content.Context
import android.content.ContextWrapper
import android.os.Looper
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

/** Job 1: the app starts with privacy accepted earlier; the boot runs and the launcher keeps the signature check. */
@RunWith(RobolectricTestRunner::class)
class AppShellStartTest {

    /** Runs the main looper until [done] holds (the boot tasks run on their own threads). */
    private fun idleUntil(done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }

    @Test
    fun acceptedPrivacyRunsTheBootTasksAndTheLauncherKeepsTheSignatureCheck() {
        // The next start of the app, after the agreement was accepted on an earlier one.
        PrivacyPrefs.setAcceptedPrivacy(true)
        val app = AppShell()
        ContextWrapper::class.java.getDeclaredMethod("attachBaseContext", Context::class.java)
            .apply { isAccessible = true }
            .invoke(app, RuntimeEnvironment.getApplication().baseContext)
        app.onCreate()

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
