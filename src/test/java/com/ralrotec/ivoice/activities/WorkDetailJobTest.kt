package com.ralrotec.ivoice.activities

import com.ralrotec.ivoice.login.LoginSteps
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralrotec.ivoice.works.views.activity.GenerateWordsActivity
import com.ralrotec.ivoice.works.views.activity.GenerateCoverSingActivity
import com.ralrotec.ivoice.works.WorksManager
import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import fm.lizhi.ralrotec.content.idl.music.request.SubmitTaskRequest
import fm.lizhi.ralrotec.content.idl.music.service.SongFactoryIdlServiceClient
import com.ralrotec.ivoice.timbre.CharsScreens
import app.TimbreFeatureFacade
import com.ralrotec.ivoice.testing.AppBackend
import com.ralrotec.ivoice.testing.TestUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A work opened from the works tab plays in its detail page; "change character" re-creates it with its text. */
@RunWith(RobolectricTestRunner::class)
class WorkDetailJobTest {

    /** Logs in as [phone], makes a work of [text] (or by [make]) and opens it from the works tab. */
    private fun openDetail(phone: String, text: String,
                           make: () -> Long = { TestUser.makeWork(text, 1002L) } /* read by the stand-in's first official character */): WorkDetailActivity {
        LoginSteps.startBackend()
        val home = AppBackend.openHome()
        LoginSteps.logIn(phone)
        val id = make()
        home.findViewById<View>(2131363445).performClick() // the bottom bar's works tab
        AppBackend.idleUntil(500) { false }
        pullToRefresh(home.window.decorView)
        AppBackend.idleUntil(1500) { false }
        val title = TestUser.works().getValue(id)
        assertTrue(AppBackend.idleUntil(8000) { AppBackend.findText(home, title) != null })
        AppBackend.findText(home, title)!!.performClick()
        var started: Intent? = null
        assertTrue(AppBackend.idleUntil(3000) { started = shadowOf(home).nextStartedActivity; started != null })
        assertEquals(WorkDetailActivity::class.java.name, started!!.component!!.className)
        val detail = Robolectric.buildActivity(WorkDetailActivity::class.java, started).setup().get()
        AppBackend.idleUntil(3000) { false }
        return detail
    }

    @Test
    fun workOpensFromTheListAndPlays() {
        val detail = openDetail("13800003102", "A work to play.")
        // the work's time, as a date
        val today = java.text.SimpleDateFormat("yyyy.MM.dd", java.util.Locale.getDefault()).format(java.util.Date())
        val meta = detail.findViewById<TextView>(2131363533) // the audio card's time text
        assertTrue(meta.text.toString(), AppBackend.idleUntil { meta.text.toString() == today })
        val player = TimbreFeatureFacade.getTimbrePlayer()
        val play = detail.findViewById<View>(2131361915) // the audio play button
        assertTrue("play button shown", play.isShown)
        play.performClick()
        // a work not yet on the device is fetched first; a second tap then plays it
        if (!AppBackend.idleUntil(3000) { player.isPlaying || player.isBuffering }) {
            Thread.sleep(600)
            play.performClick()
        }
        assertTrue(AppBackend.idleUntil(5000) { player.isPlaying || player.isBuffering })

        var button: View = AppBackend.findText(detail.window.decorView, detail.getString(com.ralrotec.ivoice.R.string.works_action_change_character))!!
        while (!button.hasOnClickListeners()) button = button.parent as View
        button.performClick()
        var again: Intent? = null
        assertTrue(AppBackend.idleUntil(5000) { again = shadowOf(detail).nextStartedActivity; again != null })
        val page = Robolectric.buildActivity(GenerateWordsActivity::class.java, again).setup().get()
        assertTrue(AppBackend.idleUntil(5000) { page.findViewById<TextView>(com.ralrotec.ivoice.R.id.etContent).text.toString() == "A work to play." })
    }

    /** A cover sung from the user's own recording (its material checked): "change character" opens the cover page with it. */
    @Test
    fun aCoverOfTheUsersOwnRecordingIsRecreatedWithIt() {
        val detail = openDetail("13800003901", "") {
            CharsScreens.call {
                IdlRequestConfig.applyConfig(SongFactoryIdlServiceClient())!!.submitTaskV2(SubmitTaskRequest(null, 1002L, 0, false,
                    null, null, "My hum", 1, 1, null, 3, 77L, null, null, null, null, null, null, null))
            }
            AppBackend.idleUntil(2000) { false } // the stand-in finishes a work 1.5 s after it is asked for
            TestUser.works().entries.single { it.value == "My hum" }.key
        }
        var button: View = AppBackend.findText(detail.window.decorView, detail.getString(com.ralrotec.ivoice.R.string.works_action_change_character))!!
        while (!button.hasOnClickListeners()) button = button.parent as View
        var again: Intent? = null
        // the material is the work's own file: a first tap may fetch it, a second then opens the page
        button.performClick()
        if (!AppBackend.idleUntil(3000) { again = shadowOf(detail).nextStartedActivity; again != null }) {
            assertTrue(AppBackend.idleUntil(5000) { WorksManager.worksFlow.value.any { it.item.name == "My hum" && it.path != null } })
            button.performClick()
            assertTrue(AppBackend.idleUntil(5000) { again = shadowOf(detail).nextStartedActivity; again != null })
        }
        val page = Robolectric.buildActivity(GenerateCoverSingActivity::class.java, again).setup().get()
        assertTrue(AppBackend.idleUntil(5000) { page.findViewById<TextView>(com.ralrotec.ivoice.R.id.tvSongName).text.toString() == "My hum" })
    }

    private fun pullToRefresh(root: View): Boolean = when (root) {
        is com.ralrotec.ivoice.common.view.widget.recyclerview.MskSwipeRefreshLayout -> root.isShown.also { if (it) root.startRefresh() }
        is ViewGroup -> (0 until root.childCount).any { pullToRefresh(root.getChildAt(it)) }
        else -> false
    }
}
