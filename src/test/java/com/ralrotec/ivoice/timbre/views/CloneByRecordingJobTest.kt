package com.ralrotec.ivoice.timbre.views

import android.view.View
import android.widget.EditText
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.timbre.CharsScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Jobs 16 and 19: a voice cloned by reading the shown script aloud becomes a new character of mine, its voice named on the result page. */
@RunWith(RobolectricTestRunner::class)
class CloneByRecordingJobTest {

    @Test
    fun aRecordedVoiceBecomesANewCharacter() {
        // the clone-way dialog's record entry
        val page = CharsScreens.openRecordPage("chars-clone-record-1")
        CharsScreens.recordTake(page)

        // the clone result dialog offers the preview; once it is confirmed, the result page names the new voice
        val result = CharsScreens.confirmPreviewOpensResult(page)
        result.findViewById<EditText>(R.id.etName).setText("My Reading Voice")
        result.findViewById<View>(R.id.btnSave).performClick()
        assertTrue(CharsScreens.idleUntil { result.isFinishing && page.isFinishing })
        assertEquals(listOf("My Reading Voice"), CloneResultJobTest.myVoiceNames())
    }
}
