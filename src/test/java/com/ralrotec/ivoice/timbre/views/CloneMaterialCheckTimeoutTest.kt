package com.ralrotec.ivoice.timbre.views

import android.Manifest
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.ralrotec.ivoice.sdk.network.NetworkManager
import com.ralrotec.ivoice.testing.AppBackend
import com.ralrotec.ivoice.timbre.CharsScreens
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.timbre.viewmodels.CloneCreateCharacterViewModel
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** Job 16's error path: a clone whose material check never answers ends, after the check's time limit, in the timeout error. */
@RunWith(RobolectricTestRunner::class)
class CloneMaterialCheckTimeoutTest {

    @Test
    fun aMaterialCheckWithNoAnswerEndsInTheTimeoutError() {
        AppBackend.start()
        CharsScreens.login("chars-clone-timeout-1")
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val home = AppBackend.openHome()
        CloneTimbreActivity.start(home, 0L)
        val opened = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == CloneTimbreActivity::class.java.name }
        val page = Robolectric.buildActivity(CloneTimbreActivity::class.java, opened).setup().get()
        val root = page.window.decorView
        val clone = ViewModelProvider(page)[CloneCreateCharacterViewModel::class.java]
        // the check's and the preview's answers never reach the app
        NetworkManager.unsubscribe("TIMBRE_MATERIAL_CHECK_RESULT", clone)
        NetworkManager.unsubscribe("CLONE_PREVIEW_RESULT", clone)
        assertTrue(CharsScreens.idleUntil {
            listOf("tvReadContent", "tvReadContent2").any { (CharsScreens.named(root, it) as TextView).text.isNotBlank() } })

        CharsScreens.named(root, "ivStartRecord")!!.performClick()
        assertTrue(CharsScreens.idleUntil { CharsScreens.named(root, "llRecording")!!.isShown })
        val manager = page.cloneTimbreRecordViewModel.javaClass.getDeclaredField("recordManager").apply { isAccessible = true }.get(page.cloneTimbreRecordViewModel)
        (manager.javaClass.getDeclaredField("outputFile").apply { isAccessible = true }.get(manager) as File)
            .writeBytes(ByteArray(16_000) { (it % 251).toByte() })
        AppBackend.idleUntil(step = Duration.ofMillis(100)) { page.cloneTimbreRecordViewModel.getDuration() > 3_500 }
        CharsScreens.named(root, "llRecording")!!.performClick()
        assertTrue(CharsScreens.idleUntil(30_000) { (clone.stateFlow.value.data?.characterId ?: 0L) > 0L })

        // the check's time limit passes on the main looper's clock
        val timeout = page.getString(R.string.text_timbre_clonecreatecharacterviewmodel_error_004)
        assertTrue("no timeout error: " + clone.stateFlow.value, AppBackend.idleUntil(step = Duration.ofSeconds(5)) {
            ShadowDialog.getShownDialogs().any { d -> d.isShowing && d.window?.decorView?.let { AppBackend.findText(it, timeout) } != null }
        })
    }
}
