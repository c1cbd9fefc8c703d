package com.ralrotec.ivoice.works.views.activity

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.media.MediaFormat
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.common.enums.SongApplyTypeEnum
import com.ralrotec.ivoice.home.HomeCreationWorksLauncher
import com.ralrotec.ivoice.login.LoginSteps
import com.ralrotec.ivoice.membership.activities.MembershipActivity
import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import com.ralrotec.ivoice.testing.AppBackend
import com.ralrotec.ivoice.testing.TestUser
import com.ralrotec.ivoice.timbre.CharsScreens
import com.ralrotec.ivoice.timbre.views.CloneClipMediaActivity
import com.ralrotec.ivoice.user.MSKUserSession
import fm.lizhi.ralrotec.content.idl.synthesis.request.GetSynthesisWorkDetailRequest
import fm.lizhi.ralrotec.content.idl.synthesis.service.SynthesisVoiceIdlServiceClient
import fm.lizhi.ralrotec.vip.idl.clone.request.SendSupplementPacketRequest
import fm.lizhi.ralrotec.vip.idl.clone.service.ClonePacketIdlServiceClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource
import org.robolectric.shadows.ShadowToast

/** A cover song or a dubbing made from a library song or a picked clip, started from its home card. */
@RunWith(RobolectricTestRunner::class)
class CoverSongJobTest {

    /** The phone's files app: the picked recording's name, size and type (the resolver streams its bytes). */
    class Files : ContentProvider() {
        override fun onCreate() = true
        override fun getType(uri: Uri) = "audio/wav"
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply { addRow(arrayOf<Any>("hum.wav", HUM.size.toLong())) }
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    }

    /** The phone's gallery: the picked video's name, size and type, and its file, opened for reading. */
    class Gallery : ContentProvider() {
        override fun onCreate() = true
        override fun getType(uri: Uri) = "video/mp4"
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply { addRow(arrayOf<Any>("walk.mp4", CLIP.length())) }
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = ParcelFileDescriptor.open(CLIP, ParcelFileDescriptor.MODE_READ_ONLY)
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    }

    /** Logs in and has the operator give the user ten minutes of add-on time (no membership can be bought here). */
    private fun loggedInWithTime(phone: String): android.app.Activity {
        LoginSteps.startBackend()
        val home = AppBackend.openHome()
        LoginSteps.logIn(phone).finish()
        CharsScreens.call {
            IdlRequestConfig.applyConfig(ClonePacketIdlServiceClient())!!
                .sendSupplementPacket(SendSupplementPacketRequest(MSKUserSession.uid!!.toLong(), 10, "MINUTE", null))
        }
        while (shadowOf(home).nextStartedActivity != null) Unit
        return home
    }

    /** The card's tap with the home header's recent singer (the first official character): the page opens with it. */
    private fun openFromCard(home: android.app.Activity, type: SongApplyTypeEnum,
                             source: GenerateCoverSingActivity.AutoOpenSource): GenerateCoverSingActivity {
        HomeCreationWorksLauncher.launchGenerateCover(home, app.home.HomeCreationCharacterArgs(1001L, "OFFICIAL"), type, source)
        var next: Intent? = null
        assertTrue(AppBackend.idleUntil { next = shadowOf(home).nextStartedActivity; next != null })
        assertEquals(GenerateCoverSingActivity::class.java.name, next!!.component!!.className)
        val page = Robolectric.buildActivity(GenerateCoverSingActivity::class.java, next).setup().get()
        AppBackend.idleUntil(1500) { false }
        return page
    }

    private fun GenerateCoverSingActivity.useSong(name: String) {
        val shown = { supportFragmentManager.fragments.joinToString("|") { f ->
            f.javaClass.simpleName + ":" + LoginSteps.texts((f as? androidx.fragment.app.DialogFragment)?.dialog?.window?.decorView) } }
        assertTrue(shown(), AppBackend.idleUntil { AppBackend.findText(this, name) != null })
        var row: View = AppBackend.findText(this, name)!!
        while (row.findViewById<View>(R.id.tvUse) == null) row = row.parent as View
        row.findViewById<View>(R.id.tvUse).performClick()
        assertTrue(AppBackend.idleUntil { findViewById<TextView>(R.id.tvSongName).text.toString() == name })
    }

    /** Taps "synthesize" and agrees to the cost; answers the user's works named [workName] once the backend has one. */
    private fun GenerateCoverSingActivity.synthesize(workName: String): Boolean {
        Thread.sleep(350) // the button ignores a second tap within 300 ms
        findViewById<View>(R.id.btnGenerateAudioBg).performClick()
        assertTrue("no confirmation: " + ShadowToast.getTextOfLatestToast(), AppBackend.idleUntil {
            ShadowDialog.getLatestDialog()?.let { it.isShowing && AppBackend.findText(it.window!!.decorView, "是") != null } == true })
        AppBackend.findText(ShadowDialog.getLatestDialog().window!!.decorView, "是")!!.performClick()
        return AppBackend.idleUntil { workName in TestUser.works().values }
    }

