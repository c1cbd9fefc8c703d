package com.ralrotec.ivoice.timbre.views

import android.view.View
import android.widget.EditText
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import com.ralrotec.ivoice.timbre.CharsScreens
import fm.lizhi.ralrotec.content.idl.timbre.request.DeleteTimbreRequest
import fm.lizhi.ralrotec.content.idl.timbre.service.TimbreIdlServiceClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The clone result page, opened over the recording page once a recorded clone is confirmed. */
@RunWith(RobolectricTestRunner::class)
class CloneResultJobTest {

    /** Records a voice as [user] and confirms its preview: the recording page and the result page over it. */
    private fun resultPage(user: String): Pair<CloneTimbreActivity, CloneTimbreResultActivity> {
        val recording = CharsScreens.openRecordPage(user)
        CharsScreens.recordTake(recording)
        return recording to CharsScreens.confirmPreviewOpensResult(recording)
    }

    @Test
    fun anEmptyNameIsRefused() {
        val (_, page) = resultPage("chars-clone-result-2")
        val voices = myVoiceNames()
        page.findViewById<EditText>(R.id.etName).setText("  ")
        page.findViewById<View>(R.id.btnSave).performClick()
        CharsScreens.idleUntil(500) { false }
        assertFalse(page.isFinishing)
        assertEquals(page.getString(R.string.toast_name_empty), ShadowToast.getTextOfLatestToast())
        assertEquals(voices, myVoiceNames())
    }

    /** A rename the server refuses (the voice went on another device) ends the wait: the page stays, with no progress left up. */
    @Test
    fun aRefusedRenameEndsTheWait() {
        val (_, page) = resultPage("chars-clone-result-4")
        CharsScreens.call { IdlRequestConfig.applyConfig(TimbreIdlServiceClient()).deleteTimbre(DeleteTimbreRequest(page.timbre.id)) }
        page.findViewById<EditText>(R.id.etName).setText("Renamed")
        ShadowToast.reset()
        page.findViewById<View>(R.id.btnSave).performClick()
        // the server's refusal shows as a toast
        assertTrue(CharsScreens.idleUntil { ShadowToast.shownToastCount() > 0 })
        CharsScreens.idleUntil(500) { false }
        assertFalse(page.dialogManager.isDialogShowing())
        assertFalse(page.isFinishing)
    }

    @Test
    fun deletingTheVoiceGoesBackToRecording() {
        val (recording, page) = resultPage("chars-clone-result-3")
        assertEquals(1, myVoiceNames().size)
        page.findViewById<View>(R.id.llReClone).performClick()
        assertTrue(CharsScreens.idleUntil { page.isFinishing && myVoiceNames().isEmpty() })
        // the recording page stays, ready for a new take
        assertFalse(recording.isFinishing)
        assertEquals(0, recording.cloneTimbreRecordViewModel.getStatus())
    }

    companion object {
        fun myVoiceNames() = CharsScreens.call {
            IdlRequestConfig.unwrapData(IdlRequestConfig.applyConfig(TimbreIdlServiceClient()).getUserTimbres()).timbres.map { it.name }
        }
    }
}
