package com.ralrotec.ivoice.timbre.views

import android.Manifest
import androidx.lifecycle.ViewModelProvider
import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.testing.AppBackend
import com.ralrotec.ivoice.timbre.CharsScreens
import com.ralrotec.ivoice.timbre.viewmodels.CloneCreateCharacterViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** Job 16: a voice cloned by reading the shown script aloud becomes a new character of mine, opened once confirmed. */
@RunWith(RobolectricTestRunner::class)
class CloneByRecordingJobTest {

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
        // the script to read, in whichever of the page's two cross-fading texts took it
        assertTrue(CharsScreens.idleUntil {
            listOf("tvReadContent", "tvReadContent2").any { (CharsScreens.named(root, it) as android.widget.TextView).text.isNotBlank() } })

        CharsScreens.named(root, "ivStartRecord")!!.performClick()
        assertTrue(CharsScreens.idleUntil { CharsScreens.named(root, "llRecording")!!.isShown })
        // the microphone: the take's sound lands in the file the recorder writes
        val manager = page.cloneTimbreRecordViewModel.javaClass.getDeclaredField("recordManager").apply { isAccessible = true }.get(page.cloneTimbreRecordViewModel)
        val take = manager.javaClass.getDeclaredField("outputFile").apply { isAccessible = true }.get(manager) as File
        take.writeBytes(ByteArray(16_000) { (it % 251).toByte() })
        // the take runs past the page's three-second minimum on the main looper's clock
        AppBackend.idleUntil(step = Duration.ofMillis(100)) { page.cloneTimbreRecordViewModel.getDuration() > 3_500 }
        CharsScreens.named(root, "llRecording")!!.performClick()

        // the clone result dialog offers the preview, then confirming opens the new character
        val previewOffered = CharsScreens.idleUntil(30_000) { CharsScreens.shown(page, "tvConfirmCreate") != null }
        assertTrue("no preview offered: " + ViewModelProvider(page)[CloneCreateCharacterViewModel::class.java].stateFlow.value, previewOffered)
        CharsScreens.shown(page, "tvConfirmCreate")!!.performClick()
        assertTrue(CharsScreens.idleUntil { page.isFinishing })
        val detail = shadowOf(page).nextStartedActivity
        assertEquals(TimbreDetailActivity::class.java.name, detail.component!!.className)
        assertTrue((detail.getSerializableExtra("key_character_detail") as CharacterDetailModel).id > 0)
    }
}
