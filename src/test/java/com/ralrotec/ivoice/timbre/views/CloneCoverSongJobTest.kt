package com.ralrotec.ivoice.timbre.views

import android.Manifest
import androidx.lifecycle.ViewModelProvider
import com.ralrotec.ivoice.testing.AppBackend
import com.ralrotec.ivoice.timbre.CharsScreens
import com.ralrotec.ivoice.timbre.viewmodels.CloneCoverSongRecordViewModel
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** Job 18: a listed song sung into the record dialog becomes a new character's cover timbre, opened once confirmed. */
@RunWith(RobolectricTestRunner::class)
class CloneCoverSongJobTest {

    @Test
    fun aSungSongBecomesACoverTimbre() {
        AppBackend.start()
        CharsScreens.login("chars-clone-cover-1")
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val home = AppBackend.openHome()
        // the clone-way dialog's singing entry
        CloneCoverSongActivity.start(home, 0L, null)
        val opened = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == CloneCoverSongActivity::class.java.name }
        val page = Robolectric.buildActivity(CloneCoverSongActivity::class.java, opened).setup().get()
        val root = page.window.decorView
        assertTrue(CharsScreens.idleUntil { CharsScreens.layout(root); CharsScreens.withText(root, "Song 200") != null })

        CharsScreens.named(root, "ivToRecord")!!.performClick()
        assertTrue(CharsScreens.idleUntil { CharsScreens.shown(page, "ivRecordReady") != null })
        CharsScreens.shown(page, "ivRecordReady")!!.performClick()
        assertTrue(CharsScreens.idleUntil { CharsScreens.shown(page, "ivRecordStop") != null })
        // the microphone: the take's sound lands in the file the recorder writes
        val record = ViewModelProvider(page)[CloneCoverSongRecordViewModel::class.java]
        val manager = record.javaClass.getDeclaredField("recordManager").apply { isAccessible = true }.get(record)
        val take = manager.javaClass.getDeclaredField("outputFile").apply { isAccessible = true }.get(manager) as File
        take.writeBytes(ByteArray(16_000) { (it % 251).toByte() })
        // the stop button wakes after five seconds on the main looper's clock
        assertTrue(AppBackend.idleUntil(step = Duration.ofMillis(100)) { CharsScreens.shown(page, "ivRecordStop")?.isEnabled == true })
        CharsScreens.shown(page, "ivRecordStop")!!.performClick()

        // the clone result dialog offers the preview, then confirming opens the new character
        CharsScreens.confirmPreviewOpensCharacter(page)
    }
}
