package com.ralrotec.ivoice.timbre.views

import android.net.Uri
import com.ralrotec.ivoice.common.business.enums.CloneTypeEnum
import com.ralrotec.ivoice.testing.AppBackend
import com.ralrotec.ivoice.timbre.CharsScreens
import com.ralrotec.ivoice.timbre.views.fragment.ClipResult
import com.ralrotec.ivoice.timbre.views.fragment.CloneClipAudioFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Job 17: the trimmed span of an imported audio file becomes a new character of mine, opened once confirmed. */
@RunWith(RobolectricTestRunner::class)
class CloneFromFileJobTest {

    @Test
    fun aTrimmedAudioFileBecomesANewCharacter() {
        AppBackend.start()
        CharsScreens.login("chars-clone-file-1")
        val app = RuntimeEnvironment.getApplication()
        val picked = File(app.cacheDir, "picked.m4a").apply { writeBytes(ByteArray(32_000) { (it % 251).toByte() }) }
        val home = AppBackend.openHome()
        // the clone-way dialog's upload entry, with the picked file
        CloneClipMediaActivity.start(home, 0L, true, Uri.fromFile(picked), CloneTypeEnum.TYPE_CLONE_TIMBRE)
        val opened = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == CloneClipMediaActivity::class.java.name }
        val page = Robolectric.buildActivity(CloneClipMediaActivity::class.java, opened).setup().get()
        assertTrue(CharsScreens.idleUntil { page.supportFragmentManager.fragments.any { it is CloneClipAudioFragment && it.isResumed } })

        // the trimmer's answer: FFmpeg, an engine this host lacks, writes the chosen span to a file and hands back its path
        val span = File(app.cacheDir, "span.m4a").apply { writeBytes(ByteArray(16_000) { (it % 251).toByte() }) }
        page.onClipResult(ClipResult(span.absolutePath))

        // after the upload and the material check, the clone result dialog offers the preview; confirming opens the new character
        CharsScreens.confirmPreviewOpensCharacter(page)
    }
}
