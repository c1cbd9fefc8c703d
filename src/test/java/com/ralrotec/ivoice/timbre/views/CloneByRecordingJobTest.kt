package com.ralrotec.ivoice.timbre.views

import com.ralrotec.ivoice.timbre.CharsScreens
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 16: a voice cloned by reading the shown script aloud becomes a new character of mine, opened once confirmed. */
@RunWith(RobolectricTestRunner::class)
class CloneByRecordingJobTest {

    @Test
    fun aRecordedVoiceBecomesANewCharacter() {
        // the clone-way dialog's record entry
        val page = CharsScreens.openRecordPage("chars-clone-record-1")
        CharsScreens.recordTake(page)

        // the clone result dialog offers the preview, then confirming opens the new character
        CharsScreens.confirmPreviewOpensCharacter(page)
    }
}
