package com.ralrotec.ivoice.timbre.views

import androidx.lifecycle.ViewModelProvider
import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.timbre.CharsScreens
import com.ralrotec.ivoice.timbre.viewmodels.CloneCreateCharacterViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 16: a voice cloned by reading the shown script aloud becomes a new character of mine, opened once confirmed. */
@RunWith(RobolectricTestRunner::class)
class CloneByRecordingJobTest {

    @Test
    fun aRecordedVoiceBecomesANewCharacter() {
        // the clone-way dialog's record entry
        val page = CharsScreens.openRecordPage("chars-clone-record-1")
        CharsScreens.recordTake(page)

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