    /** The page's singer row opens the role picker, and its category pages build their views. */
    private fun GenerateCoverSingActivity.opensRolePicker() {
        fun under(f: androidx.fragment.app.Fragment): List<androidx.fragment.app.Fragment> =
            listOf(f) + f.childFragmentManager.fragments.flatMap { under(it) }
        findViewById<View>(R.id.timbreView).performClick()
        assertTrue(AppBackend.idleUntil { supportFragmentManager.fragments.flatMap { under(it) }
            .any { it is com.ralrotec.ivoice.timbre.views.fragment.TimbreCategoryContentFragment && it.view != null } })
        (supportFragmentManager.findFragmentByTag("selectTimbre") as androidx.fragment.app.DialogFragment).dismiss()
    }

    /** The VIDEO_COVER_SINGER card: a song from the library, sung by the picked singer, becomes a work. */
    @Test
    fun librarySongBecomesACoverWork() {
        val page = openFromCard(loggedInWithTime("13800002501"), SongApplyTypeEnum.MUSIC,
            GenerateCoverSingActivity.AutoOpenSource.ALBUM_VIDEO)
        // the card's album opens by itself; the person leaves it and takes the library
        val album = shadowOf(page).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, album?.intent?.action)
        shadowOf(page).receiveResult(album.intent, Activity.RESULT_CANCELED, null)
        page.opensRolePicker()
        page.findViewById<View>(R.id.tvMusicLibrary).performClick()
        page.useSong("Song 101")
        assertTrue(page.synthesize("NarratorSong 101"))
    }

    /** The CLIP_VOICE_CHANGE card opens the line library by itself; the picked line is dubbed. */
    @Test
    fun libraryLineBecomesADubbedWork() {
        val page = openFromCard(loggedInWithTime("13800002601"), SongApplyTypeEnum.DUBBING,
            GenerateCoverSingActivity.AutoOpenSource.LIBRARY)
        page.useSong("Song 101")
        assertTrue(page.synthesize("NarratorSong 101"))
    }

    /** With no time left, synthesize offers the membership, and 去开通 opens the membership page. */
    @Test
    fun withNoTimeLeftTheOfferOpensTheMembershipPage() {
        LoginSteps.startBackend()
        val home = AppBackend.openHome()
        LoginSteps.logIn("13800002603").finish()
        while (shadowOf(home).nextStartedActivity != null) Unit
        val page = openFromCard(home, SongApplyTypeEnum.DUBBING, GenerateCoverSingActivity.AutoOpenSource.LIBRARY)
        page.useSong("Song 101")
        assertTrue(AppBackend.idleUntil { AppBackend.findText(page, "开通会员") != null }) // the button's word
        Thread.sleep(350) // the button ignores a second tap within 300 ms
        page.findViewById<View>(R.id.btnGenerateAudioBg).performClick()
        assertTrue(AppBackend.idleUntil {
            ShadowDialog.getLatestDialog()?.let { it.isShowing && AppBackend.findText(it.window!!.decorView, "去开通") != null } == true })
        AppBackend.findText(ShadowDialog.getLatestDialog().window!!.decorView, "去开通")!!.performClick()
        assertEquals(MembershipActivity::class.java.name, shadowOf(page).nextStartedActivity?.component?.className)
    }

    /** The FILE_COVER_SINGER card opens the file picker; the picked recording, trimmed, goes up and is sung as the work. */
    @Test
    fun aPickedFileBecomesACoverWork() {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.setupContentProvider(Files::class.java, "test.files")
        val hum = Uri.parse("content://test.files/hum.wav")
        shadowOf(app.contentResolver).registerInputStreamSupplier(hum) { HUM.inputStream() }
        // the host's media reader knows the file's one track, 3 s of 8 kHz mono; the trimmer may read the storage
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(app, hum, null),
            MediaFormat.createAudioFormat("audio/raw", 8000, 1).apply { setLong(MediaFormat.KEY_DURATION, 3_000_000L) }, HUM)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO)
        val page = openFromCard(loggedInWithTime("13800002502"), SongApplyTypeEnum.MUSIC,
            GenerateCoverSingActivity.AutoOpenSource.FILE_IMPORT)
        val pick = shadowOf(page).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick?.intent?.action)
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(hum))

        // the trimmer opens on the recording; its cut (FFmpeg) comes back to the page as the song
        trimOnPage(page, "hum.wav") { AppBackend.idleUntil { it.findViewById<ViewGroup>(R.id.audioSeekBarLayout).childCount > 0 } }

        assertTrue(page.synthesize("Narratorhum.wav"))
        // the work is made of the clip's 3 s (a library song's lasts 30 s)
        val id = TestUser.works().entries.single { it.value == "Narratorhum.wav" }.key
        assertEquals(3, CharsScreens.call { IdlRequestConfig.applyConfig(SynthesisVoiceIdlServiceClient())!!
            .getSynthesisWorkDetail(GetSynthesisWorkDetailRequest(id)) }.data?.work?.card?.duration)
    }

    /** The VIDEO_VOICE_CHANGE card opens the album; the picked video, trimmed, is dubbed as the work. */
    @Test
    fun aPickedAlbumVideoBecomesADubbedWork() {
        val app = RuntimeEnvironment.getApplication()
        // the person's 6 s video (a test pattern with a tone), kept by the gallery
        assertEquals(0, ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=duration=6:size=160x120:rate=10",
            "-f", "lavfi", "-i", "sine=frequency=440:duration=6:sample_rate=16000", "-c:v", "mpeg4", "-c:a", "aac", "-shortest",
            CLIP.absolutePath).inheritIO().start().waitFor())
        Robolectric.setupContentProvider(Gallery::class.java, "test.gallery")
        val walk = Uri.parse("content://test.gallery/video/7")
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO)
        val page = openFromCard(loggedInWithTime("13800002602"), SongApplyTypeEnum.DUBBING,
            GenerateCoverSingActivity.AutoOpenSource.ALBUM_VIDEO)
        val album = shadowOf(page).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, album?.intent?.action)
        shadowOf(page).receiveResult(album.intent, Activity.RESULT_OK, Intent().setData(walk))

        // the trimmer opens on the video, shows its frames, and its cut comes back to the page as the line to dub
        trimOnPage(page, "walk.mp4") {
            AppBackend.idleUntil(10_000, java.time.Duration.ofMillis(100)) { it.findViewById<RecyclerView>(R.id.videoFramesRecyclerView).childCount > 0 }
        }

        assertTrue(page.synthesize("Narratorwalk.mp4"))
        // the work is made of the video's 6 s (a library line's lasts 30 s)
        val id = TestUser.works().entries.single { it.value == "Narratorwalk.mp4" }.key
        assertEquals(6, CharsScreens.call { IdlRequestConfig.applyConfig(SynthesisVoiceIdlServiceClient())!!
            .getSynthesisWorkDetail(GetSynthesisWorkDetailRequest(id)) }.data?.work?.card?.duration)
    }

    /** The trimmer that the page opened: once [ready], its cut (FFmpeg) comes back to the page as the clip [name]. */
    private fun trimOnPage(page: GenerateCoverSingActivity, name: String, ready: (CloneClipMediaActivity) -> Boolean) {
        var trim: ShadowActivity.IntentForResult? = null
        assertTrue(AppBackend.idleUntil { trim = shadowOf(page).nextStartedActivityForResult
            trim?.intent?.component?.className == CloneClipMediaActivity::class.java.name })
        val trimmer = Robolectric.buildActivity(CloneClipMediaActivity::class.java, trim!!.intent).setup().get()
        assertTrue(ready(trimmer))
        trimmer.findViewById<View>(R.id.btnToClone).performClick()
        assertTrue(AppBackend.idleUntil(30_000) { trimmer.isFinishing })
        shadowOf(page).receiveResult(trim!!.intent, shadowOf(trimmer).resultCode, shadowOf(trimmer).resultIntent)
        assertTrue(AppBackend.idleUntil { page.findViewById<TextView>(R.id.tvSongName).text.toString() == name })
    }

    companion object {
        /** Where the gallery keeps the picked video. */
        val CLIP = java.io.File(System.getProperty("java.io.tmpdir"), "cover-song-walk.mp4")

        /** A quiet 3-second tone, 8 kHz mono 16-bit WAV: the recording a person picks. */
        val HUM: ByteArray = java.nio.ByteBuffer.allocate(44 + 48_000).order(java.nio.ByteOrder.LITTLE_ENDIAN).apply {
            put("RIFF".toByteArray()).putInt(36 + 48_000).put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1)
                .putInt(8000).putInt(16_000).putShort(2).putShort(16).put("data".toByteArray()).putInt(48_000)
            for (i in 0 until 24_000) putShort((kotlin.math.sin(i * 2 * Math.PI * 440 / 8000) * 2000).toInt().toShort())
        }.array()
    }
}
