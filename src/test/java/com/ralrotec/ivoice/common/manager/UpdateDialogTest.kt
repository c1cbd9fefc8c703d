package com.ralrotec.ivoice.common.manager

import android.view.View
import android.widget.TextView
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.testing.AppBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlinx.coroutines.launch

/** A phone that still runs build 1 is offered the backend's newer build on the main page, and can close it. */
@RunWith(RobolectricTestRunner::class)
class UpdateDialogTest {

    private fun diag(home: android.app.Activity): String {
        var config: Any? = null
        kotlinx.coroutines.GlobalScope.launch { config = VersionUpdateConfigLoader.loadConfig() ?: "none" }
        AppBackend.idleUntil(3_000) { config != null }
        return "config=$config build=" + app.picker.FilePickerDelegate.getPickerMode() + " top=" + ActivityTaskManager.getInstance().topActivity +
            " blocked=" + VersionUpdateConfigLoader.isActivityBlocked(home) + " today=" + com.ralrotec.ivoice.common.utils.VersionUpdatePrefs.wasShownToday() +
            " frags=" + (home as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments
    }

    @Test
    fun olderBuildIsOfferedTheNewOne() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).apply {
            @Suppress("DEPRECATION")
            versionCode = 1
            longVersionCode = 1
        }
        // A config an earlier test's main page kept (its build 0 was offered none) would show on this page's resume, and
        // the page's tabs then drop it; a phone's cold start begins with none.
        VersionUpdateConfigLoader::class.java.getDeclaredField("pendingConfig").apply { isAccessible = true }.set(null, null)
        AppBackend.start()
        val home = AppBackend.openHome()
        val shown = AppBackend.idleUntil { home.supportFragmentManager.findFragmentByTag("UpdateAppDialog") != null }
        assertTrue(if (shown) "" else diag(home), shown)
        val dialog = home.supportFragmentManager.findFragmentByTag("UpdateAppDialog")!!.requireView()
        assertEquals("1.2", dialog.findViewById<TextView>(R.id.tvNewVersion).text.toString())

        dialog.findViewById<View>(R.id.ivDismiss).performClick()
        assertTrue(AppBackend.idleUntil { home.supportFragmentManager.findFragmentByTag("UpdateAppDialog") == null })
    }
}
