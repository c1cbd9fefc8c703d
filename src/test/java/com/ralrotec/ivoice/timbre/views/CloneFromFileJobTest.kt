package com.ralrotec.ivoice.timbre.views

import android.Manifest
import android.media.MediaFormat
import android.net.Uri
import android.os.Looper
import android.view.View
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.common.business.enums.CloneTypeEnum
import com.ralrotec.ivoice.common.view.widget.videotimmer.RangeSeekBarView
import com.ralrotec.ivoice.testing.AppBackend
import com.ralrotec.ivoice.timbre.CharsScreens
import com.ralrotec.ivoice.timbre.views.fragment.CloneClipAudioFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import kotlin.math.PI
import kotlin.math.sin

/** The trimmed span of an imported audio file becomes a new character of mine, opened once confirmed. */
@RunWith(RobolectricTestRunner::class)
class CloneFromFileJobTest {

    @Test
    fun aTrimmedAudioFileBecomesANewCharacter() = cloneFromFile("picked.wav")

    @Test
    fun aFileInAFolderWithASpaceIsTrimmedWhole() = cloneFromFile("My Music/picked.wav")

    private fun cloneFromFile(name: String) {
        AppBackend.start()
        CharsScreens.login("chars-clone-file-1")
        val app = RuntimeEnvironment.getApplication()
        // the picked file: 12 s of a tone, 16 kHz mono 16-bit PCM in a WAV
        val rate = 16_000
        val pcm = ByteBuffer.allocate(rate * 12 * 2).order(ByteOrder.LITTLE_ENDIAN)
            .apply { repeat(rate * 12) { putShort((sin(2 * PI * 440 * it / rate) * 8000).toInt().toShort()) } }.array()
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN).put("RIFF".toByteArray()).putInt(36 + pcm.size)
            .put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(rate).putInt(rate * 2).putShort(2)
            .putShort(16).put("data".toByteArray()).putInt(pcm.size).array()
        val picked = File(app.cacheDir, name).apply { parentFile?.mkdirs(); writeBytes(header + pcm) }
        // the device's media parser reads the file's track; Robolectric's stand-in for it is told what the WAV holds
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(app, Uri.fromFile(picked)),
            MediaFormat.createAudioFormat("audio/raw", rate, 1).apply { setLong(MediaFormat.KEY_DURATION, 12_000_000L) }, pcm)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO) // a person lets the app read the picked audio
        val home = AppBackend.openHome()
        // the clone-way dialog's upload entry, with the picked file
        CloneClipMediaActivity.start(home, 0L, true, Uri.fromFile(picked), CloneTypeEnum.TYPE_CLONE_TIMBRE)
        val opened = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == CloneClipMediaActivity::class.java.name }
        val page = Robolectric.buildActivity(CloneClipMediaActivity::class.java, opened).setup().get()
        assertTrue(CharsScreens.idleUntil { page.supportFragmentManager.fragments.any { it is CloneClipAudioFragment && it.isResumed } })
        // the selection over the file's length, then the page's own trim (FFmpeg) writes the span that is uploaded
        assertTrue(CharsScreens.idleUntil { CharsScreens.views(page.window.decorView).any { it is RangeSeekBarView } })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // a person taps a moment later (the tap guard)
        page.findViewById<View>(R.id.btnToClone).performClick()

        // after the upload and the material check, the clone result dialog offers the preview; confirming opens the new character
        CharsScreens.confirmPreviewOpensCharacter(page)
    }
}
