/*
 * Opens the debug environment page, which shows a list dialog at once, and checks both ways out.
 * Picking an item stores the choice under currEnv in the "env" preferences, finishes the page and
 * exits the process. Cancelling keeps the current environment and finishes the page. A temporary
 * security manager turns the exit into an exception, so the JVM that runs the tests survives.
 */
package com.ralrotec.ivoice.common.debug

import android.app.AlertDialog
import android.content.Context
import android.os.Looper
import com.zentezo.component.basetool.env.Environments
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The debug page switches the server environment, then ends the app so that it restarts on it. */
@RunWith(RobolectricTestRunner::class)
class EnvSwitchActivityTest {

    /** The page ends the process after a choice: the test JVM must stay, so the exit is caught here. */
    private class ExitCaught(val status: Int) : SecurityException()

    /**
     * Installs a security manager that throws ExitCaught on System.exit, runs block, and returns
     * the exit status, or null if block returns without exiting. The previous manager is restored
     * in finally, whatever happens.
     */
    @Suppress("DEPRECATION", "removal")
    private fun exitStatusOf(block: () -> Unit): Int? {
        val old = System.getSecurityManager()
        System.setSecurityManager(object : SecurityManager() {
            // With no permission checks, the exit is the only thing this manager stops.
            override fun checkPermission(perm: java.security.Permission) {}
            override fun checkExit(status: Int) = throw ExitCaught(status)
        })
        try {
            block()
        } catch (e: ExitCaught) {
            return e.status
        } finally {
            System.setSecurityManager(old)
        }
        return null
    }

    @Test
    fun choosingAnEnvironmentStoresItAndEndsTheApp() {
        val activity = Robolectric.buildActivity(EnvSwitchActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("环境切换：当前-productEnv", shadowOf(dialog).title)

        // Clicking item 2 stores towerEnv and exits with status 0.
        assertEquals(0, exitStatusOf { shadowOf(dialog).clickOnItem(2) })
        assertEquals("towerEnv", activity.getSharedPreferences("env", Context.MODE_PRIVATE).getString("currEnv", null))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun cancellingKeepsTheEnvironment() {
        val activity = Robolectric.buildActivity(EnvSwitchActivity::class.java).setup().get()
        ShadowDialog.getLatestDialog().cancel()
        // Idles the main looper so that the cancel handling runs before the environment and the
        // finishing state are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("productEnv", Environments.getEnv(activity))
        assertTrue(activity.isFinishing)
    }
}
