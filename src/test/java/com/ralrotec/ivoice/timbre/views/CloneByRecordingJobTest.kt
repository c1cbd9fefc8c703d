package com.ralrotec.ivoice.timbre.views

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import com.ralrotec.ivoice.testing.AppBackend
import com.ralrotec.ivoice.timbre.CharsScreens
import fm.lizhi.ralrotec.content.idl.character.request.CreateCharacterRequest
import fm.lizhi.ralrotec.content.idl.character.service.UserCharacterIdlServiceClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A voice cloned by reading the shown script aloud becomes a new character of mine, its voice named on the result page. */
@RunWith(RobolectricTestRunner::class)
class CloneByRecordingJobTest {

    @Test
    fun aRecordedVoiceBecomesANewCharacter() {
        // the clone-way dialog's record entry
        val page = CharsScreens.openRecordPage("chars-clone-record-1")
        CharsScreens.recordTake(page)

        // the clone result dialog offers the preview; once it is confirmed, the result page names the new voice
        val result = CharsScreens.confirmPreviewOpensResult(page)
        // the name field starts with the name the server gave the new voice
        assertEquals("音色 1", result.findViewById<EditText>(R.id.etName).text.toString())
        result.findViewById<EditText>(R.id.etName).setText("My Reading Voice")
        result.findViewById<View>(R.id.btnSave).performClick()
        assertTrue(CharsScreens.idleUntil { result.isFinishing && page.isFinishing })
        assertEquals(listOf("My Reading Voice"), CloneResultJobTest.myVoiceNames())
    }

    /** A character of mine: its page's clone entry opens the clone-way dialog, whose reading section records a new voice. */
    @Test
    fun aCharactersCloneEntryOpensTheRecordingPage() {
        AppBackend.start()
        CharsScreens.login("chars-clone-entry-1")
        val own = CharsScreens.call {
            IdlRequestConfig.unwrapData(IdlRequestConfig.applyConfig(UserCharacterIdlServiceClient())
                .createCharacterV2(CreateCharacterRequest("mp3", null, "take", 0)))
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), CharacterDetailActivity::class.java)
            .putExtra(CharacterDetailActivity.EXTRA_CHARACTER_ID, own.characterId).putExtra(CharacterDetailActivity.EXTRA_IS_OFFICIAL, false)
        val page = Robolectric.buildActivity(CharacterDetailActivity::class.java, intent).setup().get()
        assertTrue(CharsScreens.dump(page.window.decorView), CharsScreens.idleUntil {
            CharsScreens.layout(page.window.decorView); CharsScreens.shown(page, "ivToCloneTimbreV2") != null })
        CharsScreens.shown(page, "ivToCloneTimbreV2")!!.performClick()

        val dialog = { page.supportFragmentManager.findFragmentByTag("CloneWayDialog") as? DialogFragment }
        assertTrue(CharsScreens.idleUntil { dialog()?.dialog?.isShowing == true })
        val sheet = dialog()!!.dialog!!.window!!.decorView
        // the tap guard times taps on the main looper's clock, which stands still unless moved: a person taps a moment later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // the reading section's row, named by its words
        assertTrue(CharsScreens.texts(sheet).toString(), CharsScreens.withText(sheet, "朗读克隆") != null)
        CharsScreens.named(sheet, "detail_item_right_layout")!!.performClick()
        val reading = CharsScreens.named(sheet, "detail_item_left_layout")!!
        assertTrue(CharsScreens.idleUntil { reading.isShown })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(CharsScreens.texts(reading).toString(), CharsScreens.withText(reading, "录音克隆") != null)
        CharsScreens.named(reading, "footer_layout")!!.performClick()
        val next = shadowOf(page).nextStartedActivity
        assertEquals(CloneTimbreActivity::class.java.name, next.component!!.className)
    }
}
