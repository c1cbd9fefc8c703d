package com.ralrotec.ivoice.works.views.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.common.enums.SongApplyTypeEnum
import com.ralrotec.ivoice.home.HomeCreationWorksLauncher
import com.ralrotec.ivoice.login.LoginSteps
import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import com.ralrotec.ivoice.testing.AppBackend
import com.ralrotec.ivoice.testing.TestUser
import com.ralrotec.ivoice.timbre.CharsScreens
import com.ralrotec.ivoice.user.MSKUserSession
import fm.lizhi.ralrotec.vip.idl.clone.request.SendSupplementPacketRequest
import fm.lizhi.ralrotec.vip.idl.clone.service.ClonePacketIdlServiceClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Jobs 25 and 26: a cover song or a dubbing made from a library song, started from its home card. */
@RunWith(RobolectricTestRunner::class)
class CoverSongJobTest {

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

    /** Job 25: the VIDEO_COVER_SINGER card: a song from the library, sung by the picked singer, becomes a work. */
    @Test
    fun librarySongBecomesACoverWork() {
        val page = openFromCard(loggedInWithTime("13800002501"), SongApplyTypeEnum.MUSIC,
            GenerateCoverSingActivity.AutoOpenSource.ALBUM_VIDEO)
        page.opensRolePicker()
        page.findViewById<View>(R.id.tvMusicLibrary).performClick()
        page.useSong("Song 101")
        assertTrue(page.synthesize("NarratorSong 101"))
    }

    /** Job 26: the CLIP_VOICE_CHANGE card opens the line library by itself; the picked line is dubbed. */
    @Test
    fun libraryLineBecomesADubbedWork() {
        val page = openFromCard(loggedInWithTime("13800002601"), SongApplyTypeEnum.DUBBING,
            GenerateCoverSingActivity.AutoOpenSource.LIBRARY)
        page.useSong("Song 101")
        assertTrue(page.synthesize("NarratorSong 101"))
    }
}
