package com.ralrotec.ivoice.timbre.views

import android.Manifest
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.ralrotec.ivoice.testing.AppBackend
import com.ralrotec.ivoice.timbre.CharsScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Job 16: a voice cloned by reading the shown script aloud becomes a new character of mine, opened once confirmed. */
@RunWith(RobolectricTestRunner::class)
class CloneByRecordingJobTest {

    /** The shown view named [name] in [page]'s window or in its dialogs' windows. */
    private fun shown(page: FragmentActivity, name: String): View? =
        (listOf(page.window.decorView) + page.supportFragmentManager.fragments
            .mapNotNull { (it as? androidx.fragment.app.DialogFragment)?.dialog?.window?.decorView })
            .firstNotNullOfOrNull { root -> CharsScreens.named(root, name)?.takeIf { it.isShown } }

    @Test
    fun aRecordedVoiceBecomesANewCharacter() {
        AppBackend.start()
        CharsScreens.login("chars-clone-record-1")
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val home = AppBackend.openHome()
        // the clone-way dialog's record entry
        CloneTimbreActivity.start(home, 0L)
        val opened = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == CloneTimbreActivity::class.java.name }
        val page = Robolectric.buildActivity(CloneTimbreActivity::class.java, opened).setup().get()
        val root = page.window.decorView
        assertTrue(CharsScreens.dump(root), CharsScreens.idleUntil { CharsScreens.layout(root); CharsScreens.named(root, "tvReadContent").let { it is android.widget.TextView && it.text.isNotBlank() } })

        CharsScreens.named(root, "ivStartRecord")!!.performClick()
        assertTrue(CharsScreens.idleUntil { CharsScreens.named(root, "llRecording")!!.isShown })
        // the microphone: the take's sound lands in the file the recorder writes
        val manager = page.cloneTimbreRecordViewModel.javaClass.getDeclaredField("recordManager").apply { isAccessible = true }.get(page.cloneTimbreRecordViewModel)
        val take = manager.javaClass.getDeclaredField("outputFile").apply { isAccessible = true }.get(manager) as File
        take.writeBytes(ByteArray(16_000) { (it % 251).toByte() })
        CharsScreens.idleUntil(3_500) { false }
        CharsScreens.named(root, "llRecording")!!.performClick()

        // the clone result dialog offers the preview, then confirming opens the new character
        assertTrue(CharsScreens.dump(root), CharsScreens.idleUntil(30_000) { shown(page, "tvConfirmCreate") != null })
        shown(page, "tvConfirmCreate")!!.performClick()
        assertTrue(CharsScreens.idleUntil { page.isFinishing })
        val detail = shadowOf(page).nextStartedActivity
        assertEquals(CharacterDetailActivity::class.java.name, detail.component!!.className)
        assertTrue(detail.getLongExtra(CharacterDetailActivity.EXTRA_CHARACTER_ID, 0) > 0)
    }
}
