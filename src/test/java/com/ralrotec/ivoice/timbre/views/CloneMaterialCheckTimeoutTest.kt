package com.ralrotec.ivoice.timbre.views

import androidx.lifecycle.ViewModelProvider
import com.ralrotec.ivoice.sdk.network.NetworkManager
import com.ralrotec.ivoice.testing.AppBackend
import com.ralrotec.ivoice.timbre.CharsScreens
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.timbre.viewmodels.CloneCreateCharacterViewModel
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** A clone whose material check never answers ends, after the check's time limit, in the timeout error. */
@RunWith(RobolectricTestRunner::class)
class CloneMaterialCheckTimeoutTest {

    @Test
    fun aMaterialCheckWithNoAnswerEndsInTheTimeoutError() {
        val page = CharsScreens.openRecordPage("chars-clone-timeout-1")
        val clone = ViewModelProvider(page)[CloneCreateCharacterViewModel::class.java]
        // the check's and the preview's answers never reach the app
        NetworkManager.unsubscribe("TIMBRE_MATERIAL_CHECK_RESULT", clone)
        NetworkManager.unsubscribe("CLONE_PREVIEW_RESULT", clone)
        CharsScreens.recordTake(page)
        assertTrue(CharsScreens.idleUntil(30_000) { (clone.stateFlow.value.data?.characterId ?: 0L) > 0L })

        // the check's time limit passes on the main looper's clock
        val timeout = page.getString(R.string.text_timbre_clonecreatecharacterviewmodel_error_004)
        assertTrue("no timeout error: " + clone.stateFlow.value, AppBackend.idleUntil(step = Duration.ofSeconds(5)) {
            ShadowDialog.getShownDialogs().any { d -> d.isShowing && d.window?.decorView?.let { AppBackend.findText(it, timeout) } != null }
        })
    }
}
